/*
 * Binds each banner row: sets the title, loads one picture picked at random from the banner's URL
 * list when that list is non-empty, and, when the banner has a redirect, sends a tracking event
 * with the title, redirect type, adapter position and redirect string.
 */
package com.garsatix.android.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.android.R;
import com.garsatix.android.bean.BannerData;
import com.garsatix.android.bean.RedirectDto;
import com.garsatix.base.widget.StrokeTextView;

import java.util.List;
import java.util.Random;

import unnamed.EventTracker;
import unnamed.ImageLoader;

public class GuessSongBannerAdapter extends BaseQuickAdapter<BannerData.BannerInfo, BaseViewHolder> {

    public static GuessSongBannerAdapter newInstance(List<BannerData.BannerInfo> data) {
        return new GuessSongBannerAdapter(R.layout.item_guess_song_banner, data);
    }

    public GuessSongBannerAdapter(int layoutResId, @Nullable List<BannerData.BannerInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerData.BannerInfo item) {
        int position = helper.getAdapterPosition();
        ImageView icon = helper.getView(R.id.iv_icon);
        StrokeTextView title = helper.getView(R.id.tv_title);
        title.setText(item.getTitle());
        List<String> urls = item.getPicUrlList();
        if (urls != null && !urls.isEmpty()) {
            // A new Random per bind picks an index from 0 to size-1, so rebinding a row may show a
            // different picture.
            int index = new Random().nextInt(urls.size());
            ImageLoader.getInstance().getLoader().load(icon, urls.get(index), icon.getContext());
        }
        RedirectDto redirectDto = item.getRedirectDto();
        if (redirectDto != null) {
            // Runs on every bind of the row, including rebinds while scrolling, not only on a tap.
            EventTracker.trackClick(item.getTitle(), redirectDto.getRedirectType(), position, item.getRedirectDtoString(), Integer.parseInt("22"));
        }
    }
}
