package unnamed;

import android.text.TextUtils;

import com.garsatix.base.bean.AuditUserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The local note economy of the audit screens: notes, quiz level and progress, and instrument
 * unlocks. One AuditUserInfo is kept as JSON in the app's Preferences and survives restarts;
 * every change is saved and handed to the subscribers.
 */
public final class AuditDataManager {

    private static final String KEY_USER_INFO = "auditUserInfo";
    private static final String KEY_NEW_USER_REWARD = "auditNewUserRewardGiven";
    private static final int NEW_USER_NOTES = 200;
    private static final int RIGHT_ANSWER_NOTES = 20;
    /** The upgrade reward is level × 100 notes. */
    private static final int LEVEL_UP_NOTES_PER_LEVEL = 100;
    /** The timed game pays 10 notes per right answer. */
    private static final int GAME_RIGHT_NOTES = 10;
    private static final int RETRY_COST = 20;
    private static final int TIP_COST = 10;
    private static final int QUESTIONS_PER_LEVEL = 10;

    private static AuditDataManager instance;

    private final Gson gson = new Gson();
    private final List<Consumer<AuditUserInfo>> subscribers = new ArrayList<>();
    private AuditUserInfo userInfo;

    private AuditDataManager() {
        String json = Preferences.getString(KEY_USER_INFO);
        if (!TextUtils.isEmpty(json)) {
            userInfo = gson.fromJson(json, AuditUserInfo.class);
        } else {
            userInfo = new AuditUserInfo();
            userInfo.setQuLevel(1);
        }
    }

    public static synchronized AuditDataManager getInstance() {
        if (instance == null) {
            instance = new AuditDataManager();
        }
        return instance;
    }

    /**
     * The subscriber hears every later change, on the thread that made it.
     */
    public AuditSubscription subscribe(Consumer<AuditUserInfo> subscriber) {
        subscribers.add(subscriber);
        return new AuditSubscription(subscribers, subscriber);
    }

    /**
     * The live record: it always shows the latest values.
     */
    public AuditUserInfo getUserInfo() {
        return userInfo;
    }

    public int getNote() {
        return userInfo.getNote();
    }

    /**
     * Gives the new-user notes the first time it is asked; true when it did.
     */
    public boolean grantNewUserReward() {
        if (Preferences.getBoolean(KEY_NEW_USER_REWARD, false)) {
            return false;
        }
        Preferences.putBoolean(KEY_NEW_USER_REWARD, true);
        addNotes(NEW_USER_NOTES);
        changed();
        return true;
    }

    /**
     * The number of questions in a level.
     */
    public int getQuestionCount(int level) {
        return QUESTIONS_PER_LEVEL;
    }

    /**
     * Pays a right answer: 20 notes, or level × 100 for the last question of the level.
     */
    public void rewardRightAnswer(boolean isLastQuestion, int level) {
        addNotes(isLastQuestion ? level * LEVEL_UP_NOTES_PER_LEVEL : RIGHT_ANSWER_NOTES);
        changed();
    }

    /**
     * The title of the next instrument once the notes earned reach its price, else null.
     * Instrument 0 is the one a new user starts with.
     */
    public String getUnlockTitle(int maxUnlockNote, int maxUnlockIndex, int[] unlockNotes, String[] unlockTitles) {
        int next = maxUnlockIndex + 1;
        if (next < unlockNotes.length && next < unlockTitles.length && maxUnlockNote >= unlockNotes[next]) {
            return unlockTitles[next];
        }
        return null;
    }

    public void updateMaxUnlockIndex(int maxUnlockIndex) {
        userInfo.setMaxUnlockIndex(maxUnlockIndex);
        changed();
    }

    /**
     * Pays for a retry after a wrong answer.
     */
    public void payRetry() {
        userInfo.setNote(userInfo.getNote() - RETRY_COST);
        changed();
    }

    /**
     * Pays for a tip.
     */
    public void payTip() {
        userInfo.setNote(userInfo.getNote() - TIP_COST);
        changed();
    }

    /**
     * Counts a question dealt, whether or not it was answered right.
     */
    public void countQuestion() {
        userInfo.setMaxIndex(userInfo.getMaxIndex() + 1);
        changed();
    }

    /**
     * Moves the level on after a right answer; the last question of a level starts the next
     * level and counts one more level cleared.
     */
    public void advanceQuestion() {
        int index = userInfo.getQuCurrentIndex() + 1;
        if (index >= getQuestionCount(userInfo.getQuLevel())) {
            userInfo.setQuLevel(userInfo.getQuLevel() + 1);
            userInfo.setQuTotalCount(userInfo.getQuTotalCount() + 1);
            index = 0;
        }
        userInfo.setQuCurrentIndex(index);
        changed();
    }

    /**
     * Pays the right answers of a timed game.
     */
    public void addRightCount(int rightCount) {
        addNotes(rightCount * GAME_RIGHT_NOTES);
        changed();
    }

    /**
     * Keeps the best number of right answers in one game.
     */
    public void recordGameResult(int answerCount, int rightCount) {
        if (rightCount > userInfo.getMaxRightCount()) {
            userInfo.setMaxRightCount(rightCount);
            changed();
        }
    }

    /**
     * Earned notes also count toward instrument unlocks (maxUnlockNote) and the best balance.
     */
    private void addNotes(int notes) {
        userInfo.setNote(userInfo.getNote() + notes);
        userInfo.setMaxUnlockNote(userInfo.getMaxUnlockNote() + notes);
        userInfo.setMaxNote(Math.max(userInfo.getMaxNote(), userInfo.getNote()));
    }

    private void changed() {
        Preferences.putString(KEY_USER_INFO, gson.toJson(userInfo));
        for (Consumer<AuditUserInfo> subscriber : new ArrayList<>(subscribers)) {
            subscriber.accept(userInfo);
        }
    }
}
