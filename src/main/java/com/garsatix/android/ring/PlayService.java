/*
 * Plays a list of rings through SimpleMusicPlayer and mirrors the state in a notification, a
 * MediaSession and EventBus events. Commands arrive three ways: as EXTRA_CMD start intents from
 * the notification buttons and MediaButtonIntentReceiver, as MediaSession callbacks, and as calls
 * from clients bound through LocalBinder. Navigation moves currentIndex and goes through
 * playCurrent to playRing, which records currentRing, starts the player once audio focus is
 * granted, and syncs the index. The notification appears when the player is prepared and is
 * rebuilt 500 ms after each pause or resume and after a cover loads. pausedByUser decides whether
 * regaining focus resumes playback.
 */
package com.garsatix.android.ring;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.garsatix.android.R;
import com.garsatix.android.ring.bean.RingList;
import com.garsatix.android.ui.activity.StartActivity;
import com.obraren.outsidesdk.utils.SensorDataUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackgroundExecutor;
import com.bumptech.glide.request.target.BaseTarget;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.MusicPlayer;
import com.bumptech.glide.Glide;
import unnamed.SimpleMusicPlayer;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

public class PlayService extends Service {

    public static final String SERVICE_CLASS_NAME = "com.obraren.songmaster.ring.PlayService";

    /**
     * Start intents carry one of the three command values below under this key; onStartCommand
     * ignores other values and intents without the key.
     */
    public static final String EXTRA_CMD = "cmd";
    public static final int CMD_NEXT = 1;
    public static final int CMD_PLAY_PAUSE = 2;
    public static final int CMD_PREVIOUS = 3;

    private NotificationManagerCompat notificationManager;

    private AudioManager audioManager;
    private MediaSession mediaSession;

    private SimpleMusicPlayer player;
    /**
     * This index can run past the playlist end after next() or a finished track; playCurrent
     * stores it back reduced modulo the playlist size.
     */
    private int currentIndex = 0;
    /**
     * The list holds its own copy of the entries given to setPlaylist, so later changes to the
     * caller's list do not reach it.
     */
    private List<RingList.PageData.RingItem> playlist;
    private RingList.PageData.RingItem currentRing;
    /**
     * Set when the user pauses through a play/pause command, so that regaining audio focus does
     * not resume playback; startPlayback and resume clear it.
     */
    private boolean pausedByUser;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new SimpleMusicPlayer();
        // The completion and error listeners both advance currentIndex and play the next entry, so
        // playback wraps from the last entry back to the first.
        player.setCompletionListener(this::onTrackCompleted);
        notificationManager = NotificationManagerCompat.from(this);
        player.setErrorListener(this::onTrackError);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Before Lollipop, mediaSession stays null; each later use of it sits behind the same
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupMediaSession();
        }
    }

    /**
     * Does nothing when called before onCreate has created the player.
     */
    public void addListener(MusicPlayer.Listener listener) {
        if (player != null) {
            player.addListener(listener);
        }
    }

    /**
     * Resets the index to 0 without starting playback. songList must not be null, since addAll
     * throws on null.
     */
    public void setPlaylist(List<RingList.PageData.RingItem> songList) {
        if (playlist != null) {
            playlist.clear();
        } else {
            playlist = new ArrayList<>();
        }
        playlist.addAll(songList);
        currentIndex = 0;
    }

    public boolean isPlaylistEmpty() {
        return playlist == null || playlist.size() == 0;
    }

    /**
     * Event 43 is posted after the next ring has been started.
     */
    private void onTrackCompleted() {
        currentIndex++;
        playCurrent();
        EventBus.getDefault().post(new EventMessage(43));
    }

    /**
     * A failed track is skipped the same way as a finished one; the message is not used.
     */
    private void onTrackError(String message) {
        currentIndex++;
        playCurrent();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without EXTRA_CMD, including a null intent on a restart, run no command.
        if (intent != null && intent.hasExtra(EXTRA_CMD)) {
            // Releases the wake lock that MediaButtonIntentReceiver took for this intent. Intents
            // from the notification buttons carry no such lock, so for them the call does nothing.
            MediaButtonIntentReceiver.completeWakefulIntent(intent);
            int cmd = intent.getIntExtra(EXTRA_CMD, -1);
            switch (cmd) {
                case CMD_NEXT:
                    next();
                    SensorDataUtil.trackActivityView("铃声播放通知栏", "播放通知栏切歌", 3);
                    break;
                case CMD_PLAY_PAUSE:
                    if (isPlaying()) {
                        // The pause is marked as the user's before pausing, so a later focus
                        // regain leaves the track paused.
                        pausedByUser = true;
                        pause();
                    } else {
                        resume();
                    }
                    SensorDataUtil.trackActivityView("铃声播放通知栏", "播放通知栏播放与暂停点击", 2);
                    break;
                case CMD_PREVIOUS:
                    previous();
                    break;
                default:
                    break;
            }
        }
        // The Service default return value decides whether the system restarts this service after
        // killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every binder hands out this same service instance to
        // in-process clients.
        return new LocalBinder(this);
    }


    public class LocalBinder extends Binder {

        private PlayService service;

        public PlayService getService() {
            return service;
        }

        LocalBinder(PlayService service) {
            this.service = service;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player, gives up audio focus and removes the notification. mediaSession
        // exists only from Lollipop on, hence the version check.
        super.onDestroy();
        player.release();
        audioManager.abandonAudioFocus(audioFocusListener);
        stopForeground(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaSession.release();
        }
    }

    /**
     * 通知栏播放正在播放铃声
     *
     * @param item ，铃声信息
     */
    public void playRing(RingList.PageData.RingItem item) {
        // A ring without an audio URL is skipped by moving to the next one, while the playlist
        // holds a ring that can play.
        if (TextUtils.isEmpty(item.getAudioUrl())) {
            if (hasPlayableRing()) {
                next();
            }
            return;
        }

        // currentRing and the events below are set even when startPlayback returns early because
        // audio focus was refused.
        currentRing = item;

        // The author is the notification's second line and the cover its picture.
        startPlayback(item.getAudioUrl(), item.getName(), item.getAuthor(), item.getCoverUrl());
        EventBus.getDefault().post(new EventMessage(33, item.getAudioUrl()));

        // Sets currentIndex to the first playlist entry whose audio URL matches, so a ring passed
        // in directly continues the playlist from its position. With no match, the index stays as
        // it was.
        if (playlist != null) {
            for (int i = 0; i < playlist.size(); i++) {
                if (item.getAudioUrl().equals(playlist.get(i).getAudioUrl())) {
                    currentIndex = i;
                    break;
                }
            }
        }
        EventBus.getDefault().post(new EventMessage(38, item));
    }

    /**
     * Returns true when at least one entry has a non-empty audio URL, and false for a null or
     * empty playlist. playRing and previous use it to stop skipping when nothing could play.
     */
    private boolean hasPlayableRing() {
        if (playlist != null) {
            for (RingList.PageData.RingItem ring : playlist) {
                if (!TextUtils.isEmpty(ring.getAudioUrl())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 播放url的内容
     */
    public void startPlayback(String url, String name, String author, String coverUrl) {
        // A refused focus request leaves the current track and the notification unchanged.
        int res = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (res != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return;
        }
        if (player == null) {
            return;
        }
        pausedByUser = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaSession.setActive(true);
        }
        // Resetting first stops the previous track before the new source is set.
        player.reset();
        player.setDataSource(url);
        // The prepared listener is replaced on every call. The notification and event 42, which
        // carries the duration in milliseconds, both wait for this callback.
        player.setPreparedListener(new SimpleMusicPlayer.PreparedListener() {
            @Override
            public void onPrepared(int durationMs) {
                showNotification(name, author, coverUrl);
                EventBus.getDefault().post(new EventMessage(42, durationMs));
            }
        });
    }


    private void updateNotification(String name, String author, String coverUrl, Bitmap bitmap) {
        // buildNotification returns null while a cover image loads; its load callback calls this
        // method again with the bitmap.
        Notification notification = buildNotification(name, author, coverUrl, bitmap);
        if (notification == null) {
            return;
        }
        // While playing, the notification keeps the service in the foreground. Otherwise the
        // service leaves the foreground but keeps the notification and replaces it under the same
        // id.
        if (isPlaying()) {
            // The service's hashCode() is the notification id, so each update replaces the
            // previous notification.
            startForeground(hashCode(), notification);
        } else {
            stopForeground(false);
            notificationManager.notify(hashCode(), notification);
        }
        SensorDataUtil.trackActivityView("铃声播放通知栏", "播放通知栏展示", 1);
    }

    private void showNotification(String name, String author, String coverUrl) {
        // With a null bitmap, buildNotification loads the cover from coverUrl or falls back to the
        // launcher icon.
        updateNotification(name, author, coverUrl, null);
    }

    public boolean isPrepared() {
        if (player != null) {
            return player.isPrepared();
        }
        return false;
    }

    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }


    /**
     * Does not set pausedByUser, so a pause caused by losing focus is resumed when focus returns;
     * onStartCommand sets the flag itself for user pauses.
     */
    public void pause() {
        if (player != null) {
            player.pause();
        }

        // The refresh runs 500 ms later on BackgroundExecutor, and buildNotification picks the
        // play or pause icon from isPlaying() at that time; event 39 is posted at once.
        BackgroundExecutor.executeDelayed(this::refreshPausedNotification, 500L);
        EventBus.getDefault().post(new EventMessage(39));
    }

    private void refreshPausedNotification() {
        if (currentRing != null) {
            EventBus.getDefault().post(new EventMessage(34, currentRing.getAudioUrl()));
            showNotification(currentRing.getName(), currentRing.getAuthor(), currentRing.getCoverUrl());
        }
    }

    public void resume() {
        // Focus is requested again on each resume; if it is refused, the player stays paused.
        int res = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (res != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return;
        }
        if (player == null) {
            return;
        }
        // Playing again ends a pause the user made, so a later focus gain resumes again.
        pausedByUser = false;
        player.resume();

        // As in pause(), the notification is rebuilt 500 ms later, so its icon follows the player
        // state at that time.
        BackgroundExecutor.executeDelayed(this::refreshPlayingNotification, 500L);
    }

    private void refreshPlayingNotification() {
        if (currentRing != null) {
            EventBus.getDefault().post(new EventMessage(33, currentRing.getAudioUrl()));
            showNotification(currentRing.getName(), currentRing.getAuthor(), currentRing.getCoverUrl());
            EventBus.getDefault().post(new EventMessage(38, currentRing));
        }
    }

    public void playCurrent() {
        // The index wraps around the playlist size.
        if (playlist == null || playlist.isEmpty() || playlist.size() <= (currentIndex %= playlist.size())) {
            return;
        }
        playRing(playlist.get(currentIndex));
    }

    /**
     * Any index is accepted here; playCurrent reduces it modulo the playlist size.
     */
    public void playAt(int index) {
        currentIndex = index;
        playCurrent();
    }

    public void next() {
        // There is no bounds check here; playCurrent wraps an index past the end back to 0.
        currentIndex = currentIndex + 1;
        playCurrent();
    }

    /**
     * Steps back and wraps from index 0 to the last entry. Entries with an empty audio URL are
     * passed over by stepping back again, while the playlist holds a ring that can play.
     */
    public void previous() {
        // Example with 3 entries, index 0 and an empty audio URL at index 2: the index becomes -1,
        // wraps to 2, that entry is skipped, and index 1 plays.
        currentIndex = currentIndex - 1;
        if (currentIndex < 0 && playlist != null && !playlist.isEmpty()) {
            currentIndex = playlist.size() - 1;
        }

        if (playlist != null && currentIndex >= 0 && currentIndex < playlist.size() && TextUtils.isEmpty(playlist.get(currentIndex).getAudioUrl())
                && hasPlayableRing()) {
            previous();
        } else {
            playCurrent();
        }
    }

    /**
     * Only stops the player; the notification, audio focus and media session stay as they are.
     */
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Gains resume playback only when the user did not pause. Losses pause without setting
     * pausedByUser, so the next gain resumes. Other changes, such as may-duck losses, are ignored.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    if (!pausedByUser) {
                        resume();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPlaying()) {
                        pause();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Lets bound clients mark or clear a user pause, which focus changes then respect.
     */
    public void setPausedByUser(boolean pausedByUser) {
        this.pausedByUser = pausedByUser;
    }

    /**
     * A non-empty coverUrl starts an asynchronous bitmap load and returns null. When the image
     * is ready, updateNotification runs again with coverUrl null, which builds synchronously.
     * With no bitmap, the launcher icon is used.
     */
    private Notification buildNotification(String name, String author, String coverUrl, Bitmap bitmap) {
        if (!TextUtils.isEmpty(coverUrl)) {
            // Each call with a cover URL starts a new image load, with the launcher icon as the
            // placeholder.
            Glide.with(this).asBitmap().load(coverUrl).placeholder(R.mipmap.ic_launcher)
                    .into(new BaseTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            // coverUrl is passed as null so that this second build takes the
                            // synchronous path instead of loading the image again.
                            updateNotification(name, author, null, bitmap);
                        }

                        @Override
                        public void getSize(@NonNull SizeReadyCallback cb) {
                            // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the cover is loaded
                            // at its full size.
                            cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        }

                        @Override
                        public void removeCallback(@NonNull SizeReadyCallback cb) {
                            cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        }
                    });
            return null;
        }

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        }
        // The button shows pause while playing and play otherwise, based on the player state when
        // the notification is built.
        int playDrawableID = isPlaying() ? R.mipmap.ic_media_pause : R.mipmap.ic_media_play;
        long when = System.currentTimeMillis();
        Intent startIntent = new Intent(this, StartActivity.class);
        startIntent.putExtra("startSource", "启动页-通知栏播放器");
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent startMainPendingIntent = PendingIntent.getActivity(this, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent nextIntent = new Intent(this, PlayService.class);
        nextIntent.putExtra(EXTRA_CMD, CMD_NEXT);
        // The service PendingIntents use request codes 1, 2 and 3 because intents that differ only
        // in their extras count as equal. With one shared code, FLAG_UPDATE_CURRENT would make
        // every button send the last command.
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 1, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent playPauseIntent = new Intent(this, PlayService.class);
        playPauseIntent.putExtra(EXTRA_CMD, CMD_PLAY_PAUSE);
        PendingIntent playPausePendingIntent = PendingIntent.getService(this, 2, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent previousIntent = new Intent(this, PlayService.class);
        previousIntent.putExtra(EXTRA_CMD, CMD_PREVIOUS);
        PendingIntent previousPendingIntent = PendingIntent.getService(this, 3, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Each button in the custom layout starts this service with its own command, which
        // onStartCommand then runs.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.view_music_play_remote_view);
        remoteViews.setTextViewText(R.id.title, name);
        remoteViews.setTextViewText(R.id.name, author);
        remoteViews.setImageViewResource(R.id.play, playDrawableID);
        remoteViews.setImageViewBitmap(R.id.icon, bitmap);
        remoteViews.setOnClickPendingIntent(R.id.play, playPausePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.pre, previousPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);
        Notification.Builder mBuilder = new Notification.Builder(this)
                .setDefaults(8)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(startMainPendingIntent)
                .setContentTitle(name)
                .setContentText(author).setSound(null)
                .setWhen(when);
        // Android N and later take the custom view through setCustomContentView; older versions
        // use setContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mBuilder.setCustomContentView(remoteViews);
        } else {
            mBuilder.setContent(remoteViews);
        }

        // From Android O, a notification needs a channel. Creating a channel with an existing id
        // again keeps the settings the system already has for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "music_paly";
            String channelName = "music_paly";
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(false);
            mChannel.enableLights(false);
            mChannel.setVibrationPattern(new long[]{0});
            mChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(channelId);
        }
        mBuilder.setShowWhen(false);
        return mBuilder.build();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupMediaSession() {
        mediaSession = new MediaSession(this, "CallShow:headset_button");
        // The transport controls map onto the same pause, resume, next, previous and stop methods
        // that start commands use.
        mediaSession.setCallback(new MediaSession.Callback() {

            @Override
            public void onPause() {
                pause();
            }

            @Override
            public void onPlay() {
                resume();
            }

            @Override
            public void onSkipToNext() {
                next();
            }

            @Override
            public void onSkipToPrevious() {
                previous();
            }

            @Override
            public void onStop() {
                stop();
            }

            @Override
            public void onSeekTo(long pos) {
            }

        });
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Hardware media button events for this session arrive as ACTION_MEDIA_BUTTON broadcasts
        // at MediaButtonIntentReceiver, which turns them back into start commands.
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(new ComponentName(this, MediaButtonIntentReceiver.class));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);
        mediaSession.setMediaButtonReceiver(pendingIntent);
    }

    /**
     * The index can be past the playlist end until playCurrent next wraps it, or -1 after
     * previous() on an empty playlist.
     */
    public int getIndex() {
        return currentIndex;
    }

    public RingList.PageData.RingItem getCurrentRing() {
        return currentRing;
    }
}
