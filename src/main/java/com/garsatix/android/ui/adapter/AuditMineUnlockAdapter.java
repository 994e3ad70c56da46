/*
 * Shows unlockable items in three looks, comparing each row's adapter position and level against
 * two fields: the selected row reads as in use, items at or below the user's level as usable, and
 * the rest show their level number, locked icon and a leading note drawable. Either setter redraws
 * every row.
 */
package com.garsatix.android.ui.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.android.R;

import java.util.List;

import unnamed.MineUnlockItem;

public class AuditMineUnlockAdapter extends BaseQuickAdapter<MineUnlockItem, BaseViewHolder> {

    private int userLevel;
    private int selectedPosition;

    public AuditMineUnlockAdapter(int userLevel,int selectedPosition,@Nullable List<MineUnlockItem> data) {
        super(R.layout.item_mine_unlock, data);
        this.userLevel = userLevel;
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, MineUnlockItem item) {
        int position = helper.getAdapterPosition();
        TextView tvUnlock = helper.getView(R.id.tv_unlock);
        // Selection is checked first, so the selected row shows as in use even when its level is
        // above userLevel.
        if (selectedPosition == position){
            tvUnlock.setText("使用中");
            helper.setImageResource(R.id.iv_unlock,item.getIcon());
            tvUnlock.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        else if (userLevel>=item.getLevel()){
            tvUnlock.setText("可使用");
            helper.setImageResource(R.id.iv_unlock,item.getIcon());
            tvUnlock.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        else {
            tvUnlock.setText(String.valueOf(item.getLevel()));//等级
            helper.setImageResource(R.id.iv_unlock,item.getLockedIcon());
            tvUnlock.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_audit_mine_unlock_note, 0, 0, 0);
        }
    }

    public void setUserLevel(int userLevel){
        this.userLevel = userLevel;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition){
        // A full refresh is used because both the old and the new selected rows change.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
