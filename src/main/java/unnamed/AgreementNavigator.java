package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garsatix.android.ui.activity.AuditSettingActivity;
import com.garsatix.android.ui.activity.FeedbackActivity;
import com.garsatix.android.ui.activity.MainActivity;
import com.garsatix.android.ui.activity.PrivacyPolicyActivity;
import com.garsatix.android.ui.activity.ServiceListActivity;
import com.garsatix.android.ui.activity.WebViewActivity;
import com.garsatix.android.ui.activity.WithdrawRecordActivity;
import com.garsatix.android.ui.activity.WithdrawRulesActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the app's own screens and pages. Callers may pass the application context, so screens are
 * started in a new task whenever the context is not an activity.
 */
public final class AgreementNavigator {

    private AgreementNavigator() {
    }

    public static void openPrivacyPolicy(Context context) {
        start(context, PrivacyPolicyActivity.class);
    }

    /**
     * ServiceListActivity is the page titled 用户协议.
     */
    public static void openUserProtocol(Context context) {
        start(context, ServiceListActivity.class);
    }

    public static void openUserAgreement(Context context) {
        openUserProtocol(context);
    }

    public static void openFeedback(Context context) {
        start(context, FeedbackActivity.class);
    }

    public static void openSetting(Context context) {
        start(context, AuditSettingActivity.class);
    }

    public static void openWithdrawRecord(Context context) {
        start(context, WithdrawRecordActivity.class);
    }

    public static void openWithdrawRules(Context context) {
        start(context, WithdrawRulesActivity.class);
    }

    /**
     * The gold balance's details are the withdraw records, the app's only record page.
     */
    public static void openGoldDetail(Context context) {
        openWithdrawRecord(context);
    }

    /**
     * The withdraw page is the main tab with redirect type 9.
     */
    public static void openWithdraw(Context context) {
        openMainTab(9, context);
    }

    /**
     * Opens url in WebViewActivity, which reads it from the "url" extra.
     */
    public static void openWebPage(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        launch(context, intent);
    }

    /**
     * Hands url to whichever app handles it (a deep link or a browser); a web address no app takes
     * opens in WebViewActivity.
     */
    public static void openPage(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else if (url.startsWith("http")) {
            openWebPage(activity, url);
        }
    }

    public static void openWithPackage(Activity activity, String url, String packageName) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings MainActivity (singleTask) to the front with the "tab" extra; its handleIntent selects
     * the tab whose redirect type equals type, in onNewIntent or on a fresh start.
     */
    public static void openMainTab(int type, Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launch(context, intent);
    }

    public static void navigate(int type, Context context) {
        openMainTab(type, context);
    }

    public static void navigateTo(int type, Context context) {
        openMainTab(type, context);
    }

    public static void open(int type, Context context) {
        openMainTab(type, context);
    }

    /**
     * Follows a banner's redirect DTO, {"redirectType": n, "redirectUrl": [...]}, as MainActivity
     * follows a push: 1 web page, 4 download, 5 landing page; any other type is a main tab.
     */
    public static void navigate(Context context, String redirectDto) {
        if (context == null || TextUtils.isEmpty(redirectDto)) {
            return;
        }
        int type;
        String url = null;
        try {
            JSONObject dto = new JSONObject(redirectDto);
            type = dto.optInt("redirectType");
            JSONArray urls = dto.optJSONArray("redirectUrl");
            if (urls != null && urls.length() > 0) {
                url = urls.optString(0);
            } else {
                url = dto.optString("redirectUrl", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        switch (type) {
            case 1:
                openWebPage(context, url);
                break;
            case 4:
                RedirectHelper.download(url);
                break;
            case 5:
                RedirectHelper.openLandingPage(url);
                break;
            default:
                openMainTab(type, context);
                break;
        }
    }

    private static void start(Context context, Class<? extends Activity> screen) {
        if (context == null) {
            return;
        }
        launch(context, new Intent(context, screen));
    }

    private static void launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
