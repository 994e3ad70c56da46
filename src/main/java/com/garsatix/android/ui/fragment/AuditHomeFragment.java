/*
 * Runs a guess-the-song quiz screen: it fetches ring categories, then pages of rings per category,
 * plays one ring on a loop, and shows its name among three other ring names as answer options.
 * Answers, tips and retries spend or earn notes through AuditDataManager, and each time
 * refreshUserInfo redraws the level, the progress and the disc image. The category index and page
 * number are kept in Preferences, so paging carries on across sessions from where it stopped. A
 * separate path sets the current ring through NetworkUtil.setAsRingtone: it checks a permission
 * first, downloads the file once and stores its path under the ring id.
 */
package com.garsatix.android.ui.fragment;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsatix.android.AppContext;
import com.garsatix.android.R;
import com.garsatix.android.bean.RingClassifyList;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ring.bean.RingList;
import com.garsatix.android.ui.adapter.AuditGuessSongQuestionAdapter;
import com.garsatix.android.ui.widget.VerticalItemDecoration;
import com.garsatix.android.ui.widget.dialog.AuditAnswerWrongDialog;
import com.garsatix.android.ui.widget.dialog.AuditLevelUpgradeDialog;
import com.garsatix.android.ui.widget.dialog.AuditRewardDialog;
import com.garsatix.android.ui.widget.dialog.RingPermissionDialog;
import com.garsatix.base.base.BaseFragment;
import com.garsatix.base.base.BaseModel;
import com.garsatix.base.bean.AuditUserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.outsidesdk.utils.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.DimenUtil;
import unnamed.PermissionStore;
import unnamed.PermissionUtil;
import unnamed.QuestionItem;
import unnamed.MusicPlayer;
import unnamed.SimpleMusicPlayer;
import unnamed.MusicFocusManager;
import unnamed.AuditDataManager;
import unnamed.FileUtil;
import unnamed.NetworkUtil;
import unnamed.RandomHelper;
import unnamed.Preferences;
import unnamed.PermissionHelper;
import unnamed.ApiResponse;

/**
 * Acts as its own click listener for the guide mask, the guide tap area and the set-ring icon;
 * initView registers it on all three.
 */
public class AuditHomeFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Level state copied from userInfo by updateLevelView; onOptionClick reads isLastQuestion to
     * choose between the upgrade dialog and the normal reward dialog.
     */
    private int quLevel;
    //一共有多少题
    private int levelQuestionCount;
    //当前问题
    private int currentIndex;
    //是否是最后一道题
    private boolean isLastQuestion;


    @BindView(R.id.lav_disc)
    LottieAnimationView lavDisc;
    @BindView(R.id.tv_my_note)
    TextView tvMyNote;
    @BindView(R.id.tv_guess_song_total)
    TextView tvGuessSongTotal;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.pb_level)
    ProgressBar pbLevel;
    @BindView(R.id.iv_disc)
    ImageView ivDisc;
    @BindView(R.id.rv_options)
    RecyclerView rvOptions;
    @BindView(R.id.tv_guess_song_tips)
    TextView tvTips;
    @BindView(R.id.iv_set_ring)
    ImageView ivSetRing;

    /**
     * Three overlay views make up the first-run set-ring guide; loadData shows them once, and any
     * set-ring click hides all three.
     */
    @BindView(R.id.mask_set_ring_guide)
    View maskSetRingGuide;
    @BindView(R.id.iv_set_ring_guide_hand)
    ImageView ivSetRingGuideHand;
    @BindView(R.id.mask_set_ring_guide_click)
    View maskSetRingGuideClick;

    /**
     * Request code passed to PermissionHelper and matched in onActivityResult, so setting the ring
     * continues after the user returns.
     */
    public static final int REQUEST_PERMISSION_CODE = 1002;

    /**
     * Holds the same optionList instance that the fragment changes, so buildOptions and the tip
     * and retry paths edit items in place and then push the list again.
     */
    private AuditGuessSongQuestionAdapter optionAdapter;

    //播放器
    private MusicPlayer player;
    //对错提示
    private MediaPlayer mediaPlayer;

    /**
     * 页码
     */
    private int ringPage = Preferences.getRingPage();
    /**
     * Paging cursor paired with ringPage: both are read from Preferences when the fragment is
     * built and written back after each ring page arrives.
     */
    private int classifyIndex = Preferences.getClassifyIndex();
    /**
     * Position in ringList of the ring that is playing now; getCurrentRing, nextQuestion and the
     * ringtone path all read it.
     */
    private int optionIndex = 0;
    /**
     * Number of rings requested per page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * 选项是否已经显示
     */
    private boolean optionsShown = false;
    /**
     * 允许用户点击选项
     */
    private boolean answerEnabled = false;
    /**
     * 允许用户使用Tips
     */
    private boolean canUseTips = false;
    //分类列表
    private List<RingClassifyList.ClassifyData.ClassifyItem> classifyList = new ArrayList<>();
    //当前分类铃声列表
    private List<RingList.PageData.RingItem> ringList = new ArrayList<>();
    //当前选项
    private List<QuestionItem> optionList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audit_home;
    }

    /**
     * initView runs before initPlayer, so any player call made from initView finds player still
     * null; pausePlayer and resumePlayer check for null.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initPlayer();
    }


    /**
     * Starts the chain of categories, then rings, then the first question. It also shows the
     * set-ring guide on the first visit only, by clearing the showSetRingGuide flag right after
     * showing it.
     */
    @Override
    public void loadData() {
        loadClassifyList();
        if(Preferences.getBoolean("showSetRingGuide", true)
                && maskSetRingGuide != null
                && ivSetRingGuideHand != null) {
            maskSetRingGuide.setVisibility(View.VISIBLE);
            maskSetRingGuideClick.setVisibility(View.VISIBLE);
            ivSetRingGuideHand.setVisibility(View.VISIBLE);
            Preferences.putBoolean("showSetRingGuide", false);
        }
    }

    /**
     * Playback follows page visibility: audio focus and the looping ring are taken when the page
     * becomes visible and given up when it is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MusicFocusManager.requestFocus();
            resumePlayer();
        } else {
            MusicFocusManager.abandonFocus();
            pausePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when this page is the visible one, so a hidden page in a pager does not
        // start playing when the activity resumes.
        if (getUserVisibleHint()) {
            resumePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees both players and detaches the disc animation listeners, so no callback reaches a
        // destroyed view.
        if (player != null) {
            player.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (lavDisc != null) {
            lavDisc.removeAllAnimatorListeners();
            lavDisc.cancelAnimation();
        }
    }

    /**
     * 权限申请后
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the ringtone permission request is handled here. If it was granted the current ring
        // is set at once; otherwise the user is asked whether they turned the permission on by
        // hand.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            boolean granted = PermissionUtil.isPermissionGranted(getActivity());
            if (granted) {
                setCurrentRing();
            } else {
                showPermissionDialog(31);
            }
        }
    }

    /**
     * Sets up the option list with a staggered layout animation and binds option clicks to
     * onOptionClick. It then shows the new-user reward dialog when AuditDataManager grants it,
     * starts the looping disc animation and registers the set-ring click targets.
     */
    private void initView() {
        // 列表
        rvOptions.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvOptions.addItemDecoration(new VerticalItemDecoration(DimenUtil.dp2px(getContext(), 15)));
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.guess_song_question);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        // Each row starts half an animation duration after the row before it, in list order.
        controller.setDelay(0.5f);
        controller.setInterpolator(new DecelerateInterpolator());
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        rvOptions.setLayoutAnimation(controller);
        // The adapter keeps a reference to optionList, which buildOptions fills later.
        optionAdapter = AuditGuessSongQuestionAdapter.newInstance(optionList);
        optionAdapter.setOnItemClickListener((adapter, view, position) -> onOptionClick(adapter, view, position));
        rvOptions.setAdapter(optionAdapter);
        //检查是否获得奖励
        if (AuditDataManager.getInstance().grantNewUserReward()) {
            pausePlayer();
            AuditRewardDialog dialog = new AuditRewardDialog(requireActivity(), "新人奖励", "200", "确定");
            // Playback resumes when the reward dialog closes, however it is dismissed.
            dialog.withDismissListener(di -> onDialogDismiss(di));
            dialog.showSafely();
        }
        //唱片
        lavDisc.setRepeatCount(ValueAnimator.INFINITE);
        lavDisc.setImageAssetsFolder("lottie/playing");
        lavDisc.setAnimation("lottie/playing.json");
        lavDisc.playAnimation();

        // 设置铃声引导
        maskSetRingGuide.setOnClickListener(this);
        maskSetRingGuideClick.setOnClickListener(this);
        ivSetRing.setOnClickListener(this);
    }

    private void onDialogDismiss(DialogInterface di) {
        resumePlayer();
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // One looping player serves the question ring; showOption stops it and plays the next
        // address for each question. The listener callbacks do nothing beyond the destroyed-page
        // check.
        player = new SimpleMusicPlayer();
        player.setLooping(true);
        player.addListener(new MusicPlayer.Listener() {
            @Override
            public void onPlayStart() {
                if (isPageDestroyed()) return;
            }

            @Override
            public void onPlayPause() {
                if (isPageDestroyed()) return;
            }

            @Override
            public void onPlayComplete() {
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
     * 加载分类列表
     */
    private void loadClassifyList() {
        // User info is refreshed on every load, but the category request goes out only while
        // either list is still empty, so a page that already has rings does not fetch again.
        refreshUserInfo();
        if (classifyList.isEmpty() || ringList.isEmpty()) {
            RequestUtil.post("/callshow-account/api/ring/v2/classify_list", RingClassifyList.class, null, result -> onClassifyListResult(result));
        }
    }

    private void onClassifyListResult(ApiResponse<RingClassifyList> result) {
        if (isPageDestroyed()) return;
        // A null, empty or failed response leaves classifyList empty, so the next loadData call
        // sends the request again.
        if (result == null || result.isEmpty() || result.mapToBoolean(BaseModel::isFailure).orElse(false)) {
            return;
        }
        List<RingClassifyList.ClassifyData.ClassifyItem> list = result.map(RingClassifyList::getData)
                .map(RingClassifyList.ClassifyData::getItems)
                .orElse(Collections.emptyList());
        if (list == null || list.isEmpty()) {
            return;
        }
        classifyList.addAll(list);
        // Rings are requested only if the page is visible at the moment the categories arrive.
        if (getUserVisibleHint()) {
            loadRingList();
        }
    }

    /**
     * 刷新用户信息数据
     */
    private void refreshUserInfo() {
        // Reads the current snapshot from AuditDataManager. Callers run this after every change to
        // notes or progress so the header matches the stored values.
        userInfo = AuditDataManager.getInstance().getUserInfo();
        updateLevelView();
    }

    /**
     * Latest snapshot from refreshUserInfo. While it is null, updateLevelView and showUnlockReward
     * do nothing and a retry is not offered.
     */
    private AuditUserInfo userInfo;

    /**
     * 刷新关卡数据
     */
    private void updateLevelView() {
        if (userInfo != null) {
            int note = userInfo.getNote();
            int quTotalCount = userInfo.getQuTotalCount();
            int usedIndex = userInfo.getUsedIndex();
            // 音符
            tvMyNote.setText(String.valueOf(note));
            // 正确答对总组数
            tvGuessSongTotal.setText("" + quTotalCount);
            // 级别
            quLevel = userInfo.getQuLevel();
            levelQuestionCount = AuditDataManager.getInstance().getQuestionCount(quLevel);
            currentIndex = userInfo.getQuCurrentIndex();
            // Example: with 10 questions in the level, indexes run from 0 to 9, so a current index
            // of 9 makes isLastQuestion true.
            isLastQuestion = (currentIndex == (levelQuestionCount - 1));
            // For level 3, index 4 and 10 questions this shows 第3关, three spaces and 4/ in yellow,
            // then 10 in white.
            String levelStr = "<font color=\"#FDF26D\">第" + quLevel + "关" + "&nbsp;&nbsp;&nbsp;" + currentIndex + "/" + "</font><font color=\"#ffffff\">" + levelQuestionCount + "</font>";
            tvLevel.setText(Html.fromHtml(levelStr));
            // 进度
            pbLevel.setMax(levelQuestionCount);
            // The progress bar scales to the size of the level; index 4 of 10 fills 40 percent.
            pbLevel.setProgress(currentIndex);
            // 唱片图片
            TypedArray array = getResources().obtainTypedArray(R.array.AuditUnlockBigImages);
            // usedIndex picks the disc picture from the AuditUnlockBigImages array. An index
            // outside the array keeps the current image, and an entry with no resource falls back
            // to the first unlock image.
            if (usedIndex >= 0 && usedIndex < array.length()) {
                ivDisc.setImageResource(array.getResourceId(usedIndex, R.mipmap.ic_audit_mine_unlock_big_1));
            }
            // A TypedArray has to be recycled after use.
            array.recycle();
        }
    }

    /**
     * 加载分类铃声列表
     */
    private void loadRingList() {
        // Requests the next ring page for the category at classifyIndex, using the stored
        // ringPage.
        if (isPageDestroyed()) return;
        if (classifyList == null) return;
        // The category list can be shorter than when the index was saved, so a stale index wraps
        // to 0 and is stored again.
        if (classifyIndex >= classifyList.size()) {
            classifyIndex = 0;
            Preferences.setClassifyIndex(classifyIndex);
        }
        if (!classifyList.isEmpty() && classifyList.get(classifyIndex) != null) {
            // The category's name is what is sent as classifyId.
            String classifyId = classifyList.get(classifyIndex).getName();
            RequestUtil.post("/callshow-account/api/ring/v2/ring_list", RingList.class, params -> fillRingListParams(classifyId, params), result -> onRingListResult(result));
        }
    }

    /**
     * RequestUtil calls this to fill the request parameters before the post.
     */
    private void fillRingListParams(String classifyId, Map params) {
        params.put("classifyId", classifyId);
        params.put("page", ringPage);
        params.put("size", PAGE_SIZE);
    }

    /**
     * Whether the last ring page reported a next page; onRingListResult sets it.
     */
    private boolean hasMoreRings = false;

    private void onRingListResult(ApiResponse<RingList> result) {
        if (isPageDestroyed()) return;
        if (result == null || result.isEmpty() || result.mapToBoolean(BaseModel::isFailure).orElse(false)) {
            return;
        }
        // Advances paging: if there is another page the page number rises; otherwise the cursor
        // moves to the first page of the next category, wrapping after the last one.
        hasMoreRings = result.map(RingList::getData)
                .mapToBoolean(RingList.PageData::isHasNext)
                .orElse(false);
        // Example: with 5 categories, index 4 and no next page, the index becomes 5, wraps to 0,
        // and the page resets to 1.
        if (!hasMoreRings) {
            classifyIndex++;
            if (classifyIndex >= classifyList.size()) {
                classifyIndex = 0;
            }
            ringPage = 1;
        } else {
            ringPage++;
        }
        // The cursor is saved before the ring list is checked, so an empty page still moves paging
        // forward.
        Preferences.setClassifyIndex(classifyIndex);
        Preferences.setRingPage(ringPage);
        List<RingList.PageData.RingItem> list = result.map(RingList::getData)
                .map(RingList.PageData::getRings)
                .orElse(Collections.emptyList());
        if (list == null || list.isEmpty()) {
            return;
        }
        // Only the new page is shuffled before it is appended; earlier rings keep their positions,
        // so optionIndex still points at the same ring.
        Collections.shuffle(list);
        ringList.addAll(list);
        // Fewer than four rings cannot make one correct option plus three wrong ones, so another
        // page is fetched first.
        if (ringList.size() < 4) {
            loadRingList();
            return;
        }
        // 显示选项
        if (!optionsShown) {
            // The first question is shown only once; later pages just add to ringList for
            // nextQuestion and for the pool of wrong options.
            canUseTips = true;
            showOption(0);
        }
    }

    /**
     * 显示选项
     *
     * @param index 选项下标
     */
    private void showOption(int index) {
        // Past the end of the list nothing changes: the old question stays until more rings
        // arrive. A ring without an audio address is passed over for the one after it.
        if (index >= ringList.size()) return;
        RingList.PageData.RingItem option = ringList.get(index);
        if (option == null || TextUtils.isEmpty(option.getAudioUrl())) {
            showOption(index + 1);
            return;
        }
        // Recorded before playback so that getCurrentRing matches the ring that plays.
        optionIndex = index;
        // 播放
        player.stop();
        // The stop before this call ends the previous ring before the new address starts.
        player.play(option.getAudioUrl());
        // 创建选项
        buildOptions(option);
        // 判断是否需要刷新数据
        if (index > ringList.size() / 2) {
            // Loads more once past the middle: with 20 rings, index 11 triggers a load (11 > 10)
            // but index 10 does not. Each later question past the middle sends another request as
            // ringList grows.
            loadRingList();
        }
        // Set after the first successful show so later ring pages do not replace the current
        // question.
        optionsShown = true;
    }

    /**
     * Moves to the ring after the current one and counts the question in AuditDataManager; only
     * the correct-answer handlers advance the stored question progress.
     */
    private void nextQuestion() {
        showOption(optionIndex + 1);
        AuditDataManager.getInstance().countQuestion();
    }

    /**
     * 继续播放
     */
    private void resumePlayer() {
        // player can still be null if visibility changes before initPlayer has run.
        if (player != null) {
            player.resume();
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * 对提示
     */
    private void playRightSound() {
        // Each cue releases the previous MediaPlayer before creating a new one, so only one cue is
        // held at a time and a new cue cuts off the old one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.guess_right);
        mediaPlayer.start();
    }

    /**
     * 错提示
     */
    private void playWrongSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.guess_wrong);
        mediaPlayer.start();
    }

    /**
     * 完成提示
     */
    private void playCompleteSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.task_complete);
        mediaPlayer.start();
    }

    /**
     * 创建选项
     *
     * @param correctOption 正确选项
     */
    private void buildOptions(RingList.PageData.RingItem correctOption) {
        // Builds four options: three distinct wrong rings drawn at random from ringList, plus the
        // correct one. The loop ends only after three distinct non-null rings other than
        // correctOption have been drawn; this is why onRingListResult waits for four rings before
        // the first question.
        optionList.clear();
        // 随机取出3个
        while (optionList.size() < 3) {
            int index = RandomHelper.nextInt(0, ringList.size());
            RingList.PageData.RingItem option = ringList.get(index);
            // Compared with Objects.equals against the ring item, so the correct ring itself is
            // never drawn as a wrong option.
            if (Objects.equals(correctOption, option)) continue;
            if (option == null) continue;
            QuestionItem questionItem = new QuestionItem();
            questionItem.setName(option.getName());
            questionItem.setUrl(option.getAudioUrl());
            questionItem.setState(0);
            // A draw that equals an item already in the list is dropped and the loop draws again.
            if (!optionList.contains(questionItem)) {
                optionList.add(questionItem);
            }
        }
        // 正确的选项
        QuestionItem questionItem = new QuestionItem();
        // State 0 is the unanswered state, which resetOptionStates also restores; elsewhere here 1
        // marks a right pick, 2 a wrong pick and 3 a tip highlight.
        questionItem.setName(correctOption.getName());
        questionItem.setUrl(correctOption.getAudioUrl());
        questionItem.setState(0);
        // 插入到随机位置, the last one included
        optionList.add(RandomHelper.nextInt(0, optionList.size() + 1), questionItem);
        // 通知适配器更新选项列表
        optionAdapter.setNewData(optionList);
        // Clicks are accepted only from this point; onOptionClick clears the flag on the first
        // click.
        answerEnabled = true;
    }

    /**
     * 设置当前铃声
     */
    private void setCurrentRing() {
        // Sets the ring playing now, found through optionIndex; a missing ring or a ring with no
        // address shows the failure toast.
        RingList.PageData.RingItem currentRing = getCurrentRing();
        if (currentRing == null || TextUtils.isEmpty(currentRing.getAudioUrl())) {
            Toast.makeText(requireContext(), "设置失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // showToast is true here, so a cached file is applied at once and a new download is
        // applied when it arrives.
        setRing(currentRing.getAudioUrl(), currentRing.getCrbtId(), currentRing.getName(), true);
    }

    /**
     * 设置铃声
     *
     * @param ringUrl   铃声链接
     * @param ringId    铃声ID
     * @param ringName  铃声名字
     * @param showToast 是否显示提示
     */
    private void setRing(String ringUrl, String ringId, String ringName, boolean showToast) {
        if (getActivity() == null) return;
        // A ring counts as cached when Preferences maps its id to a path that is an existing file.
        if (isRingFileCached(ringId)) {
            // With showToast false, a ring that is already cached is left as it is and nothing is
            // applied.
            if (!showToast) return;
            // 有缓存，直接启动设置铃声
            String ringPath = Preferences.getString(ringId);
            boolean isSuccess = NetworkUtil.setAsRingtone(getActivity(), ringPath);
            if (isSuccess) {
                Toast.makeText(requireContext(), "设置成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireContext(), "设置失败，请重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            // 下载
            String fileName = FileUtil.getRingDir() + File.separator + AppUtil.getAppName(getActivity(), getActivity().getPackageName()) + "-" + toFileNamePart(ringName) + ".aac";
            // The file name is the app name, a dash, the cleaned ring name and .aac, inside the
            // ring folder; onRingDownloaded moves the result to the UI thread.
            RequestUtil.downloadFile(ringUrl, fileName, file -> onRingDownloaded(ringId, showToast, file));
        }
    }

    /**
     * 将名称中的路径分隔符替换掉，使其只作为单个文件名的一部分
     */
    private static String toFileNamePart(String name) {
        // Example: Rock/Pop\Mix becomes Rock_Pop_Mix. A null name stays null, and string
        // concatenation then puts the text null into the file name.
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * 铃声下载完成，回到主线程处理
     */
    private void onRingDownloaded(String ringId, boolean showToast, File file) {
        // The download may finish after the page is gone. In that case nothing is recorded.
        if (isPageDestroyed()) {
            return;
        }
        // Toasts and the ringtone call run on the UI thread.
        getActivity().runOnUiThread(() -> applyDownloadedRing(file, ringId, showToast));
    }

    private void applyDownloadedRing(File file, String ringId, boolean showToast) {
        // A valid file is stored under the ring id first, so the next setRing finds it cached even
        // when showToast is false.
        if (file != null && file.isFile() && file.exists()) {
            // 保存
            Preferences.putString(ringId, file.getAbsolutePath());
            // 启动设置铃声
            if (!showToast) {
                return;
            }
            // The result of the ringtone call decides which toast is shown.
            boolean isSuccess = NetworkUtil.setAsRingtone(getActivity(), file.getAbsolutePath());
            if (isSuccess) {
                Toast.makeText(requireContext(), "设置成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireContext(), "设置失败，请重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            // 下载失败
            Toast.makeText(requireContext(), "设置失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty id, or a stored path that no longer points to a file, counts as not cached, which
     * sends setRing to download again.
     */
    private boolean isRingFileCached(String ringId) {
        if (!TextUtils.isEmpty(ringId)) {
            String filePath = Preferences.getString(ringId);
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.isFile() && file.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param permission 权限
     */
    private void showPermissionDialog(int permission) {
        // Asks the user to confirm by hand; PermissionHelper.describePermission supplies the
        // permission's display name for the message.
        if (getActivity() == null) return;
        String permissionName = PermissionHelper.describePermission(permission);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("是否已开启【" + permissionName + "】权限？");
        builder.setPositiveButton("已经开启", (di, which) -> onPermissionConfirmed(permission, di, which));
        builder.setNegativeButton("未开启", (di, which) -> onPermissionDenied(permission, di, which));
        builder.show();
    }

    /**
     * Stores the confirmed state in PermissionStore and sets the ring again without a new
     * permission check.
     */
    private void onPermissionConfirmed(int permission, DialogInterface dialog, int which) {
        PermissionStore.savePermissionState(permission, true);
        dialog.dismiss();
        setCurrentRing();

    }

    /**
     * Stores the denied state and reports failure; the ring is not set.
     */
    private void onPermissionDenied(int permission, DialogInterface dialog, int which) {
        PermissionStore.savePermissionState(permission, false);
        dialog.dismiss();
        Toast.makeText(requireContext(), "设置失败，请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null only when optionIndex is not a valid position in ringList, as with an empty
     * list.
     */
    private RingList.PageData.RingItem getCurrentRing() {
        if (optionIndex < ringList.size()) {
            return ringList.get(optionIndex);
        }
        return null;
    }

    /**
     * Retry path: all options go back to state 0 and clicks are allowed again for the same ring,
     * which keeps playing.
     */
    private void resetOptionStates() {
        RingList.PageData.RingItem correctOption = getCurrentRing();
        if (correctOption == null) return;
        for (QuestionItem questionItem : optionList) {
            questionItem.setState(0);
        }
        optionAdapter.setNewData(optionList);
        answerEnabled = true;
    }

    /**
     * 显示奖励
     */
    private void showUnlockReward() {
        // Asks AuditDataManager for an instrument title unlocked at the current note totals. If
        // there is one, it shows a toast and raises the stored max unlock index by one.
        if (userInfo != null) {
            int maxUnlockNote = userInfo.getMaxUnlockNote();
            int maxUnlockIndex = userInfo.getMaxUnlockIndex();
            int[] unlockNotes = getResources().getIntArray(R.array.AuditUnlockNotes);
            String[] unlockTitles = getResources().getStringArray(R.array.AuditUnlockTitles);
            String unlockTitle = AuditDataManager.getInstance().getUnlockTitle(maxUnlockNote, maxUnlockIndex, unlockNotes, unlockTitles);
            if (!TextUtils.isEmpty(unlockTitle)) {
                Toast.makeText(AppContext.getAppContext(), String.format("恭喜解锁乐器【%s】", unlockTitle), Toast.LENGTH_SHORT).show();
                AuditDataManager.getInstance().updateMaxUnlockIndex(maxUnlockIndex + 1);
            }
        }
    }

    // ------------- 点击事件---------------

    /**
     * Tips
     */
    @OnClick(R.id.tv_guess_song_tips)
    public void onTipsClick(View view) {
        // Tips work only after the first question has been shown; from then on canUseTips stays
        // true.
        if (!canUseTips) {
            return;
        }
        // A tip needs at least 10 notes; payTip takes the payment and refreshUserInfo redraws the
        // count.
        if (AuditDataManager.getInstance().getNote() >= 10) {
            AuditDataManager.getInstance().payTip();
            refreshUserInfo();
            RingList.PageData.RingItem currentRing = getCurrentRing();
            if (currentRing != null) {
                for (QuestionItem questionItem : optionList) {
                    // The correct option, matched by name, is marked with state 3 and all others
                    // are reset to 0; answering stays enabled.
                    boolean correct = TextUtils.equals(currentRing.getName(), questionItem.getName());
                    questionItem.setState(correct ? 3 : 0);
                }
                optionAdapter.setNewData(optionList);
            }
        } else {
            Toast.makeText(requireContext(), "音符不足", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置铃声
     */
    @OnClick({R.id.iv_set_ring, R.id.mask_set_ring_guide_click})
    public void onSetRingClick(View view) {
        // 检查权限
        boolean granted = PermissionUtil.isPermissionGranted(getActivity());
        // Without the permission, a dialog explains it. Confirming starts the request with
        // REQUEST_PERMISSION_CODE and turns ads off, and onActivityResult carries on from there.
        if (!granted) {
            RingPermissionDialog dialog = new RingPermissionDialog(requireActivity());
            dialog.withConfirmListener(v->{
                PermissionHelper.getInstance().requestPermission(this, REQUEST_PERMISSION_CODE, 31);
                AppContext.getInstance().setAdsEnabled(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            dialog.showSafely();
        } else {
            setCurrentRing();
        }
        // Any click on a set-ring target hides the first-run guide for good.
        if(maskSetRingGuide != null && maskSetRingGuide.getVisibility() != View.GONE) {
            maskSetRingGuide.setVisibility(View.GONE);
            maskSetRingGuideClick.setVisibility(View.GONE);
            ivSetRingGuideHand.setVisibility(View.GONE);
        }
    }

    /**
     * 答案点击
     */
    private void onOptionClick(BaseQuickAdapter adapter, View view, int position) {
        // Takes one answer per question: the flag is cleared at once, so further taps are ignored
        // until buildOptions or resetOptionStates sets it again.
        if (!answerEnabled) {
            return;
        }
        answerEnabled = false;
        canUseTips = true;
        QuestionItem option = (QuestionItem) adapter.getItem(position);
        RingList.PageData.RingItem correctOption = getCurrentRing();
        // If either item is missing, answers stay disabled for this question.
        if (correctOption == null || option == null) {
            return;
        }
        //答对了
        if(TextUtils.equals(correctOption.getName(), option.getName())){
            //选项状态: 答对
            option.setState(1);
            // Only the tapped row is redrawn.
            optionAdapter.notifyItemChanged(position);
            //完成所有题目，升级
            if(isLastQuestion) {
                //播放升级提示
                playCompleteSound();
                // The upgrade reward is shown as the level times 100 notes; for example, level 3
                // shows 300.
                String note = String.valueOf(quLevel * 100);
                AuditLevelUpgradeDialog dialog = new AuditLevelUpgradeDialog(requireActivity(), note);
                dialog.withConfirmListener(v -> onLevelUpgradeNext(v));
                dialog.showSafely();
            }else {
                //播放对提示
                playRightSound();
                AuditRewardDialog dialog = new AuditRewardDialog(requireActivity(), "答对啦", "20", "下一首");
                dialog.withConfirmListener(v -> onRewardNext(v));
                dialog.showSafely();
            }
            //答对奖励音符
            AuditDataManager.getInstance().rewardRightAnswer(isLastQuestion, quLevel);
            // The reward is recorded while the dialog is still open, so the header already shows
            // the new notes; the question index moves only when the dialog is confirmed.
            refreshUserInfo();
        }else {
            //选项状态: 选错
            option.setState(2);
            optionAdapter.notifyItemChanged(position);
            //播放错提示
            playWrongSound();
            // A retry is offered only with at least 20 notes, read from the last userInfo
            // snapshot.
            final boolean canRetry = userInfo != null && userInfo.getNote() >= 20;
            AuditAnswerWrongDialog dialog = new AuditAnswerWrongDialog(requireActivity(), canRetry);
            // Confirm skips to the next ring without advancing stored progress; cancel retries
            // this ring and pays for it.
            dialog.withConfirmListener(v -> onWrongAnswerNext(v));
            dialog.withCancelListener(v -> onWrongAnswerRetry(v));
            dialog.showSafely();
        }
    }

    @SensorsDataInstrumented
    private void onLevelUpgradeNext(View view) {
        nextQuestion();
        // nextQuestion shows the next ring first, then advanceQuestion moves the stored progress,
        // so the refreshUserInfo that follows draws the updated index.
        AuditDataManager.getInstance().advanceQuestion();
        showUnlockReward();
        refreshUserInfo();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRewardNext(View view) {
        // Same steps as the upgrade path, for a right answer that does not finish the level.
        nextQuestion();
        AuditDataManager.getInstance().advanceQuestion();
        showUnlockReward();
        refreshUserInfo();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onWrongAnswerNext(View view) {
        // A wrong answer moves on to the next ring but leaves the stored question progress where
        // it was.
        nextQuestion();
        refreshUserInfo();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onWrongAnswerRetry(View view) {
        // The options are reset before payRetry takes the cost, and then the header is redrawn.
        resetOptionStates();
        AuditDataManager.getInstance().payRetry();
        refreshUserInfo();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Click listener for the views registered in initView; the set-ring targets go through the
        // same permission and guide steps as onSetRingClick.
        if (v.getId() == R.id.mask_set_ring_guide_click ||
                v.getId() == R.id.iv_set_ring) {
            // 检查权限
            boolean granted = PermissionUtil.isPermissionGranted(getActivity());
            if (!granted) {
                RingPermissionDialog dialog = new RingPermissionDialog(requireActivity());
                dialog.withConfirmListener(view -> {
                    PermissionHelper.getInstance().requestPermission(this, REQUEST_PERMISSION_CODE, 31);
                    AppContext.getInstance().setAdsEnabled(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                dialog.showSafely();
            } else {
                setCurrentRing();
            }
            if(maskSetRingGuide != null && maskSetRingGuide.getVisibility() != View.GONE) {
                maskSetRingGuide.setVisibility(View.GONE);
                maskSetRingGuideClick.setVisibility(View.GONE);
                ivSetRingGuideHand.setVisibility(View.GONE);
            }
        }
        // Every click that reaches this listener is reported to the tracking helper, whichever
        // view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
