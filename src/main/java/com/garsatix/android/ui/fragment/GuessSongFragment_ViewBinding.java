/*
 * Binds the views of the guess-song fragment's layout to the fragment's fields, and wires nine
 * click listeners that forward taps to the fragment's handler methods. The constructor must get a
 * root that already holds every id used here, because each lookup is required and throws as soon
 * as an id is missing or its view has the wrong class. The binding keeps its own reference to each
 * clickable view so that unbind can detach the listeners later. unbind then nulls the fragment's
 * fields and works only once per binding.
 */
package com.garsatix.android.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.garsatix.android.R;
import com.garsatix.android.ui.widget.ContinueRightView;
import com.garsatix.android.ui.widget.VideoAdPreView;
import com.garsatix.base.widget.HorizontalProgressView;
import com.garsatix.base.widget.StrokeTextView;

public class GuessSongFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled first thing in unbind; a null value here is how unbind
     * tells that the binding is already cleared.
     */
    private GuessSongFragment target;
    /**
     * These nine fields hold the views that get listeners below. For the coin icon, the withdraw
     * text and the red-envelope view, these fields are the only reference anywhere, since no
     * fragment field receives those three views.
     */
    private View viewIvMyCoin;
    private View viewRedEnvelope;
    private View viewTopRightBanner;
    private View viewIvExtraGift;
    private View viewTvWithdraw;
    private View viewTvRedLotteryGuide;
    private View viewTvMyMoney;
    private View viewMyCoin;
    private View viewSign;

    @UiThread
    public GuessSongFragment_ViewBinding(final GuessSongFragment target, View source) {
        this.target = target;
        // The description string only feeds the exception message when the id is absent, so it
        // names both the field and the handler this view serves.
        View view = Utils.findRequiredView(source, R.id.view_my_coin, "field 'mMyCoinView' and method 'onMyCoinClick'");
        target.mMyCoinView = view;
        this.viewMyCoin = view;
        // The debouncing listener from ButterKnife drops a click that arrives while an earlier
        // click is still being handled, so a fast double tap reaches onMyCoinClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMyCoinClick();
            }
        });
        // Views with no handler are bound in one step as the expected class; a view of another
        // class throws instead of being stored under the wrong type.
        target.mTvMyCoin = Utils.findRequiredViewAsType(source, R.id.tv_my_coin, "field 'mTvMyCoin'", TextView.class);
        // Bound in two steps. The raw View is kept for the listener and for unbind, and castView
        // checks that it is a TextView before the field is set.
        View myMoney = Utils.findRequiredView(source, R.id.tv_my_money, "field 'mTvMyMoney' and method 'onMyCoinClick'");
        target.mTvMyMoney = Utils.castView(myMoney, R.id.tv_my_money, "field 'mTvMyMoney'", TextView.class);
        this.viewTvMyMoney = myMoney;
        // The money text sends taps to the same handler as the coin area, the coin icon and the
        // withdraw text.
        myMoney.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMyCoinClick();
            }
        });
        View sign = Utils.findRequiredView(source, R.id.sign_view, "field 'mSignView' and method 'onSignClick'");
        target.mSignView = sign;
        this.viewSign = sign;
        sign.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSignClick();
            }
        });
        target.mLottieSign = Utils.findRequiredViewAsType(source, R.id.lottie_sign, "field 'mLottieSign'", LottieAnimationView.class);
        target.mLottieRed = Utils.findRequiredViewAsType(source, R.id.lottie_red, "field 'mLottieRed'", LottieAnimationView.class);
        // This banner is the only view wired to onGetPhoneClick.
        View topRightBanner = Utils.findRequiredView(source, R.id.top_right_banner_view, "field 'mTopRightBannerView' and method 'onGetPhoneClick'");
        target.mTopRightBannerView = topRightBanner;
        this.viewTopRightBanner = topRightBanner;
        topRightBanner.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGetPhoneClick();
            }
        });
        target.mLottieTopRightBanner = Utils.findRequiredViewAsType(source, R.id.lottie_top_right_banner, "field 'mLottieTopRightBanner'", LottieAnimationView.class);
        target.mTvTopRightBanner = Utils.findRequiredViewAsType(source, R.id.tv_top_right_banner, "field 'mTvTopRightBanner'", StrokeTextView.class);
        target.mMultiRedEnvelopeView = Utils.findRequiredView(source, R.id.multi_red_envelope_view, "field 'mMultiRedEnvelopeView'");
        target.mTvRedEnvelopePoint = Utils.findRequiredViewAsType(source, R.id.tv_red_envelope_point, "field 'mTvRedEnvelopePoint'", TextView.class);
        target.mRcyRedEnvelope = Utils.findRequiredViewAsType(source, R.id.rcy_redenvelope, "field 'mRcyRedEnvelope'", RecyclerView.class);
        target.mTvRightNum = Utils.findRequiredViewAsType(source, R.id.tv_right_num, "field 'mTvRightNum'", TextView.class);
        target.mTvExtraGiftTips = Utils.findRequiredViewAsType(source, R.id.tv_extra_gift, "field 'mTvExtraGiftTips'", TextView.class);
        // The gift image and the lottery guide text below both route to onLotteryGiftClick.
        View extraGift = Utils.findRequiredView(source, R.id.iv_extra_gift, "field 'mIvExtraGift' and method 'onLotteryGiftClick'");
        target.mIvExtraGift = Utils.castView(extraGift, R.id.iv_extra_gift, "field 'mIvExtraGift'", ImageView.class);
        this.viewIvExtraGift = extraGift;
        extraGift.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLotteryGiftClick();
            }
        });
        View redLotteryGuide = Utils.findRequiredView(source, R.id.tv_red_lottery_guide, "field 'mTvRedLotteryGuide' and method 'onLotteryGiftClick'");
        target.mTvRedLotteryGuide = Utils.castView(redLotteryGuide, R.id.tv_red_lottery_guide, "field 'mTvRedLotteryGuide'", TextView.class);
        this.viewTvRedLotteryGuide = redLotteryGuide;
        redLotteryGuide.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLotteryGiftClick();
            }
        });
        target.mTvTaskProgress = Utils.findRequiredViewAsType(source, R.id.tv_task_progress, "field 'mTvTaskProgress'", TextView.class);
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mProgressView'", HorizontalProgressView.class);
        target.mContinueView = Utils.findRequiredView(source, R.id.continue_view, "field 'mContinueView'");
        target.mContinueRightView = Utils.findRequiredViewAsType(source, R.id.continue_right_view, "field 'mContinueRightView'", ContinueRightView.class);
        target.mLottieDish = Utils.findRequiredViewAsType(source, R.id.lottie_dish, "field 'mLottieDish'", LottieAnimationView.class);
        target.mRcyQuestion = Utils.findRequiredViewAsType(source, R.id.rcy_question, "field 'mRcyQuestion'", RecyclerView.class);
        target.mIvFlyCoin1 = Utils.findRequiredViewAsType(source, R.id.iv_fly_coin1, "field 'mIvFlyCoin1'", ImageView.class);
        target.mIvFlyCoin2 = Utils.findRequiredViewAsType(source, R.id.iv_fly_coin2, "field 'mIvFlyCoin2'", ImageView.class);
        target.mIvFlyCoin3 = Utils.findRequiredViewAsType(source, R.id.iv_fly_coin3, "field 'mIvFlyCoin3'", ImageView.class);
        target.mIvFlyCoin4 = Utils.findRequiredViewAsType(source, R.id.iv_fly_coin4, "field 'mIvFlyCoin4'", ImageView.class);
        target.mIvFlyCoin5 = Utils.findRequiredViewAsType(source, R.id.iv_fly_coin5, "field 'mIvFlyCoin5'", ImageView.class);
        target.mAdPreView = Utils.findRequiredViewAsType(source, R.id.ad_pre_view, "field 'mAdPreView'", VideoAdPreView.class);
        target.guessSongLayout = Utils.findRequiredViewAsType(source, R.id.guess_song_layout, "field 'guessSongLayout'", ViewGroup.class);
        target.doubleCoinLayout = Utils.findRequiredViewAsType(source, R.id.double_coin_layout, "field 'doubleCoinLayout'", ViewGroup.class);
        // This StrokeTextView is the one from the app's ui.widget package. mTvTopRightBanner uses
        // the imported base.widget class, so the full name is needed to keep the two apart.
        target.doubleCoinText = Utils.findRequiredViewAsType(source, R.id.double_coin_num, "field 'doubleCoinText'", com.garsatix.android.ui.widget.StrokeTextView.class);
        target.coinGetAnimText = Utils.findRequiredViewAsType(source, R.id.coin_get_anim_text, "field 'coinGetAnimText'", com.garsatix.android.ui.widget.StrokeTextView.class);
        target.getCoinSuccAnim = Utils.findRequiredViewAsType(source, R.id.get_coin_succ_anim, "field 'getCoinSuccAnim'", LottieAnimationView.class);
        // The next three views are bound for clicks only: the description names a method but no
        // field, and the fragment never receives these views.
        View myCoinIcon = Utils.findRequiredView(source, R.id.iv_my_coin, "method 'onMyCoinClick'");
        this.viewIvMyCoin = myCoinIcon;
        myCoinIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMyCoinClick();
            }
        });
        View withdraw = Utils.findRequiredView(source, R.id.tv_withdraw, "method 'onMyCoinClick'");
        this.viewTvWithdraw = withdraw;
        withdraw.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMyCoinClick();
            }
        });
        // The red-envelope view is the only one wired to onRedEnvelopeClick. It is a different id
        // from mMultiRedEnvelopeView, which has no listener.
        View redEnvelope = Utils.findRequiredView(source, R.id.red_envelope_view, "method 'onRedEnvelopeClick'");
        this.viewRedEnvelope = redEnvelope;
        redEnvelope.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRedEnvelopeClick();
            }
        });
    }

    /**
     * Reverses the constructor. It nulls each fragment field so the fragment no longer reaches the
     * old view tree, then removes each listener before dropping the held view.
     */
    @Override
    @CallSuper
    public void unbind() {
        GuessSongFragment target = this.target;
        if (target != null) {
            // Cleared before the rest of the work, so any later call finds null and goes straight
            // to the exception below.
            this.target = null;
            target.mMyCoinView = null;
            target.mTvMyCoin = null;
            target.mTvMyMoney = null;
            target.mSignView = null;
            target.mLottieSign = null;
            target.mLottieRed = null;
            target.mTopRightBannerView = null;
            target.mLottieTopRightBanner = null;
            target.mTvTopRightBanner = null;
            target.mMultiRedEnvelopeView = null;
            target.mTvRedEnvelopePoint = null;
            target.mRcyRedEnvelope = null;
            target.mTvRightNum = null;
            target.mTvExtraGiftTips = null;
            target.mIvExtraGift = null;
            target.mTvRedLotteryGuide = null;
            target.mTvTaskProgress = null;
            target.mProgressView = null;
            target.mContinueView = null;
            target.mContinueRightView = null;
            target.mLottieDish = null;
            target.mRcyQuestion = null;
            target.mIvFlyCoin1 = null;
            target.mIvFlyCoin2 = null;
            target.mIvFlyCoin3 = null;
            target.mIvFlyCoin4 = null;
            target.mIvFlyCoin5 = null;
            target.mAdPreView = null;
            target.guessSongLayout = null;
            target.doubleCoinLayout = null;
            target.doubleCoinText = null;
            target.coinGetAnimText = null;
            target.getCoinSuccAnim = null;
            // Each anonymous listener captures target. Leaving it attached would keep the fragment
            // reachable from a view that may outlive the binding.
            this.viewMyCoin.setOnClickListener(null);
            this.viewMyCoin = null;
            this.viewTvMyMoney.setOnClickListener(null);
            this.viewTvMyMoney = null;
            this.viewSign.setOnClickListener(null);
            this.viewSign = null;
            this.viewTopRightBanner.setOnClickListener(null);
            this.viewTopRightBanner = null;
            this.viewIvExtraGift.setOnClickListener(null);
            this.viewIvExtraGift = null;
            this.viewTvRedLotteryGuide.setOnClickListener(null);
            this.viewTvRedLotteryGuide = null;
            this.viewIvMyCoin.setOnClickListener(null);
            this.viewIvMyCoin = null;
            this.viewTvWithdraw.setOnClickListener(null);
            this.viewTvWithdraw = null;
            this.viewRedEnvelope.setOnClickListener(null);
            this.viewRedEnvelope = null;
            return;
        }
        // Reached when unbind is called again on a binding that was already cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
