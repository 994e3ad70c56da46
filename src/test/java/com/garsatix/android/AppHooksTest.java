/*
 * Robolectric tests of how the app is wired into system and startup hooks: the manifest's boot
 * receiver, the notification channel StartActivity creates, plug-in loading in MainActivity, and
 * which directory Glide picks for its disk cache in each external-storage state. Every test runs
 * between BackendStandIn.start and stop, so the requests the activities make during setup have a
 * server to reach. Activities are built with Robolectric.buildActivity(...).setup(), and idle()
 * then lets posted work run before anything is asserted.
 */
package com.garsatix.android;

import static com.garsatix.android.testing.Waits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.cyz.virtualapk.hostlib.PluginAPI;
import com.garsatix.android.keeplive.KeepLiveReceiver;
import com.garsatix.android.ui.activity.MainActivity;
import com.garsatix.android.ui.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

import server.BackendStandIn;

/** What the system and the app's start hand to the app's hooks: boot, push channel, plug-ins, Glide. */
@RunWith(RobolectricTestRunner.class)
public class AppHooksTest {

    private final AppContext app = AppContext.getInstance();

    @Before
    public void startStandIn() {
        BackendStandIn.start(80);
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    @Test
    public void bootCompletedWakesKeepLiveReceiver() {
        // setPackage limits the query to this app's own receivers, so a count of one means
        // KeepLiveReceiver is the only receiver declared for boot.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0);
        assertEquals(1, receivers.size());
        assertEquals(KeepLiveReceiver.class.getName(), receivers.get(0).activityInfo.name);
    }

    /** With Huawei Mobile Services on the phone StartActivity also connects HMS push (its token comes to HuaweiPushRevicer). */
    @Test
    public void startActivityCreatesThePushChannel() {
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        // Registering the package with the shadow package manager makes it appear installed when
        // StartActivity checks for it.
        shadowOf(app.getPackageManager()).installPackage(hms);

        Robolectric.buildActivity(StartActivity.class).setup();
        idle();

        // The channel must exist after setup under the id "1000", with this name and high
        // importance; notifications posted to any other id would find no channel.
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("1000");
        assertNotNull(channel);
        assertEquals("WiFi万能宝通知", String.valueOf(channel.getName()));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    }

    @Test
    public void mainActivityLoadsThePluginsOnceRequested() {
        // MainActivity is started with isStoreCheckHide set to true, and once the main looper has
        // run, PluginAPI must report the plug-ins as initialized.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isStoreCheckHide", true)).setup();
        idle();

        assertTrue(PluginAPI.isPluginsInitialized(app));
    }

    @Test
    public void glideKeepsItsDiskCacheWhereGlideCacheModuleChose() throws Exception {
        Glide.tearDown(); // one made in an earlier test of this JVM would still hold that test's application
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both candidate directories use Glide's default name; with storage mounted, the external
        // one must be created and the internal one left absent.
        File external = new File(app.getExternalCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        File internal = new File(app.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        openDiskCache();
        assertTrue(external.isDirectory());
        assertFalse(internal.exists());

        // Tearing Glide down again makes the next Glide.get build a new instance that reads the
        // changed storage state; otherwise the existing instance would keep its external cache.
        Glide.tearDown();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        openDiskCache();
        assertTrue(internal.isDirectory());
    }

    /** Glide opens its disk cache on first use, here a clear (which Glide runs off the main thread). */
    private void openDiskCache() throws InterruptedException {
        Glide glide = Glide.get(app);
        // clearDiskCache must run off the main thread, so a plain thread runs it; join makes sure
        // the directory exists before the assertions.
        Thread clear = new Thread(glide::clearDiskCache);
        clear.start();
        clear.join();
    }
}
