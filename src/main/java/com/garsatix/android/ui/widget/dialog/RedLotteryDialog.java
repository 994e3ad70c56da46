/*
 * Shows a non-cancellable prize board dialog. It fetches the prize list, fills a 3-column grid
 * with a placeholder inserted in the middle, and runs a countdown that closes the dialog when it
 * expires. Tapping a draw cell posts a draw request. A successful reply picks the first grid cell
 * of the won type and runs a five-second highlight spin with looping music and a light animation.
 * When the spin ends, a result dialog chosen by prize type opens after a short delay, and its
 * buttons dismiss this dialog. canDraw, drawPending, positionOrder and currentIndex are state
 * shared by the click handler, the network callbacks and the animator.
 */
package com.garsatix.android.ui.widget.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsatix.android.R;
import com.garsatix.android.bean.RedLotteryData;
import com.garsatix.android.bean.RedLotteryDrawData;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ui.adapter.RedLotteryAdapter;
import com.garsatix.android.ui.widget.GridItemDecoration;
import com.garsatix.base.base.BaseDialog;
import com.garsatix.base.base.BaseModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import unnamed.AgreementNavigator;
import unnamed.ApiResponse;
import unnamed.AppConfig;
import unnamed.BackgroundExecutor;
import unnamed.ClickGuard;
import unnamed.CountDownHelper;
import unnamed.DimenUtil;
import unnamed.EventBusUtil;
import unnamed.EventTracker;
import unnamed.MoneyFormatter;

public class RedLotteryDialog extends BaseDialog {
    private static final int DEFAULT_ROW_LIMIT = 5;
    private RecyclerView recyclerView;
    private RedLotteryAdapter adapter;
    private AnimationDrawable lightAnimation;
    private ImageView lightImage;
    /**
     * Cleared once a spin starts or the countdown finishes, and nothing sets it back, so each
     * dialog runs at most one spin.
     */
    private boolean canDraw = true;
    /**
     * True while a draw request is on its way, so a second tap sends no second one.
     */
    private boolean drawPending;
    private ValueAnimator spinAnimator;
    /**
     * Result of the last successful draw, which showDrawResultDialog reads after the spin. It is
     * null when the reply carries no data.
     */
    private RedLotteryDrawData.RedLotteryDrawInfo drawInfo;
    private MediaPlayer mediaPlayer;
    /**
     * Maps a step count modulo 8 to the adapter position of an outer grid cell. It is set in
     * requestPrizeList, which runs from initView before any draw can start.
     */
    private List<Integer> positionOrder;
    /**
     * Adapter position that is currently highlighted. It starts at 0, so the first spin frame
     * clears the selection on position 0.
     */
    private int currentIndex;
    private CountDownHelper countdownTimer = new CountDownHelper();
    private TextView tipsText;
    /**
     * Prize cells exactly as the adapter shows them, placeholder included, so its indexes are
     * adapter positions.
     */
    List<RedLotteryData.RedLotteryInfo> prizeList;
    private String pageName = "个人页";
    private String dialogName = "猜歌现金红包转盘抽奖弹窗";

    public RedLotteryDialog(@NotNull Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_red_lottery;
    }

    @Override
    public void initView(@NotNull View contentView) {
        setDimAmount(0.8f);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        bindViews();
        // The countdown is cancelled when the host goes away, as well as in onDismissed.
        doOnHostDestroy(countdownTimer::cancel);
        loadData();
        EventTracker.trackDialogShow(pageName, dialogName);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        cancelAnimations();
        if (mediaPlayer != null) {
            // Nulled after release so that stopMusic and startMusic no longer touch the released
            // player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rcy_lottery);
        // With eight prizes plus the placeholder, three columns give the 3x3 board that
        // positionOrder walks around.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridItemDecoration(DimenUtil.dpToPx(getContext(), 3), DimenUtil.dpToPx(getContext(), 3)));
        adapter = RedLotteryAdapter.create(null);
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);

        lightImage = findViewById(R.id.iv_light);
        // iv_light must hold an AnimationDrawable. It runs during a spin and is stopped when the
        // spin ends.
        lightAnimation = (AnimationDrawable) lightImage.getDrawable();

        tipsText = findViewById(R.id.tv_tips);

    }

    private void startMusic() {
        // The music loops until stopMusic at spin end. The player is released in onDismissed, or
        // here when a later spin starts its own.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.red_lottery);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    private void stopMusic() {
        if (mediaPlayer != null) {
            // Stopped here but not released; release happens in startMusic or onDismissed.
            mediaPlayer.stop();
        }
    }

    private void loadData() {
        requestPrizeList();
    }

    private void requestPrizeList() {
        // Grid cells around the 3x3 board, clockwise
        positionOrder = Arrays.asList(1, 2, 5, 8, 7, 6, 3, 0);
        RequestUtil.post("/callshow-account/api/cashRedEnvelope/turntable/list", RedLotteryData.class, null, this::onPrizeListResponse);
    }

    private void onPrizeListResponse(ApiResponse<RedLotteryData> response) {
        // A null, error or failed reply leaves the grid empty and starts no countdown, so there is
        // no cell to tap.
        if (response == null || response.isError() || response.filter(BaseModel::isFailure).orDefault(false)) {
            return;
        }
        RedLotteryData.Data data = response.map(RedLotteryData::getData).orElse(null);
        if (data != null) {
            startCountdown(data.getRemainTime());
            prizeList = data.getTurntableList();
            if (prizeList != null && !prizeList.isEmpty()) {
                // Example: eight prizes give index 4, the centre of the 3x3 grid, which
                // positionOrder never visits.
                int middleIndex = prizeList.size() / 2;

                // Centre placeholder cell
                RedLotteryData.RedLotteryInfo placeholder = new RedLotteryData.RedLotteryInfo();
                placeholder.setType(-1);
                // Inserted into prizeList itself, so prizeList indexes equal adapter positions,
                // which onDrawResponse and startSpin rely on.
                prizeList.add(middleIndex, placeholder);
                adapter.setNewData(prizeList);
            }
        }
    }

    private void requestDraw() {
        RequestUtil.post("/callshow-account/api/cashRedEnvelope/turntable/action", RedLotteryDrawData.class, null, this::onDrawResponse);
    }

    private void onDrawResponse(ApiResponse<RedLotteryDrawData> response) {
        // Cleared before the checks, so after a failed reply the user can tap again; canDraw stays
        // true until a matching cell is found.
        drawPending = false;
        if (response == null || response.isError() || response.filter(BaseModel::isFailure).orDefault(false)) {
            return;
        }
        EventBusUtil.post(48);
        drawInfo = response.map(RedLotteryDrawData::getData).orElse(null);
        if (drawInfo != null && prizeList != null) {
            // The first cell whose type equals the drawn type wins, so later cells sharing that
            // type are never chosen. With no match, no spin starts and canDraw stays true.
            for (int i = 0; i < prizeList.size(); i++) {
                RedLotteryData.RedLotteryInfo redLotteryInfo = prizeList.get(i);
                if (redLotteryInfo.getType() == drawInfo.getType()) {
                    startSpin(i);
                    canDraw = false;
                    break;
                }
            }
        }
    }

    private void showDrawResultDialog() {
        if (drawInfo != null) {
            // Types 1 and 3 add the drawn point to both coins and points in AppConfig before
            // showing their dialogs. Types 2 and 4 change no balance, and any other type shows
            // nothing, which leaves this dialog open.
            if (drawInfo.getType() == 1) {
                // 现金
                AppConfig.setCoins(AppConfig.getCoins() + drawInfo.getPoint());
                AppConfig.setPoints(AppConfig.getPoints() + drawInfo.getPoint());
                new RedLotteryCashDialog(getActivity(), drawInfo.getPoint())
                        .withCloseListener(this::onCashCloseClicked)
                        .withConfirmListener(this::onCashContinueClicked)
                        .showSafely();
                Map<String, Object> trackProperties = new HashMap<>();
                trackProperties.put("activity_type", "猜歌现金红包活动");
                trackProperties.put("activity_state", "抽中现金");
                trackProperties.put("gold_num", drawInfo.getPoint());
                EventTracker.trackEvent(trackProperties);
            } else if (drawInfo.getType() == 3) {
                // 大额现金
                AppConfig.setCoins(AppConfig.getCoins() + drawInfo.getPoint());
                AppConfig.setPoints(AppConfig.getPoints() + drawInfo.getPoint());
                new RedLotteryBigCashDialog(getActivity(), drawInfo.getPoint())
                        .withCloseListener(this::onBigCashCloseClicked)
                        .withConfirmListener(this::onBigCashContinueClicked)
                        .showSafely();
                Map<String, Object> trackProperties = new HashMap<>();
                trackProperties.put("activity_type", "猜歌现金红包活动");
                trackProperties.put("activity_state", "抽中现金");
                trackProperties.put("gold_num", drawInfo.getPoint());
                EventTracker.trackEvent(trackProperties);
            } else if (drawInfo.getType() == 2|| drawInfo.getType() ==  4 ) {
                // 提现机会
                new RedLotteryWithdrawDialog(getActivity(), drawInfo.getPoint())
                        .withCloseListener(this::onWithdrawCloseClicked)
                        .withConfirmListener(this::onWithdrawGoClicked)
                        .showSafely();
                Map<String, Object> trackProperties = new HashMap<>();
                trackProperties.put("activity_type", "猜歌现金红包活动");
                trackProperties.put("activity_state", "抽中提现机会");
                // Integer division: a point of 25000 is recorded as 2.
                trackProperties.put("withdraw_change", drawInfo.getPoint()/10000);
                EventTracker.trackEvent(trackProperties);
            }
        }
    }

    @SensorsDataInstrumented
    private void onCashCloseClicked(View view) {
        // These handlers are passed to the result dialogs but belong to this class, so
        // dismissSafely closes the lottery dialog itself.
        dismissSafely();
        EventTracker.trackClick("个人页", "抽中现金弹窗", "关闭");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCashContinueClicked(View view) {
        dismissSafely();
        AgreementNavigator.navigateTo(12, getContext());
        EventTracker.trackClick("个人页", "抽中现金弹窗", "继续猜歌赚钱");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBigCashCloseClicked(View view) {
        dismissSafely();
        EventTracker.trackClick("个人页", "抽中现金弹窗", "关闭");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBigCashContinueClicked(View view) {
        dismissSafely();
        AgreementNavigator.navigateTo(12, getContext());
        EventTracker.trackClick("个人页", "抽中现金弹窗", "继续猜歌赚钱");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onWithdrawCloseClicked(View view) {
        dismissSafely();
        EventTracker.trackClick("个人页", "抽中提现机会弹窗", "关闭");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onWithdrawGoClicked(View view) {
        dismissSafely();
        EventTracker.trackClick("个人页", "抽中提现机会弹窗", "去提现");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private void startCountdown(long timeMillis) {
        // Cancelling first keeps only one timer ticking if the list reply arrives again.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer.start(timeMillis, new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(int day, int hour, int minute, int second) {
                if (isActivityInvalid() || tipsText == null) {
                    return;
                }
                // Only minutes and seconds are shown, each passed to MoneyFormatter.format with 2;
                // the day and hour arguments are not used.
                String time = MoneyFormatter.format(minute, 2) + ":" + MoneyFormatter.format(second, 2);
                tipsText.setText(Html.fromHtml("每次提现机会可随机抽取一定提现金额，<br/>本次提现机会将在<font color=\"#FF6B16\">" + time + "</font>后失效"));
            }

            @Override
            public void onFinish() {
                // Expiry blocks any further draw and closes the dialog, even mid-spin, and
                // onDismissed then cancels the spin.
                canDraw = false;
                dismissSafely();
            }
        });
    }


    private void startSpin(int winnerPosition) {
        startMusic();
        // The old spin's listeners are removed before cancel, so its end callback cannot open a
        // second result dialog.
        if (spinAnimator != null) {
            spinAnimator.removeAllListeners();
            spinAnimator.cancel();
        }
        // Five full rounds of the 8 outer cells, then stop on the winning cell
        spinAnimator = ValueAnimator.ofInt(0, positionOrder.indexOf(winnerPosition) + 40);
        spinAnimator.setDuration(5000);
        // Over the 5000 ms the highlight starts slowly, speeds up, then slows down into the
        // winning cell.
        spinAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isActivityInvalid()) {
                    return;
                }
                int orderIndex = (int) animation.getAnimatedValue();
                int actualIndex = positionOrder.get(orderIndex % 8);
                // The old highlight is cleared before the new one is set. When both are the same
                // cell, setSelect(true) comes last, so the cell stays lit.
                RedLotteryData.RedLotteryInfo previous = adapter.getItem(currentIndex);
                previous.setSelect(false);
                adapter.notifyItemChanged(currentIndex);
                RedLotteryData.RedLotteryInfo current = adapter.getItem(actualIndex);
                current.setSelect(true);
                adapter.notifyItemChanged(actualIndex);
                currentIndex = actualIndex;
            }
        });
        spinAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (lightAnimation != null) {
                    lightAnimation.stop();
                }
                stopMusic();
                // The winning cell stays highlighted for 800 ms before the result dialog opens,
                // and showDrawResultDialog reads drawInfo at that point.
                BackgroundExecutor.postDelayed(() -> showDrawResultDialog(),800L);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        spinAnimator.start();
        // The light animation runs alongside the spin and is stopped in onAnimationEnd.
        if (lightAnimation != null) {
            lightAnimation.start();
        }
    }

    private void cancelAnimations() {
        if (spinAnimator != null) {
            // Listeners go before cancel(), because cancel() would otherwise call onAnimationEnd,
            // stopping music and scheduling a result dialog after dismissal.
            spinAnimator.removeAllListeners();
            spinAnimator.removeAllUpdateListeners();
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Fast repeat taps and clicks while a draw is asked for, after a draw or after expiry are
        // ignored.
        if (ClickGuard.isFastClick() || !canDraw || drawPending) {
            return;
        }
        RedLotteryData.RedLotteryInfo redLotteryInfo = (RedLotteryData.RedLotteryInfo) adapter.getItem(position);
        // Only cells whose isButtom() is true start a draw; taps on prize cells do nothing.
        if (redLotteryInfo.isButtom()) {
            this.adapter.stopAnimation();
            drawPending = true;
            requestDraw();
            EventTracker.trackClick(pageName, dialogName, "点击抽奖");
            Map<String, Object> trackProperties = new HashMap<>();
            trackProperties.put("activity_type", "猜歌现金红包活动");
            trackProperties.put("activity_state", "点击转盘抽奖");
            EventTracker.trackEvent(trackProperties);
        }
    }

}
