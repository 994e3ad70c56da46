/*
 * Shows withdrawal records as rows with the amount, the creation time and a coloured status label.
 * The create factory supplies the withdraw_record_item layout. The public constructor accepts any
 * layout that has the same three view ids.
 */
package com.garsatix.android.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.android.R;
import com.garsatix.android.bean.WithdrawRecordData;
import com.garsatix.base.util.DateTimeUtils;

import java.util.List;

public class WithDrawRecordAdapter extends BaseQuickAdapter<WithdrawRecordData.WithdrawRecordInfo, BaseViewHolder> {
    public WithDrawRecordAdapter( int layoutResId, @Nullable List<WithdrawRecordData.WithdrawRecordInfo> data) {
        super(layoutResId, data);
    }

    public static WithDrawRecordAdapter create(List<WithdrawRecordData.WithdrawRecordInfo> data){
        return new WithDrawRecordAdapter(R.layout.withdraw_record_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WithdrawRecordData.WithdrawRecordInfo withdrawRecordInfo) {
        TextView tvMoney = baseViewHolder.getView(R.id.tv_money);
        TextView tvTime = baseViewHolder.getView(R.id.tv_time);
        TextView tvState = baseViewHolder.getView(R.id.tv_state);

        tvMoney.setText(withdrawRecordInfo.getAmount());
        // The creation time is rendered through DateTimeUtils rather than shown raw.
        tvTime.setText(DateTimeUtils.formatTime(withdrawRecordInfo.getCreateTime(), DateTimeUtils.FormatTimeType.yyyyMMddHHmmss_en));
        // Statuses 0 and 3 share one colour but have different labels, and status 1 has its own
        // colour and label. Every other value, including 2 or a negative one, falls to the last
        // branch with a third colour. Text and colour are set in every branch, so a recycled row
        // never keeps a previous record's status.
        if(withdrawRecordInfo.getStatusId() == 0){
            tvState.setTextColor(Color.parseColor("#FE981C"));
            tvState.setText("提现待入账");
        }else if( withdrawRecordInfo.getStatusId() == 1){
            tvState.setTextColor(Color.parseColor("#4B4B4B"));
            tvState.setText("提现已入账");
        }else if(withdrawRecordInfo.getStatusId() == 3){
            tvState.setTextColor(Color.parseColor("#FE981C"));
            tvState.setText("审核中");
        }else{
            tvState.setTextColor(Color.parseColor("#F84C37"));
            tvState.setText("提现失败，请联系客服");
        }
    }
}
