/*
 * Shows a full-height, top-gravity check-in dialog that can't be cancelled, whose buttons and
 * five-column day grid are driven by a SignStateInfo passed to the constructor. Tapping the sign
 * button or any grid item goes through tryShowVideoAd, which plays rewarded ad slot "768". A fully
 * watched ad posts the check-in request, and a successful result re-fetches the state, which
 * refreshes the grid and buttons and may call SignDialogCallback.onSign. Showing posts
 * EventMessage 53 and dismissing posts 52 on the default EventBus, and the calendar-reminder
 * checkbox stores its choice under "calendarSignChecked".
 */
package com.garsatix.android.ui.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsatix.android.R;
import com.garsatix.android.bean.SignData;
import com.garsatix.android.bean.SignStateData;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ui.adapter.SignAdapter;
import com.garsatix.android.ui.widget.SignItemDecoration;
import com.garsatix.android.ui.widget.VideoAdPreView;
import com.garsatix.base.base.BaseDialog;
import com.garsatix.base.base.BaseModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import unnamed.AdManager;
import unnamed.AppConfig;
import unnamed.EventTracker;
import unnamed.AgreementNavigator;
import unnamed.DebugLog;
import unnamed.PermissionHelper;
import unnamed.ToastUtil;
import unnamed.BackgroundExecutor;
import unnamed.Preferences;
import unnamed.AdPreloader;
import unnamed.EventMessage;
import unnamed.ApiResponse;

public class SignDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener {

    private VideoAdPreView adPreView;
    private TextView signButton;
    private TextView withdrawButton;
    private CheckBox awokeCheckBox;
    private RecyclerView signRecycler;
    private SignAdapter adapter;
    private View closeButton;
    private SignStateData.SignStateInfo signState;
    private TextView bottomText;
    /**
     * pageId and pageTitle go into every EventTracker call here, so all show and click events
     * share one page identity.
     */
    private String pageId = "趣猜歌";
    private String pageTitle = "连续签到弹窗";

    /**
     * Called from onSignStateLoaded once the refreshed state reports today signed or a withdrawal
     * state of 2.
     */
    public interface SignDialogCallback {
        void onSign();
    }
    private SignDialogCallback listener;

    /**
     * Leaves signState and listener null, while initView reads signState directly; only the
     * three-argument constructor sets it.
     */
    public SignDialog(@NotNull Activity context) {
        super(context);
    }

    public SignDialog(@NotNull Activity context,SignStateData.SignStateInfo signState, SignDialogCallback listener) {
        super(context);
        this.signState = signState;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sign;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void initView(@NotNull View contentView) {
        // Back presses and outside touches are both turned off, and BaseDialog's own cancelable
        // flag is set to match.
        setDimAmount(0.6f);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        withCancelable(false);
        adPreView = contentView.findViewById(R.id.ad_pre_view);
        withdrawButton = contentView.findViewById(R.id.btn_withdraw);
        signButton = contentView.findViewById(R.id.btn_sign);
        signButton.setOnClickListener(this::onSignClick);
        signRecycler = contentView.findViewById(R.id.rcy_sign);
        closeButton = contentView.findViewById(R.id.btn_dialog_close);
        // showCloseButton runs 2000 ms later from the view's message queue, so the close button
        // appears only after that delay.
        closeButton.postDelayed(this::showCloseButton, 2000);
        awokeCheckBox = contentView.findViewById(R.id.sign_awoke_rb);
        awokeCheckBox.setOnCheckedChangeListener(this);
        bottomText = contentView.findViewById(R.id.sign_bottom_text);

        // Three outcomes: if the calendar feature is off or the permission is already granted, the
        // fixed bottom text shows. Otherwise the checkbox is checked and visible when the stored
        // preference is true, which is also the default when nothing is stored, or is only
        // unchecked when the preference is false.
        if (AppConfig.isCalendarSignEnabled()) {
            if (PermissionHelper.hasPermission(Manifest.permission.WRITE_CALENDAR, getContext())) {
                // 已经赋予过
                awokeCheckBox.setVisibility(View.GONE);
                bottomText.setVisibility(View.VISIBLE);
                bottomText.setText(R.string.sign_bottom_text);
            } else {
                // 第一次显示 默认勾选
                boolean checked = Preferences.getBoolean("calendarSignChecked", true);
                if (checked) {
                    awokeCheckBox.setText("签到提醒");
                    awokeCheckBox.setChecked(true);
                    awokeCheckBox.setVisibility(View.VISIBLE);
                    bottomText.setVisibility(View.GONE);
                } else {
                    awokeCheckBox.setChecked(false);
                }
            }
        } else {
            awokeCheckBox.setVisibility(View.GONE);
            bottomText.setVisibility(View.VISIBLE);
            bottomText.setText(R.string.sign_bottom_text);
        }
        // Withdrawal state 1 enables withdraw, and state 2 labels it as already withdrawn and also
        // disables signing. For example, state 0 and not signed today gives a disabled "提现10元" and
        // an enabled "立即签到". onSignStateLoaded repeats the same rules.
        withdrawButton.setEnabled(signState.getWithdrawalAndSignState() == 1);
        withdrawButton.setText(signState.getWithdrawalAndSignState() == 2 ? "已提现" : "提现10元");
        signButton.setEnabled(signState.getWithdrawalAndSignState() != 2 && !signState.isSignToday());
        signButton.setText(signState.isSignToday() ? "今日已签到" : "立即签到");
        signRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        signRecycler.addItemDecoration(new SignItemDecoration());
        adapter = SignAdapter.create(signState);
        signRecycler.setAdapter(adapter);
        // The item position is ignored; any grid tap starts the same ad flow as the sign button.
        adapter.setOnItemClickListener(this::onItemClick);
        // onWithdrawClick is registered through BaseDialog's cancel listener, not set directly on
        // withdrawButton.
        withCancelListener(this::onWithdrawClick);

        // 初始化广告
        if (AppConfig.isAdPreloadEnabled()) {
            AdPreloader.getInstance().preload(getActivity(), "768");
            DebugLog.log("ad_cache", "缓存广告位768");
        }
        // Paired with message 52 posted in onDismissed, so subscribers get one event when the
        // dialog opens and one when it closes.
        EventMessage hideAdResBtn = new EventMessage<>(53, true);
        EventBus.getDefault().post(hideAdResBtn);

        EventTracker.trackShow(pageId,pageTitle);
    }

    @SensorsDataInstrumented
    private void onSignClick(View view) {
        tryShowVideoAd();
        EventTracker.trackClick(pageId, pageTitle, "立即签到");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }
    @SensorsDataInstrumented
    private void onWithdrawClick(View v) {
        AgreementNavigator.navigate(9, getContext());
        dismissSafely();
        EventTracker.trackClick(pageId, pageTitle, "提现10元");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        EventMessage showAdResBtn = new EventMessage<>(52, true);
        EventBus.getDefault().post(showAdResBtn);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        tryShowVideoAd();
    }

    /**
     * Returns early with no UI when there is no state, today is already signed, the withdrawal
     * state is 2, or slot "768" is still loading, so repeated taps during a load start no second
     * request. Otherwise it shows the inline overlay with the configured reward, requests the
     * video, and 500 ms later checks whether it is still loading.
     */
    private void tryShowVideoAd() {
        if (signState == null || signState.isSignToday() || signState.getWithdrawalAndSignState() == 2) {
            return;
        }
        if (AdManager.getInstance().isLoading("768")) {
            return;
        }
        adPreView.showReward(AppConfig.getVideoRewardCoin(), "观看完整视频即可完成签到");
        AdManager.getInstance().showRewardVideo("768", getActivity(), this::onAdWatched, this::onAdFailed);
        BackgroundExecutor.postDelayed(this::showAdLoading, 500);
    }

    /**
     * Only a fully watched ad counts; with isOver false nothing is sent. The tracked day is the
     * current count plus one, e.g. 6 signed days reports day 7.
     */
    private void onAdWatched(boolean isOver) {
        if (isOver) {
            EventTracker.trackSignDay(signState.getSignDays() + 1);
            RequestUtil.post("/callshow-account/api/checkin", SignData.class, null, this::onSignResult);
        }
    }
    /**
     * Success means a non-null, non-empty response not marked as a failure; if the mapping yields
     * no value, orElse(false) counts it as success. On success the state is re-fetched and the
     * confirm listener is called with a null view, and Objects.requireNonNull throws if none was
     * set.
     */
    private void onSignResult(ApiResponse response) {
        boolean isEmptyResponse = response == null || response.isEmpty();
        boolean isSignError = !isEmptyResponse && ((ApiResponse<SignData>) response).mapToBoolean(BaseModel::isFailure).orElse(false);
        boolean isSignSuccess = !isEmptyResponse && !isSignError;
        if (isSignSuccess) {
            requestSignState();
            Objects.requireNonNull(getConfirmClickListener()).onClick(null);
        }
    }
    /**
     * The flag isn't checked; any failure callback hides the inline overlay.
     */
    private void onAdFailed(boolean isFailed) {
        if (adPreView != null) {
            adPreView.hide();
        }
    }

    private void showAdLoading() {
        // The check runs 500 ms after the request, so it can fire after the page has closed; the
        // toast shows only if the ad is still loading.
        if (isActivityInvalid()) {
            return;
        }
        if (AdManager.getInstance().isLoading("768")) {
            ToastUtil.show("视频加载中...");
        }
    }

    private void requestSignState() {
        RequestUtil.post("/callshow-account/api/checkin/info", SignStateData.class, null, this::onSignStateLoaded);
    }

    private void onSignStateLoaded(ApiResponse response) {
        // Responses that arrive after the activity became invalid are dropped, and a null body
        // keeps the old state. A new state replaces signState, refreshes the grid and reapplies
        // the button rules from initView.
        if (isActivityInvalid()) {
            return;
        }
        SignStateData.SignStateInfo data = ((ApiResponse<SignStateData>) response)
                .map(SignStateData::getData)
                .orElse(null);
        if (data != null) {
            signState = data;
            adapter.updateSignInfo(signState);
            withdrawButton.setEnabled(signState.getWithdrawalAndSignState() == 1);
            withdrawButton.setText(signState.getWithdrawalAndSignState() == 2 ? "已提现" : "提现10元");
            signButton.setEnabled(signState.getWithdrawalAndSignState() != 2 && !signState.isSignToday());
            signButton.setText(signState.isSignToday() ? "今日已签到" : "立即签到");
            if ((signState.isSignToday() || signState.getWithdrawalAndSignState() == 2) && listener != null) {
                listener.onSign();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preferences.putBoolean("calendarSignChecked", isChecked);
        EventTracker.trackClick(pageId, pageTitle,isChecked?"日历勾选":"日历不勾选");
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
    /**
     * Swaps the checkbox for the fixed bottom text, the same layout initView picks when the
     * calendar permission is already granted.
     */
    public void showBottomText() {
        awokeCheckBox.setVisibility(View.GONE);
        bottomText.setVisibility(View.VISIBLE);
        bottomText.setText(R.string.sign_bottom_text);
    }

    @Override
    public int getDialogGravity() {
        return Gravity.TOP;
    }
}
