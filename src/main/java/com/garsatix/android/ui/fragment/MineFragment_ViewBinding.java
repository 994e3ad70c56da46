/*
 * Connects MineFragment to its layout. The constructor looks up each required view by id, stores
 * it in the matching fragment field, and wires five click targets to fragment handlers through
 * debouncing listeners. unbind reverses this by nulling every field and removing every listener,
 * and it may run only once per binding. Views that have only a click handler are held here rather
 * than in the fragment, so their listeners can be removed later.
 */
package com.garsatix.android.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garsatix.android.R;
import com.garsatix.base.widget.HorizontalProgressView;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by the first unbind; null marks the binding as released.
     */
    private MineFragment target;
    private View viewMineGold;
    private View viewRedLottery;
    private View viewMineGoldText;
    private View viewSetting;
    private View viewGuessSong;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        // This view is both a field and a click target, so it is found once as a plain View and
        // then cast, instead of being looked up twice.
        view = Utils.findRequiredView(source, R.id.tv_mine_gold, "field 'tvGold' and method 'onMineGoldClick'");
        target.tvGold = Utils.castView(view, R.id.tv_mine_gold, "field 'tvGold'", TextView.class);
        viewMineGold = view;
        // Taps on the gold amount and on its label both reach onMineGoldClick with the tapped
        // view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMineGoldClick(v);
            }
        });
        // findRequiredView and findRequiredViewAsType throw when an id is missing or has the wrong
        // type, so every id listed here must exist in the layout with a matching view class.
        target.mTvExchange = Utils.findRequiredViewAsType(source, R.id.tv_exchange, "field 'mTvExchange'", TextView.class);
        target.mBtnWithdrawRecord = Utils.findRequiredViewAsType(source, R.id.btn_withdraw_record, "field 'mBtnWithdrawRecord'", TextView.class);
        target.mBtnWithdrawRule = Utils.findRequiredViewAsType(source, R.id.btn_withdraw_rule, "field 'mBtnWithdrawRule'", TextView.class);
        // Stored as a plain View, so a view of any class with this id satisfies the binding.
        target.mNewUserReward = Utils.findRequiredView(source, R.id.view_new_user_reward, "field 'mNewUserReward'");
        target.rvCash = Utils.findRequiredViewAsType(source, R.id.rv_mine_cash, "field 'rvCash'", RecyclerView.class);
        target.mBtnWithdraw = Utils.findRequiredViewAsType(source, R.id.btn_withdraw, "field 'mBtnWithdraw'", TextView.class);
        target.withdrawStatelayout = Utils.findRequiredViewAsType(source, R.id.withdraw_state_layout, "field 'withdrawStatelayout'", RelativeLayout.class);
        target.withdarwStateText = Utils.findRequiredViewAsType(source, R.id.withdraw_state_text, "field 'withdarwStateText'", TextView.class);
        target.withdrawStateBtn = Utils.findRequiredViewAsType(source, R.id.withdraw_state_btn, "field 'withdrawStateBtn'", TextView.class);
        // The lottery button is both a field and a click target; its handler takes no view
        // argument.
        view = Utils.findRequiredView(source, R.id.btn_red_lottery, "field 'mBtnRedLottery' and method 'onRedLotteryClick'");
        target.mBtnRedLottery = Utils.castView(view, R.id.btn_red_lottery, "field 'mBtnRedLottery'", TextView.class);
        viewRedLottery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRedLotteryClick();
            }
        });
        target.mIvLotteryGuideFinger = Utils.findRequiredViewAsType(source, R.id.red_lottery_guide_finger, "field 'mIvLotteryGuideFinger'", ImageView.class);
        target.mTvValidText = Utils.findRequiredViewAsType(source, R.id.tv_valid_text, "field 'mTvValidText'", TextView.class);
        target.mTvLotteryHour = Utils.findRequiredViewAsType(source, R.id.tv_time_hour, "field 'mTvLotteryHour'", TextView.class);
        target.mTvlotteryMinute = Utils.findRequiredViewAsType(source, R.id.tv_time_minute, "field 'mTvlotteryMinute'", TextView.class);
        target.mTvLotterySecond = Utils.findRequiredViewAsType(source, R.id.tv_time_second, "field 'mTvLotterySecond'", TextView.class);
        target.mTvSongProgress = Utils.findRequiredViewAsType(source, R.id.tv_song_progress, "field 'mTvSongProgress'", TextView.class);
        target.mSongProgressView = Utils.findRequiredViewAsType(source, R.id.song_progress_view, "field 'mSongProgressView'", HorizontalProgressView.class);
        target.mRedLotteryView = Utils.findRequiredView(source, R.id.view_red_lottery, "field 'mRedLotteryView'");
        target.mLotteryProgressView = Utils.findRequiredView(source, R.id.view_lottery_progress, "field 'mLotteryProgressView'");
        // The label for the gold amount has no field; its only use is a click sent to the same
        // handler as tv_mine_gold.
        view = Utils.findRequiredView(source, R.id.tv_mine_gold_text, "method 'onMineGoldClick'");
        viewMineGoldText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMineGoldClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_setting, "method 'onSettingClick'");
        viewSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingClick(v);
            }
        });
        // onGuessSongClick is called without the view, like onRedLotteryClick.
        view = Utils.findRequiredView(source, R.id.btn_guess_song, "method 'onGuessSongClick'");
        viewGuessSong = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGuessSongClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        // The target is read into a local and cleared before anything else, so a second call fails
        // at this check with an IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvGold = null;
        target.mTvExchange = null;
        target.mBtnWithdrawRecord = null;
        target.mBtnWithdrawRule = null;
        target.mNewUserReward = null;
        target.rvCash = null;
        target.mBtnWithdraw = null;
        target.withdrawStatelayout = null;
        target.withdarwStateText = null;
        target.withdrawStateBtn = null;
        target.mBtnRedLottery = null;
        target.mIvLotteryGuideFinger = null;
        target.mTvValidText = null;
        target.mTvLotteryHour = null;
        target.mTvlotteryMinute = null;
        target.mTvLotterySecond = null;
        target.mTvSongProgress = null;
        target.mSongProgressView = null;
        target.mRedLotteryView = null;
        target.mLotteryProgressView = null;

        // Each click view loses its listener before its reference is dropped, so after unbind no
        // tap calls into the fragment.
        viewMineGold.setOnClickListener(null);
        viewMineGold = null;
        viewRedLottery.setOnClickListener(null);
        viewRedLottery = null;
        viewMineGoldText.setOnClickListener(null);
        viewMineGoldText = null;
        viewSetting.setOnClickListener(null);
        viewSetting = null;
        viewGuessSong.setOnClickListener(null);
        viewGuessSong = null;
    }
}
