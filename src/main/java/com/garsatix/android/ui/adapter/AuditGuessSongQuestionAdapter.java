/*
 * Renders each QuestionItem as an answer tile styled by its state: idle and tips hide the result
 * icon and get their own background and text color, and any other state shows a right or wrong
 * icon, background and color. The name is then set, with a smaller text size for long names.
 * QuestionState lists the state codes compared against getState.
 */
package com.garsatix.android.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.android.R;

import java.util.List;

import unnamed.QuestionItem;

public class AuditGuessSongQuestionAdapter extends BaseQuickAdapter<QuestionItem, BaseViewHolder> {

    public AuditGuessSongQuestionAdapter(int layoutResId, @Nullable List<QuestionItem> data) {
        super(layoutResId, data);
    }

    public static AuditGuessSongQuestionAdapter newInstance(List<QuestionItem> data) {
        return new AuditGuessSongQuestionAdapter(R.layout.item_audit_guess_song_question, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionItem item) {
        TextView tvName = helper.getView(R.id.tv_name);
        if (item.getState()==AuditGuessSongQuestionAdapter.QuestionState.STATE_IDLE) {
            helper.setVisible(R.id.iv_result,false);
            helper.setBackgroundRes(R.id.view_item,R.drawable.bg_audit_guess_song_question_idle);
            // Every branch sets icon visibility, background and color because rows are recycled
            // and would otherwise keep a previous item's look.
            tvName.setTextColor(Color.parseColor("#646464"));
        }
        else if (item.getState()==AuditGuessSongQuestionAdapter.QuestionState.STATE_TIPS){
            helper.setVisible(R.id.iv_result,false);
            helper.setBackgroundRes(R.id.view_item,R.drawable.bg_audit_guess_song_question_tips);
            tvName.setTextColor(Color.parseColor("#FD9107"));
        }
        else {
            helper.setVisible(R.id.iv_result,true);
            helper.setImageResource(R.id.iv_result,item.getState()==AuditGuessSongQuestionAdapter.QuestionState.STATE_RIGHT
                    ? R.mipmap.ic_audit_guess_song_right : R.mipmap.ic_audit_guess_song_wrong);
            helper.setBackgroundRes(R.id.view_item,item.getState()==AuditGuessSongQuestionAdapter.QuestionState.STATE_RIGHT
                    ? R.drawable.bg_audit_guess_song_question_right : R.drawable.bg_audit_guess_song_question_wrong);
            tvName.setTextColor(Color.parseColor(item.getState()==AuditGuessSongQuestionAdapter.QuestionState.STATE_RIGHT?"#04B3F0":"#A20112"));
        }
        String name = item.getName();
        tvName.setText(name);
        // Example: a nine-character name is shown at 12sp and an eight-character one at 15sp;
        // getName must not return null since length() is called on it.
        if (name.length()>8){
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        }
        else tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
    }

    public interface QuestionState{
        int STATE_IDLE = 0;
        int STATE_RIGHT = 1;
        int STATE_WRONG = 2;
        int STATE_TIPS = 3;
    }
}
