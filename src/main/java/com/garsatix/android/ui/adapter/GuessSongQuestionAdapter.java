/*
 * Renders guessing-game answer rows whose background, text color and result icon follow each
 * QuestionItem's state, and remembers the view bound at position 0 while the auto-focus preference
 * is on so focusFirstItem can focus and click it. States other than idle, tips and wrong-tips show
 * a right or wrong result. GuessQuestionState lists the codes compared against getState.
 */
package com.garsatix.android.ui.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.android.R;

import java.util.List;

import unnamed.DimenUtil;
import unnamed.Preferences;
import unnamed.QuestionItem;

public class GuessSongQuestionAdapter extends BaseQuickAdapter<QuestionItem, BaseViewHolder> {

    /**
     * The row view last bound at position 0 with auto focus on; null until then, and cleared when
     * that view is rebound without meeting that test.
     */
    private View firstItemView;

    public GuessSongQuestionAdapter(int layoutResId, @Nullable List<QuestionItem> data) {
        super(layoutResId, data);
    }

    public static GuessSongQuestionAdapter newInstance() {
        return new GuessSongQuestionAdapter(R.layout.item_guess_song_question, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionItem item) {
        View v = helper.getView(R.id.view_item);
        // Set on every bind so recycled rows all get the height derived from 56dp through
        // DimenUtil.adjustPx.
        v.getLayoutParams().height = DimenUtil.adjustPx(v.getContext(), DimenUtil.dp2px(v.getContext(), 56));
        if (item.getState() == GuessQuestionState.STATE_IDLE) {
            helper.setVisible(R.id.iv_result, false);
            helper.setTextColor(R.id.tv_name, Color.parseColor("#A15E00"));
            helper.setBackgroundRes(R.id.view_item, R.drawable.bg_guess_song_question_idle);
        } else if (item.getState() == GuessQuestionState.STATE_TIPS) {
            helper.setVisible(R.id.iv_result, false);
            helper.setTextColor(R.id.tv_name, Color.parseColor("#FFFFFF"));
            helper.setBackgroundRes(R.id.view_item, R.drawable.bg_guess_song_question_tips);
        } else if (item.getState() == GuessQuestionState.STATE_WRONG_TIPS) {
            helper.setVisible(R.id.iv_result, false);
            helper.setTextColor(R.id.tv_name, Color.parseColor("#66646464"));
            helper.setBackgroundRes(R.id.view_item, R.drawable.bg_guess_song_question_wrong_tips);
        } else {
            helper.setVisible(R.id.iv_result, true);
            helper.setImageResource(R.id.iv_result, item.getState() == GuessQuestionState.STATE_RIGHT
                    ? R.mipmap.ic_guess_song_right : R.mipmap.ic_guess_song_wrong);
            helper.setTextColor(R.id.tv_name, Color.parseColor("#FFFFFF"));
            helper.setBackgroundRes(R.id.view_item, item.getState() == GuessQuestionState.STATE_RIGHT
                    ? R.drawable.bg_guess_song_question_right : R.drawable.bg_guess_song_question_wrong);
        }
        helper.setText(R.id.tv_name, item.getName());

        // The preference is read on each bind; if it is off when row 0 is rebound, the branch
        // below clears the stored view.
        if (helper.getPosition() == 0 && Preferences.isAutoFocus()) {
            firstItemView = v;
        } else if (firstItemView == v) {
            // The row's view now shows another question.
            firstItemView = null;
        }
    }

    /**
     * Does nothing until a qualifying row 0 has been bound; performClick runs that row's click
     * listener as a tap would.
     */
    public void focusFirstItem(){
        if (firstItemView != null) {
            firstItemView.requestFocus();
            firstItemView.performClick();
        }
    }

    public interface GuessQuestionState {
        int STATE_IDLE = 0;
        int STATE_RIGHT = 1;
        int STATE_WRONG = 2;
        int STATE_TIPS = 3;
        int STATE_WRONG_TIPS = 4;
    }
}
