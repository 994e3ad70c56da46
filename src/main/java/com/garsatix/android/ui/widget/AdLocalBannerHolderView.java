/*
 * Banner page holder for local images: initView finds the image view in the item layout, and
 * updateUI treats each page's Integer data as a drawable resource id and shows it.
 */
package com.garsatix.android.ui.widget;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.garsatix.android.R;

/**
 * 说明：海报图片加载
 */
public class AdLocalBannerHolderView extends Holder<Integer> {
	private ImageView bannerImage;

	public AdLocalBannerHolderView(View itemView) {
		super(itemView);
	}


	@Override
	public void initView(View view) {
		bannerImage = view.findViewById(R.id.iv_banner);
	}

	@Override
	public void updateUI(Integer data) {
		bannerImage.setImageResource(data);
	}
}
