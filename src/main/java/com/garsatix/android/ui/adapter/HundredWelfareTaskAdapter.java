/*
 * Renders each task row from its item: a title with the type name, then the completed count in
 * color over the target count inside full-width parentheses; the coin reward; and a state label
 * whose background, opacity and text follow the item's state code and classification. State 0 is
 * dimmed and state 2 uses the received background. Classification only changes the wording shown
 * for state 0.
 */
package com.garsatix.android.ui.adapter;

import android.text.Html;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.android.R;
import com.garsatix.android.bean.HundredWelfareTaskData;

import java.util.List;

public class HundredWelfareTaskAdapter extends BaseQuickAdapter<HundredWelfareTaskData.HundredWelfareTaskInfo, BaseViewHolder> {
    /**
     * Pairs the adapter with the fixed row layout; the public constructor accepts any other
     * layout.
     */
    public static HundredWelfareTaskAdapter create(List<HundredWelfareTaskData.HundredWelfareTaskInfo> taskList){
        return new HundredWelfareTaskAdapter(R.layout.item_hundred_welfare_task,taskList);
    }

    public HundredWelfareTaskAdapter(int layoutResId, @Nullable List<HundredWelfareTaskData.HundredWelfareTaskInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HundredWelfareTaskData.HundredWelfareTaskInfo item) {
        TextView tvTitle = helper.getView(R.id.tv_title);

        // The string goes through Html.fromHtml so the font tag colors only the completed count:
        // with type name "A", 3 completed and target 5, the row reads "A（3/5）" with the 3 colored.
        tvTitle.setText(Html.fromHtml(item.getTypeName() + "（<font color=\"#C84CDE\">" + item.getCompletedNum()+ "</font>/" + item.getTargetNum() + "）"));

        helper.<TextView>getView(R.id.tv_point).setText("x" + item.getCoin());
        TextView tvState = helper.getView(R.id.tv_state);
        // Only state 2 gets the received background; 0, 1 and any other value get the normal one.
        tvState.setBackgroundResource(item.getState() == 2 ? R.drawable.bg_item_hundred_task_btn_received : R.drawable.bg_item_hundred_task_btn_normal);
        tvState.setAlpha(item.getState() == 0 ? 0.5f : 1);
        // In every branch, state 1 shows "立即领取" and any state other than 0 or 1 shows "已领取"; only
        // the state-0 wording differs.
        switch (item.getClassification()) {
            case 2:
                tvState.setText(item.getState() == 0 ? "去领取" : item.getState() == 1 ? "立即领取" : "已领取");
                break;
            case 3:
                tvState.setText(item.getState() == 0 ? "去猜歌" : item.getState() == 1 ? "立即领取" : "已领取");
                break;
            case 4:
                tvState.setText(item.getState() == 0 ? "去完成" : item.getState() == 1 ? "立即领取" : "已领取");
                break;
            case 5:
                //抽奖
                tvState.setText(item.getState() == 0 ? "去抽奖" : item.getState() == 1 ? "立即领取" : "已领取");
                break;
            case 6:
                //连对
                tvState.setText(item.getState() == 0 ? "去连对" : item.getState() == 1 ? "立即领取" : "已领取");
                break;
            case 7:
                //提现
                tvState.setText(item.getState() == 0 ? "去提现" : item.getState() == 1 ? "立即领取" : "已领取");
                break;
            // Covers any classification not listed above.
            default:
                tvState.setText(item.getState() == 0 ? "未完成" : item.getState() == 1 ? "立即领取" : "已领取");
                break;
        }
    }
}
