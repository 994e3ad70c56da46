/*
 * Binds reward rows showing the amount in a bundled font, the point value with a coin suffix, an
 * optional tag, and the item's selected flag on both the row and the amount text.
 */
package com.garsatix.android.ui.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.android.R;
import com.garsatix.android.bean.RewardData;

import java.util.List;

public class RewardAdapter extends BaseQuickAdapter<RewardData.RewardInfo,BaseViewHolder> {
    public RewardAdapter(@Nullable List<RewardData.RewardInfo> data) {
        super(R.layout.reward_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardData.RewardInfo item) {
        TextView tvAmount = helper.getView(R.id.tv_amount);
        // The font file must exist in assets, since createFromAsset throws if it cannot be found;
        // this load runs on every bind.
        Typeface typeface = Typeface.createFromAsset(tvAmount.getContext().getAssets(), "DIN Alternate Bold.ttf");
        tvAmount.setTypeface(typeface);
        tvAmount.setText(item.getAmount());
        helper.<TextView>getView(R.id.tv_point).setText(item.getPoint() + " 金币");
        TextView tvTag = helper.getView(R.id.tv_tag);

        // Null and empty tags both hide the label, and GONE also frees its space; the else branch
        // restores visibility on reused rows.
        if (TextUtils.isEmpty(item.getTag())) {
            tvTag.setVisibility(View.GONE);
        } else {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(item.getTag());
        }
        helper.getView(R.id.item_reward).setSelected(item.isSelected());
        helper.getView(R.id.tv_amount).setSelected(item.isSelected());
    }
}
