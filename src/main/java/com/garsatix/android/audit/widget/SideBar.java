/*
 * Draws a vertical column of letters and turns touches on it into letter selections. onDraw spaces
 * the letters one slot apart, a slot being a 27th of the height inside topPadding, and stores
 * letterTop and letterHeight. dispatchTouchEvent maps a touch's y through those same fields, so
 * the mapping follows the latest draw. A change to a valid letter notifies the listener, shows the
 * letter in hintView and highlights it; ACTION_UP clears the selection and hides hintView.
 */
package com.garsatix.android.audit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garsatix.android.R;

/**
 * sidebar 的控件
 */

public class SideBar extends View {

  private OnTouchingLetterChangedListener listener;
  /**
   * Public, and replaced as a whole by setChars. An empty array draws nothing, and no touch index
   * falls inside it.
   */
  public String[] letters = new String[] {};

  private TextView hintView;
  private int selectedIndex = -1;
  private Paint paint = new Paint();
  private float letterTop;
  private int letterHeight;
  private int topPadding;

  public SideBar(Context context) {
    super(context);
  }

  public SideBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SideBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setTextView(TextView hintView) {
    this.hintView = hintView;
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Runs only after inflation from XML, so a SideBar built in code keeps topPadding at 0.
    topPadding = getResources().getDimensionPixelSize(R.dimen.dist_10);
  }

  public void setChars(String[] list) {
    letters = list;
    postInvalidate();
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (letters.length == 0) return;
    int height = getHeight() - topPadding * 2;
    int width = getWidth();
    // Integer division: a 560-pixel inner height gives 20-pixel slots, whatever the number of
    // letters.
    letterHeight = height / 27;
    float margin = getResources().getDimension(R.dimen.dist_6);
    float blankHeight = (getHeight() - letterHeight * letters.length) * 0.5f;
    // Centres the list vertically. With a height of 580, topPadding 10 and 27 letters of 20
    // pixels, blankHeight is 20 and the 27 − n term is 0, so the first baseline sits at 20 − 3 ×
    // margin.
    letterTop =
        (topPadding > blankHeight ? topPadding : blankHeight) + letterHeight * (27 - letters.length) / 2 - 3 * margin;
    for (int i = 0; i < letters.length; i++) {
      paint.setColor(getResources().getColor(R.color.color_a3));
      paint.setAntiAlias(true);
      paint.setTextSize(getResources().getDimension(R.dimen.dist_12));
      if (i == selectedIndex) {
        paint.setColor(Color.parseColor("#707070"));
      }
      float xPos = width / 2 - paint.measureText(letters[i]) / 2;
      if (i == 0) {
        canvas.drawText(letters[i], xPos, letterTop, paint);
      } else {
        float yPos = letterTop + letterHeight * i;
        canvas.drawText(letters[i], xPos, yPos, paint);
      }
      // Reset after each letter, so colour, size and anti-aliasing are set afresh for the next
      // one.
      paint.reset();
    }
  }

  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    final int action = event.getAction();
    final float y = event.getY();
    final int oldSelected = selectedIndex;
    final OnTouchingLetterChangedListener listener = this.listener;
    final float height = letters.length * letterHeight;
    // Maps touch y to a letter index with the same letterTop and letterHeight as onDraw. Each
    // letter is drawn in the slot above its baseline, letterTop + i slots, so y = letterTop + 2.5
    // slots gives 3, and a touch less than one slot above letterTop gives 0.
    final int index = (int) Math.ceil((y - letterTop) / (height) * letters.length);
    // super.dispatchTouchEvent is never called, so this view's onTouchEvent and OnTouchListener do
    // not run, and returning true consumes every event.
    switch (action) {
      case MotionEvent.ACTION_UP:
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        selectedIndex = -1;
        invalidate();
        if (hintView != null) {
          hintView.setVisibility(View.GONE);
        }
        break;

      default:
        // A move to an index outside the letters keeps the previous selection and skips the
        // listener.
        if (oldSelected != index) {
          if (index >= 0 && index < letters.length) {
            if (listener != null) {
              listener.onTouchingLetterChanged(letters[index]);
            }
            if (hintView != null) {
              hintView.setText(letters[index]);
              hintView.setVisibility(View.VISIBLE);
            }
            selectedIndex = index;
            invalidate();
          }
        }
        break;
    }
    return true;
  }

  public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
    this.listener = listener;
  }

  public interface OnTouchingLetterChangedListener {
    void onTouchingLetterChanged(String s);
  }
}
