/*
 * Shows one ring channel in a single-page pager, picked by the int extra "type" that start puts on
 * the intent. initData reads that index, builds the pager with one RingChildListFragment, then
 * sets the banner and action bar title from the same row of two parallel arrays. The page's first
 * data load is posted rather than run inline, and the back button finishes the screen.
 */
package com.garsatix.android.ring.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.garsatix.android.R;
import com.garsatix.android.ring.adapter.RingFragmentAdapter;
import com.garsatix.android.ring.fragment.RingChildListFragment;
import com.garsatix.android.ui.widget.CommonActionBar;
import com.garsatix.base.widget.LoadFailView;
import com.garsatix.base.base.BaseActivity;
import com.garsatix.base.base.BaseFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import unnamed.RingPlayer;
import unnamed.StatusBarHelper;

public class RingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ring_title_img)
    ImageView titleImg;
    @BindView(R.id.action_bar)
    CommonActionBar mActionBar;
    @BindView(R.id.vp_ring)
    ViewPager vpRing;
    @BindView(R.id.loadFailView)
    LoadFailView mLoadFailView;
    private RingFragmentAdapter pagerAdapter;
    /**
     * Each row is {title, channel ID}. The title feeds the fragment, the page title and the action
     * bar. The ID goes only to the fragment. Rows line up by index with bannerImages.
     */
    private String[][] ringChannels = new String[][]{
            {"纯音乐","310317"},
            {"流行","310169"},
            {"热门","310253"},
            {"爆笑排行","310261"},
            {"欧美日韩","309233"}
    };
    private Integer[] bannerImages = new Integer[]{
            R.mipmap.banner_ring_1,
            R.mipmap.banner_ring_2,
            R.mipmap.banner_ring_3,
            R.mipmap.banner_ring_4,
            R.mipmap.banner_ring_5
    };
    private int ringType;

    /**
     * type must be 0 to 4, since it indexes ringChannels and bannerImages; any other value makes
     * initData throw ArrayIndexOutOfBoundsException.
     */
    public static void start(Activity activity,int type){
        Intent intent = new Intent(activity, RingActivity.class);
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBarStyle(this,false);
        // ringType has to be set before initViewPager, which reads ringChannels[ringType]; an
        // intent without the extra falls back to row 0.
        ringType = getIntent().getIntExtra("type",0);
        initViewPager();
        setTitleImage(bannerImages[ringType]);
        initActionBar(ringChannels[ringType][0]);
    }

    private void initViewPager() {
        pagerAdapter = new RingFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.addFragmentWithTitle(RingChildListFragment.newInstance(ringChannels[ringType][0],ringChannels[ringType][1]),ringChannels[ringType][0]);
        vpRing.setAdapter(pagerAdapter);
        // post queues the first load on the pager's message queue, so loadData runs after initData
        // returns instead of inside it.
        vpRing.post(this::selectFirstPage);

    }

    private void selectFirstPage() {
        refreshFragment(0);
    }



    @Override
    public int getLayoutId() {
        return R.layout.ringsdk_activity_ring;
    }

    private void setTitleImage(int resId){
        titleImg.setImageDrawable(getResources().getDrawable(resId));
    }

    private void initActionBar(String title) {
        mActionBar.setTitle(title);
        mActionBar.setBackButtonOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //关闭可能存在的铃声
        RingPlayer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The activity is only registered as the back button's listener, so any click here closes
        // the screen, then the click is tracked.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The page must be a BaseFragment or the cast throws, and position must be below the adapter's
     * count, which is 1 here.
     */
    public void refreshFragment(int position) {
        ((BaseFragment)pagerAdapter.getItem(position)).loadData();
    }
}
