/*
 * Opens MainActivity with isStoreCheckHide set, selects the tab at index 2 and checks the junk
 * scan and clean over files the test writes itself. A second test destroys the activity mid-scan
 * and checks that the scan view's path-update thread ends. The controller field lets tearDown
 * destroy an activity that a test left running; a test that destroys the activity itself sets the
 * field to null. write() makes zero-filled files of a given size, groupText() renders a folder
 * group row, and scanPathUpdates() finds the scan thread by its stack frames.
 */
package com.garsatix.android.ui.fragment;

import static com.garsatix.android.testing.Waits.advance;
import static com.garsatix.android.testing.Waits.await;
import static com.garsatix.android.testing.Waits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.android.audit.widget.JunkCleanScanView;
import com.garsatix.android.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import server.BackendStandIn;

/**
 * The memory-clean tab (type 202) of MainActivity's store-check tab set, over junk files the test
 * leaves in the app's cache and in a cache folder on the shared storage.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditCleanFragmentTest {

    /**
     * Null until a test builds the activity, and set back to null once a test destroys it itself,
     * so tearDown never destroys twice.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        BackendStandIn.start(80);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        BackendStandIn.stop();
    }

    @Test
    public void scansShowsSizeAndFoldersThenCleansOnTheButton() throws IOException {
        // 2048 bytes in the app cache; together with the 4096-byte file below, this gives the
        // 6144-byte total the scan must report.
        File appJunk = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.tmp"), 2048);
        File storageJunk = write(new File(Environment.getExternalStorageDirectory(), "Android/data/some.app/cache/b.log"), 4096);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isStoreCheckHide", true);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        MainActivity activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tl_main_tab)).getTabAt(2).select();
        idle();

        ExpandableListView folders = activity.findViewById(R.id.junk_clean_folder_list);
        // Each poll moves the clock on by 100 ms, because the scan only progresses as the clock
        // advances, as the second test relies on.
        await(() -> {
            advance(100);
            return folders.getExpandableListAdapter() != null;
        });
        // 2048 + 4096 = 6144 bytes, and 6144 / 1024 = 6.0, so the size reads "6.0" with unit "KB".
        assertEquals("6.0", ((TextView) activity.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("KB", ((TextView) activity.findViewById(R.id.tv_size_unit)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jlv_view).getVisibility());
        ExpandableListAdapter adapter = folders.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Group 0 holds only the 2048-byte cache file, hence 2.0KB; for group 1, only the label
        // prefix is pinned, not its size.
        assertEquals("应用缓存  2.0KB", groupText(adapter, folders, 0));
        assertTrue(groupText(adapter, folders, 1).startsWith("存储缓存"));

        activity.findViewById(R.id.tv_clean).performClick();
        View done = activity.findViewById(R.id.ll_clean_done);
        await(() -> done.getVisibility() == View.VISIBLE);
        assertEquals("6.0KB", ((TextView) activity.findViewById(R.id.tv_clean_done_size)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.jcsv_scan).getVisibility());
        // Both files must be gone, which shows the clean covers the app cache as well as the
        // shared-storage cache folder.
        assertFalse(appJunk.exists());
        assertFalse(storageJunk.exists());
    }

    @Test
    public void leavingDuringTheScanEndsItsPathUpdates() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isStoreCheckHide", true);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        // the tab starts its scan; the clock then stands still, so the scan does not finish
        ((TabLayout) controller.get().findViewById(R.id.tl_main_tab)).getTabAt(2).select();
        // A one-element array lets the lambda store the thread it finds, since a lambda can only
        // capture effectively final locals.
        Thread[] pathUpdates = new Thread[1];
        // No clock advance happens here, so the scan keeps running while the test looks for its
        // thread for up to 2000 ms.
        await(() -> (pathUpdates[0] = scanPathUpdates()) != null, 2000);
        assertNotNull(pathUpdates[0]);

        // The activity is destroyed here and the field cleared, so tearDown does not destroy it a
        // second time.
        controller.pause().stop().destroy();
        controller = null;
        // The thread must end after destroy; if it is still alive after 2000 ms, the assertion
        // below fails.
        await(() -> !pathUpdates[0].isAlive(), 2000);
        assertFalse(pathUpdates[0].isAlive());
    }

    /** The thread running the scan view's path line loop, or null. */
    private static Thread scanPathUpdates() {
        // Takes a snapshot of all live threads; a thread matches when any frame's class name
        // starts with JunkCleanScanView's name, which also covers its nested and anonymous
        // classes. The first match is returned, and null means none was running at that moment, so
        // the caller retries.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith(JunkCleanScanView.class.getName()))) {
                return thread.getKey();
            }
        }
        return null;
    }

    private static String groupText(ExpandableListAdapter adapter, ExpandableListView list, int position) {
        // A null convertView makes the adapter build a fresh group view, and the group is rendered
        // as expanded.
        return ((TextView) adapter.getGroupView(position, true, null, list)).getText().toString();
    }

    private static File write(File file, int size) throws IOException {
        // Creates folders such as Android/data/some.app/cache first; the result is ignored because
        // the stream below throws if the folder is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A new byte array is all zeros, so the file is exactly size bytes long.
            out.write(new byte[size]);
        }
        return file;
    }
}
