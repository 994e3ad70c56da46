/*
 * Runs a timed guess-the-song game. It fetches pages of songs from one of three list endpoints,
 * picked by the launch type, and plays one song at a time. Each song is shown as its own title
 * mixed with three other titles from the list. A 60-second game clock and a 10-second question
 * clock set the pace: an answer or a question timeout moves to the next song and restarts the
 * question clock. When the game clock runs out, a result dialog appears and the counts are
 * recorded. The clocks start only once at least four songs have arrived. onPause and onResume
 * suspend the clocks, and the game clock is rebuilt from gameMillisLeft.
 */
package com.garsatix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsatix.android.AppContext;
import com.garsatix.android.R;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ring.bean.RingList;
import com.garsatix.android.ui.adapter.AuditGuessSongQuestionAdapter;
import com.garsatix.android.ui.widget.VerticalItemDecoration;
import com.garsatix.android.ui.widget.dialog.AuditGuessSongFinishDialog;
import com.garsatix.base.base.BaseActivity;
import com.garsatix.base.base.BaseModel;
import com.garsatix.base.bean.AuditUserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.ApiResponse;
import unnamed.AuditDataManager;
import unnamed.BackgroundExecutor;
import unnamed.DimenUtil;
import unnamed.MusicPlayer;
import unnamed.QuestionItem;
import unnamed.RandomHelper;
import unnamed.RateCalculator;
import unnamed.SimpleMusicPlayer;
import unnamed.StatusBarHelper;

public class AuditGuessSongActivity extends BaseActivity {

    /**
     * The three type values pick the endpoint in requestSongList. Any other value, or a missing
     * extra (which init turns into TYPE_FILM), posts to the film list.
     */
    public static final int TYPE_FILM = 2000;
    public static final int TYPE_HOT = 4000;
    public static final int TYPE_LOVE = 8000;
    /**
     * Both clocks tick once a second: 60 ticks for the game clock and 10 for each question.
     */
    public static final int TICK_INTERVAL_MS = 1000;
    public static final int GAME_DURATION_MS = 60000;
    public static final int QUESTION_DURATION_MS = 10000;

    private static final int PAGE_SIZE = 20;
    /**
     * This is the page the next request asks for. It moves up by one after a page that reports
     * more, and falls back to 1 when the server reports no more, so later requests start again
     * from the first page.
     */
    private int page = 1;
    private int currentIndex = 0;
    private boolean hasMore = false;
    /**
     * playSong sets this once a song is actually playing. It keeps onSongListLoaded from
     * restarting the game on later pages, and it lets onPause stop the clocks only after play has
     * begun.
     */
    private boolean questionLoaded = false;
    /**
     * buildOptions sets this to true and the first option click clears it, so each question takes
     * at most one answer.
     */
    private boolean canAnswer = false;
    /**
     * What the game clock has left, kept so that a game the user leaves waits for the return.
     */
    private long gameMillisLeft = GAME_DURATION_MS;
    /**
     * Set only when onPause actually cancels the clocks, so onResume restarts clocks that were
     * running and no others.
     */
    private boolean clocksStopped;

    @BindView(R.id.tv_countdown)
    TextView tvCountdown;
    @BindView(R.id.tv_countdown_10)
    TextView tvCountdown10;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right_rate)
    TextView tvRightRate;
    @BindView(R.id.iv_disc)
    ImageView ivDisc;
    @BindView(R.id.lav_disc)
    LottieAnimationView lavDisc;
    @BindView(R.id.rv_options)
    RecyclerView rvOptions;

    private int rightCount;
    private int songType;
    /**
     * nextQuestion adds one for every question that ends, whether by a click or by timeout.
     * rightCount grows only on a correct click.
     */
    private int answerCount;
    private MusicPlayer musicController;
    /**
     * Plays the short right, wrong and complete effects. It is separate from musicController,
     * which plays the songs themselves.
     */
    private MediaPlayer mediaPlayer;
    private AuditUserInfo userInfo;

    private AuditGuessSongQuestionAdapter optionAdapter;
    private List<QuestionItem> options;
    /**
     * Holds every fetched page in arrival order, each page shuffled within itself. currentIndex
     * only moves forward through it.
     */
    private List<RingList.PageData.RingItem> songs;

    /**
     * Started only once the first page holding at least four songs arrives; see onSongListLoaded.
     * onResume replaces it with one for the time left when onPause stopped it.
     */
    private CountDownTimer gameTimer = newGameTimer(GAME_DURATION_MS);

    /**
     * CountDownTimer has no pause, so the game clock is rebuilt for a given time left. Each tick
     * shows whole seconds left; for example 42 900 ms is shown as "42s".
     */
    private CountDownTimer newGameTimer(long millisInFuture) {
        return new CountDownTimer(millisInFuture, TICK_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stored before the view check, so the time left stays right even when the label
                // can't be updated.
                gameMillisLeft = millisUntilFinished;
                if (tvCountdown == null || isDestroyed() || isFinishing()) {
                    return;
                }
                int second = (int) (millisUntilFinished / TICK_INTERVAL_MS);
                tvCountdown.setText(String.format("%ds", second));
            }

            @Override
            public void onFinish() {
                // Zeroing this makes the gameMillisLeft > 0 test in onPause fail, so leaving the
                // screen after the game ends arms no restart in onResume.
                gameMillisLeft = 0;
                pauseMusic();
                // Cancelling the question clock stops further nextQuestion calls while the result
                // dialog is up.
                questionTimer.cancel();
                gameTimer.cancel();
                playCompleteSound();
                AuditGuessSongFinishDialog completeDialog = new AuditGuessSongFinishDialog(AuditGuessSongActivity.this, answerCount, rightCount);
                completeDialog.withConfirmListener(v -> {
                    if (!isFinishing() && !AuditGuessSongActivity.this.isDestroyed()) {
                        showUnlockToast();
                        // The activity finishes 200 ms after the unlock toast is posted.
                        BackgroundExecutor.postDelayed(this::finishActivity, 200L);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                completeDialog.showSafely();
                // Results are recorded as soon as the dialog is shown, whether or not the user
                // ever confirms it.
                AuditDataManager.getInstance().addRightCount(rightCount);
                AuditDataManager.getInstance().recordGameResult(answerCount, rightCount);
            }

            private void finishActivity() {
                finish();
            }
        };
    }

    /**
     * When a song's 10 seconds run out, nextQuestion counts the question as answered, with no
     * right answer, and moves to the next song.
     */
    private CountDownTimer questionTimer = new CountDownTimer(QUESTION_DURATION_MS, TICK_INTERVAL_MS) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (tvCountdown10 == null || isDestroyed() || isFinishing()) {
                return;
            }
            int second = (int) (millisUntilFinished / TICK_INTERVAL_MS);
            tvCountdown10.setText(String.format("%ds", second));
        }

        @Override
        public void onFinish() {
            if (isDestroyed() || isFinishing()) {
                return;
            }
            // The clock starts again at a full 10 seconds for the new song.
            nextQuestion();
            questionTimer.cancel();
            questionTimer.start();
        }
    };

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AuditGuessSongActivity.class);
        // init reads this extra back to choose the song list.
        intent.putExtra("auditSongType", type);
        context.startActivity(intent);
    }

    public AuditGuessSongActivity() {
        options = new ArrayList<>();
        songs = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audit_guess_song;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        StatusBarHelper.setLightStatusBar(this, false);
        songType = getIntent().getIntExtra("auditSongType", TYPE_FILM);
        initMusicController();
        requestSongList();
        // The disc image comes from the AuditUnlockBigImages entry at the user's used index. An
        // index outside the array keeps the layout's image, and the typed array is recycled either
        // way.
        userInfo = AuditDataManager.getInstance().getUserInfo();
        if (userInfo != null) {
            TypedArray typedArray = getResources().obtainTypedArray(R.array.AuditUnlockBigImages);
            int usedIndex = userInfo.getUsedIndex();
            if (usedIndex >= 0 && usedIndex < typedArray.length()) {
                ivDisc.setImageResource(typedArray.getResourceId(usedIndex, R.mipmap.ic_audit_mine_unlock_big_1));
            }
            typedArray.recycle();
        }
        rvOptions.setLayoutManager(new LinearLayoutManager(this));
        rvOptions.addItemDecoration(new VerticalItemDecoration(DimenUtil.dp2px(this, 15)));
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.guess_song_question);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        // Each option's row starts its animation half an animation length after the previous one,
        // so the options slide in one after another.
        controller.setDelay(0.5f);
        controller.setInterpolator(new DecelerateInterpolator());
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        rvOptions.setLayoutAnimation(controller);
        optionAdapter = AuditGuessSongQuestionAdapter.newInstance(options);
        optionAdapter.setOnItemClickListener((adapter, view, position) -> onOptionClick(adapter, view, position));
        rvOptions.setAdapter(optionAdapter);
        // The playing animation loops until onDestroy cancels it.
        lavDisc.setRepeatCount(LottieDrawable.INFINITE);
        lavDisc.setImageAssetsFolder("lottie/playing");
        lavDisc.setAnimation("lottie/playing.json");
        lavDisc.playAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on the first resume, before any song has been loaded.
        resumeMusic();
        // The game goes on where it stopped; the current song gets its full question time again.
        if (clocksStopped) {
            clocksStopped = false;
            // With 42 000 ms left when paused, the new timer counts from 42 s. The question clock
            // is reused, so it restarts at 10 s.
            gameTimer = newGameTimer(gameMillisLeft);
            gameTimer.start();
            questionTimer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseMusic();
        // Both clocks wait while the game is out of sight, so no song times out unheard.
        if (questionLoaded && gameMillisLeft > 0) {
            clocksStopped = true;
            gameTimer.cancel();
            questionTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicController != null) {
            musicController.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (lavDisc != null) {
            lavDisc.removeAllAnimatorListeners();
            lavDisc.cancelAnimation();
        }
        // Cancelling the clocks keeps their ticks and onFinish from running after the players
        // above are released.
        gameTimer.cancel();
        questionTimer.cancel();
    }

    private void initMusicController() {
        musicController = new SimpleMusicPlayer();
        musicController.setLooping(false);
    }

    private void requestSongList() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        String url = "/callshow-account/api/ring/film/ring/list";
        if (songType == TYPE_HOT) {
            url = "/callshow-account/api/ring/hot/ring/list";
        } else if (songType == TYPE_LOVE) {
            url = "/callshow-account/api/ring/love/ring/list";
        }
        RequestUtil.post(url, RingList.class, params -> fillRequestParams(params), response -> onSongListLoaded(response));
    }

    /**
     * Sends the page value current at the time of the request, with 20 songs per page.
     */
    private void fillRequestParams(Map params) {
        params.put("page", page);
        params.put("size", PAGE_SIZE);
    }

    /**
     * Null, empty and failed responses are ignored. With fewer than four songs in total it fetches
     * again: for example, 3 songs from page 1 with hasNext set leads to a request for page 2. Once
     * four or more songs are held and none is playing yet, song 0 plays and both clocks start.
     * Later pages only make the list longer.
     */
    private void onSongListLoaded(ApiResponse<RingList> response) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // 取到结果
        if (response != null && !response.isEmpty() && !response.mapToBoolean(BaseModel::isFailure).orElse(false)) {
            // A response with no data counts as having no more pages.
            hasMore = response.map(RingList::getData).mapToBoolean(RingList.PageData::isHasNext).orElse(false);
            if (hasMore) {
                page = page + 1;
            } else {
                page = 1;
            }
            List<RingList.PageData.RingItem> rings = response.map(RingList::getData)
                    .map(RingList.PageData::getRings).orElse(Collections.emptyList());
            if (rings != null && !rings.isEmpty()) {
                // Only the new page is shuffled; the order of songs already in the list stays
                // fixed.
                Collections.shuffle(rings);
                songs.addAll(rings);
                // buildOptions needs three usable songs besides the target, so a game needs at
                // least four songs.
                if (songs.size() < 4) {
                    requestSongList();
                } else {
                    if (!questionLoaded) {
                        playSong(0);
                        // Cancelling before starting sets both clocks back to their full lengths.
                        questionTimer.cancel();
                        gameTimer.cancel();
                        questionTimer.start();
                        gameTimer.start();
                    }
                }
            }
        }
    }

    private void playSong(int index) {
        // An index past the end leaves currentIndex and the options as they were; a song without
        // an audio URL is passed over for the one after it.
        if (index < songs.size()) {
            RingList.PageData.RingItem curSong = songs.get(index);
            if (curSong != null && !TextUtils.isEmpty(curSong.getAudioUrl())) {
                currentIndex = index;
                musicController.stop();
                musicController.play(curSong.getAudioUrl());
                buildOptions(curSong);
                // Once play passes the middle of the list, more songs are fetched. With 20 songs,
                // index 11 (above 10) sends a request, and every later song sends another until
                // new pages make the list longer.
                if (index > songs.size() / 2) {
                    requestSongList();
                }
                questionLoaded = true;
            } else {
                playSong(index + 1);
            }
        }
    }

    /**
     * Moves to the next song, restarts the question clock, and refreshes the right count and the
     * rate labels.
     */
    private void nextQuestion() {
        playSong(currentIndex + 1);
        questionTimer.cancel();
        questionTimer.start();
        // This is counted before the rate is worked out, so the divisor is never zero. The rate is
        // RateCalculator.divide of right over answered, called with 2 as its last argument, then
        // times 100 and rounded. If divide returns 0.75 for 3 right out of 4, the label shows
        // "75%".
        answerCount++;
        if (tvRight != null) {
            tvRight.setText(String.valueOf(rightCount));
        }
        if (tvRightRate != null) {
            int percent = (int) Math.round(RateCalculator.divide(rightCount, answerCount, 2) * 100);
            String rate = percent + "%";
            tvRightRate.setText(rate);
        }
    }

    private void resumeMusic() {
        if (musicController != null) {
            musicController.resume();
        }
    }

    private void pauseMusic() {
        if (musicController != null) {
            musicController.pause();
        }
    }

    /**
     * Each effect releases the previous player before creating its own, so only one effect player
     * is alive at a time.
     */
    private void playRightSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.guess_right);
        mediaPlayer.start();
    }

    private void playWrongSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.guess_wrong);
        mediaPlayer.start();
    }

    private void playCompleteSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.task_complete);
        mediaPlayer.start();
    }

    /**
     * Draws random songs from the whole list until it has three distinct distractors. It skips the
     * target, null entries and any option already in the list by the contains check. The loop ends
     * only when the list holds at least three such songs besides the target.
     */
    private void buildOptions(RingList.PageData.RingItem target) {
        options.clear();
        while (options.size() < 3) {
            int randomIndex = RandomHelper.nextInt(0, songs.size());
            RingList.PageData.RingItem curSong = songs.get(randomIndex);
            if (Objects.equals(target, curSong) || curSong == null) {
                continue;
            }
            QuestionItem option = new QuestionItem();
            option.setName(curSong.getName());
            option.setAudioUrl(curSong.getAudioUrl());
            option.setStatus(0);
            if (!options.contains(option)) {
                options.add(option);
            }
        }
        QuestionItem result = new QuestionItem();
        result.setName(target.getName());
        result.setAudioUrl(target.getAudioUrl());
        result.setStatus(0);
        // Puts the answer at a random position among the distractors, the last one included.
        int rightIndex = RandomHelper.nextInt(0, options.size() + 1);
        options.add(rightIndex, result);
        // The adapter receives the same list instance this activity keeps and clears on the next
        // question.
        optionAdapter.setNewData(options);
        canAnswer = true;
    }

    private RingList.PageData.RingItem getCurrentSong() {
        if (currentIndex < songs.size()) {
            return songs.get(currentIndex);
        }
        return null;
    }

    /**
     * AuditDataManager picks a title from the unlock notes and titles resources. A non-empty title
     * shows a toast and moves the stored highest unlock index up by one.
     */
    private void showUnlockToast() {
        if (userInfo != null) {
            int maxNotes = userInfo.getMaxUnlockNote();
            int maxIndex = userInfo.getMaxUnlockIndex();
            int[] notes = getResources().getIntArray(R.array.AuditUnlockNotes);
            String[] titles = getResources().getStringArray(R.array.AuditUnlockTitles);
            String title = AuditDataManager.getInstance().getUnlockTitle(maxNotes, maxIndex, notes, titles);
            if (!TextUtils.isEmpty(title)) {
                Toast.makeText(AppContext.getContext(), String.format("恭喜解锁乐器【%s】", title), Toast.LENGTH_SHORT).show();
                AuditDataManager.getInstance().updateMaxUnlockIndex(maxIndex + 1);
            }
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackClick(View view) {
        finish();
    }

    private void onOptionClick(BaseQuickAdapter adapter, View view, int position) {
        if (!canAnswer) {
            return;
        }
        // canAnswer is cleared before the null checks. A missing song or option therefore blocks
        // further clicks until the next buildOptions, or a timeout, moves play on.
        canAnswer = false;
        QuestionItem option = (QuestionItem) adapter.getItem(position);
        RingList.PageData.RingItem target = getCurrentSong();
        if (target == null || option == null) {
            return;
        }
        // The answer is judged by name only, so any option with the same name as the playing song
        // counts as right.
        if (TextUtils.equals(target.getName(), option.getName())) {
            rightCount += 1;
            playRightSound();
            nextQuestion();
        } else {
            playWrongSound();
            nextQuestion();
        }
    }
}
