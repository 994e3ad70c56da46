/*
 * Shows a top-gravity check-in dialog that can't be cancelled, whose single button switches
 * between signing and withdrawing based on the button's own text. In the signing state the button
 * pulses. Tapping it shows the shared VideoAdPreDialog overlay and rewarded slot "768", and a
 * fully watched ad posts the check-in request. A successful check-in flips the button to "去提现",
 * plays a coin animation, stores the new point value, re-fetches the state and may call
 * SignDialogBCallback.onSign. Progress shows in a streak image picked by updateDayImage and in a
 * five-column SignAdapterB grid, both refreshed when the new state arrives.
 */
package com.garsatix.android.ui.widget.dialog;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsatix.android.R;
import com.garsatix.android.bean.SignData;
import com.garsatix.android.bean.SignStateData;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ui.adapter.SignAdapterB;
import com.garsatix.android.ui.widget.SignItemDecoration;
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
import unnamed.CoinAnimator;
import unnamed.AgreementNavigator;
import unnamed.DebugLog;
import unnamed.PermissionHelper;
import unnamed.MoneyFormatter;
import unnamed.Preferences;
import unnamed.AdPreloader;
import unnamed.EventMessage;
import unnamed.ApiResponse;

public class SignDialogB extends BaseDialog implements CompoundButton.OnCheckedChangeListener {

    private TextView signButton;
    private CheckBox checkBox;
    private RecyclerView recycler;
    private SignAdapterB adapter;
    private View closeButton;
    private SignStateData.SignStateInfo signState;
    private TextView bottomText;
    private ImageView dayBgImage;
    private ViewGroup signLayout;
    private TextView signDaysText;
    /**
     * Passed into every EventTracker call so all events from this dialog share one page identity.
     */
    private String pageId = "趣猜歌";
    private String pageTitle = "连续签到弹窗";

    /**
     * Ten images indexed 0 to 9 by updateDayImage, one per position in a ten-day cycle.
     */
    private int[] dayImageIds = {R.mipmap.sign1day, R.mipmap.sign2day, R.mipmap.sign3day, R.mipmap.sign4day, R.mipmap.sign5day, R.mipmap.sign6day, R.mipmap.sign7day, R.mipmap.sign8day, R.mipmap.sign9day, R.mipmap.sign10day};
    public interface SignDialogBCallback {
        void onSign();
    }
    private SignDialogBCallback listener;

    /**
     * Leaves signState null, while initView and updateDayImage read it directly; only the
     * three-argument constructor sets it.
     */
    public SignDialogB(@NotNull Activity context) {
        super(context);
    }

    public SignDialogB(@NotNull Activity context,SignStateData.SignStateInfo signState, SignDialogBCallback listener) {
        super(context);
        this.signState = signState;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_signb;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void initView(@NotNull View contentView) {
        // Back presses and outside touches are disabled, and BaseDialog's cancelable flag is set
        // to match.
        setDimAmount(0.6f);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        withCancelable(false);

        signLayout = contentView.findViewById(R.id.sign_layout);

        dayBgImage = contentView.findViewById(R.id.sign_days_bg_state);
        updateDayImage();

        signDaysText = contentView.findViewById(R.id.signdays_num);
        // A positive streak reads like "已经连续签到4天" for 4 days; zero shows "连续签到可提现".
        signDaysText.setText(signState.getNotCyclicSignDays() > 0 ? "已经连续签到" + signState.getNotCyclicSignDays() + "天" : "连续签到可提现");

        recycler = contentView.findViewById(R.id.rcy_sign);

        closeButton = contentView.findViewById(R.id.btn_dialog_close);
        closeButton.postDelayed(this::showCloseButton, 2000);

        signButton = contentView.findViewById(R.id.btn_sign);

        // Signed today shows "去提现", otherwise "立即签到". The background is then chosen by comparing
        // the label, and onSignButtonClick makes the same comparison, so the label itself carries
        // the button's state.
        signButton.setText(signState.isSignToday() ? "去提现" : "立即签到");
        signButton.setBackground(TextUtils.equals(signButton.getText(),"立即签到") ? signButton.getResources().getDrawable(R.mipmap.signdialog_sign_btn_bg) : signButton.getResources().getDrawable(R.mipmap.signdialog_withdraw_btn_bg));
        signButton.setOnClickListener(this::onSignButtonClick);

        recycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recycler.addItemDecoration(new SignItemDecoration());
        adapter = SignAdapterB.create(signState,getActivity());
        recycler.setAdapter(adapter);

        checkBox = contentView.findViewById(R.id.sign_awoke_rb);
        checkBox.setOnCheckedChangeListener(this);
        bottomText = contentView.findViewById(R.id.sign_bottom_text);

        // If the calendar feature is off or the permission is granted, the bottom text shows.
        // Otherwise the checkbox follows the stored preference, which defaults to true. The
        // listener is already attached, so a state change from setChecked runs onCheckedChanged.
        if (AppConfig.isCalendarSignEnabled()) {
            if (PermissionHelper.hasPermission(Manifest.permission.WRITE_CALENDAR, getContext())) {
                // Permission already granted
                checkBox.setVisibility(View.GONE);
                bottomText.setVisibility(View.VISIBLE);
                bottomText.setText(R.string.sign_bottom_text);
            } else {
                boolean checked = Preferences.getBoolean("calendarSignChecked", true);
                if (checked) {
                    checkBox.setText("签到提醒");
                    checkBox.setChecked(true);
                    checkBox.setVisibility(View.VISIBLE);
                    bottomText.setVisibility(View.GONE);
                } else {
                    checkBox.setChecked(false);
                }
            }
        } else {
            checkBox.setVisibility(View.GONE);
            bottomText.setVisibility(View.VISIBLE);
            bottomText.setText(R.string.sign_bottom_text);
        }

        // Only the unsigned state pulses the button. Otherwise stopButtonAnimation stops any
        // running animation.
        if (TextUtils.equals(signButton.getText(),"立即签到")) {
            startButtonAnimation(signButton);
        } else {
            stopButtonAnimation();
        }
        if (AppConfig.isAdPreloadEnabled()) {
            AdPreloader.getInstance().preload(getActivity(), "768");
            DebugLog.log("ad_cache", "缓存广告位768");
        }
        // Paired with message 52 posted in onDismissed.
        EventMessage hideAdResBtn = new EventMessage<>(53, true);
        EventBus.getDefault().post(hideAdResBtn);

        // Whatever the block above chose, both views end hidden here; only the checkbox's text and
        // checked state from that block remain.
        checkBox.setVisibility(View.GONE);
        bottomText.setVisibility(View.GONE);
        EventTracker.trackShow(pageId,pageTitle);
    }
    private void showCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @SensorsDataInstrumented
    private void onSignButtonClick(View view) {
        // The label decides the action: "立即签到" starts the ad flow, and any other label dismisses
        // first and then navigates with code 9.
        if (TextUtils.equals(signButton.getText(),"立即签到")) {
            showAdThenSign();
            EventTracker.trackClick(pageId, pageTitle, "立即签到");
        } else {
            dismiss();
            AgreementNavigator.navigate(9, getActivity());
            EventTracker.trackClick(pageId, pageTitle, "去提现");

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Maps the non-cyclic streak to an index within the ten-day cycle. Zero days gives 0, and 13
     * days gives 13 % 10 - 1 = 2 (sign3day). A multiple of ten such as 20 gives 9 when today is
     * signed and otherwise stays 0. For non-negative counts the index stays within 0 to 9.
     */
    private void updateDayImage() {
        int index = 0;
        if (signState.getNotCyclicSignDays() == 0) {
            index = 0;
        } else if(signState.getNotCyclicSignDays() % 10 == 0) {
            if (signState.isSignToday()) {
                index = 9;
            }
        } else {
            index = signState.getNotCyclicSignDays() % 10 - 1;
        }
        dayBgImage.setImageResource(dayImageIds[index]);
    }

    /**
     * Returns with no UI when there is no state or today is already signed. Otherwise it cancels
     * the grid's guides, shows the shared overlay for this activity with the configured reward,
     * and requests slot "768", with onAdWatched and onAdFailed receiving the outcome.
     */
    private void showAdThenSign() {
        if (signState == null || signState.isSignToday()) {
            return;
        }
        adapter.cancelGuides();
        VideoAdPreDialog.getInstance(getActivity()).showReward(AppConfig.getVideoRewardCoin());
        AdManager.getInstance().showRewardVideo("768", getActivity(), this::onAdWatched, this::onAdFailed);
    }

    /**
     * Only a fully watched ad posts the check-in; with isOver false nothing is sent.
     */
    private void onAdWatched(boolean isOver) {
        if (isOver) {
            RequestUtil.post("/callshow-account/api/checkin", SignData.class, null, this::onSignResult);
        }
    }
    /**
     * Success means a non-null, non-empty response not marked as a failure, and an unmapped
     * failure flag counts as success. A null data body then changes nothing.
     */
    private void onSignResult(ApiResponse response) {
        boolean isEmptyResponse = response == null || response.isEmpty();
        boolean isSignError = !isEmptyResponse && ((ApiResponse<SignData>) response).mapToBoolean(BaseModel::isFailure).orElse(false);
        boolean isSignSuccess = !isEmptyResponse && !isSignError;
        if (isSignSuccess) {
            SignData.SignInfo data = ((ApiResponse<SignData>) response)
                    .map(SignData::getData)
                    .orElse(null);
            if (data != null) {
                // Setting the label first makes the background comparison below pick the withdraw
                // image. The pulse is stopped because it belongs only to the signing state.
                signButton.setText("去提现");
                stopButtonAnimation();
                signButton.setBackground(TextUtils.equals(signButton.getText(),"立即签到") ? signButton.getResources().getDrawable(R.mipmap.signdialog_sign_btn_bg) : signButton.getResources().getDrawable(R.mipmap.signdialog_withdraw_btn_bg));
                // Days come from the state before the refresh, so the reported day is the old
                // count plus one. The coin count is divided by 10000 before formatting, e.g. 3000
                // coins passes 0.3.
                EventTracker.trackSignReward(signState.getNotCyclicSignDays() + 1, MoneyFormatter.format((double) data.getCoin() / 10000,1));
                CoinAnimator.play(getActivity(), signLayout, data.getCoin());
                // Uses the pre-refresh count plus one when positive, e.g. 4 becomes "已经连续签到5天"; a
                // count of 0 keeps "连续签到可提现".
                signDaysText.setText(signState.getNotCyclicSignDays() > 0 ? "已经连续签到" + (signState.getNotCyclicSignDays() + 1) + "天" : "连续签到可提现");

                AppConfig.setCurrentPoint(data.getCurrentPoint());
                requestSignState();
                // Called with a null view; Objects.requireNonNull throws if no confirm listener
                // was set.
                Objects.requireNonNull(getConfirmClickListener()).onClick(null);
            }
        }
    }
    /**
     * Any failure callback hides the shared overlay, whatever the flag.
     */
    private void onAdFailed(boolean isFailed) {
        VideoAdPreDialog.getInstance(getActivity()).hide();
    }
    private void requestSignState() {
        RequestUtil.post("/callshow-account/api/checkin/info", SignStateData.class, null, this::onSignStateLoaded);
    }

    private void onSignStateLoaded(ApiResponse response) {
        // Late responses after the activity became invalid are dropped, and a null body keeps the
        // old state. Only the grid and streak image are refreshed here, because onSignResult
        // already switched the label. The callback fires when today is signed.
        if (isActivityInvalid()) {
            return;
        }
        SignStateData.SignStateInfo data = ((ApiResponse<SignStateData>) response)
                .map(SignStateData::getData)
                .orElse(null);
        if (data != null) {
            signState = data;
            adapter.updateSignInfo(signState);
            updateDayImage();
            if (signState.isSignToday() && listener != null) {
                listener.onSign();
            }
        }
    }

    /**
     * Holds the running pulse; stopButtonAnimation resets it to null so that startButtonAnimation
     * builds a fresh set.
     */
    private AnimatorSet btnAnimator;
    /**
     * The pulse scales 1 → 1.1 → 1 over 800 ms and repeats until stopButtonAnimation stops it.
     * stopButtonAnimation first discards any earlier set, so each call builds a new AnimatorSet.
     */
    public void startButtonAnimation(TextView tv) {
        stopButtonAnimation();
        if (btnAnimator == null) {
            btnAnimator = new AnimatorSet();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(tv, "scaleX", 1f, 1.1f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(tv, "scaleY", 1f, 1.1f, 1f);
            btnAnimator.setDuration(800);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            btnAnimator.setInterpolator(new DecelerateInterpolator());
            btnAnimator.play(scaleXAnimator).with(scaleYAnimator);
        }
        btnAnimator.start();
    }
    /**
     * Acts only on a started set. end() runs before cancel() so the button is set to the
     * animators' end values, scale 1, instead of being left mid-pulse. Removing listeners and
     * clearing the field lets the next start build a new set.
     */
    public void stopButtonAnimation() {
        if (btnAnimator != null && btnAnimator.isStarted()) {
            btnAnimator.end();
            btnAnimator.cancel();
            btnAnimator.removeAllListeners();
            btnAnimator = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores each toggle under the key that initView reads, including changes made by
        // setChecked there.
        Preferences.putBoolean("calendarSignChecked", isChecked);
        EventTracker.trackClick(pageId, pageTitle,isChecked?"日历勾选":"日历不勾选");
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // The pulse and the grid guides are stopped before message 52 is posted, the counterpart
        // of 53 from initView.
        stopButtonAnimation();
        // Cancel guides
        adapter.cancelGuides();
        EventMessage showAdResBtn = new EventMessage<>(52, true);
        EventBus.getDefault().post(showAdResBtn);
    }

    /**
     * Hides both views, as initView does at its end, while still resetting the text.
     */
    public void hideBottomText() {
        checkBox.setVisibility(View.GONE);
        bottomText.setVisibility(View.GONE);
        bottomText.setText(R.string.sign_bottom_text);
    }

    @Override
    public int getDialogGravity() {
        return Gravity.TOP;
    }
}
