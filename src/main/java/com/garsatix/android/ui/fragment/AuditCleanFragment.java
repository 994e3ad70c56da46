/*
 * Scans for junk folders, shows what it found and deletes their contents. startScan runs once for
 * each view, as soon as the tab is both visible and bound. It walks the app's cache folders and
 * the junk-named folders of the shared storage on a worker thread, posting running totals through
 * mainHandler. onScanFinished then fills groups and the expandable list. The scan view's button
 * calls clean, which empties the listed folders on a second thread; onCleanFinished then shows the
 * bytes freed and the data storage in use. Every posted callback checks scanView, which
 * onDestroyView nulls, so results that arrive after the view is gone are dropped.
 */
package com.garsatix.android.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.android.audit.widget.HeaderExpandableListView;
import com.garsatix.android.audit.widget.JunkCleanScanView;
import com.garsatix.android.audit.widget.RoundRectProgressView;
import com.garsatix.base.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileSizeFormatter;

/**
 * Memory clean tab (type 202). When first shown it scans the app's own cache folders and the cache,
 * temp and log folders of the shared storage, summing their sizes by folder, then shows the total
 * and the folders. The clean button deletes the files in those folders and shows how much was
 * freed with the storage now in use.
 */
public class AuditCleanFragment extends BaseFragment {

    /** The scan screen stays at least this long, so its animation is seen even when the walk is quick. */
    private static final long MIN_SCAN_MILLIS = 3000L;
    /** Folder names on the shared storage that hold junk. */
    private static final String[] JUNK_FOLDER_NAMES = {"cache", ".cache", "temp", "tmp", "log", "logs"};
    /** Android/data/<package>/cache lies 4 levels down. */
    private static final int MAX_DEPTH = 4;
    /** The list sits on white. */
    private static final int GROUP_TEXT_COLOR = Color.parseColor("#333333");
    private static final int CHILD_TEXT_COLOR = Color.parseColor("#666666");

    /**
     * Carries results from the worker threads back to the main thread. onDestroyView clears its
     * queue, so pending results never run against a destroyed view.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the scan result that the list shows and that clean reads. It is replaced only on the
     * main thread, in onScanFinished.
     */
    private final List<JunkGroup> groups = new ArrayList<>();
    private JunkCleanScanView scanView;
    private View cleanDoneView;
    private TextView cleanDoneSizeText;
    private RoundRectProgressView storageProgressView;
    /**
     * Makes startScan run once for each view, whichever of initView and setUserVisibleHint sees
     * the tab visible first.
     */
    private boolean scanStarted;
    /**
     * Set by the first clean tap, so repeated taps do not start a second delete thread.
     */
    private boolean cleaning;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audit_clean;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        scanView = findView(R.id.jcsv_scan);
        cleanDoneView = findView(R.id.ll_clean_done);
        cleanDoneSizeText = findView(R.id.tv_clean_done_size);
        storageProgressView = findView(R.id.rrpv_storage);
        // The bar's own colours put its white "used" text on white and its light "total" text on light blue.
        storageProgressView.setFrontColor(Color.parseColor("#FF8A3200"));
        storageProgressView.setBackColor(Color.parseColor("#66000000"));
        // The scan view's clean button starts the delete.
        scanView.setListener(v -> clean());
        scanStarted = false;
        cleaning = false;
        // The visibility hint can arrive before the views exist, when setUserVisibleHint cannot
        // scan because scanView is null, so the visible case is handled here too.
        if (getUserVisibleHint()) {
            startScan();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Starts only once views are bound; a hint that arrived earlier is picked up by initView.
        if (isVisibleToUser && scanView != null && !scanStarted) {
            startScan();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued running-total, scan-finished and clean-finished posts. Nulling scanView
        // makes any post from a thread that is still running return early.
        mainHandler.removeCallbacksAndMessages(null);
        scanView = null;
    }

    private void startScan() {
        scanStarted = true;
        scanView.startScan(0f);
        // The cache folder lookups use the application context, which outlives the fragment.
        final Context context = requireContext().getApplicationContext();
        final long begin = SystemClock.uptimeMillis();
        new Thread(() -> {
            List<JunkGroup> found = scanJunk(context);
            // Pads the scan screen to at least MIN_SCAN_MILLIS. A walk taking 1200 ms waits 1800
            // ms more; one taking 4000 ms waits 0.
            long wait = Math.max(0, MIN_SCAN_MILLIS - (SystemClock.uptimeMillis() - begin));
            mainHandler.postDelayed(() -> onScanFinished(found), wait);
        }, "junk-scan").start();
    }

    /**
     * Runs on the scan thread; the running total goes to the scan view as folders are found.
     */
    private List<JunkGroup> scanJunk(Context context) {
        // Both groups go into found before any folder is added, so addFolder can check for
        // duplicates and sum the running total across both groups. Groups left empty are filtered
        // out at the end.
        JunkGroup appGroup = new JunkGroup("应用缓存");
        JunkGroup storageGroup = new JunkGroup("存储缓存");
        List<JunkGroup> found = new ArrayList<>();
        found.add(appGroup);
        found.add(storageGroup);
        addFolder(found, appGroup, context.getCacheDir());
        addFolder(found, appGroup, context.getExternalCacheDir());
        // The storage root's direct children are depth 1.
        findJunkFolders(found, storageGroup, Environment.getExternalStorageDirectory(), 1);
        List<JunkGroup> result = new ArrayList<>();
        for (JunkGroup group : found) {
            if (!group.folders.isEmpty()) {
                result.add(group);
            }
        }
        return result;
    }

    /**
     * Recurses only into folders without a junk name. A junk-named folder is listed whole and not
     * entered, so junk folders nested inside it are counted once, through sizeOf. With MAX_DEPTH
     * 4, root/Android/data/pkg/cache is reached at depth 4 and checked by name, but other folders
     * at depth 4 are not entered.
     */
    private void findJunkFolders(List<JunkGroup> found, JunkGroup group, File dir, int depth) {
        // listFiles gives null for a folder that cannot be read; such folders are skipped.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!child.isDirectory()) {
                continue;
            }
            if (isJunkFolderName(child.getName())) {
                addFolder(found, group, child);
            } else if (depth < MAX_DEPTH) {
                findJunkFolders(found, group, child, depth + 1);
            }
        }
    }

    /**
     * A case-insensitive exact match, so "Cache" and "LOGS" count but "caches" does not.
     */
    private static boolean isJunkFolderName(String name) {
        for (String junkName : JUNK_FOLDER_NAMES) {
            if (junkName.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists a folder holding files, once (the app's external cache is also found on the storage).
     */
    private void addFolder(List<JunkGroup> found, JunkGroup group, File folder) {
        // getExternalCacheDir can return null when shared storage is unavailable.
        if (folder == null || !folder.isDirectory()) {
            return;
        }
        // One pass over found both rejects a folder already listed under the same absolute path
        // and sums every group's size. With an app group of 5 MB, a storage group of 2 MB and a
        // new 3 MB folder, the scan view shows 10 MB.
        long total = 0;
        for (JunkGroup g : found) {
            for (JunkFolder listed : g.folders) {
                if (listed.folder.getAbsolutePath().equals(folder.getAbsolutePath())) {
                    return;
                }
            }
            total += g.getSize();
        }
        long size = sizeOf(folder);
        // Empty folders, and folders whose files cannot be read, are not listed.
        if (size <= 0) {
            return;
        }
        group.folders.add(new JunkFolder(folder, size));
        final long runningTotal = total + size;
        // This runs on the scan thread, so the update is posted. runningTotal fixes the value, so
        // folders added later do not change what this post shows.
        mainHandler.post(() -> {
            if (scanView != null) {
                scanView.showJunkSize(runningTotal);
            }
        });
    }

    /**
     * Sums file lengths recursively. A folder that cannot be listed counts as 0.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private void onScanFinished(List<JunkGroup> found) {
        // If the view was destroyed during the scan, the result is dropped.
        if (scanView == null) {
            return;
        }
        groups.clear();
        groups.addAll(found);
        // The final total is the sum of every listed folder's size, the same value the last
        // running total showed.
        long total = 0;
        for (JunkGroup group : groups) {
            total += group.getSize();
        }
        scanView.showJunkSize(total);
        HeaderExpandableListView listView = scanView.getCleanFolderListView();
        if (listView != null) {
            listView.setAdapter(new JunkAdapter());
            // Every group is expanded, so all folder rows show without a tap.
            for (int i = 0; i < groups.size(); i++) {
                listView.expandGroup(i);
            }
        }
        scanView.finishScan();
    }

    /**
     * The clean button: deletes the files in the listed folders (the folders themselves stay).
     */
    private void clean() {
        if (cleaning) {
            return;
        }
        cleaning = true;
        // Copies the folder list on the main thread, so the delete thread iterates its own list
        // rather than groups.
        final List<File> folders = new ArrayList<>();
        for (JunkGroup group : groups) {
            for (JunkFolder junkFolder : group.folders) {
                folders.add(junkFolder.folder);
            }
        }
        new Thread(() -> {
            long freed = 0;
            for (File folder : folders) {
                freed += deleteContents(folder);
            }
            final long freedBytes = freed;
            mainHandler.post(() -> onCleanFinished(freedBytes));
        }, "junk-clean").start();
    }

    /**
     * @return bytes of the files deleted
     */
    private static long deleteContents(File folder) {
        // Counts only files whose delete succeeded, using the length read before deleting.
        // Subfolders are emptied first and then removed, and their own entries add nothing. A
        // folder holding a 4 KB file and a subfolder with a 6 KB file that cannot be deleted frees
        // 4 KB, and that subfolder stays.
        long freed = 0;
        File[] children = folder.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                freed += deleteContents(child);
                // Deleting a folder that still holds files fails, so that folder stays.
                child.delete();
            } else {
                // The length is read before the delete, because a deleted file reports 0.
                long length = child.length();
                if (child.delete()) {
                    freed += length;
                }
            }
        }
        return freed;
    }

    private void onCleanFinished(long freedBytes) {
        if (scanView == null) {
            return;
        }
        scanView.hide();
        cleanDoneView.setVisibility(View.VISIBLE);
        String[] freed = FileSizeFormatter.format(freedBytes, 1);
        cleanDoneSizeText.setText(freed[0] + freed[1]);

        // Storage use is measured on the data partition, not on the shared storage the scan
        // walked; used is total minus available.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long totalBytes = statFs.getTotalBytes();
        long usedBytes = totalBytes - statFs.getAvailableBytes();
        // Guards the division that gives the bar's fraction: 48 GB used of 64 GB gives 0.75.
        if (totalBytes > 0) {
            String[] used = FileSizeFormatter.format(usedBytes, 1);
            String[] total = FileSizeFormatter.format(totalBytes, 1);
            storageProgressView.setProgress(usedBytes / (float) totalBytes);
            storageProgressView.setLeftText("已用" + used[0] + used[1]);
            storageProgressView.setRightText("共" + total[0] + total[1]);
        }
    }

    /**
     * The size is taken at scan time and is what the list and totals show; cleaning does not
     * update it.
     */
    private static class JunkFolder {
        final File folder;
        final long size;

        JunkFolder(File folder, long size) {
            this.folder = folder;
            this.size = size;
        }
    }

    /**
     * A titled set of folders. getSize sums them on each call rather than storing a total.
     */
    private static class JunkGroup {
        final String title;
        final List<JunkFolder> folders = new ArrayList<>();

        JunkGroup(String title) {
            this.title = title;
        }

        long getSize() {
            long size = 0;
            for (JunkFolder folder : folders) {
                size += folder.size;
            }
            return size;
        }
    }

    /**
     * Group rows: kind of junk and its size; child rows: folder path and size.
     */
    private class JunkAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).folders.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).folders.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions, which change if groups changes, so hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            JunkGroup group = groups.get(groupPosition);
            String[] size = FileSizeFormatter.format(group.getSize(), 1);
            // Group rows use 16sp text with a 36dp start padding, and child rows 13sp with 52dp,
            // which indents the folders under their group.
            return row(convertView, parent, group.title + "  " + size[0] + size[1], 16, 36, GROUP_TEXT_COLOR);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            JunkFolder junkFolder = groups.get(groupPosition).folders.get(childPosition);
            String[] size = FileSizeFormatter.format(junkFolder.size, 1);
            return row(convertView, parent, junkFolder.folder.getPath() + "  " + size[0] + size[1], 13, 52, CHILD_TEXT_COLOR);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        private View row(View convertView, ViewGroup parent, String text, int textSp, int startPaddingDp, int textColor) {
            // A recycled view is reused when it is a TextView, as every row this adapter makes is.
            // Padding, colour and size are set again every time, because the recycled view may
            // come from the other kind of row.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            float density = parent.getResources().getDisplayMetrics().density;
            int padding = (int) (10 * density);
            textView.setPadding((int) (startPaddingDp * density), padding, padding, padding);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
            textView.setText(text);
            return textView;
        }
    }
}
