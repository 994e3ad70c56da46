/*
 * Runs a song-guessing game page: it plays a clip from a song list fetched page by page per
 * category, offers three title options, and rewards right answers with coins, reward-video
 * doubling and progress toward a reward node. Request callbacks write shared fields (songList,
 * songIndex, questionOptions, the progress counters, addCoinInfo), and most first check
 * isPageDestroyed because a response can arrive after the page is gone. A round runs playSongAt,
 * refreshQuestionOptions and onQuestionItemClick, then recordProgress or submitAnswer, whose
 * result dialogs lead back to playSongAt with the next index. Sign-in, new-user reward, guide,
 * envelope and banner flows are refreshed by refreshAll whenever the page becomes visible.
 */
package com.garsatix.android.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.blankj.utilcode.util.PathUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsatix.android.R;
import com.garsatix.android.bean.BannerData;
import com.garsatix.android.bean.CommonAddCoinData;
import com.garsatix.android.bean.GuessSongAddCoinData;
import com.garsatix.android.bean.GuessSongAddExtraCoinData;
import com.garsatix.android.bean.GuessSongProgressData;
import com.garsatix.android.bean.HundredWelfareTaskData;
import com.garsatix.android.bean.MultiRedEnvelopeData;
import com.garsatix.android.bean.RedLotteryStateData;
import com.garsatix.android.bean.RedirectDto;
import com.garsatix.android.bean.RingClassifyList;
import com.garsatix.android.bean.RingLimitCoinData;
import com.garsatix.android.bean.SignData;
import com.garsatix.android.bean.SignStateData;
import com.garsatix.android.bean.UserData;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ring.bean.RingList;
import com.garsatix.android.ui.activity.MainActivity;
import com.garsatix.android.ui.adapter.GuessSongQuestionAdapter;
import com.garsatix.android.ui.adapter.MultiRedEnvelopeAdapter;
import com.garsatix.android.ui.widget.ContinueRightView;
import com.garsatix.android.ui.widget.GridItemDecoration;
import com.garsatix.android.ui.widget.StrokeTextView;
import com.garsatix.android.ui.widget.VerticalItemDecoration;
import com.garsatix.android.ui.widget.VideoAdPreView;
import com.garsatix.android.ui.widget.dialog.CommonCoinDialog;
import com.garsatix.android.ui.widget.dialog.GuessSongAnswerRightDialog;
import com.garsatix.android.ui.widget.dialog.GuessSongAnswerWrongDialog;
import com.garsatix.android.ui.widget.dialog.GuessSongExtraRewardDialog;
import com.garsatix.android.ui.widget.dialog.GuessSongExtraRewardGetDialog;
import com.garsatix.android.ui.widget.dialog.GuessSongNewUser18_8Dialog;
import com.garsatix.android.ui.widget.dialog.NewUserRewardDialogB;
import com.garsatix.android.ui.widget.dialog.SignDialog;
import com.garsatix.android.ui.widget.dialog.SignDialogB;
import com.garsatix.android.ui.widget.dialog.VideoAdPreDialog;
import com.garsatix.base.base.BaseFragment;
import com.garsatix.base.base.BaseFragmentDialog;
import com.garsatix.base.base.BaseModel;
import com.garsatix.base.bean.BoxGuessSongPage;
import com.garsatix.base.widget.HorizontalProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;

import unnamed.AdManager;
import unnamed.AdPreloader;
import unnamed.AgreementNavigator;
import unnamed.ApiResponse;
import unnamed.AppConfig;
import unnamed.BackgroundExecutor;
import unnamed.BannerCache;
import unnamed.CalendarHelper;
import unnamed.ClickGuard;
import unnamed.CountDownHelper;
import unnamed.DebugLog;
import unnamed.DimenUtil;
import unnamed.EventBusUtil;
import unnamed.EventMessage;
import unnamed.EventTracker;
import unnamed.FileUtil;
import unnamed.GuessSongCache;
import unnamed.GuideDialog;
import unnamed.ImageLoader;
import unnamed.MoneyFormatter;
import unnamed.MusicPlayer;
import unnamed.NetworkUtil;
import unnamed.OverlayTip;
import unnamed.PermissionHelper;
import unnamed.Preferences;
import unnamed.QuestionItem;
import unnamed.RandomHelper;
import unnamed.ResponseFilter;
import unnamed.ResponseMapper;
import unnamed.SimpleMusicPlayer;
import unnamed.ToastUtil;

/**
 * Lifecycle work is split: onFirstUserVisible does one-time setup (EventBus, views, the clip
 * player, initial data) and onUserVisible only refreshes, so anything that must exist exactly once
 * belongs in the first hook.
 */
public class GuessSongFragment extends BaseFragment {
    private static final String TAG = "GuessSongFragment";
    /**
     * Sent as the size parameter of each ring-list request; with 20 songs per page, playSongAt
     * asks for another page once the index passes half the loaded list.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Page label passed to the page-view and click tracking calls; several dialog tracking calls
     * repeat the same text as a literal, so renaming it means changing both.
     */
    private static final String PAGE_NAME = "趣猜歌";

    @BindView(R.id.ad_pre_view)
    VideoAdPreView mAdPreView;
    /***********************   红包    *******************/
    @BindView(R.id.view_my_coin)
    View mMyCoinView;//我的金币
    @BindView(R.id.tv_my_coin)
    TextView mTvMyCoin;//我的金币数
    @BindView(R.id.tv_my_money)
    TextView mTvMyMoney;//我的金币数（换算）
    @BindView(R.id.iv_fly_coin1)
    ImageView mIvFlyCoin1;
    @BindView(R.id.iv_fly_coin2)
    ImageView mIvFlyCoin2;
    @BindView(R.id.iv_fly_coin3)
    ImageView mIvFlyCoin3;
    @BindView(R.id.iv_fly_coin4)
    ImageView mIvFlyCoin4;
    @BindView(R.id.iv_fly_coin5)
    ImageView mIvFlyCoin5;
    @BindView(R.id.top_right_banner_view)
    View mTopRightBannerView;//右上角banner
    @BindView(R.id.tv_top_right_banner)
    com.garsatix.base.widget.StrokeTextView mTvTopRightBanner;
    @BindView(R.id.multi_red_envelope_view)
    View mMultiRedEnvelopeView;//多红包
    @BindView(R.id.rcy_redenvelope)
    RecyclerView mRcyRedEnvelope;//多红包列表
    @BindView(R.id.tv_red_envelope_point)
    TextView mTvRedEnvelopePoint;//可领取红包个数
    /***********************   猜歌    *******************/
    @BindView(R.id.sign_view)
    View mSignView;
    @BindView(R.id.lottie_sign)
    LottieAnimationView mLottieSign;
    @BindView(R.id.continue_view)
    View mContinueView;
    @BindView(R.id.lottie_dish)
    LottieAnimationView mLottieDish;
    @BindView(R.id.lottie_red)
    LottieAnimationView mLottieRed;
    @BindView(R.id.lottie_top_right_banner)
    LottieAnimationView mLottieTopRightBanner;
    @BindView(R.id.get_coin_succ_anim)
    LottieAnimationView getCoinSuccAnim;
    @BindView(R.id.continue_right_view)
    ContinueRightView mContinueRightView;//连续答对view
    @BindView(R.id.progress_view)
    HorizontalProgressView mProgressView;//进度条
    @BindView(R.id.tv_task_progress)
    TextView mTvTaskProgress;//进度文案
    @BindView(R.id.iv_extra_gift)
    ImageView mIvExtraGift;//附赠
    @BindView(R.id.tv_extra_gift)
    TextView mTvExtraGiftTips;//附赠tips
    @BindView(R.id.tv_red_lottery_guide)
    TextView mTvRedLotteryGuide;//领取现金红包引导
    @BindView(R.id.tv_right_num)
    TextView mTvRightNum;//顶部正确个数
    @BindView(R.id.rcy_question)
    RecyclerView mRcyQuestion;//猜歌选项
    @BindView(R.id.guess_song_layout)
    ViewGroup guessSongLayout;
    @BindView(R.id.coin_get_anim_text)
    StrokeTextView coinGetAnimText;
    @BindView(R.id.double_coin_layout)
    ViewGroup doubleCoinLayout;
    @BindView(R.id.double_coin_num)
    StrokeTextView doubleCoinText;
    private static boolean isDataLoaded = false;
    /**
     * Next ring-list page to request for the current category, starting at 1; onRingListResponse
     * advances it and saves it with classifyIndex in GuessSongCache so a later launch resumes
     * there.
     */
    private int pageIndex = 1;//页码
    /**
     * Position in classifyList of the category being paged; it wraps to 0 past the end, both in
     * loadRingList and after a category runs out of pages.
     */
    private int classifyIndex = 0;//分类
    /**
     * Index into songList of the song now playing; getCurrentSong returns null when it is not
     * below the list size.
     */
    private int songIndex = 0;//歌曲
    /**
     * Count of all answers, right or wrong; a wrong answer sends it as the progress value, and
     * loadGuessProgress overwrites it from the server.
     */
    private int totalProgress = 0;//进度
    /**
     * Right answers toward the next reward node. Both the progress response and the
     * cash-red-envelope state response write it, so whichever arrives last wins; a right tap
     * raises it before the server confirms and a failed record lowers it again.
     */
    private int currentProgress = 0;//当前进度
    /**
     * Right-answer count at which the next reward node is reached; it stays 0 until a progress or
     * red-lottery-state response sets it.
     */
    private int progressNode = 0;//进度的节点
    /**
     * Streak of right answers shown by mContinueRightView; choosing the next song after a wrong
     * answer resets it to 0, and a failed record takes one off.
     */
    private int continueRightNum = 0;//连续答对个数
    private int consecutiveSongCount = 0;//连续点击下一首的次数，满5次播放广告
    /**
     * hasNext of the last ring-list page; false makes the next request start the following
     * category at page 1.
     */
    private boolean hasMorePages = false;
    /**
     * Set when a song starts; onRingListResponse only calls playSongAt(0) while it is false, so
     * later pages just extend songList.
     */
    private boolean isSongLoading = false; // 是否正在切换单曲
    /**
     * Gate for option taps: cleared on the first tap so a second tap can't submit twice, and set
     * again by refreshQuestionOptions, retryCurrentQuestion, resetAnswerState or the guide.
     */
    private boolean canAnswer = false; // 是否可以回答
    /**
     * Tells playDishAnimation whether to load and start the Lottie file or only resume it.
     */
    private boolean isDishStarted = false;
    /**
     * True between onPause and onResume; onPlayStart reads it to stop a clip that begins playing
     * while the page is paused.
     */
    private boolean isPaused = false;
    /**
     * Static, so it holds the VIP flag from the last user-info response for any reader, not a
     * per-instance value.
     */
    public static boolean isVipUser = false; // 当前用户是否为VIP
    private UserData.UserInfo userInfo;
    private BannerData.BannerInfo topBannerInfo;//右上角banner
    /**
     * Coin result of the last right answer; the double-coin paths read it later, after the reward
     * video, to build the double request.
     */
    private GuessSongAddCoinData.GuessSongAddCoinInfo addCoinInfo;
    /*************   Adapter     *************/
    private GuessSongQuestionAdapter questionAdapter;
    private MultiRedEnvelopeAdapter redEnvelopeAdapter;
    private SignStateData.SignStateInfo signStateInfo;
    private RedLotteryStateData.RedLotteryStateInfo mRedLotteryState;
    private RingLimitCoinData.LimitCoinStateInfo limitCoinState;
    /**
     * Categories appended from the classify response; loadRingList pages through them in order.
     */
    private List<RingClassifyList.ClassifyData.ClassifyItem> classifyList = new ArrayList<>();
    /**
     * Every loaded song in play order; each fetched page is shuffled and appended, so indexes
     * already played keep pointing at the same songs.
     */
    private List<RingList.PageData.RingItem> songList = new ArrayList<>();
    /**
     * The three options on screen in display order; the adapter is given this same list, so a
     * state change here followed by notifyItemChanged redraws one row.
     */
    private List<QuestionItem> questionOptions = new ArrayList<>();//猜歌问题选择
    /**
     * Fly-coin start and end positions set by computeFlyCoinPositions after layout; every fly
     * animation reads these same objects.
     */
    private PointF startPoint = new PointF();
    private PointF endPoint = new PointF();
    private PointF controlPoint = new PointF();
    /**
     * Fly animators kept so cancelFlyCoinAnimations can stop them all at once.
     */
    private List<ValueAnimator> flyAnimators = new ArrayList<>();
    /************    动画集合   *********************/
    private ValueAnimator scaleAnimator;
    private ValueAnimator coinAnimator;
    private ValueAnimator extraGiftScaleAnimator;
    private ObjectAnimator redLotteryGuideAnimator;
    private ValueAnimator flyCoinAnimator, animatorUnused;
    private ValueAnimator fadeAnimator;
    private AnimatorSet doubleCoinAnimatorSet;
    /**
     * Single player for short sound effects; each play method releases the previous one before
     * creating the next, so only one effect sounds at a time.
     */
    private MediaPlayer mediaPlayer;
    private static final int MAX_SONG_RETRY = 3;
    /**
     * Looping player for the song clip, created in initAnswerPlayer; playSongAt resets it and
     * plays the next source.
     */
    private MusicPlayer musicPlayer;
    private SignDialogB signDialogB;
    private SignDialog signDialog;
    private GuideDialog guideDialog;
    /**
     * Created with the fragment; onDestroy cancels it.
     */
    private CountDownHelper countdownHelper = new CountDownHelper();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_guess_song;
    }

    /**
     * Runs once: registers for EventBus so the music codes are caught, builds views and the clip
     * player before loadInitialData because its responses call playSongAt and the adapters, then
     * runs the same refresh later showings use.
     */
    @Override
    public void onFirstUserVisible(Bundle savedInstanceState) {
        DebugLog.log(TAG, "onFirstUserVisible");
        EventBusUtil.register(this);
        initViews();
        initAnswerPlayer();
        loadInitialData();
        refreshAll();
        EventTracker.trackPageView(PAGE_NAME);
    }

    /**
     * Later showings refresh user, sign, envelope, banner and cash state, but not the song list or
     * loadGuessProgress, which only loadInitialData and answer responses call.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        refreshAll();//刷新全部
        EventTracker.trackPageView(PAGE_NAME);
    }

    /**
     * Visibility inside the parent pager drives the clip: becoming visible resumes at full volume,
     * hiding pauses at once with no fade.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.log(TAG, "setUserVisibleHint");
        if (isVisibleToUser) {
            resumeMusic(false);
        } else {
            pauseMusic(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log(TAG, "onResume");
        // Cleared before the visibility check so onPlayStart no longer pauses clips that start
        // from here.
        isPaused = false; // 界面恢复，重置暂停标记
        //要判断该fragment当前是否是可见的
        if (getUserVisibleHint()) {
            // A counter left at 5 or more means the ad path took over the "next" step and its
            // result has not come. Resuming advances the song and clears the counter instead of
            // resuming the old clip.
            if (consecutiveSongCount >= 5) {
                skipToNextSong();//下一首
            } else {
                resumeMusic(false);//恢复音乐
            }
        }
    }

    /**
     * The page is marked paused before the clip pauses, so a start callback arriving later still
     * finds the flag and pauses again.
     */
    @Override
    public void onPause() {
        super.onPause();
        DebugLog.log(TAG, "onPause");
        isPaused = true; // 界面暂停，标记为暂停状态
        pauseMusic(false);//暂停音乐
    }

    /**
     * Unregisters from EventBus, releases the ad manager, the clip player and the effect player,
     * cancels the countdown and every looping animation, removes the preload folder in the
     * background and stops any fade so its listener can no longer touch the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
        AdManager.getInstance().release();
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        // 释放音效资源
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (countdownHelper != null) {
            countdownHelper.cancel();
        }
        // 释放动画资源
        cancelDishAnimation(); // 取消餐具动画
        stopRedAnimation(); // 取消红包动画
        cancelDoubleCoinAnimator(); // 取消翻倍金币动画
        //取消附赠缩放动画
        stopExtraGiftScaleAnimation();
        stopRedLotteryGuideRotation();
        stopCoinSuccessAnimation();
        // 后台删除预加载的音频文件
        deletePreloadedAudio();
        // 取消淡入淡出动画
        cancelFadeAnimator();
    }

    /************************ 注册EventBus  **********************/
    @Subscribe
    public void onSunbscribe(EventMessage message) {
        // Music control posted from elsewhere: code 52 resumes and 53 pauses; data, when present,
        // must be a Boolean choosing a one-second fade, and any other type fails the cast. Other
        // codes are ignored.
        if (message.getCode() == 52) {
            // 是否淡入
            boolean withFade = false;
            if (message.getData() != null) {
                withFade = (boolean) message.getData();
            }
            resumeMusic(withFade);
        } else if (message.getCode() == 53) {
            boolean withFade = false;
            if (message.getData() != null) {
                withFade = (boolean) message.getData();
            }
            pauseMusic(withFade);
        }
    }

    /************************ 点击事件 *****************************/
    @OnClick(R.id.sign_view)
    public void onSignClick() {
        // Fast taps are dropped; a manual open passes isAutoShow false, which shows the dialog
        // even when today's sign-in is done.
        if (ClickGuard.isFastClick()) {
            return;
        }
        showSignDialog(false);//弹出连续签到弹窗
        EventTracker.trackClick(PAGE_NAME, "连续签到");
    }

    /**
     * 右上角banner
     */
    @OnClick(R.id.tv_get_phone)
    public void onGetPhoneClick() {
        // Does nothing until loadTopRightBanner has found a banner; the click is saved in
        // Preferences before navigating.
        if (topBannerInfo != null) {
            Preferences.setTopBannerClicked(true);
            AgreementNavigator.navigate(getContext(), topBannerInfo.getRedirectDtoString());
            EventTracker.trackClick(PAGE_NAME, topBannerInfo.getTitle());
            EventTracker.trackBannerClick(topBannerInfo.getTitle(), topBannerInfo.getRedirectType(), 0, topBannerInfo.getRedirectDtoString(), 20);
        }
    }

    @OnClick({R.id.view_my_coin, R.id.tv_extract, R.id.tv_my_coin, R.id.tv_my_money})
    public void onMyCoinClick() {
        // All four coin views share this one handler and one tracked click.
        AgreementNavigator.navigate(9, getContext());
        EventTracker.trackClick(PAGE_NAME, "提现");
    }

    // 红包
    @OnClick(R.id.tv_red_envelope_point)
    public void onRedEnvelopeClick() {
        // The badge only toggles the envelope grid; its contents come from loadMultiRedEnvelopes,
        // not from this click.
        if (mMultiRedEnvelopeView.getVisibility() == View.VISIBLE) {
            mMultiRedEnvelopeView.setVisibility(View.GONE);
        } else {
            mMultiRedEnvelopeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击红包
     */
    @OnClick({R.id.lottie_red, R.id.tv_red_lottery_guide})
    public void onLotteryGiftClick() {
        // Needs the cash-red-envelope switch on and progress at or past the node. Before any state
        // response both counts are 0, so the check passes and the server decides through
        // activateRedLottery.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (!AppConfig.isCashRedEnvelopeOpen()) {
            return;
        }
        if (currentProgress >= progressNode) {
            activateRedLottery();
            Map<String, Object> ext = new HashMap<>();
            ext.put("activity_type", "猜歌现金红包活动");
            ext.put("activity_state", "点击可提现猜歌红包");
            EventTracker.trackCashRedEnvelopeEvent(ext);
        }
    }

    /********************** 猜歌相关回调事件 *************************/
    private void onBannerItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the tapped banner's redirect; the position goes to tracking so each slot is
        // counted apart.
        BannerData.BannerInfo bannerItem = (BannerData.BannerInfo) adapter.getItem(position);
        if (bannerItem != null) {
            AgreementNavigator.navigate(getContext(), bannerItem.getRedirectDtoString());
            EventTracker.trackBannerClick(bannerItem.getTitle(), bannerItem.getRedirectType(), position, bannerItem.getRedirectDtoString(), 22);
        }
    }

    private void onRedEnvelopeItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Envelopes still cooling only show a toast; ready ones play the click effect and request
        // the reward. A null item from the adapter is ignored.
        MultiRedEnvelopeData.MultiRedEnvelopeInfo redEnvelopeItem = (MultiRedEnvelopeData.MultiRedEnvelopeInfo) adapter.getItem(position);
        if (redEnvelopeItem != null) {
            if (redEnvelopeItem.isWaiting()) {
                ToastUtil.show("冷却结束后再领取哦！");
                EventTracker.trackClick(PAGE_NAME, "开红包（冷却）");
            } else {
                playClickSound();
                receiveRedEnvelope(redEnvelopeItem);
                EventTracker.trackClick(PAGE_NAME, "开红包（可领取）");
            }
        }
    }

    /**
     * Runs when an envelope countdown in the adapter ends, so the cooled envelope comes back from
     * the server as ready and the badge count updates.
     */
    private void reloadRedEnvelopes() {
        loadMultiRedEnvelopes();
    }

    /**
     * Taps are ignored while answering is closed or the guide is still pending, since the guide
     * decides when the first tap counts.
     */
    private void onQuestionItemClick(BaseQuickAdapter adapter, View view, int position) {
        //点击猜歌选择问题
        if (!canAnswer || Preferences.isGuidePending()) {
            return;
        }
        QuestionItem item = (QuestionItem) adapter.getItem(position);
        RingList.PageData.RingItem currentSong = getCurrentSong();
        if (currentSong == null || item == null) {
            return;
        }
        // State codes in this class: 0 fresh, 1 right, 2 wrong, 3 marked by help, 4 a wrong option
        // consumed by a retry.
        if (item.getState() == 4) { // 已使用过的选项点击无效
            return;
        }
        // Closed before anything else so a second tap can't record twice; the server responses or
        // the dialogs that follow open it again.
        canAnswer = false;
        // 答案正确
        if (TextUtils.equals(currentSong.getName(), item.getName())) {
            // Names are compared as strings, so two options sharing a title both count as right.
            // Counts rise before the server confirms so the UI updates at once; example: at 4 of
            // 10 a right tap shows 5 and sends 5, and onIssueProgressResponse takes it back to 4
            // if the record fails.
            currentProgress++;
            totalProgress++;
            continueRightNum++;//连续答对计数
            mContinueView.setVisibility(View.VISIBLE);//连续答对可见
            mContinueRightView.setRightNum(continueRightNum);//连续答对计数
            item.setState(1);
            questionAdapter.notifyItemChanged(position);
            // 记录进度
            recordProgress(currentProgress);
        } else {  // 答案错误
            // A wrong answer still raises totalProgress, which is the value sent; the streak is
            // left until the player picks the next song.
            totalProgress++;
            item.setState(2);
            questionAdapter.notifyItemChanged(position);
            submitAnswer(totalProgress);
        }
    }

    /********************** 动画 ******************************/

    //选项的播放
    private void playQuestionLayoutAnimation() {
        // Replays the option rows' entry animation set up in initViews after new data is set.
        if (mRcyQuestion != null){
            mRcyQuestion.scheduleLayoutAnimation();
        }
    }
    //播放餐具动画
    private void playDishAnimation() {
        // The first call loads the dish asset and loops it without end; later calls only resume,
        // so a pause from onPlayPause keeps the frame.
        if (isPageDestroyed() || mLottieDish == null ){
            return;
        }
        if (!isDishStarted){
            mLottieDish.setImageAssetsFolder("lottie/dish");
            mLottieDish.setAnimation("lottie/dish.json");
            mLottieDish.setRepeatCount(LottieDrawable.INFINITE);
            mLottieDish.setRepeatMode(LottieDrawable.RESTART);
            mLottieDish.playAnimation();
            isDishStarted = true;
        } else {
            mLottieDish.resumeAnimation();
        }
    }
    // 取消餐具动画
    private void cancelDishAnimation() {
        // Listeners are removed before cancel so no end callback runs during teardown.
        if (mLottieDish != null) {
            mLottieDish.removeAllAnimatorListeners();
            mLottieDish.cancelAnimation();
        }
    }
    // 暂停餐具动画
    private void pauseDishAnimation() {
        if (mLottieDish != null) {
            mLottieDish.pauseAnimation();
        }
    }
    //签到动画的播放
    private void playSignAnimation() {
        // A running animation is left alone so repeated refreshes don't restart it; otherwise old
        // listeners are cleared first and the sign asset loops until stopSignAnimation.
        if (isPageDestroyed() || mLottieSign == null ){
            return;
        }
        if (mLottieSign.isAnimating()) {
            return;
        }
        stopSignAnimation(); // 先停止可能存在的动画
        mLottieSign.setImageAssetsFolder("lottie/guesssign");
        mLottieSign.setAnimation("lottie/guess_sign.json");
        mLottieSign.setRepeatCount(LottieDrawable.INFINITE);
        mLottieSign.setRepeatMode(LottieDrawable.RESTART);
        mLottieSign.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {}
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        mLottieSign.playAnimation();
    }
    // 停止签到动画
    private void stopSignAnimation() {
        // Stopping leaves the last frame; callers that want the signed look set the static image
        // afterwards.
        if (mLottieSign != null) {
            mLottieSign.removeAllAnimatorListeners();
            mLottieSign.cancelAnimation();
        }
    }
    // 播放红包获取成功的动画
    private void playCoinSuccessAnimation() {
        // Plays the coin effect and a one-shot credit animation, then hides the view when it ends;
        // the end listener only hides the view if it is still visible.
        if (isPageDestroyed()) {
            return;
        }
        playCoinSound(); // 播放金币音效
        getCoinSuccAnim.setVisibility(View.VISIBLE);
        getCoinSuccAnim.setRepeatCount(0);
        mLottieSign.setRepeatMode(LottieDrawable.RESTART);
        getCoinSuccAnim.setAnimation("lottie/ruzhang.json");
        getCoinSuccAnim.playAnimation();
        // 动画播放完成后隐藏
        getCoinSuccAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // 添加空引用检查
                if (getCoinSuccAnim == null) {
                    return;
                }

                // 仅当当前为显示状态时才执行隐藏操作
                if (getCoinSuccAnim.getVisibility() == View.VISIBLE) {
                    getCoinSuccAnim.setVisibility(View.GONE);
                }
            }
        });
    }
    // 停止金币成功动画
    private void stopCoinSuccessAnimation() {
        // Drops the hide listeners before cancelling, so the view keeps whatever visibility it
        // had.
        if (getCoinSuccAnim != null) {
            getCoinSuccAnim.removeAllAnimatorListeners();
            getCoinSuccAnim.cancelAnimation();
        }
    }
    //红包动画的播放
    private void playRedAnimation() {
        // Loads the red-envelope Lottie asset and loops it until stopRedAnimation.
        if (isPageDestroyed() || mLottieDish == null ){
            return;
        }
        mLottieRed.setImageAssetsFolder("lottie/guessred");
        mLottieRed.setAnimation("lottie/guess_red.json");
        mLottieRed.setRepeatCount(LottieDrawable.INFINITE);
        mLottieRed.setRepeatMode(LottieDrawable.RESTART);
        mLottieRed.playAnimation();
    }
    // 停止红包动画
    private void stopRedAnimation() {
        if (mLottieRed != null) {
            mLottieRed.removeAllAnimatorListeners();
            mLottieRed.cancelAnimation();
        }
    }
    //现金红包的动画播放
    private void startExtraGiftScaleAnimation() {
        // 复用动画实例 创建缩放关键帧
        if (scaleAnimator == null) {
            // Built once and reused until stopExtraGiftScaleAnimation clears it. The five
            // keyframes 1, 1.2, 0.9, 1.1, 1 share a one-second linear run, so each step takes 250
            // ms, repeating without end.
            scaleAnimator = ValueAnimator.ofFloat(1f, 1.2f, 0.9f, 1.1f, 1f);
            scaleAnimator.setRepeatMode(ValueAnimator.RESTART);
            scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            scaleAnimator.setDuration(1000); // 整组动画耗时1秒
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Checked on each frame since the animator can outlive the view.
                    if (!isPageDestroyed() && mIvExtraGift != null){
                        float scale = (float) animation.getAnimatedValue();
                        mIvExtraGift.setScaleX(scale);
                        mIvExtraGift.setScaleY(scale);
                    }
                }
            });
        }
        scaleAnimator.start();
    }
    //停止执行缩放动画
    private void stopExtraGiftScaleAnimation() {
        // Nulling the field makes the next start build a new animator and listener; the scale goes
        // back to 1 so a stop mid-pulse leaves no enlarged icon.
        if (scaleAnimator != null) {
            scaleAnimator.removeAllListeners();
            scaleAnimator.removeAllUpdateListeners();
            scaleAnimator.cancel();
            scaleAnimator = null; // 彻底释放
        }
        // 重置缩放比例 恢复初始状态
        if (mIvExtraGift != null) {
            mIvExtraGift.setScaleX(1f);
            mIvExtraGift.setScaleY(1f);
        }
    }
    //领取现金红包引导左右摆动
    private void startRedLotteryGuideRotation() {
        // Shows the guide text and swings it 10 degrees each way once a second. The pivot is set
        // only when the animator is created: half of 53 dp across (26.5 dp) and 26 dp down.
        if (isPageDestroyed() || mTvRedLotteryGuide == null) {
            return;
        }
        mTvRedLotteryGuide.setVisibility(View.VISIBLE);
        if (redLotteryGuideAnimator == null) {
            mTvRedLotteryGuide.setPivotX(DimenUtil.dp2px(getContext(), 53) / 2f);
            mTvRedLotteryGuide.setPivotY(DimenUtil.dp2px(getContext(), 26));
            redLotteryGuideAnimator = ObjectAnimator.ofFloat(mTvRedLotteryGuide, "rotation",
                    0f, 10f, -10f, 0f);
            redLotteryGuideAnimator.setInterpolator(new LinearInterpolator());
            redLotteryGuideAnimator.setRepeatMode(ValueAnimator.RESTART);
            redLotteryGuideAnimator.setRepeatCount(ValueAnimator.INFINITE);
            redLotteryGuideAnimator.setDuration(1000);
        }
        redLotteryGuideAnimator.start();
    }

    /**
     * Clears the animator so the next start re-creates it and sets the pivot again; the text is
     * hidden and its rotation reset to 0.
     */
    private void stopRedLotteryGuideRotation() {
        if (redLotteryGuideAnimator != null) {
            redLotteryGuideAnimator.removeAllListeners();
            redLotteryGuideAnimator.cancel();
            redLotteryGuideAnimator = null;
        }
        if (mTvRedLotteryGuide != null) {
            mTvRedLotteryGuide.setVisibility(View.GONE);
            mTvRedLotteryGuide.setRotation(0);
        }
    }
    //金币数量的递增
    private void animateCoinIncrease() {
        // Counts from the number now shown to AppConfig.getCoin(), so callers must update the
        // stored coin first. The label text must be a plain integer, which loadUserInfo and this
        // animator write.
        if (isPageDestroyed() || mTvMyCoin == null) {
            return;
        }
        String coinStr = mTvMyCoin.getText().toString();
        int initialCoin = TextUtils.isEmpty(coinStr) ? 0 : Integer.parseInt(coinStr);
        //停止已存在的动画
        if (coinAnimator != null) {
            // Only one count-up runs; a new one starts from whatever value the previous one had
            // reached on screen.
            coinAnimator.removeAllListeners();
            coinAnimator.cancel();
        }
        // Example: text 1200 and stored 1700 count up from 1200 to 1700 over 600 ms after a 500 ms
        // delay, and the money label follows, 1700 coins being 0.17 before formatting.
        coinAnimator = ValueAnimator.ofInt(initialCoin, AppConfig.getCoin());
        coinAnimator.setInterpolator(new LinearInterpolator());
        coinAnimator.setDuration(600);
        coinAnimator.setStartDelay(500);
        coinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isPageDestroyed() || mTvMyCoin == null){
                    return;
                }
                int coin = (int) animation.getAnimatedValue();
                mTvMyCoin.setText(String.valueOf(coin));//金币
                mTvMyMoney.setText(MoneyFormatter.format(coin / 10000d, 2) + "元");//提现=金币/10000
            }
        });
        coinAnimator.start();
    }
    //领金币的动画(动画播放+金币数字显示动画)
    private void playCoinGetAnimation() {
        // Pairs the credit animation and sound with the count-up; reward paths call this after
        // writing the new coin total.
        if (isPageDestroyed()) {
            return;
        }
        playCoinSuccessAnimation();//金币成功领取
        animateCoinIncrease();//金币递增动画
    }
    // 金币飞行动画
    private void startFlyAnimation(View btnView, int index) {
        // Each coin follows the evaluator from startPoint to endPoint as a translation; the
        // animator is kept in flyAnimators so it can be cancelled.
        ValueAnimator animator = ValueAnimator.ofObject(
                new QuadraticPointEvaluator(),
                startPoint,
                endPoint
        );
        flyAnimators.add(animator); // 添加到管理列表
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(680);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isPageDestroyed() || btnView == null) {
                    return;
                }
                PointF point = (PointF) animation.getAnimatedValue();
                btnView.setTranslationX(point.x);
                btnView.setTranslationY(point.y);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            // End and cancel both put the coin back at zero translation and hide it, so a stopped
            // flight leaves no coin mid-air.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isPageDestroyed() || btnView == null) {
                    return;
                }
                btnView.setTranslationX(0);
                btnView.setTranslationY(0);
                btnView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (isPageDestroyed() || btnView == null) {
                    return;
                }
                btnView.setTranslationX(0);
                btnView.setTranslationY(0);
                btnView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        // Staggers the coins: index 0 starts at once and index 4 after 480 ms.
        animator.setStartDelay(index * 120); // 间隔120ms
        animator.start();
    }
    //取消飞动画
    private void cancelFlyCoinAnimations() {
        // Listeners are removed before cancel, so cancelled coins keep their current translation
        // and visibility instead of being reset.
        for (ValueAnimator animator : flyAnimators) {
            animator.removeAllListeners();    // 移除监听器
            animator.cancel();                // 取消动画
        }
        flyAnimators.clear();
    }
    // 显示金币动画
    private void showFlyCoins() {
        // Shows all five coins; their on-screen offsets come from the translation the fly
        // animation sets.
        if (isPageDestroyed() || mIvFlyCoin1 == null) {
            return;
        }
        mIvFlyCoin1.setVisibility(View.VISIBLE);
        mIvFlyCoin2.setVisibility(View.VISIBLE);
        mIvFlyCoin3.setVisibility(View.VISIBLE);
        mIvFlyCoin4.setVisibility(View.VISIBLE);
        mIvFlyCoin5.setVisibility(View.VISIBLE);
    }

    /********************** 标准流程 ********************************/
    private void initViews() {
        //沉浸式顶部间空白
        setStatusBarPlaceholder(findView(R.id.base_line));

        //猜歌的问题（回答）
        mRcyQuestion.setLayoutManager(new LinearLayoutManager(getContext()));
        // Builds the option list with its staggered layout animation and click gate, then the
        // five-column envelope grid whose countdown end reloads the list, then posts the position
        // pass. The spacing converts 7 dp to pixels and back, so it receives about 7.
        mRcyQuestion.addItemDecoration(new VerticalItemDecoration(DimenUtil.px2dp(getContext(),
                DimenUtil.dp2px(getContext(), 7))));
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.guess_song_question);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        // The delay is a fraction of the item animation's length, so each row starts half an
        // animation after the one before it.
        controller.setDelay(0.5f); // 每个item的动画延迟
        controller.setInterpolator(new DecelerateInterpolator());
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL); // 动画顺序
        mRcyQuestion.setLayoutAnimation(controller);
        questionAdapter = GuessSongQuestionAdapter.newInstance();
        questionAdapter.setOnItemClickListener(this::onQuestionItemClick);
        mRcyQuestion.setAdapter(questionAdapter);

        //猜对了可领的多红包
        mRcyRedEnvelope.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRcyRedEnvelope.addItemDecoration(
                new GridItemDecoration(DimenUtil.dp2px(getContext(), 11), DimenUtil.dp2px(getContext(), 9)));
        redEnvelopeAdapter = MultiRedEnvelopeAdapter.create(null);
        redEnvelopeAdapter.setOnItemClickListener(this::onRedEnvelopeItemClick);
        // When an envelope countdown ends, the whole list is fetched again.
        redEnvelopeAdapter.setCountDownFinishListener(this::reloadRedEnvelopes);
        mRcyRedEnvelope.setAdapter(redEnvelopeAdapter);

        // Posted so positions are read after the first layout pass, when getX and getY hold real
        // values.
        mIvFlyCoin1.post(this::computeFlyCoinPositions);
    }
    // 确保View布局完成后执行的位置计算
    private void computeFlyCoinPositions() {
        // Start is the first coin's position; end is 70 dp from the left at the coin panel's top;
        // the control point sits 100 dp right of their midpoint. Example at 3 px per dp: start
        // (300, 900) and end (210, 100) give (555, 500).
        if (isPageDestroyed() || mIvFlyCoin1 == null) {
            return;
        }
        // 起点坐标
        startPoint.set(mIvFlyCoin1.getX(), mIvFlyCoin1.getY());
        // 终点坐标
        endPoint.set(DimenUtil.dp2px(getContext(), 70), mMyCoinView.getY());
        // 根据起点和终点计算控制点
        controlPoint.set(
                (startPoint.x + endPoint.x) / 2 + DimenUtil.dp2px(getContext(), 100),
                (startPoint.y + endPoint.y) / 2
        );
    }

    /**
     * The clip player loops, so a song repeats until the player answers or moves on; its callbacks
     * only track events or pause, they never advance songs.
     */
    private void initAnswerPlayer() {
        musicPlayer = new SimpleMusicPlayer();
        musicPlayer.setLooping(true);
        musicPlayer.setPlayListener(new MusicPlayer.PlayListener() {

            @Override
            public void onPlayStart() {
                if (isPageDestroyed()) {
                    return;
                }
                try {
                    // 不可见、无网络或已暂停时停止播放
                    if (!getUserVisibleHint() || !NetworkUtil.isConnected(getContext()) || isPaused) {
                        // A clip can start after the user has left the page, gone offline or
                        // paused it, so it is paused at once instead of playing in the background.
                        pauseMusic(false); // 主动暂停播放
                        return;
                    }
                } catch (Exception e) {
                    // An exception from the visibility or network check is only printed, and the
                    // start is then tracked as usual.
                    e.printStackTrace();
                }
                RingList.PageData.RingItem currentSong = getCurrentSong();
                if (currentSong != null) {
                    Map<String, Object> ext = new HashMap<>();
                    ext.put("activity_state", "歌曲播放");
                    ext.put("song_name", currentSong.getName());
                    EventTracker.trackGuessSongEvent(ext);
                }
            }

            @Override
            public void onPlayPause() {
                if (isPageDestroyed()) {
                    return;
                }
                // A paused clip also pauses the dish animation.
                pauseDishAnimation();
            }

            @Override
            public void onPlayComplete() {
                //播放完成埋点，用于统计歌曲播放完成数
                RingList.PageData.RingItem currentSong = getCurrentSong();
                if (currentSong != null) {
                    Map<String, Object> ext = new HashMap<>();
                    ext.put("activity_state", "歌曲播放完成");
                    ext.put("song_name", currentSong.getName());
                    EventTracker.trackGuessSongEvent(ext);
                }
            }

            @Override
            public void onPlayError() {

            }

            @Override
            public void onPlayStop() {

            }
        });
    }

    /**
     * Progress is requested first; the cached page position is restored before the classify
     * request, whose response pages from that category and page. With no cache, the first category
     * from page 1 is used.
     */
    private void loadInitialData() {
        loadGuessProgress();
        BoxGuessSongPage boxPage = GuessSongCache.getPage();
        if (boxPage != null) {
            classifyIndex = boxPage.getPosition();
            pageIndex = boxPage.getPage();
        } else {
            classifyIndex = 0;
            pageIndex = 1;
        }
        RequestUtil.request("/callshow-account/api/ring/v2/classify_list", RingClassifyList.class, null, this::onClassifyResponse);
        loadMultiRedEnvelopes();
    }

    /**
     * A failed or empty classify response leaves classifyList empty and no song loads; songs are
     * only requested if the page is visible when the response comes.
     */
    private void onClassifyResponse(ApiResponse apiResponse) {
        // 界面已销毁则不处理回调
        if (isPageDestroyed()) {
            return;
        }
        if (apiResponse == null || apiResponse.isEmpty() || apiResponse.mapToBoolean((ResponseFilter<RingClassifyList>) BaseModel::isFailure).orElse(false)) {
            return;
        }
        List<RingClassifyList.ClassifyData.ClassifyItem> ringClassifyList = (List) apiResponse.map((ResponseMapper<RingClassifyList, RingClassifyList.ClassifyData>) RingClassifyList::getData)
                .map((ResponseMapper<RingClassifyList.ClassifyData, List>) RingClassifyList.ClassifyData::getItems).orElse(Collections.emptyList());
        if (ringClassifyList == null || ringClassifyList.isEmpty()) {
            return;
        }
        // Appended, not replaced, so the list grows if this callback runs again.
        classifyList.addAll(ringClassifyList);
        // 获取成功
        if (getUserVisibleHint()) {
            loadRingList();
        }
    }
    /***********************  激活现金红包 *****************************/
    private void activateRedLottery() {
        // Posts the current node to the cash envelope click endpoint; the response handler
        // navigates whether or not the activation succeeded.
        RequestUtil.request("/callshow-account/api/cashRedEnvelope/click", BaseModel.class, this::putNodeParam, this::onCashRedEnvelopeResponse);
    }
    //提交node参数写入map
    private void putNodeParam(Map params) {
        // Sends progressNode as it stands when the request is built.
        params.put("node", progressNode);
    }
    /**
     * Success is only tracked; navigation follows in every case while the page is alive.
     */
    private void onCashRedEnvelopeResponse(ApiResponse apiResponse) {
        // 界面已销毁则不处理回调
        if (isPageDestroyed()) {
            return;
        }
        if (apiResponse != null && !apiResponse.isEmpty() && !apiResponse.mapToBoolean((ResponseFilter<BaseModel>) BaseModel::isFailure).orElse(false)) {
            Map<String, Object> ext = new HashMap<>();
            ext.put("activity_type", "猜歌现金红包活动");
            ext.put("activity_state", "激活猜歌现金红包");
            EventTracker.trackCashRedEnvelopeEvent(ext);
        }
        AgreementNavigator.navigate(9, getContext());
    }

    /**
     * Only called when the cash-red-envelope switch is on; in that mode its response owns the
     * progress bar and the tip text.
     */
    private void loadRedLotteryState() {
        RequestUtil.request("/callshow-account/api/cashRedEnvelope/state", RedLotteryStateData.class, null, this::onRedLotteryStateResponse);
    }

    private void onRedLotteryStateResponse(ApiResponse apiResponse) {
        // 界面已销毁则不处理回调
        if (isPageDestroyed()) {
            return;
        }
        if (apiResponse == null || apiResponse.isEmpty() || apiResponse.mapToBoolean((ResponseFilter<RedLotteryStateData>) BaseModel::isFailure).orElse(false)) {
            return;
        }
        mRedLotteryState = (RedLotteryStateData.RedLotteryStateInfo) apiResponse.map((ResponseMapper<RedLotteryStateData, RedLotteryStateData.RedLotteryStateInfo>) RedLotteryStateData::getData).orElse(null);
        if (mRedLotteryState == null) {
            return;
        }
        // Overwrites both counts with the server's values, replacing what loadGuessProgress or
        // local taps set.
        currentProgress = mRedLotteryState.getCurrentProgress();
        progressNode = mRedLotteryState.getNode();

        // Shows the count in red over the node, for example 3/10.
        StringBuilder builder = new StringBuilder();
        builder.append("<font color=\"#F6443F\">").append(currentProgress).append("</font>");
        builder.append("/").append(progressNode);
        mTvTaskProgress.setText(Html.fromHtml(builder.toString()));
        // A node of 0 counts as reached and shows a full bar. Example: 3 of 10 sets the bar to
        // 0.3, and the tip uses the server's remaining count rather than 10 minus 3.
        if (currentProgress >= progressNode) {
            mProgressView.setProgress(1f);
            mTvExtraGiftTips.setText("恭喜获得提现机会，快去提现吧");
            startExtraGiftScaleAnimation();
            startRedLotteryGuideRotation();
        } else if (progressNode > 0) {
            mProgressView.setProgress((float) currentProgress / (float) progressNode);
            StringBuilder sb = new StringBuilder();
            sb.append("再猜对<font color=\"#F6443F\">").append(mRedLotteryState.getNeedNumToNode()).append("首</font>");
            sb.append("得现金红包");
            mTvExtraGiftTips.setText(Html.fromHtml(sb.toString()));
            stopExtraGiftScaleAnimation();
            stopRedLotteryGuideRotation();
        }
    }
    //福利任务列表，0：每日任务，1：我的成就 (the one list, loaded by the task tab HundredWelfareTaskFragment)
    public static List<HundredWelfareTaskData.HundredWelfareTaskInfo> getWelfareTasks(int type) {
        // Reads the task list that HundredWelfareTaskFragment holds; no request is made here.
        return HundredWelfareTaskFragment.getTasksByTab(type);
    }
    /******************************** 金币网络请求 *********************************/
    //多红包list
    private void loadMultiRedEnvelopes() {
        // Fetches cooling envelopes; called on load, each refresh, after a receive and when a
        // countdown ends.
        RequestUtil.request("/callshow-account/api/cooling/redEnvelope/list", MultiRedEnvelopeData.class, null, this::onRedEnvelopeListResponse);
    }
    //多红包list响应
    private void onRedEnvelopeListResponse(ApiResponse apiResponse) {
        // 界面已销毁则不处理回调
        if (isPageDestroyed() || mMultiRedEnvelopeView == null) {
            return;
        }
        // An empty list leaves the adapter's old items on screen but still updates the badge,
        // which then hides.
        if (apiResponse != null && !apiResponse.isEmpty() && !apiResponse.mapToBoolean((ResponseFilter<MultiRedEnvelopeData>) BaseModel::isFailure).orElse(false)) {
            List<MultiRedEnvelopeData.MultiRedEnvelopeInfo> dataList = (List) apiResponse.map((ResponseMapper<MultiRedEnvelopeData, MultiRedEnvelopeData.EnvelopeList>) MultiRedEnvelopeData::getData).map((ResponseMapper<MultiRedEnvelopeData.EnvelopeList, List>) MultiRedEnvelopeData.EnvelopeList::getInfos).orElse(Collections.emptyList());
            if (dataList != null && !dataList.isEmpty()) {
                redEnvelopeAdapter.setNewData(dataList);
            }
            // 更新小红包点信息
            updateRedEnvelopePoint(dataList);
        }
    }
    //红包更新
    private void updateRedEnvelopePoint(List<MultiRedEnvelopeData.MultiRedEnvelopeInfo> envelopes) {
        // Counts envelopes that are not cooling, skipping nulls. Example: five envelopes with two
        // cooling show a badge of 3; none ready, or a null or empty list, hides it.
        int readyCount = 0;
        if (envelopes != null && !envelopes.isEmpty()) {
            for (MultiRedEnvelopeData.MultiRedEnvelopeInfo info : envelopes) {
                if (info == null) {
                    continue;
                }
                // 不在冷却中的
                if (!info.isWaiting()) {
                    readyCount++;
                }
            }
        }
        if (readyCount > 0) {
            mTvRedEnvelopePoint.setVisibility(View.VISIBLE);
            mTvRedEnvelopePoint.setText(String.valueOf(readyCount));
        } else {
            mTvRedEnvelopePoint.setVisibility(View.GONE);
        }
    }

    private void receiveRedEnvelope(MultiRedEnvelopeData.MultiRedEnvelopeInfo envelope) {
        if (envelope == null) {
            return;
        }
        // An even RandomHelper.nextInt(100) sets needAd, which makes declining the later double
        // show video 1123; with caching on it is preloaded now.
        boolean needAd = false;
        int flag = RandomHelper.nextInt(100);
        if (flag % 2 == 0) {
            needAd = true;
        }
        if (AppConfig.isAdCacheEnabled() && needAd) {
            AdPreloader.getInstance().preload(requireActivity(), "1123");
            DebugLog.log("ad_cache", "缓存广告位1123");
        }
        // needAd is reassigned above, so the lambdas below need this effectively final copy.
        boolean showAd = needAd;
        RequestUtil.request("/callshow-account/api/cooling/redEnvelope/receive", CommonAddCoinData.class, params -> putRedEnvelopeParams(envelope, params), response -> onReceiveRedEnvelopeResponse(showAd, response));
    }
    //提交多红包参数
    private static void putRedEnvelopeParams(MultiRedEnvelopeData.MultiRedEnvelopeInfo envelope, Map params) {
        // Identifies the envelope by its cooling detail id; type 25 is sent as is.
        params.put("coolingDetailId", envelope.getCoolingDetailId());
        params.put("type", 25);
    }
    //多红包回调
    private void onReceiveRedEnvelopeResponse(boolean needAd, ApiResponse apiResponse) {
        // Failures do nothing, not even a reload. On success the list reloads first, then a reward
        // of zero or less stops before any coin is credited.
        boolean isRequestFail = apiResponse == null || apiResponse.isEmpty() || apiResponse.mapToBoolean((ResponseFilter<CommonAddCoinData>) BaseModel::isFailure).orElse(false);
        if (isRequestFail) {
            return;
        }
        // 重新加载小红包
        loadMultiRedEnvelopes();
        CommonAddCoinData.CommonAddCoinInfo coinInfo = (CommonAddCoinData.CommonAddCoinInfo) apiResponse.map((ResponseMapper<CommonAddCoinData, CommonAddCoinData.CommonAddCoinInfo>) CommonAddCoinData::getData).orElse(null);
        if (coinInfo == null || coinInfo.getPoint() <= 0) {
            return;
        }
        // 金币数累加
        AppConfig.setTotalCoin(AppConfig.getTotalCoin() + coinInfo.getPoint());
        AppConfig.setCoin(AppConfig.getCoin() + coinInfo.getPoint());

        // The coin totals above mirror the server credit locally; the next user-info response
        // replaces the coin value with the server's own.
        EventTracker.trackCoinIncome(coinInfo.getPoint(), "猜歌限时红包");
        EventTracker.trackRedEnvelopeCoin(coinInfo.getPoint());
        // Confirm asks for a reward video and a random extra; cancel plays the credit animation,
        // plus the 1123 video when the coin flip asked for it.
        new CommonCoinDialog(requireActivity(), coinInfo.getPoint(), 0)
                .setOnPositiveClick(view -> onCoinDialogConfirm(coinInfo, view)).setOnNegativeClick(view -> onCoinDialogCancel(needAd, view)).showDialog();
    }
    //弹窗确认
    private void onCoinDialogConfirm(CommonAddCoinData.CommonAddCoinInfo info, View v) {
        // Shows reward video 1112; half a second later a toast appears only if it is still
        // loading.
        AdManager.getInstance().showRewardVideo("1112", requireActivity(), loadSucc -> onVideoAdResult(info, loadSucc));
        BackgroundExecutor.postDelayed(this::showVideoLoadingTip, 500);
        EventTracker.trackDialogClick("趣猜歌", "开红包领取成功弹窗", "看视频10倍领取");
    }
    //广告结果
    private void onVideoAdResult(CommonAddCoinData.CommonAddCoinInfo info, boolean loadSucc) {
        // A shown video leads to the random extra request, whose dialog confirm plays the credit
        // animation; a failed video plays it here.
        if (loadSucc) {
            requestRandomDouble(info);
        } else {
            playCoinGetAnimation();
        }
    }
    //视频激励广告加载提示
    private void showVideoLoadingTip() {
        if (isPageDestroyed()) {
            return;
        }
        if (AdManager.getInstance().isLoading("1112")) {
            ToastUtil.show("视频加载中...");
        }
    }

    private void onCoinDialogCancel(boolean needAd, View v) {
        playCoinGetAnimation();
        if (needAd) {
            AdManager.getInstance().showRewardVideo("1123", requireActivity());
        }
        EventTracker.trackDialogClick("趣猜歌", "开红包领取成功弹窗", "放弃翻倍");
    }
    //10 倍领取接口
    private void requestRandomDouble(CommonAddCoinData.CommonAddCoinInfo coinInfo) {
        // Needs the coin detail id of the first credit; a null info sends nothing.
        if (coinInfo == null) {
            return;
        }
        RequestUtil.request("/callshow-account/api/cooling/redEnvelope/randomDouble", CommonAddCoinData.class, params -> putRandomDoubleParams(coinInfo, params), response -> onRandomDoubleResponse(coinInfo, response));
    }
    //翻倍提交参数
    private static void putRandomDoubleParams(CommonAddCoinData.CommonAddCoinInfo coinInfo, Map params) {
        params.put("coinDetailId", coinInfo.getCoinDetailId());
        params.put("type", 25);
    }
    //翻倍领取回调
    private void onRandomDoubleResponse(CommonAddCoinData.CommonAddCoinInfo coinInfo, ApiResponse response) {
        // The extra is credited on top of the first reward, and the dialog shows the two combined:
        // 100 first plus 300 extra shows 400.
        if (response == null || response.isEmpty() || response.mapToBoolean((ResponseFilter<CommonAddCoinData>) BaseModel::isFailure).orElse(false)) {
            return;
        }
        CommonAddCoinData.CommonAddCoinInfo addCoinResult = (CommonAddCoinData.CommonAddCoinInfo) response.map((ResponseMapper<CommonAddCoinData, CommonAddCoinData.CommonAddCoinInfo>) CommonAddCoinData::getData).orElse(null);
        if (addCoinResult == null || addCoinResult.getPoint() <= 0) {
            return;
        }
        // 金币数累加
        AppConfig.setTotalCoin(AppConfig.getTotalCoin() + addCoinResult.getPoint());
        AppConfig.setCoin(AppConfig.getCoin() + addCoinResult.getPoint());
        new CommonCoinDialog(requireActivity(), coinInfo.getPoint() + addCoinResult.getPoint(), 1)
                .setOnPositiveClick(this::onRandomDoubleOk).showDialog();
    }
    //确定
    private void onRandomDoubleOk(View v) {
        // Runs the count-up to the stored total, which already includes both credits.
        playCoinGetAnimation();
        EventTracker.trackDialogClick("趣猜歌", "开红包翻倍领取成功弹窗", "我知道了");
    }
    //右上角banner
    private void loadTopRightBanner() {
        // Reads the cached banner under key "20" on each refresh; it stays hidden without a
        // banner, pictures or redirect, and one picture is picked at random, index 0 to 2 for
        // three pictures.
        topBannerInfo = BannerCache.getInstance().getBanner("20");
        if (topBannerInfo == null) return;
        RedirectDto redirectDto = topBannerInfo.getRedirectDto();
        List<String> picList = topBannerInfo.getPicUrlList();
        if (picList == null || picList.isEmpty() || redirectDto == null) return;
        String picUrl = picList.get(RandomHelper.nextInt(picList.size()));
        mTopRightBannerView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().getLoader().loadInto(mLottieTopRightBanner, picUrl, getContext());
        mTvTopRightBanner.setText(topBannerInfo.getTitle());
        EventTracker.trackBannerShow(topBannerInfo.getTitle(), redirectDto.getRedirectType(), 0, topBannerInfo.getRedirectDtoString(), 20);
    }

    /**
     * Each request runs on its own and responses can arrive in any order, so no step may rely on
     * another's result; for instance the new-user dialog's confirm returns if userInfo has not
     * loaded yet.
     */
    private void refreshAll() {
        loadUserInfo();
        checkNewUserReward();//新人红包
        loadSignState();//签到
        loadMultiRedEnvelopes();//获取可领取红包
        loadTopRightBanner();//获取右上角banner
        if (AppConfig.isCashRedEnvelopeOpen()){
            loadRedLotteryState();//猜歌流程状态
        }
    }

    /**
     * The server coin replaces the stored and shown values without animation; the money text is
     * coins over 10000, so 25000 coins shows 2.5 before formatting.
     */
    private void loadUserInfo() {
        RequestUtil.request("/callshow-account/api/user/userInfo", UserData.class, null, apiResponse -> {
            if (isPageDestroyed() || mTvMyCoin == null) {
                return;
            }
            UserData.UserInfo userInfo = (UserData.UserInfo) apiResponse.map((ResponseMapper<UserData, UserData.UserInfo>) UserData::getData).orElse(null);
            if (userInfo != null) {
                this.userInfo = userInfo;
                isVipUser = userInfo.isVip();
                AppConfig.setCoin(userInfo.getCoin());
                mTvMyCoin.setText(String.valueOf(userInfo.getCoin()));//金币
                mTvMyMoney.setText(MoneyFormatter.format(userInfo.getCoin() / 10000d, 2) + "元");//提现=金币/10000

            }
        });
    }
    //新人弹窗
    private void checkNewUserReward() {
        // Order of prompts while visible: the new-user reward dialog first, else a pending new
        // award request, else the guide, else the automatic sign dialog. While hidden nothing is
        // shown.
        if (!Preferences.isNewUserRewardPending() || !getUserVisibleHint()) {
            if (Preferences.isNewAwardPending() && getUserVisibleHint()) {
                RequestUtil.request("/callshow-account/openapi/business/new_award", SignData.class, null, this::onNewAwardStateResponse);
            } else if (Preferences.isGuidePending() && getUserVisibleHint()) {
                showGuideDialog();
            } else if (getUserVisibleHint()) {
                // 执行签到逻辑
                showSignDialog(true);
            }
            return;
        }
        /*************************   新人红包    ********************************/
        NewUserRewardDialogB.show(requireActivity(), "趣猜歌", new BaseFragmentDialog.DialogButtonCallback() {
            @Override
            public void onPositive() {
                // userInfo must already be loaded; without it the tap does nothing and the reward
                // stays pending.
                if (requireActivity() == null || requireActivity().isDestroyed() || requireActivity().isFinishing() || userInfo == null) {
                    return;
                }
                // The pending flag is cleared before the video plays, so this dialog is not
                // offered again even if the video never finishes.
                Preferences.setNewUserRewardPending(false);
                EventTracker.trackDialogClick("趣猜歌", "新人红包待领取弹窗", "领取奖励");
                VideoAdPreDialog.getInstance(requireActivity()).showWithoutReward();
                // Video 742 reports the reward to onNewAwardAdResult and its closing to
                // onVideoClosed; the pre-video dialog shown without reward text is hidden on
                // close.
                AdManager.getInstance().showRewardVideo("742", requireActivity(), this::onNewAwardAdResult, this::onVideoClosed);
                BackgroundExecutor.postDelayed(this::showAwardTip, 500);
            }
            //新人广告回调
            private void onNewAwardAdResult(boolean success) {
                //本页面销毁了
                if (isPageDestroyed()) {
                    return;
                }
                // A rewarded view requests the award; otherwise the guide is shown if the page is
                // visible.
                if (success) {
                    RequestUtil.request("/callshow-account/openapi/business/new_award", SignData.class, null, response -> onNewAwardResponse(response));
                }
                else if(getUserVisibleHint()){
                    showGuideDialog();
                }
            }

            //新人奖励领取回调
            private void onNewAwardResponse(ApiResponse response) {
                //本页面销毁了
                if (isPageDestroyed()) {
                    return;
                }
                // The guide follows in every case, even when no coin came back.
                SignData.SignInfo signInfo = (SignData.SignInfo) response.map((ResponseMapper<SignData, SignData.SignInfo>) SignData::getData)
                        .orElse(null);
                // The returned coin value is the award, added to the stored balance.
                if (signInfo != null && signInfo.getCoin() > 0){
                    AppConfig.setCoin(AppConfig.getCoin() + signInfo.getCoin());
                    Preferences.setNewUserRewardPending(false);
                    EventTracker.trackCoinIncome(signInfo.getCoin(), "新人红包");
                    // With false, showDoubleCoinAnim shows the claimed text and moves to the next
                    // song after its animation.
                    showDoubleCoinAnim(false, signInfo.getCoin());//显示领取动画
                }
                showGuideDialog();
            }

            //新人广告视频关闭回调
            private void onVideoClosed(boolean hasReward) {
                // Preloads slot 751 after the video closes when caching is on.
                if (requireActivity().isDestroyed() || requireActivity().isFinishing() || userInfo == null) {
                    return;
                }
                VideoAdPreDialog.getInstance(requireActivity()).hide();
                if (AppConfig.isAdCacheEnabled()) {
                    AdPreloader.getInstance().preload(requireActivity(), "751");
                    DebugLog.log("ad_cache", "缓存广告位751");
                }
            }
            //广告加载中的提示信息
            private void showAwardTip() {
                if (isPageDestroyed()) {
                    return;
                }
                ToastUtil.show("视频结束后可提现18.88元~");
            }

            @Override
            public void onNegative() {
            }
        });
    }

    /**
     * Reloads user info and clears both new-user flags only when award data came back, then shows
     * the guide if pending and visible, else the automatic sign dialog.
     */
    private void onNewAwardStateResponse(ApiResponse apiResponse) {
        if (isPageDestroyed()) {
            return;
        }
        loadUserInfo();
        if (apiResponse.map((ResponseMapper<SignData, SignData.SignInfo>) SignData::getData).orElse(null) != null) {
            Preferences.setNewAwardPending(false);
            Preferences.setNewUserRewardPending(false);
        }
        if (Preferences.isGuidePending() && getUserVisibleHint()) {
            showGuideDialog();
        } else {
            showSignDialog(true);
        }
    }


    /**********************  guide弹窗dialog  *********************/
    private void showGuideDialog() {
        // Waits 1.5 s so the question title has its final position, then anchors the guide at its
        // window Y. The guide's answer is the first option, which refreshQuestionOptions fills
        // with the right title while the guide is pending.
        TextView tvQuestion = findView(R.id.tv_question_title);
        tvQuestion.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                tvQuestion.getLocationInWindow(location);
                GuideDialog.anchorY = location[1];//以question题目为参照点
                guideDialog = GuideDialog.show(requireActivity(), guessSongLayout);
                if (guideDialog != null) {
                    if (questionOptions.size() > 0)
                        guideDialog.setAnswer(questionOptions.get(0).getName());
                    // Dismissal arms the automatic B sign dialog through
                    // MainActivity.sStoreCheckPending, clears the guide flag so option taps count,
                    // posts code 50 and focuses the first option.
                    guideDialog.setOnDismissListener(() -> {
                        MainActivity.sStoreCheckPending = true;
                        Preferences.setGuidePending(false);
                        EventBusUtil.post(50);
                        if (questionAdapter != null) {
                            questionAdapter.focusFirstItem();
                        }
                    });
                }
                // Answering opens even if the guide did not show; while the guide flag stays set,
                // taps are still ignored.
                canAnswer = true;
            }
        }, 1500);
    }

    /**
     * Fetches check-in state; the response may open the sign dialog automatically.
     */
    private void loadSignState() {
        RequestUtil.request("/callshow-account/api/checkin/info", SignStateData.class, null, this::onSignStateResponse);
    }

    private void onSignStateResponse(ApiResponse apiResponse) {
        // 响应返回时界面已销毁，终止处理
        if (isPageDestroyed()) {
            return;
        }
        // Missing state or a missing sign list skips the automatic dialog.
        signStateInfo = (SignStateData.SignStateInfo) apiResponse.map((ResponseMapper<SignStateData, SignStateData.SignStateInfo>) SignStateData::getData).orElse(null);
        if (signStateInfo == null || signStateInfo.getSignList() == null) {
            return;
        }
        if (!signStateInfo.isSignToday()) {
            signStateInfo.getWithdrawalAndSignState().intValue();
        }
        // A pending guide for a new or unknown user comes first, so the sign dialog waits.
        if (Preferences.isGuidePending() && (userInfo == null || userInfo.isNewUser())) {
            return;
        }
        showSignDialog(true);
    }
    //判断是否显示签到弹窗；isAutoShow 为 false 时（点击签到）总是弹出
    private void showSignDialog(boolean isAutoShow) {
        // Two variants chosen by AppConfig. In B, && binds before ||, so it shows when not signed
        // today and sStoreCheckPending is set, or on a manual tap, and showing clears that flag.
        // The other shows when not signed today and withdrawal state isn't 2, or on a manual tap.
        // A dialog of the same kind already open is not stacked.
        if (AppConfig.isSignDialogB()) {
            if (signStateInfo != null && (!signStateInfo.isSignToday() && MainActivity.sStoreCheckPending || !isAutoShow)) {
                if (AppConfig.isAdCacheEnabled()) {
                    AdPreloader.getInstance().preload(requireActivity(), "1062");
                    DebugLog.log("ad_cache", "缓存广告位1062");
                }
                if (signDialogB != null && signDialogB.isShowing()) {
                    return;
                }
                MainActivity.sStoreCheckPending = false;
                // The success callback swaps the looping sign icon for the static image and plays
                // the coin count-up.
                signDialogB = new SignDialogB(requireActivity(), signStateInfo, () -> {
                    if (isPageDestroyed() || mLottieSign == null) {
                        return;
                    }
                    stopSignAnimation();
                    mLottieSign.setImageResource(R.mipmap.ic_guess_song_sign);

                    playCoinGetAnimation(); // 播放金币成功动画
                });
                signDialogB.setOnPositiveClick(this::onSignBConfirmClick).setOnNegativeClick(this::onSignBCancelClick).setOnCloseClick(this::onSignBCloseClick).showDialog();
            }
            // Runs whether or not a dialog opened: signed today, withdrawal state 2 or no state at
            // all leaves the static icon.
            if (signStateInfo == null || signStateInfo.isSignToday()
                    || signStateInfo.getWithdrawalAndSignState().intValue() == 2) {
                stopSignAnimation();//停止签到动画
                mLottieSign.setImageResource(R.mipmap.ic_guess_song_sign);//静态图片
            }
        } else {
            if (signStateInfo != null && (!signStateInfo.isSignToday()
                    && signStateInfo.getWithdrawalAndSignState().intValue() != 2 || !isAutoShow)) {
                if (AppConfig.isAdCacheEnabled()) {
                    AdPreloader.getInstance().preload(requireActivity(), "1062");
                    DebugLog.log("ad_cache", "缓存广告位1062");
                }
                if (signDialog != null && signDialog.isShowing()) {
                    return;
                }
                signDialog = new SignDialog(requireActivity(), signStateInfo, this::onSignDialogSuccess);
                signDialog.setOnPositiveClick(this::onSignConfirmClick).setOnNegativeClick(this::onSignCancelClick).setOnCloseClick(this::onSignCloseClick).showDialog();
            }
            if (signStateInfo == null || signStateInfo.isSignToday()
                    || signStateInfo.getWithdrawalAndSignState().intValue() == 2) {
                stopSignAnimation();
                mLottieSign.setImageResource(R.mipmap.ic_guess_song_sign);
            }
        }
    }

    private void onSignBConfirmClick(View view) {
    }

    private void onSignBCancelClick(View view) {
    }

    /**
     * Closing B shows the coin tip if it is still pending, then dismisses.
     */
    private void onSignBCloseClick(View view) {
        showSignTipCoin();
        signDialogB.dismiss();
        EventTracker.trackDialogClick("趣猜歌", "连续签到弹窗", "关闭");
    }

    private void onSignDialogSuccess() {
        if (isPageDestroyed() || mLottieSign == null) {
            return;
        }
        // 签到成功后停止动画并切换图片
        stopSignAnimation();
        mLottieSign.setImageResource(R.mipmap.ic_guess_song_sign);
    }

    private void onSignConfirmClick(View view) {
    }

    private void onSignCancelClick(View view) {
    }

    /**
     * Closing the plain dialog plays reward video 1062 and dismisses at once; the tip appears from
     * the ad result.
     */
    private void onSignCloseClick(View view) {
        AdManager.getInstance().showRewardVideo("1062", requireActivity(), result -> onSignAdResult(result));
        signDialog.dismiss();
        EventTracker.trackDialogClick("趣猜歌", "连续签到弹窗", "关闭");
    }

    /**
     * Shows the tip whatever the result, as long as it is still pending, hides it after 3 s and
     * clears the flag only then.
     */
    private void onSignAdResult(boolean result) {
        if (Preferences.isSignTipPending()) {
            OverlayTip tip = OverlayTip.show(requireActivity(), guessSongLayout);
            // 3秒后隐藏悬浮提示
            BackgroundExecutor.postDelayed(() -> {
                if (tip != null) {
                    Preferences.setSignTipPending(false);
                    tip.dismiss();
                }
            }, 3_000);
        }
    }

    //签到弹窗关闭后的悬浮提示
    private void showSignTipCoin() {
        // Skipped during the new-user period or once the tip has shown; the flag is cleared when
        // the tip hides.
        if (!Preferences.isSignTipPending() || AppConfig.isNewUserPeriod()) {
            return;
        }
        OverlayTip tip = OverlayTip.show(requireActivity(), guessSongLayout);
        // 3秒后隐藏悬浮提示
        BackgroundExecutor.postDelayed(() -> {
            if (tip != null) {
                Preferences.setSignTipPending(false);
                tip.dismiss();
            }
        }, 3_000);
    }

    /**
     * From Android M the permission is asked at runtime and the reminder is added only on the
     * first grant, tracked by the calendarSignChecked preference. Below M permissions come with
     * install, so a held permission just adds the reminder.
     */
    private void requestCalendarPermission() {
        if (requireActivity() == null || requireActivity().isDestroyed() || requireActivity().isFinishing()) {
            return;
        }
        // 申请日历权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestCalendarPermission((AppCompatActivity) requireActivity(), new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    if (!Preferences.getBoolean("calendarSignChecked")) {
                        ToastUtil.show("签到提醒开启成功，可在设置页关闭提醒");
                        Preferences.putBoolean("calendarSignChecked", true);
                        // 添加日历
                        CalendarHelper.addSignReminder(getContext(), "趣猜歌");
                        // 记录日历权限开启数
                        EventTracker.trackCalendarPermission("日历权限设置成功", "", "趣猜歌");
                        // Updates whichever sign dialog is showing: the plain one shows its bottom
                        // text, B hides it.
                        if (signDialog != null && signDialog.isShowing()) {

                            signDialog.showBottomText();
                        }
                        else if (signDialogB != null && signDialogB.isShowing()) {
                            signDialogB.hideBottomText();
                        }
                    }
                }

                @Override
                public void onDenied() {
                    // A denial resets the preference, so a later grant adds the reminder again.
                    Preferences.putBoolean("calendarSignChecked", false);
                    // 记录拒绝日历权限数
                    EventTracker.trackCalendarPermission("拒绝日历设置", "", "趣猜歌");
                }
            });
        } else if (PermissionHelper.hasPermission("android.permission.WRITE_CALENDAR", getContext())) {//已经授权
            CalendarHelper.addSignReminder(getContext(), "趣猜歌");
            EventTracker.trackCalendarPermission("日历权限设置成功", "", "趣猜歌");
        }
    }

    /**
     * Requests the current category's page; a cached index beyond the current list falls back to
     * the first category, and nothing is sent with no categories.
     */
    private void loadRingList() {
        if (isPageDestroyed() || classifyList == null) {
            return;
        }
        if (classifyIndex >= classifyList.size()) {
            classifyIndex = 0;
        }
        if (classifyList.isEmpty() || classifyList.get(classifyIndex) == null) {
            return;
        }
        String classifyId = classifyList.get(classifyIndex).getId();
        RequestUtil.request("/callshow-account/api/ring/v2/ring_list", RingList.class, params -> putRingListParams(classifyId, params), this::onRingListResponse);
    }

    /**
     * Values are read when the request is built, so they reflect the pagination state at that
     * moment.
     */
    private void putRingListParams(String classifyId, Map params) {
        params.put("classifyId", classifyId);
        params.put("page", pageIndex);
        params.put("size", PAGE_SIZE);
    }

    private void onRingListResponse(ApiResponse apiResponse) {
        // 界面已销毁则不处理回调
        if (isPageDestroyed()) {
            return;
        }
        boolean isRequestFailed = apiResponse == null || apiResponse.isEmpty() || apiResponse.mapToBoolean((ResponseFilter<RingList>) BaseModel::isFailure).orElse(false);
        if (isRequestFailed) {
            return;
        }
        // Pagination advances before the songs are checked, so an empty page still moves on.
        // Example: with three categories, category 2 without a next page moves to category 0, page
        // 1; a page with a next page only adds 1 to the page.
        hasMorePages =
                apiResponse.map((ResponseMapper<RingList, RingList.PageData>) RingList::getData).mapToBoolean((ResponseFilter<RingList.PageData>) RingList.PageData::isHasNext).orElse(false);
        if (!hasMorePages) {//没有更多时切换到下一个分类
            classifyIndex++;
            if (classifyIndex >= classifyList.size()) {
                classifyIndex = 0;
            }
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        BoxGuessSongPage boxPage = new BoxGuessSongPage();
        boxPage.setPosition(classifyIndex);
        boxPage.setPage(pageIndex);
        boxPage.setHasNext(hasMorePages);
        // Saved after each page so a later launch starts at the next unrequested page.
        GuessSongCache.savePage(boxPage);
        List<RingList.PageData.RingItem> rings = (List)
                apiResponse.map((ResponseMapper<RingList, RingList.PageData>) RingList::getData).map((ResponseMapper<RingList.PageData, List>) RingList.PageData::getRings).orElse(Collections.emptyList());
        if (rings == null || rings.isEmpty()) {
            return;
        }
        // Shuffled per page, so order is random within a page while pages still come in order.
        Collections.shuffle(rings);
        songList.addAll(rings);
        // refreshQuestionOptions draws two other songs, so at least four are gathered before the
        // first plays; a two-song first page triggers another request before anything plays.
        if (songList.size() < 4) {//保证至少有4首歌
            loadRingList();
            return;
        }
        if (!isSongLoading) {
            playSongAt(0);
        }
    }

    /**
     * When the cash switch is on, the two requests run side by side and both write
     * currentProgress.
     */
    private void loadGuessProgress() {
        RequestUtil.request("/callshow-account/api/activity/progress", GuessSongProgressData.class, null, this::onGuessProgressResponse);
        if (AppConfig.isCashRedEnvelopeOpen()){
            loadRedLotteryState();
        }
    }

    private void onGuessProgressResponse(ApiResponse apiResponse) {
        // 界面已销毁则不处理回调
        if (isPageDestroyed()) {
            return;
        }
        boolean isRequestFailed = apiResponse == null || apiResponse.isEmpty() || apiResponse.mapToBoolean((ResponseFilter<GuessSongProgressData>) BaseModel::isFailure).orElse(false);
        if (isRequestFailed) {
            return;
        }
        GuessSongProgressData.GuessSongProgressInfo progressInfo = (GuessSongProgressData.GuessSongProgressInfo)
                apiResponse.map((ResponseMapper<GuessSongProgressData, GuessSongProgressData.GuessSongProgressInfo>) GuessSongProgressData::getData).orElse(null);
        if (progressInfo == null) {
            return;
        }
        // totalProgress and currentProgress come from the server here.
        totalProgress = progressInfo.getTotalProgress();
        currentProgress = progressInfo.getCurrentProgress();
        mTvRightNum.setText("第" + currentProgress + "首");
        // With the cash switch on, the node, bar and tip belong to onRedLotteryStateResponse, so
        // only the song counter is set.
        if(AppConfig.isCashRedEnvelopeOpen()){
            return;
        }
        progressNode = progressInfo.getNextRewardNode();
        // A node of 0 leaves the bar untouched instead of dividing by zero.
        if (progressNode > 0) {
            mProgressView.setProgress((float) currentProgress / (float) progressNode);
        }

        StringBuilder taskBuilder = new StringBuilder();
        taskBuilder.append("<font color=\"#F6443F\">").append(currentProgress).append("</font>");
        taskBuilder.append("/").append(progressNode);
        mTvTaskProgress.setText(Html.fromHtml(taskBuilder.toString()));

        StringBuilder tipsBuilder = new StringBuilder();
        // The remaining count is computed locally: node 10 and current 7 gives 3.
        tipsBuilder.append("再猜对<font color=\"#F6443F\">").append(progressNode - currentProgress).append("首</font>");
        tipsBuilder.append("得现金红包");
        mTvExtraGiftTips.setText(Html.fromHtml(tipsBuilder.toString()));
    }

    /**
     * Sends currentProgress after a right answer; the response credits the coin and chooses the
     * next dialog.
     */
    private void recordProgress(int progress) {
        RequestUtil.request("/callshow-account/api/activity/progress/record/issue", GuessSongAddCoinData.class, map -> putIssueProgress(progress, map), this::onIssueProgressResponse);
    }

    private static void putIssueProgress(int progress, Map map) {
        map.put("progress", progress);
    }

    private void onIssueProgressResponse(ApiResponse apiResponse) {
        // 界面已销毁则不处理回调
        if (isPageDestroyed()) {
            return;
        }
        boolean isRequestFailed = apiResponse == null || apiResponse.isEmpty() || apiResponse.mapToBoolean((ResponseFilter<GuessSongAddCoinData>) BaseModel::isFailure).orElse(false);
        // A failed record undoes the local right answer: currentProgress and the streak drop by
        // one, the streak view hides at 0, and the option returns to fresh with answering open
        // again.
        if (isRequestFailed) {
            ToastUtil.show("网络不佳，请重试！");
            currentProgress--;
            continueRightNum--;
            if (continueRightNum <= 0) {
                mContinueView.setVisibility(View.GONE);
            }
            mContinueRightView.setRightNum(continueRightNum);
            resetAnswerState();
        } else {
            // The node reward and the coin result both come from the same data object; either may
            // be absent.
            Integer nodeRewardPoint = (Integer) apiResponse.map((ResponseMapper<GuessSongAddCoinData, GuessSongAddCoinData.Data>) GuessSongAddCoinData::getData)
                    .map((ResponseMapper<GuessSongAddCoinData.Data, Integer>) GuessSongAddCoinData.Data::getNodeRewardPoint).orElse(null);

            addCoinInfo = (GuessSongAddCoinData.GuessSongAddCoinInfo)
                    apiResponse.map((ResponseMapper<GuessSongAddCoinData, GuessSongAddCoinData.Data>) GuessSongAddCoinData::getData).map((ResponseMapper<GuessSongAddCoinData.Data,
                            GuessSongAddCoinData.GuessSongAddCoinInfo>) GuessSongAddCoinData.Data::getAddCoinResultDto).orElse(null);
            // With the cash switch off and a node reached, the node dialog replaces the normal
            // right-answer dialog and no coin result is credited here.
            if (!AppConfig.isCashRedEnvelopeOpen() && nodeRewardPoint != null) {
                showExtraRewardDialog(nodeRewardPoint, progressNode);//现金红包弹窗
            } else if (addCoinInfo != null){
                EventTracker.trackCoinIncome(addCoinInfo.getPoint(), "猜对歌曲");
                RingList.PageData.RingItem currentSong = getCurrentSong();
                if (currentSong != null) {
                    Map<String, Object> ext = new HashMap<>();
                    ext.put("activity_state", "选择歌名");
                    ext.put("song_name", currentSong.getName());
                    ext.put("gold_num", addCoinInfo.getPoint());//奖励
                    ext.put("select_state", true);//正确答案
                    ext.put("song_name_id", currentSong.getRingId());
                    EventTracker.trackGuessSongEvent(ext);
                }
                // 金币数累加
                AppConfig.setTotalCoin(AppConfig.getTotalCoin() + addCoinInfo.getPoint());
                AppConfig.setCoin(AppConfig.getCoin() + addCoinInfo.getPoint());
                // During the new-user period with the reward still pending,
                // GuessSongNewUser18_8Dialog shows and counts toward the five-song counter.
                // Otherwise the right dialog opens with 6 only on a streak of exactly 5, so a
                // sixth in a row passes 0 again.
                if (Preferences.isNewUserRewardPending() && AppConfig.isNewUserPeriod()){
                    new GuessSongNewUser18_8Dialog(requireActivity()).setOnPositiveClick(this::onNewUserOk).setOnCloseClick(this::onNewUserClose).showDialog();
                    consecutiveSongCount++;
                } else {
                    // 答对弹窗（翻倍或下一首）
                    new GuessSongAnswerRightDialog(requireActivity(), addCoinInfo.getPoint(), continueRightNum == 5 ? 6 : 0)
                            .setOnPositiveClick(this::onAnswerRightDouble).setOnNegativeClick(this::onAnswerRightNext).showDialog();
                }

            }
            // Progress reloads after every successful record, so both counts settle at the
            // server's values.
            loadGuessProgress();
        }
    }

    /**
     * Both buttons of the new-user dialog play the count-up and move to the next song after 1.5 s.
     */
    private void onNewUserOk(View v) {
        playCoinGetAnimation();//金币成功领取
        BackgroundExecutor.postDelayed(this::playNextSongAfterDelay, 1500);//进入下一首
        EventTracker.trackDialogClick("趣猜歌", "18.8新人红包领取弹窗", "继续猜歌赚钱");
    }

    private void playNextSongAfterDelay() {
        playSongAt(songIndex + 1);
    }

    private void onNewUserClose(View v) {
        playCoinGetAnimation();//金币成功领取
        BackgroundExecutor.postDelayed(this::playNextSongAfterCloseDelay, 1500);//进入下一首
        EventTracker.trackDialogClick("趣猜歌", "18.8新人红包领取弹窗", "关闭");
    }

    private void playNextSongAfterCloseDelay() {
        playSongAt(songIndex + 1);
    }



    /**
     * Doubling resets the five-song counter, since the double path moves to the next song on its
     * own.
     */
    private void onAnswerRightDouble(View v) {
        if (isPageDestroyed()) {
            return;
        }
        consecutiveSongCount = 0;//连续计数清零
        AdManager.getInstance().showRewardVideo("1057", requireActivity(), this::onDoubleAdResult);
        BackgroundExecutor.postDelayed(this::showDoubleAdTip, 500);
        EventTracker.trackDialogClick("趣猜歌", "猜歌答对弹窗", "金币翻倍");
    }

    /**
     * The double is requested whatever loadSucc says.
     */
    private void onDoubleAdResult(boolean loadSucc) {

        if (isPageDestroyed()) {
            return;
        }
        requestDoubleCoin(addCoinInfo, false);
    }

    private void showDoubleAdTip() {
        if (isPageDestroyed()) {
            return;
        }
        if (AdManager.getInstance().isLoading("1057")) {
            ToastUtil.show("视频结束后领取翻倍现金奖励哦～");
        }
    }

    private void onAnswerRightNext(View v) {
        if (isPageDestroyed()) {
            return;
        }
        consecutiveSongCount++;//计数加1
        // The fifth consecutive "next" shows an ad instead of advancing. The counter stays at 5 or
        // more until the ad's result clears it; onResume seeing it before then skips to the next
        // song and clears it.
        if (consecutiveSongCount >= 5) {//满5次播放广告
            AdManager.getInstance().showRewardVideo("1058", requireActivity(), this::onNextAdResult);
            BackgroundExecutor.postDelayed(this::showNextAdTip, 500);
        } else {
            // 下一首歌曲
            playSongAt(songIndex + 1);
            // Plays the count-up for the coins onIssueProgressResponse already stored.
            playCoinGetAnimation(); // 播放金币成功动画
            // 第4次时预缓存广告
            if (AppConfig.isAdCacheEnabled() && consecutiveSongCount == 4) {
                // At the fourth next, slot 1058 is preloaded so the fifth can show it at once.
                AdPreloader.getInstance().preload(requireActivity(), "1058", true);
                DebugLog.log("ad_cache", "缓存广告位1058");
            }
        }
        EventTracker.trackDialogClick("趣猜歌", "猜歌答对弹窗", "下一首");
    }

    private void onNextAdResult(boolean loadSucc) {
        if (isPageDestroyed()) {
            return;
        }
        // The double that follows moves on to the next song, so onResume must not skip one too.
        consecutiveSongCount = 0;//广告后计数清零
        // True adds the streak-double tracking event.
        requestDoubleCoin(addCoinInfo, true);
    }

    private void showNextAdTip() {
        if (isPageDestroyed()) {
            return;
        }
        ToastUtil.show("视频结束后领取翻倍现金奖励哦～");
    }

    /**
     * Tracks the wrong pick, then records totalProgress; no coin is involved.
     */
    private void submitAnswer(int progress) {//猜错回调
        RingList.PageData.RingItem currentSong = getCurrentSong();
        if (currentSong != null) {
            Map<String, Object> ext = new HashMap<>();
            ext.put("activity_state", "选择歌名");
            ext.put("song_name", currentSong.getName());
            ext.put("select_state", false);//错误答案
            ext.put("song_name_id", currentSong.getRingId());
            EventTracker.trackGuessSongEvent(ext);
        }
        RequestUtil.request("/callshow-account/api/activity/progress/record", BaseModel.class, map -> putAnswerProgress(progress, map), this::onSubmitAnswerResponse);
    }

    private static void putAnswerProgress(int progress, Map map) {
        map.put("progress", progress);
    }

    private void onSubmitAnswerResponse(ApiResponse apiResponse) {
        // 界面已销毁则不处理回调
        if (isPageDestroyed()) {
            return;
        }
        boolean isRequestFailed = apiResponse == null || apiResponse.isEmpty() || apiResponse.mapToBoolean((ResponseFilter<BaseModel>) BaseModel::isFailure).orElse(false);
        // Failure reopens the option for another tap; success reloads progress and counts the
        // wrong answer in Preferences, which the retry rule reads.
        if (isRequestFailed) {
            ToastUtil.show("网络不佳，请重试！");
            resetAnswerState(); // 重置按钮状态
            return;
        }
        loadGuessProgress();
        // The wrong dialog receives the remaining count from the cash state, or 0 when none has
        // loaded.
        Preferences.setWrongAnswerCount(Preferences.getWrongAnswerCount() + 1);
        // 猜错后弹出对话框（重猜，下一首）
        new GuessSongAnswerWrongDialog(requireActivity(), mRedLotteryState != null ? mRedLotteryState.getNeedNumToNode() : 0)
                .setOnPositiveClick(this::onAnswerWrongRetry).setOnNegativeClick(this::onAnswerWrongNext).showDialog();
    }

    private void onAnswerWrongRetry(View v) {
        if (isPageDestroyed()) {
            return;
        }
        // With the ratio rule on, the first three wrong answers retry free (the count is already
        // raised, so the first is 1); from the fourth, a random 0 to 99 below the ratio shows
        // video 1065, about three in ten for a ratio of 30. With the rule off every retry plays
        // the video.
        if (AppConfig.isRetryAdByRatio()) {
            if (Preferences.getWrongAnswerCount() < 4) {
                retryCurrentQuestion();//重试之前答过的题目
            } else {
                int randomValue = new Random().nextInt(100);
                int adShowRatio = AppConfig.getRetryAdRatio();
                if (randomValue < adShowRatio) {
                    AdManager.getInstance().showRewardVideo("1065", requireActivity(), this::onRetryAdResult);
                    BackgroundExecutor.postDelayed(this::showRetryAdTip, 500);
                }
                else {
                    retryCurrentQuestion(); // 不符合条件，直接重试
                }
            }
        }
        else {
            consecutiveSongCount = 0;//连续计数清零
            AdManager.getInstance().showRewardVideo("1065", requireActivity(), this::onRetryAdFinished);
            BackgroundExecutor.postDelayed(this::showRetryAdTipIfLoaded, 500);
        }
        EventTracker.trackDialogClick("趣猜歌", "猜歌答错弹窗", "重猜");
    }

    /**
     * Retries after the video whatever loadSucc is.
     */
    private void onRetryAdResult(boolean loadSucc) {
        // 直接触发重猜（无论广告是否成功）
        retryCurrentQuestion();//重试之前答过的题目
    }

    private void showRetryAdTip() {
        if (isPageDestroyed()) {
            return;
        }
        ToastUtil.show("视频结束后重新猜歌");
    }

    private void onRetryAdFinished(boolean loadSucc) {
        // 直接触发重猜（无论广告是否成功）
        retryCurrentQuestion();
    }

    private void showRetryAdTipIfLoaded() {
        if (isPageDestroyed()) {
            return;
        }
        if (AdManager.getInstance().isLoading("1065")) {
            ToastUtil.show("视频结束后重新猜歌");
        }
    }

    /**
     * Ends the streak and moves on without touching the five-song counter.
     */
    private void onAnswerWrongNext(View v) {
        if (isPageDestroyed()) {
            return;
        }
        // 猜错切换下一首歌清空连续回答对的个数（重置）
        continueRightNum = 0;
        // 隐藏连续回答对的个数显示
        mContinueView.setVisibility(View.GONE);
        playSongAt(songIndex + 1);
        EventTracker.trackDialogClick("趣猜歌", "猜歌答错弹窗", "下一首");
    }

    //猜歌金币翻倍
    private void requestDoubleCoin(GuessSongAddCoinData.GuessSongAddCoinInfo addCoinResult, boolean needShowDoubleTip) {
        // Credits the base point once more, so the total doubles: point 500 adds 500 and the
        // animation shows 1000 coins, 0.1 before formatting. The clip is paused while
        // showDoubleCoinAnim runs, which starts the next song 1.5 s later.
        RequestUtil.request("/callshow-account/api/activity/progress/double", BaseModel.class, map -> putDoubleCoinParams(addCoinResult, map), response -> {
            // 请求失败
            if (isPageDestroyed() || response == null || response.isEmpty() || response.mapToBoolean((ResponseFilter<BaseModel>) BaseModel::isFailure).orElse(false)) {
                return;
            }
            // 金币流水记录
            EventTracker.trackCoinIncome(addCoinResult.getPoint(), "歌曲金币翻倍");
            // 金币数累加
            AppConfig.setTotalCoin(AppConfig.getTotalCoin() + addCoinResult.getPoint());
            AppConfig.setCoin(AppConfig.getCoin() + addCoinResult.getPoint());
            //广告观看埋点
            Map<String, Object> ext = new HashMap<>();
            ext.put("activity_state", "看视频翻倍猜歌金币");
            ext.put("gold_num", addCoinResult.getPoint());
            EventTracker.trackGuessSongEvent(ext);
            // 连答5首
            if (needShowDoubleTip) {
                ext.clear();
                ext.put("activity_state", "连续5首默认翻倍成功");
                ext.put("gold_num", addCoinResult.getPoint());
                EventTracker.trackGuessSongEvent(ext);
            }
            showDoubleCoinAnim(true, addCoinResult.getPoint() * 2);//显示翻倍动画
            pauseMusic(false);//暂停音乐
        });
    }
    //翻倍提交参数
    private static void putDoubleCoinParams(GuessSongAddCoinData.GuessSongAddCoinInfo addCoinResult, Map map) {
        // All three values come from the right-answer coin result and identify the credit to
        // double.
        map.put("coinDetailId", addCoinResult.getCoinDetailId());
        map.put("coinDetailType", addCoinResult.getCoinDetailType());
        map.put("doubleBusinessType", addCoinResult.getDoubleBusinessType());
    }
    //领取/翻倍金币动画
    private void showDoubleCoinAnim(boolean showDoubleTip, int coin) {
        // The text rises from 60 dp to 250 dp above its place over 2 s at full alpha, hides 500 ms
        // after the end and the count-up plays again. Without the double tip the next song follows
        // 1.5 s after that, 4 s from the start; a double starts it 1.5 s from the start.
        doubleCoinText.setText("+" + MoneyFormatter.format(coin / 10000d, 2) + "元");
        // 界面更新（动画显示）
        if (!showDoubleTip) {
            coinGetAnimText.setText("领取成功");
        } else {
            coinGetAnimText.setText("翻倍成功");
            // 翻倍后延迟播放下一首
            BackgroundExecutor.postDelayed(this::playNextSongAfterAd, 1500);
        }
        doubleCoinLayout.setVisibility(View.VISIBLE);

        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(doubleCoinLayout, "translationY", -DimenUtil.dp2px(getContext(), 60), -DimenUtil.dp2px(getContext(), 250));// 使用负值让View向上移动
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(doubleCoinLayout, "alpha", 1f, 1f);
        // A previous set is cancelled with its listeners removed, so its end steps never run, and
        // the instance is reused.
        if (doubleCoinAnimatorSet != null) {
            doubleCoinAnimatorSet.removeAllListeners();
            doubleCoinAnimatorSet.cancel();
        } else {
            doubleCoinAnimatorSet = new AnimatorSet();
        }
        doubleCoinAnimatorSet.play(translationYAnimator).with(alphaAnimator);
        doubleCoinAnimatorSet.setDuration(2000);
        doubleCoinAnimatorSet.start();

        // 并行播放领取成功动画
        playCoinGetAnimation();

        // 动画结束后隐藏布局并播放下一首
        doubleCoinAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            // Added after start, this listener still receives the end call.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 延迟隐藏布局
                BackgroundExecutor.postDelayed(this::hideDoubleCoinLayout, 500);
            }

            private void hideDoubleCoinLayout() {
                doubleCoinLayout.setVisibility(View.GONE);
                playCoinGetAnimation(); // 播放金币成功动画

                // 延迟后播放下一首歌曲. After a double the next song was asked for when the animation
                // began.
                if (!showDoubleTip) {
                    BackgroundExecutor.postDelayed(this::playNextAfterHide, 1500);
                }
            }

            private void playNextAfterHide() {
                playSongAt(songIndex + 1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
    }



    /**
     * Next song after a double, posted by showDoubleCoinAnim.
     */
    private void playNextSongAfterAd() {
        playSongAt(songIndex + 1);

    }

    // AnimatorSet取消方法
    private void cancelDoubleCoinAnimator() {
        // end() settles the animators at their final values before cancel, and listeners still
        // attached receive the end call; the field is cleared so no later call reuses the set.
        if (doubleCoinAnimatorSet != null) {
            doubleCoinAnimatorSet.end();
            doubleCoinAnimatorSet.cancel();
            doubleCoinAnimatorSet.removeAllListeners();
            doubleCoinAnimatorSet = null;
        }
    }
    //领取现金红包的弹窗
    private void showExtraRewardDialog(int coin, int progress) {
        // Tracks the right answer and the dialog only when the current song is known; the dialog
        // opens either way, with the node as its progress.
        RingList.PageData.RingItem currentSong = getCurrentSong();
        if (currentSong != null) {
            Map<String, Object> ext = new HashMap<>();
            ext.put("activity_state", "选择歌名");
            ext.put("song_name", currentSong.getName());
            ext.put("gold_num", coin);
            ext.put("select_state", true);
            ext.put("song_name_id", currentSong.getRingId());
            EventTracker.trackGuessSongEvent(ext);

            Map<String, Object> dialogExt = new HashMap<>();
            dialogExt.put("activity_state", "现金红包弹窗展示");
            dialogExt.put("song_num", progress);
            dialogExt.put("gold_num", coin);
            EventTracker.trackGuessSongEvent(dialogExt);
        }
        new GuessSongExtraRewardDialog(requireActivity(), coin, progress)
                .setOnPositiveClick(v -> onExtraRewardConfirm(progress, coin, v))
                .setOnNegativeClick(this::onExtraRewardCancel).showDialog();
    }

    /**
     * Resets the five-song counter and plays video 1059; the node reward is requested whatever the
     * video reports.
     */
    private void onExtraRewardConfirm(int progress, int coin, View v) {
        if (isPageDestroyed()) {
            return;
        }
        EventTracker.trackDialogClick("趣猜歌", "猜歌现金红包待领取弹窗", "点击领取");
        consecutiveSongCount = 0;//连续计数清零
        AdManager.getInstance().showRewardVideo("1059", requireActivity(), loadSucc -> requestExtraReward(progress, coin, loadSucc));
        BackgroundExecutor.postDelayed(this::showExtraAdTip, 500);
    }
    //领取节点奖励
    private void requestExtraReward(int progress, int coin, boolean loadSucc) {
        // Sends the node; the coin shown later is the nodeRewardPoint from the earlier record
        // response.
        RequestUtil.request("/callshow-account/api/activity/progress/node/reward", GuessSongAddExtraCoinData.class, map -> putNode(progress, map), response -> onExtraRewardResponse(progress, coin, response));
    }

    private static void putNode(int node, Map map) {
        map.put("node", node);
    }

    private void onExtraRewardResponse(int progress, int coin, ApiResponse apiResponse) {
        if (isPageDestroyed()) {
            return;
        }

        // Failure credits nothing; on success the stored coins rise by the amount the earlier
        // record response reported, not a value read from this response.
        if (apiResponse == null || apiResponse.isEmpty() || apiResponse.mapToBoolean((ResponseFilter<GuessSongAddExtraCoinData>) BaseModel::isFailure).orElse(false)) {
            return;
        }
        //赚钱流水事件
        EventTracker.trackCoinIncome(coin, "猜歌现金红包");
        // 金币数累加
        AppConfig.setTotalCoin(AppConfig.getTotalCoin() + coin);
        AppConfig.setCoin(AppConfig.getCoin() + coin);
        // 看视频领取现金红包
        Map<String, Object> ext = new HashMap<>();
        ext.put("activity_state", "看视频领取现金红包");
        ext.put("song_num", progress);
        ext.put("gold_num", coin);
        EventTracker.trackGuessSongEvent(ext);
        new GuessSongExtraRewardGetDialog(requireActivity(), coin, progress).setOnPositiveClick(this::onExtraRewardGetOk).setOnNegativeClick(this::onExtraRewardGetClose).showDialog();
    }

    /**
     * Both result buttons go to the next song; only confirm plays the count-up.
     */
    private void onExtraRewardGetOk(View v) {
        if (isPageDestroyed()) {
            return;
        }
        playSongAt(songIndex + 1);
        playCoinGetAnimation(); // 播放金币成功动画
        EventTracker.trackDialogClick("趣猜歌", "猜歌现金红包领取成功弹窗", "开心收下");
    }

    private void onExtraRewardGetClose(View v) {
        if (isPageDestroyed()) {
            return;
        }
        playSongAt(songIndex + 1);
    }

    private void showExtraAdTip() {
        if (isPageDestroyed()) {
            return;
        }
        if (AdManager.getInstance().isLoading("1059")) {
            ToastUtil.show("视频加载中...");
        }
    }

    /**
     * Declining the node reward counts toward the five-song counter like a right-answer next; the
     * fifth plays video 1058, whose result starts the next song and clears the counter.
     */
    private void onExtraRewardCancel(View v) {
        if (isPageDestroyed()) {
            return;
        }
        EventTracker.trackDialogClick("趣猜歌", "猜歌现金红包待领取弹窗", "下一首");
        consecutiveSongCount++;//计数加1
        if (consecutiveSongCount >= 5) {//满5次播放广告
            AdManager.getInstance().showRewardVideo("1058", requireActivity(), this::onExtraRewardAdResult);
            BackgroundExecutor.postDelayed(this::showExtraRewardAdTip, 500);
        } else {
            playSongAt(songIndex + 1);// 继续下一首
        }
    }

    private void onExtraRewardAdResult(boolean loadSucc) {
        if (isPageDestroyed()) {
            return;
        }
        // 下一首歌曲
        playSongAt(songIndex + 1);
        consecutiveSongCount = 0;//广告后计数清零
    }

    private void showExtraRewardAdTip() {
        if (isPageDestroyed()) {
            return;
        }
        if (AdManager.getInstance().isLoading("1058")) {
            ToastUtil.show("视频加载中...");
        }
    }

    /******************************** 歌曲与选项 *********************************/
    private RingList.PageData.RingItem getCurrentSong() {
        // Null once songIndex reaches the end of the list, including before any song has loaded.
        return songIndex < songList.size() ? songList.get(songIndex) : null;
    }

    //重试之前答过的题目
    private void retryCurrentQuestion() {
        // Restarts the clip if prepared, turns the first wrong option into state 4 so it stays
        // shown but can't be picked again, and reopens answering.
        RingList.PageData.RingItem currentSong = getCurrentSong();
        if (currentSong == null) {
            return;
        }

        if (musicPlayer != null && musicPlayer.isPrepared()) {
            musicPlayer.seekTo(0); // 从头播放
        }

        Map<String, Object> map = new HashMap<>();
        map.put("activity_state", "看视频重猜歌曲");
        EventTracker.trackGuessSongEvent(map);

        // 找到回答错误的选项并将其标记为已使用
        for (int i = 0; i < questionOptions.size(); i++) {
            QuestionItem item = questionOptions.get(i);
            if (item.getState() == 2) {
                item.setState(4);
                questionAdapter.notifyItemChanged(i);
                break;
            }
        }
        canAnswer = true;
    }
    //重置已选的选项状态
    private void resetAnswerState() {
        // Puts the first option in state 1 or 2 back to 0 and reopens answering, so the same pick
        // can be sent again.
        for (int i = 0; i < questionOptions.size(); i++) {
            QuestionItem item = questionOptions.get(i);
            if (item.getState() == 1 ||item.getState() == 2) {
                item.setState(0);
                questionAdapter.notifyItemChanged(i);
                break;
            }
        }
        canAnswer = true;
    }

    /**
     * Marks the right option with state 3 for the adapter; answering is left as it is.
     */
    private void showHelpAnswer() {
        RingList.PageData.RingItem ringItem = getCurrentSong();
        if (ringItem == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("activity_state", "获得求助");
        EventTracker.trackGuessSongEvent(map);
        // 找到正确的选项并标记
        for (int i = 0; i < questionOptions.size(); i++) {
            QuestionItem item = questionOptions.get(i);
            if (TextUtils.equals(ringItem.getName(), item.getName())) {
                item.setState(3);
                questionAdapter.notifyItemChanged(i);
                break;
            }
        }
    }
    //问题选项
    private void refreshQuestionOptions(RingList.PageData.RingItem songItem) {
        // Draws two options at random from songList, skipping the current song and nulls; a drawn
        // option equal to one already chosen is dropped and drawing continues.
        questionOptions.clear();
        // 随机添加2项不重复的数据
        while (questionOptions.size() < 2) {
            int index = RandomHelper.nextInt(0, songList.size());
            RingList.PageData.RingItem randomItem = songList.get(index);
            // 歌名不可重复
            if (Objects.equals(songItem, randomItem)) {
                continue;
            }
            if (randomItem == null) {
                continue;
            }

            QuestionItem questionItem = new QuestionItem();
            questionItem.setName(randomItem.getName());
            questionItem.setUrl(randomItem.getAudioUrl());
            questionItem.setState(0);

            if (!questionOptions.contains(questionItem)) {
                questionOptions.add(questionItem);
            }
        }
        // 插入正确项（引导时放在第一位，否则随机位置）
        QuestionItem correctItem = new QuestionItem();
        correctItem.setName(songItem.getName());
        correctItem.setUrl(songItem.getAudioUrl());
        correctItem.setState(0);
        // The guide expects the answer first; otherwise RandomHelper.nextInt(0, 3) picks the slot
        // among the two others, so 1 puts it in the middle.
        int insertIndex = Preferences.isGuidePending() ? 0 : RandomHelper.nextInt(0, 3);
        questionOptions.add(insertIndex, correctItem);
        // 更新数据
        questionAdapter.setNewData(questionOptions);
        playQuestionLayoutAnimation();
        // 设置可以回答
        canAnswer = true;
        // 显示引导
        if (guideDialog != null && guideDialog.isShowing()) {
            // An open guide is pointed at the new first option.
            guideDialog.setAnswer(questionOptions.get(0).getName());
        }
    }

    /**
     * Moves on and clears the five-song counter, treating the ad path that raised it as finished.
     */
    private void skipToNextSong() {
        playSongAt(songIndex + 1);
        consecutiveSongCount = 0;
    }
    // 播放指定位置的歌曲
    private void playSongAt(int index) {
        // Past the end nothing happens and songIndex keeps its value.
        if (index >= songList.size()) {
            return;
        }

        RingList.PageData.RingItem songItem = songList.get(index);
        // A song without an audio address is passed over for the one after it.
        if (songItem == null || TextUtils.isEmpty(songItem.getAudioUrl())) {
            playSongAt(index + 1);
            return;
        }

        // The index is taken only for a playable song, and the player is reset before the new
        // source.
        isSongLoading = true;
        this.songIndex = index;
        musicPlayer.reset();

        // A preloaded file is used when present; otherwise the URL streams.
        String localPath = resolveLocalPath(songItem.getAudioUrl());
        musicPlayer.play(localPath);
        musicPlayer.setVolume(1.0f, 1.0f);

        // Preloading and new options follow the start, so the options match the playing song.
        preloadSongAround(index);
        refreshQuestionOptions(songItem);

        // Past the halfway mark another page is requested: with 20 songs, index 11 asks and index
        // 10 does not. Each later index asks again until a response enlarges the list.
        if (index > songList.size() / 2) {
            loadRingList();
        }
    }

    /**
     * With fade the volume is set to 0 before resuming, then rises to 1 over a second on an
     * accelerating curve, so most of the rise comes late. Without fade it goes back to 1, which
     * also covers a fade-out left part way.
     */
    private void resumeMusic(boolean withFade) {
        if (withFade) {
            // 淡入播放
            if (musicPlayer != null && musicPlayer.isPrepared()) {
                musicPlayer.setVolume(0f,0f);
                musicPlayer.resume(); // 播放音频
            }
            // Cancelling also removes the old listeners, so a pending fade-out won't pause after
            // this resume.
            cancelFadeAnimator();//移除现有动画
            fadeAnimator = ValueAnimator.ofFloat(0, 1f);
            fadeAnimator.setInterpolator(new AccelerateInterpolator());
            fadeAnimator.setDuration(1000);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (musicPlayer != null && musicPlayer.isPrepared()) {
                        musicPlayer.setVolume(value, value);
                    }
                }
            });
            fadeAnimator.start();
        } else {
            if (musicPlayer != null &&musicPlayer.isPrepared() ) {
                musicPlayer.setVolume(1f, 1f);
                musicPlayer.resume(); // 播放音频
            }
        }
    }

    /**
     * The fade-out falls from 1 to 0 over a second and pauses only when it ends; if a resume
     * cancels it first, no pause happens.
     */
    private void pauseMusic(boolean withFade) {
        if (withFade) {
            // 淡出后暂停
            cancelFadeAnimator();
            fadeAnimator = ValueAnimator.ofFloat(1f, 0);
            fadeAnimator.setInterpolator(new AccelerateInterpolator());
            fadeAnimator.setDuration(1000);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (musicPlayer != null &&musicPlayer.isPrepared() ) {
                        musicPlayer.setVolume(value, value);
                    }
                }
            });
            fadeAnimator.start();
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (musicPlayer != null) {
                        musicPlayer.pause(); // 暂停音频
                    }
                }
                @Override
                public void onAnimationCancel(Animator animation) {}
                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
        } else {
            if (musicPlayer != null) {
                musicPlayer.pause(); // 暂停音频
            }
        }
    }

    /**
     * Listeners go first, so cancel() reaches neither the end listener nor further volume updates.
     */
    private void cancelFadeAnimator() {
        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator.cancel();
        }
    }

    /**
     * Right and wrong effects play at 0.3 volume; the other effects use the player's default.
     */
    private void playRightSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.guess_right);
        mediaPlayer.setVolume(0.3f, 0.3f);
        mediaPlayer.start();
    }

    private void playWrongSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.guess_wrong);
        mediaPlayer.setVolume(0.3f, 0.3f);
        mediaPlayer.start();
    }

    private void playTaskCompleteSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.task_complete);
        mediaPlayer.start();
    }

    private void playMultiRedSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.multi_red);
        mediaPlayer.start();
    }

    private void playCoinSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.coin_credit);
        mediaPlayer.start();
    }

    private void playClickSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.click);
        mediaPlayer.start();
    }

    // 有存储权限时在后台删除预加载的音频目录
    private void deletePreloadedAudio() {
        // Needs the storage permission group; the whole preload folder is removed on a pool thread
        // so destroy isn't held up by file work.
        if (!PermissionHelper.hasPermissionGroup("android.permission-group.STORAGE", getContext())) {
            return;
        }

        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> clearPreloadCache());
    }

    private static void clearPreloadCache() {
        // Failures are printed and ignored.
        String preloadDirPath = PathUtils.getExternalDownloadsPath() + File.separator + "preloadaudio";
        try {
            FileUtil.deleteDir(preloadDirPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the AsyncTask pool; without storage permission nothing is cached and songs stream.
     */
    private void preloadSongAround(int currentIndex) {
        if (!PermissionHelper.hasPermissionGroup("android.permission-group.STORAGE", getContext())) {
            return;
        }

        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> downloadSong(currentIndex));
    }

    // 删除上一首的缓存并预下载下一首
    private void downloadSong(int currentIndex) {
        // Nothing to fetch for the last song. Example: index 3 deletes song 2's cached file and
        // downloads song 4.
        if (currentIndex < 0 || currentIndex >= songList.size() - 1) {
            return;
        }
        // 删除已经播放过的歌曲缓存，节省空间
        if (currentIndex > 0) {
            RingList.PageData.RingItem preSongItem = songList.get(currentIndex - 1);
            if (preSongItem != null && !TextUtils.isEmpty(preSongItem.getAudioUrl())) {
                File deleteFile = new File(getPreloadFilePath(preSongItem.getAudioUrl()));
                if (deleteFile.exists()) {
                    boolean isDeleted = deleteFile.delete();
                    DebugLog.log(TAG, "delete result = " + isDeleted);
                }
            }
        }
        // 缓存下一首歌曲
        RingList.PageData.RingItem nextSong = songList.get(currentIndex + 1);
        if (nextSong == null || TextUtils.isEmpty(nextSong.getAudioUrl())) {
            return;
        }
        // Downloads under a timestamp name and renames in the callback, so resolveLocalPath only
        // finds a file under the song's name once the callback has renamed it.
        RequestUtil.download(nextSong.getAudioUrl(), getPreloadFilePath(String.valueOf(System.currentTimeMillis())), file -> {
            renameDownloadedFile(nextSong, file);
        });
    }

    private void renameDownloadedFile(RingList.PageData.RingItem nextSong, File file) {
        // A null file leaves nothing renamed, and that song then streams.
        if (file == null) return;
        boolean isRename = file.renameTo(new File(getPreloadFilePath(nextSong.getAudioUrl())));
        DebugLog.log(TAG, "renameTo result = " + isRename);
    }

    /**
     * The name is the text after the last slash, so a/b/c.mp3 gives c.mp3; a slash at index 0 or
     * none keeps the whole string. The folder is created on every call.
     */
    private String getPreloadFilePath(String songUrl) {
        String fileName = songUrl;
        int index = fileName.lastIndexOf("/");
        if (index > 0) {
            fileName = fileName.substring(index + 1);
        }

        String dirPath = PathUtils.getExternalDownloadsPath() + File.separator + "preloadaudio";
        new File(dirPath).mkdirs(); // 创建目录（如果不存在）

        return dirPath + File.separator + fileName;
    }

    // 有本地缓存时使用缓存路径
    private String resolveLocalPath(String songUrl) {
        // Reading needs READ_EXTERNAL_STORAGE; without it, or with no cached file, the URL is
        // returned to stream.
        if (PermissionHelper.hasPermission("android.permission.READ_EXTERNAL_STORAGE", getContext())) {
            File cacheFile = new File(getPreloadFilePath(songUrl));
            if (cacheFile.exists()) {
                return cacheFile.getAbsolutePath();
            }
        }
        return songUrl;
    }

    /**
     * Returns a translation from the start rather than an absolute point: x grows with t squared
     * and y linearly, so the path curves. Example: start (300, 900) and end (210, 100) give
     * (-22.5, -400) at t 0.5 and (-90, -800), end minus start, at t 1.
     */
    public class QuadraticPointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            return interpolate(t, (PointF) startValue, (PointF) endValue);
        }

        public PointF interpolate(float t, PointF startPoint, PointF endPoint) {
            float x = (endPoint.x - startPoint.x) * t * t;
            float y = (endPoint.y - startPoint.y) * t;
            return new PointF(x, y);
        }
    }
    
}
