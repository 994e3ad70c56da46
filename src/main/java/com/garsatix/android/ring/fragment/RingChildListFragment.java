/*
 * Loads one classify's rings from a paged POST into a RecyclerView with pull-to-refresh and
 * load-more, and lets the user play a ring or set it as the ringtone. init registers for EventBus,
 * builds the list, and restores the last page number from RingPageCache. lazyLoad, onRefresh and
 * onLoadMore move page and call requestRingPage, whose response goes through handleRingResponse to
 * showRings, which replaces rows while isRefreshing is true and appends otherwise. A set-ring
 * click stores selectedRing and selectedPosition, then passes a permission check. Either directly
 * or after the settings screen or the tip dialog, applyCurrentRing reaches setRingTone.
 * setRingTone applies a file path stored in Preferences under crbtId, or downloads the file first
 * and then applies it.
 */
package com.garsatix.android.ring.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsatix.android.AppContext;
import com.garsatix.android.R;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ring.adapter.RingListAdapter;
import com.garsatix.android.ring.bean.ChooseRingResult;
import com.garsatix.android.ring.bean.RingList;
import com.garsatix.android.ui.widget.EmptyView;
import com.garsatix.android.ui.widget.SongRefreshFooter;
import com.garsatix.android.ui.widget.SongRefreshHeader;
import com.garsatix.android.ui.widget.dialog.RingPermissionDialog;
import com.garsatix.base.base.BaseFragment;
import com.garsatix.base.base.BaseModel;
import com.garsatix.base.bean.RingPage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obraren.outsidesdk.utils.AppUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiResponse;
import unnamed.BackgroundExecutor;
import unnamed.EventMessage;
import unnamed.FileUtil;
import unnamed.NetworkUtil;
import unnamed.PermissionManager;
import unnamed.PermissionPrefs;
import unnamed.PermissionUtil;
import unnamed.Preferences;
import unnamed.RingPageCache;
import unnamed.RingState;

/**
 * Shows one classify's rings page by page. onRefresh starts a load that replaces the rows,
 * onLoadMore one that appends, and onItemChildClick handles row child clicks.
 */
public class RingChildListFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Passed to PermissionManager.requestPermission and matched again in onActivityResult to
     * resume the set-ring flow.
     */
    public static final int REQUEST_CODE_RING_SETTING = 1002;

    @BindView(R.id.srl_ring_list)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_ring_list)
    RecyclerView rvRingList;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;


    /**
     * Read from the arguments in loadSavedPage. It is both the request parameter and the
     * RingPageCache key.
     */
    private String classifyId;
    /**
     * Page number sent by the next request. It is restored from the cache, and onRefresh and
     * onLoadMore move it before they request.
     */
    private int page = 1;
    private int pageSize = 40;

    private boolean hasLoaded = false;
    private boolean hasMore = false;
    /**
     * Starts true so that the first non-empty page replaces the rows instead of being appended.
     */
    private boolean isRefreshing = true;
    private RingListAdapter ringAdapter;

    /**
     * 保存当前设置的ringtone
     */
    private RingList.PageData.RingItem selectedRing;
    private int selectedPosition;
    /**
     * Set only by lazyLoad and cleared by handleRingResponse. Refresh and load-more requests are
     * not gated by it.
     */
    private boolean hasPendingLoad;
    /**
     * Page most recently shown by a replacing load, or restored from the cache. onLoadMore
     * compares page against it to skip a repeat request.
     */
    private int loadedPage = 1;

    /**
     * Only "ringClassifyId" is read back in this class; the title is stored alongside it.
     */
    public static RingChildListFragment newInstance(String title, String classifyId) {
        Bundle bundle = new Bundle();
        bundle.putString("ringTitle", title);
        bundle.putString("ringClassifyId", classifyId);

        RingChildListFragment fragment = new RingChildListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ringsdk_fragment_ring_child_list;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Undone in onDestroy, so onSunbscribe receives events only between these two calls.
        EventBus.getDefault().register(this);

        initViews();
        // Sets page and loadedPage before lazyLoad can send the first request, so that request
        // resumes at the cached page.
        loadSavedPage();
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();

        // hasLoaded turns true only after a non-empty page, so every lazyLoad retries until one
        // arrives; a request still on its way is not sent twice.
        if (!hasLoaded && !hasPendingLoad) {
            hasPendingLoad = true;
            requestRingPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 返回结果后校验权限：修改铃声
        if (requestCode == REQUEST_CODE_RING_SETTING) {
            // The permission is checked again on return from settings. If granted, the ring chosen
            // before leaving is applied.
            if (PermissionUtil.isPermissionGranted(getActivity())) {
                applyCurrentRing();
            } else {
                // 权限未开启: 弹窗提示
                showPermissionTip(31);
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Returning here leaves ringAdapter null, which the later null checks on ringAdapter
        // tolerate.
        if (getActivity() == null || getArguments() == null) {
            return;
        }

        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setRefreshHeader(new SongRefreshHeader(getActivity()));
        mRefreshLayout.setRefreshFooter(new SongRefreshFooter(getActivity()));
        mRefreshLayout.setEnableHeaderTranslationContent(false);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableOverScrollBounce(true);
        // Starts empty, so handleRingResponse shows the empty view until a page with rows arrives.
        ringAdapter = new RingListAdapter(new ArrayList<>());
        ringAdapter.setOnItemChildClickListener(this);
        rvRingList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        ringAdapter.bindToRecyclerView(rvRingList);
    }

    /**
     * 从本地缓存中 获取上一次请求的页码
     */
    private void loadSavedPage() {
        classifyId = getArguments().getString("ringClassifyId", "");
        // Example: a cached page 3 makes the first request ask for page 3 and sets loadedPage to
        // 3.
        RingPage ringPage = RingPageCache.getPage(classifyId);
        if (ringPage != null) {
            page = ringPage.getPage();
        } else {
            page = 1;
        }
        loadedPage = page;
    }

    /**
     * 请求铃声页面
     */
    private void requestRingPage() {
        if (isPageDestroyed() || getArguments() == null) {
            return;
        }

        // The params lambda fills the body from the current fields when the request is built, and
        // the response lambda hands the result to handleRingResponse.
        RequestUtil.post("/callshow-account/api/ring/v2/ring_list", RingList.class,
                params -> fillRequestParams(params),
                response -> handleRingResponse(response));
    }

    /**
     * 填充请求参数
     */
    private void fillRequestParams(Map params) {
        params.put("classifyId", classifyId);
        params.put("page", page);
        params.put("size", pageSize);
    }

    /**
     * 处理铃声请求响应
     */
    private void handleRingResponse(ApiResponse<RingList> response) {
        // Cleared before the destroyed check, so a response that is dropped still lets a later
        // lazyLoad send again.
        hasPendingLoad = false;
        if (isPageDestroyed() || mEmptyView == null) {
            return;
        }

        // 铃声数据
        RingList.PageData pageData = response.map(RingList::getData).orElse(null);
        // 下一页
        hasMore = response.map(RingList::getData).mapToBoolean(RingList.PageData::isHasNext).orElse(false);

        // 缓存本次请求的页码
        RingPage ringPage = new RingPage();
        ringPage.setClassifyId(classifyId);
        ringPage.setPage(page);
        ringPage.setHasNext(hasMore);
        RingPageCache.savePage(ringPage);

        // Empty or failed pages leave the previous rows and isRefreshing as they were; only the
        // pull spinners close.
        if (pageData != null && pageData.getRings() != null && pageData.getRings().size() > 0) {
            showRings(pageData.getRings());
            hasLoaded = true;
        } else {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }

        // A failed or empty response sets the network-error tip and shows a toast; otherwise the
        // no-data tip is set.
        if (response.mapToBoolean(BaseModel::isFailure).orElse(false) || response.isEmpty()) {
            mEmptyView.setEmptyTips("网络出错，请下拉重新刷新");
            Toast.makeText(getActivity(), "网络出错，请重试", Toast.LENGTH_SHORT).show();
        } else {
            mEmptyView.setEmptyTips("暂无数据，请下拉重新刷新");
        }

        if (getActivity() == null || ringAdapter == null) {
            return;
        }

        // Visibility follows the adapter's rows, not this response. A failed refresh after a full
        // page keeps the rows and the empty view hidden.
        if (ringAdapter.getData() == null || ringAdapter.getData().isEmpty()) {
            // 显示空布局
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void showRings(List<RingList.PageData.RingItem> rings) {
        if (getActivity() == null || ringAdapter == null) {
            return;
        }

        // A replacing load clears isRefreshing, so later loads append until onRefresh sets it
        // again.
        if (isRefreshing) {
            mRefreshLayout.finishRefresh();//停止刷新
            isRefreshing = false;

            // Only a replacing load moves loadedPage; appended pages leave it unchanged.
            loadedPage = page;

            ringAdapter.setNewData(rings); //原数据替换
            ringAdapter.togglePlay(-1);

            if (rvRingList != null) {
                // A detached view carrying the row's play id makes onPlayButtonClick take the play
                // branch for position 0. The call runs 1000 ms after the new data is set.
                View view = new View(getActivity());
                view.setId(R.id.cl_ring_item);

                rvRingList.postDelayed(() -> {
                    onPlayButtonClick(view);
                }, 1000);
            }
        } else {
            ringAdapter.addData(rings);
            mRefreshLayout.finishLoadMore();//停止加载
        }

        // 设置空布局
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.ringsdk_layout_empty_ring, null);
        ringAdapter.setEmptyView(emptyView);
    }

    private void onPlayButtonClick(View view) {
        // 点击播放按钮
        onItemChildClick(ringAdapter, view, 0);
        // Set after every call, including the automatic one from showRings.
        RingState.userPlayed = true;
    }

    /**
     * 显示权限弹窗
     */
    private void onSetRingClick(RingList.PageData.RingItem ring) {
        if (getActivity() == null || ring == null) {
            return;
        }
        // 权限判断流程
        // 1. 权限授权：直接设置
        // 2. 未授权：弹窗申请
        // 3. 设置页面校验权限(onActivityResult中)
        EventBus.getDefault().post(new EventMessage(30));
        if (!PermissionUtil.isPermissionGranted(getActivity())) {
            RingPermissionDialog dialog = new RingPermissionDialog(requireActivity());
            dialog.withConfirmListener(view -> onOpenPermissionSettings(view));
            dialog.showSafely();
        } else {
            applyCurrentRing();
        }
    }

    private void onOpenPermissionSettings(View view) {
        // The result returns through onActivityResult with REQUEST_CODE_RING_SETTING.
        PermissionManager.getInstance().requestPermission(this, REQUEST_CODE_RING_SETTING, 31);
        AppContext.getInstance().setAdsEnabled(false);
    }

    /**
     * 设置当前选中的铃声
     */
    private void applyCurrentRing() {
        // selectedRing comes from the last set-ring click. Without one, only the failure toast is
        // shown.
        if (selectedRing != null) {
            setRingTone(selectedRing.getAudioUrl(), selectedRing.getCrbtId(), selectedRing.getName(), true);
        } else {
            Toast.makeText(requireContext(), "设置失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示铃声权限提示
     */
    private void showPermissionTip(int permissionType) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String permissionName = PermissionManager.describePermission(permissionType);
        builder.setMessage("是否已开启【" + permissionName + "】权限？");
        builder.setPositiveButton("已经开启", (dialog, which) -> onPermissionEnabled(permissionType, dialog, which));
        builder.setNegativeButton("未开启", (dialog, which) -> onPermissionDenied(permissionType, dialog, which));
        builder.show();
    }

    private void onPermissionEnabled(int permissionType, DialogInterface dialog, int which) {
        // The user's answer is saved, and "已经开启" goes on to apply the ring without checking the
        // permission again.
        PermissionPrefs.savePermissionState(permissionType, true);
        dialog.dismiss();
        applyCurrentRing();
    }

    private void onPermissionDenied(int permissionType, DialogInterface dialog, int which) {
        PermissionPrefs.savePermissionState(permissionType, false);
        dialog.dismiss();
        Toast.makeText(requireContext(), "设置失败，请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * 下载铃声
     */
    private void downloadRing(String ringUrl, String crbtId, String ringName) {
        if (getActivity() == null) {
            return;
        }

        // 是否已缓存到本地
        if (!isRingCached(crbtId)) {
            // Example: crbtId "abc" gives "<ring dir>/abc.aac". The download only records the file
            // under crbtId and does not set it.
            String ringPath = ringFilePath(crbtId + ".aac");
            if (ringPath == null) {
                return;
            }
            RequestUtil.downloadFile(ringUrl, ringPath, file -> cacheRingFile(crbtId, file));
        }
    }

    /**
     * 生成铃声目录下的文件路径，文件名解析到目录之外时返回 null
     */
    private static String ringFilePath(String fileName) {
        // Both paths are canonicalized, so "../x.aac" resolves outside the directory and returns
        // null. Appending the separator keeps a sibling such as "ringsX" from matching a directory
        // "rings". An IOException from canonicalization also returns null.
        String ringDir = String.valueOf(FileUtil.getRingDir());
        try {
            String dirPath = new File(ringDir).getCanonicalPath();
            String targetPath = new File(ringDir, fileName).getCanonicalPath();
            if (!targetPath.startsWith(dirPath + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return FileUtil.getRingDir() + File.separator + fileName;
    }

    private static void cacheRingFile(String crbtId, File file) {
        // The Preferences write runs on BackgroundExecutor instead of the download callback.
        BackgroundExecutor.execute(() -> saveRingPath(file, crbtId));
    }

    private static void saveRingPath(File file, String crbtId) {
        // Only an existing regular file is recorded, keyed by crbtId with its absolute path, which
        // is what isRingCached reads.
        if (file != null && file.isFile() && file.exists()) {
            Preferences.putString(crbtId, file.getAbsolutePath());
        }
    }

    /**
     * 设置铃声
     *
     * @param ringUrl   铃声链接
     * @param crbtId    铃声id
     * @param ringName  铃声名称
     * @param setRingEnabled 是否设置为铃声
     */
    private void setRingTone(String ringUrl, String crbtId, String ringName, boolean setRingEnabled) {
        if (getActivity() == null) {
            return;
        }

        // 是否已缓存到本地
        if (isRingCached(crbtId)) {
            // With setRingEnabled false, a cached ring needs no work and the method returns.
            if (!setRingEnabled) {
                return;
            }

            String ringPath = Preferences.getString(crbtId);
            if (NetworkUtil.setAsRingtone(getActivity(), ringPath)) {
                onRingSetResult(selectedPosition, selectedRing, true);
            } else {
                Toast.makeText(requireContext(), "设置失败，请重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Example: app name "App" and ring "Song" give "App-Song.aac". A ring name that
            // resolves outside the directory makes ringFilePath return null, and the failure toast
            // is shown.
            String downloadPath = ringFilePath(AppUtil.getAppName(getActivity(), getActivity().getPackageName())
                    + "-"
                    + ringName
                    + ".aac");
            if (downloadPath == null) {
                Toast.makeText(requireContext(), "设置失败，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            RequestUtil.downloadFile(ringUrl, downloadPath,
                    file -> onRingDownloaded(crbtId, setRingEnabled, file));
        }
    }

    private void onRingDownloaded(String crbtId, boolean setRingEnabled, File file) {
        // A download finishing after the fragment is destroyed is dropped. Otherwise the result is
        // applied on the UI thread through runOnUiThread.
        if (isPageDestroyed()) {
            return;
        }

        getActivity().runOnUiThread(() -> applyDownloadedRing(file, crbtId, setRingEnabled));
    }

    private void applyDownloadedRing(File file, String crbtId, boolean setRingEnabled) {
        // 存放到缓存文件
        if (file != null && file.isFile() && file.exists()) {
            // The path is recorded before the setRingEnabled check, so a later call finds the ring
            // cached either way.
            Preferences.putString(crbtId, file.getAbsolutePath());

            if (!setRingEnabled) {
                return;
            }

            // 设置客户端铃声
            if (NetworkUtil.setAsRingtone(getActivity(), file.getAbsolutePath())) {
                // The position and item reported are the fields at completion time, not the values
                // captured when the download started.
                onRingSetResult(selectedPosition, selectedRing, true);
            } else {
                Toast.makeText(requireContext(), "设置失败，请重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(requireContext(), "设置失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isRingCached(String crbtId) {
        // Cached means crbtId is non-empty, a path is stored under it, and that path is still an
        // existing regular file. A deleted file therefore forces a new download.
        if (TextUtils.isEmpty(crbtId)) {
            return false;
        }
        String ringPath = Preferences.getString(crbtId);
        if (TextUtils.isEmpty(ringPath)) {
            return false;
        }

        File ringFile = new File(ringPath);
        return ringFile.isFile() && ringFile.exists();
    }

    /**
     * 铃声设置结果
     *
     * @param position 设置铃声的item位置
     * @param ringItem 设置铃声的item
     * @param success  设置是否成功
     */
    private void onRingSetResult(int position, RingList.PageData.RingItem ringItem, boolean success) {
        // Checked against the current row count, so a reload that shrinks the list below
        // selectedPosition drops the result.
        if (ringItem == null || position < 0 || position >= ringAdapter.getItemCount()) {
            return;
        }

        Toast.makeText(requireContext(), "设置成功", Toast.LENGTH_SHORT).show();

        if (success) {
            // Records which ring was set, by crbtId and name, before that row is refreshed.
            Preferences.putString("setRingCrbtId", ringItem.getCrbtId());
            Preferences.putString("currentRingName", ringItem.getName());
            ringAdapter.refreshPosition(position);
        }
    }

    /**
     * Called on the main thread. Types 29 and 34 both pass -1 to togglePlay, and type 33 selects
     * rows by audio URL; String.valueOf turns a null payload into "null".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSunbscribe(EventMessage event) {
        if (event.getType() == 29) {
            ringAdapter.togglePlay(-1);
        } else if (event.getType() == 34) {
            ringAdapter.togglePlay(-1);
        } else if (event.getType() == 33) {
            ringAdapter.selectRingByAudioUrl(String.valueOf((String) event.getData()));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == null || position < 0 || position >= adapter.getItemCount() || view == null) {
            return;
        }

        // 播放按钮点击
        if (view.getId() == R.id.cl_ring_item) {
            RingList.PageData.RingItem ring = (RingList.PageData.RingItem) ringAdapter.getItem(position);
            if (ring != null && !TextUtils.isEmpty(ring.getAudioUrl())) {
                // 保存先前播放的铃声
                RingState.recordRings(ringAdapter.getData());
                ringAdapter.togglePlay(position);

                // Built after togglePlay, so it carries the playing position that call leaves; it
                // is posted as event 31.
                ChooseRingResult chooseRingResult = new ChooseRingResult(ringAdapter.getPlayingPosition(), ring.getName(), ring.getAudioUrl());
                EventBus.getDefault().post(new EventMessage(31, chooseRingResult));
            }

        // 点赞 + 1
        } else if (view.getId() == R.id.tv_like) {
            ringAdapter.setLikeState(position, +1);
        // 点踩 - 1
        } else if (view.getId() == R.id.tv_unlike) {
            ringAdapter.setLikeState(position, -1);
        // 设置铃声
        } else if (view.getId() == R.id.tv_set_crbt) {
            RingList.PageData.RingItem ring = (RingList.PageData.RingItem) ringAdapter.getItem(position);
            // All three values are required because setRingTone uses them for the cache key, the
            // download URL and the file name.
            if (ring == null || TextUtils.isEmpty(ring.getAudioUrl())
                    || TextUtils.isEmpty(ring.getName())
                    || TextUtils.isEmpty(ring.getCrbtId())) {
                return;
            }

            // Kept in fields because the permission flow may finish later, in onActivityResult or
            // a dialog button, and must apply this row.
            this.selectedPosition = position;
            this.selectedRing = ring;

            // 设置铃声时取消选中状态
            ringAdapter.togglePlay(-1);

            // 权限校验
            onSetRingClick(ring);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Example: with loadedPage 1, hasMore true asks for page 2 and appends it. With hasMore
        // false, page becomes 1 and equals loadedPage, so only the footer closes. From loadedPage
        // 3 with no more pages, page 1 is requested and appended.
        if (hasMore) {
            page++;
        } else {
            page = 1;
        }

        // 重复请求检测
        if (page != loadedPage) {
            requestRingPage();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Replaces the rows. If hasMore is true the refresh fetches the next page; for example,
        // page 2 shown with more available loads page 3 in its place. Otherwise it goes back to
        // page 1.
        isRefreshing = true;

        if (hasMore) {
            page++;
        } else {
            page = 1;
        }

        requestRingPage();
    }
}
