/*
 * Builds a ringtone page with an auto-turning image banner, two leaderboard shortcuts and a view
 * pager with one list tab. It also ties ring playback to lifecycle and EventBus events. initView
 * fills the banner image list, configures the banner and refresh layout, and creates the pager
 * adapter; once the pager has been posted, the first page loads its data. The fragment listens on
 * EventBus from onCreate to onDestroy, where messages play, clear or stop RingPlayer; playback
 * also stops in onPause, and RingtonePreview stops when the fragment is marked not visible.
 */
package com.garsatix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.garsatix.android.R;
import com.garsatix.android.ring.activity.RingActivity;
import com.garsatix.android.ring.adapter.RingFragmentAdapter;
import com.garsatix.android.ring.bean.ChooseRingResult;
import com.garsatix.android.ring.fragment.RingChildListFragment;
import com.garsatix.android.ui.widget.AdLocalBannerHolderView;
import com.garsatix.base.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventMessage;
import unnamed.RingPlayer;
import unnamed.RingtonePreview;

public class AuditRingFragment extends BaseFragment implements OnItemClickListener {

  @BindView(R.id.home_banner) ConvenientBanner homeBanner;
  @BindView(R.id.leaderboard_item1) ImageView leaderboardItem1;
  @BindView(R.id.leaderboard_item2) ImageView leaderboardItem2;
  @BindView(R.id.srl_layout) SmartRefreshLayout mRefreshLayout;
  @BindView(R.id.vp_ring) ViewPager vpRing;


  /**
   * Holds drawable resource ids that the banner pages display.
   */
  private List<Integer> bannerImages = new ArrayList<>();
  private RingFragmentAdapter adapter;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_audit_ring;
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    initBannerImages();
    initBanner();
    initViewPager();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Only the hidden case acts; becoming visible does not restart any preview.
    if (!isVisibleToUser) {
      RingtonePreview.stop();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with EventBus.getDefault().unregister(this) in onDestroy. Move both together if either moves.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with homeBanner.stopTurning() in onPause.
    homeBanner.startTurning();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Both the player and the banner rotation stop whenever the fragment pauses, so neither keeps
    // running behind another screen.
    RingPlayer.stop();
    homeBanner.stopTurning();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  private void initBannerImages() {
    // The size check keeps a repeated initView from re-adding images: the first call grows the
    // list from 0 to 3 entries, and a later call sees 3 and adds none.
    if (bannerImages.size() < 2) {
      bannerImages.add(R.mipmap.banner_ring_1);
      bannerImages.add(R.mipmap.banner_ring_2);
      bannerImages.add(R.mipmap.banner_ring_3);
    }

    // The refresh layout is configured here so that its content does not move along with the
    // header when pulled.
    mRefreshLayout.setEnableHeaderTranslationContent(false);
  }

  private void initBanner() {
    // Each banner page is built as an AdLocalBannerHolderView from item_ad_banner; indicator
    // drawables go unfocused first, then focused, and page taps reach onItemClick with the page
    // index.
    homeBanner.setPages(new CBViewHolderCreator() {
      @Override
      public Holder createHolder(View itemView) {
        return new AdLocalBannerHolderView(itemView);
      }

      @Override
      public int getLayoutId() {
        return R.layout.item_ad_banner;
      }
    }, bannerImages)
        .setPageIndicator(new int[]{R.drawable.page_indicator_unfocused, R.drawable.page_indicator_focused})
        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
        .setPointViewVisible(true)
        .setOnItemClickListener(this);
  }

  private void initViewPager() {
    // The child fragment manager keeps the tab fragments nested under this fragment's lifecycle.
    adapter = new RingFragmentAdapter(getChildFragmentManager());
    //添加头部标签页
    adapter.addFragmentWithTitle(RingChildListFragment.newInstance("热门", "310253"), "310253");
    vpRing.setAdapter(adapter);
    // Posting defers the first-page load to a later main-thread pass, after setAdapter above has
    // run.
    vpRing.post(this::selectFirstPage);
  }

  private void selectFirstPage() {
    selectPage(0);
  }

  private void selectPage(int position) {
    ((BaseFragment) adapter.getItem(position)).loadData();
  }

  @OnClick({
      R.id.leaderboard_item1 , R.id.leaderboard_item2
  })
  @SensorsDataInstrumented
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.leaderboard_item1:
        // The leaderboard shortcuts pass fixed positions 3 and 4, the same start parameter that
        // onItemClick(int) forwards.
        RingActivity.start(getActivity() , 3);
        break;
      case R.id.leaderboard_item2:
        RingActivity.start(getActivity() , 4);
        break;
      default:
        break;
    }
    // Tracking runs after the switch for every click, including ids that fall to default.
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  @Override
  public void onItemClick(int position) {
    // Banner page indexes 0 to 2 are passed on unchanged as the start position.
    RingActivity.start(getActivity() , position);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSunbscribe(EventMessage eventMessage) {
    // code 31 carries the chosen ring, code 30 stops playback
    if (eventMessage.getCode() == 31 && eventMessage.getData() != null && eventMessage.getData() instanceof ChooseRingResult) {
      ChooseRingResult result = (ChooseRingResult) eventMessage.getData();
      // A negative position clears the player, while any other value plays it; for example -1
      // clears and 2 plays position 2.
      if (result.getPosition() < 0) RingPlayer.clear();
      else RingPlayer.play(result.getPosition());
    } else if (eventMessage.getCode() == 30) {
      RingPlayer.stop();
    }
  }
}
