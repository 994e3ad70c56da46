/*
 * Title bar view that inflates the common_action layout into itself and keeps its back button,
 * title and right action button for the setters. Every constructor resolves the views once, so
 * they are set before any setter runs. The listener, title text and back-image setters skip a view
 * that is missing; the text-colour, action name, colour, background and visibility setters require
 * the view to be present.
 */
package com.garsatix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.android.R;

/**
 *
 * 说明：通用上方导航栏 common_action */

public class CommonActionBar extends FrameLayout {

	private ImageView backButton;
	private TextView titleView;
	private TextView actionButton;

	public CommonActionBar(Context context) {
		super(context);

		this.initViews();
	}

	public CommonActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initViews();
	}

	public CommonActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.initViews();
	}

	/**
	 * 加载布局
	 */
	private void initViews() {
		// Inflated with no parent, so the layout root's own layout params are dropped and addView
		// gives it FrameLayout's default params.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.common_action, null);

		addView(view);

		// findViewById on this FrameLayout searches the inflated child, so these ids must exist in
		// common_action.
		this.backButton = findViewById(R.id.iv_back);
		this.titleView = findViewById(R.id.tv_title);
		this.actionButton = findViewById(R.id.btn_action_right);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setBackButtonOnClickListener(OnClickListener onClickListener) {
		if (this.backButton != null) {
			this.backButton.setOnClickListener(onClickListener);
		}
	}

	public void setActionButtonOnClickListener(OnClickListener onClickListener) {
		if (this.actionButton != null) {
			this.actionButton.setOnClickListener(onClickListener);
		}
	}

	public void setTitle(String title) {
		if (this.titleView != null) {
			this.titleView.setText(title);
		}
	}

	public void setBackButtonImg(int resId){
		  if(this.backButton !=null){
			  this.backButton.setImageResource(resId);
		  }
	}

	public ImageView getBackButton() {
		return backButton;
	}

	/**
	 * Replaces only the held reference and does not add the view to the layout; later setters act
	 * on whatever view was passed.
	 */
	public void setBackButton(ImageView backButton) {
		this.backButton = backButton;
	}

	public TextView getTitle() {
		return titleView;
	}

	public void setTitle(TextView title) {
		this.titleView = title;
	}

	public void setTextColor(int colorid){titleView.setTextColor(colorid);}

	public void setActionName(String actionName){
		actionButton.setText(actionName);
	}
	public void setActionColor(int colorid){actionButton.setTextColor(colorid);}

	public void setActionBg(int resid){actionButton.setBackgroundResource(resid);}

	/**
	 * Hiding uses GONE, so the action button also gives up its space in the layout.
	 */
	public void setActionVisable(boolean show){actionButton.setVisibility(show?VISIBLE:GONE);}
}
