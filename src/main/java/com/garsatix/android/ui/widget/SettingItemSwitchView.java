/*
 * Builds a settings row from an inflated layout with a title, description, content text, icon,
 * arrow, divider and toggle switch. Every constructor ends in initAttributes, which inflates the
 * layout, looks up the children and applies the XML attributes. Every other method relies on those
 * child references already being set. The setters reveal the child they fill. Title and content
 * colors from XML are kept so setEnabled can restore them. A click listener given to the row is
 * wrapped so that a click anywhere on the row flips the switch first.
 */
package com.garsatix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatix.android.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import unnamed.DimenUtil;

public class SettingItemSwitchView extends RelativeLayout {

    private TextView titleView;
    private TextView desView;
    private TextView contentView;
    private ImageView iconView;
    private ImageView arrowView;
    private Switch switchView;
    /**
     * Title and content colors start at these defaults and are overwritten by XML attributes, so
     * setEnabled(true) restores whichever color the row was configured with.
     */
    private int titleColor = Color.parseColor("#ffffff");
    /**
     * The size fields hold sp values converted from XML pixel sizes; they are written and applied
     * only inside initAttributes.
     */
    private int titleSize = 14;
    private int desColor = Color.parseColor("#909090");
    private int desSize = 13;
    private int contentColor = Color.parseColor("#00acff");
    private int contentSize = 14;
    private View dividerView;

    public SettingItemSwitchView(Context context) {
        this(context, null);
    }

    public SettingItemSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // Clicking the row toggles the switch before notifying the listener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                boolean isChecked = switchView.isChecked();
                switchView.setChecked(!isChecked);
                listener.onClick(v);
                // The click is reported to the analytics helper after the listener returns.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the title and content colors follow the enabled state; the description, icon, arrow
        // and switch keep their look. Disabling sets both views to one fixed color, and enabling
        // restores the stored titleColor and contentColor.
        super.setEnabled(enabled);
        if(enabled){
            titleView.setTextColor(titleColor);
            contentView.setTextColor(contentColor);
        } else {
            titleView.setTextColor(Color.parseColor("#909090"));
            contentView.setTextColor(Color.parseColor("#909090"));
        }
    }

    public void setChecked(boolean isChecked) {
        // Setting the state also makes the switch visible, so a row whose showSwitch attribute hid
        // it shows the switch again.
        switchView.setVisibility(VISIBLE);
        switchView.setChecked(isChecked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setTitle(CharSequence title) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    /**
     * The red point is placed to the right of the title with 2dp padding. Passing false adds
     * nothing and leaves any point attached by an earlier call in place.
     */
    public void setTitleWithRedPoint(CharSequence title, boolean showPoint) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
        if (showPoint) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.mine_item_red_point), null);
            titleView.setCompoundDrawablePadding(DimenUtil.dp2px(getContext(), 2));
        }
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setDes(CharSequence des) {
        desView.setVisibility(VISIBLE);
        desView.setText(des);
    }

    public CharSequence getDes() {
        return desView.getText();
    }

    public void setContent(CharSequence content) {
        contentView.setVisibility(VISIBLE);
        contentView.setText(content);
    }

    /**
     * Unlike the title variant, the point goes to the left of the content text, with 4dp padding.
     */
    public void setContentWithRedPoint(CharSequence content, boolean showPoint) {
        contentView.setVisibility(VISIBLE);
        contentView.setText(content);
        if (showPoint) {
            contentView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mine_item_red_point),
                    null, null, null);
            contentView.setCompoundDrawablePadding(DimenUtil.dp2px(getContext(), 4));
        }
    }

    public CharSequence getContent() {
        return contentView.getText();
    }

    public void setIcon(int icon) {
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(icon);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        // The inflation and all child lookups sit inside this check, so every child field stays
        // null unless an attribute array was obtained.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemSwitchView);
        if (typedArray != null) {
            // The layout is inflated without a parent, so its root's own layout params are
            // dropped; addView then gives it MATCH_PARENT in both directions inside this row.
            View view = LayoutInflater.from(context).inflate(R.layout.setting_item_switch_view, null);
            addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            titleView = view.findViewById(R.id.tv_title);
            desView = view.findViewById(R.id.tv_des);
            contentView = view.findViewById(com.to.tosdk.R.id.tv_content);
            iconView = view.findViewById(R.id.iv_icon);
            arrowView = view.findViewById(R.id.iv_right_arrow);
            switchView = view.findViewById(R.id.switch_btn);
            dividerView = view.findViewById(R.id.view_divide);
            // The switch colors are fixed here, before the attribute loop, and no attribute case
            // changes them.
            switchView.setColors(Color.parseColor("#E6E6E6"), Color.parseColor("#F3E7FF"),
                    Color.parseColor("#ffffff"), Color.parseColor("#EAB5FF"));


            // getIndexCount and getIndex cover only the attributes actually set, so each case runs
            // only for an attribute present in the XML.
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int index = typedArray.getIndex(i);
                switch (index) {
                    case R.styleable.SettingItemSwitchView_itemIcon:
                        // A default of -1 marks a missing resource id, and the icon view then
                        // keeps its visibility from the layout.
                        int iconId = typedArray.getResourceId(index, -1);
                        if(iconId != -1){
                            iconView.setVisibility(VISIBLE);
                            iconView.setImageResource(iconId);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_itemTitle:
                        String title = typedArray.getString(index);
                        if(!TextUtils.isEmpty(title)){
                            titleView.setText(title);
                            titleView.setVisibility(VISIBLE);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_titleColor:
                        // The -1 default doubles as the not-set marker, so only other values
                        // replace the stored titleColor; the description and content colors follow
                        // the same pattern.
                        int tc = typedArray.getColor(index, -1);
                        if (tc != -1) {
                            titleColor = tc;
                            titleView.setTextColor(titleColor);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_titleSize:
                        int ts = typedArray.getDimensionPixelSize(index, -1);
                        if (ts != -1) {
                            // TextView.setTextSize(float) takes sp, so the pixel size from XML
                            // goes through px2sp first and the int result is stored; the
                            // description and content sizes take the same path.
                            titleSize = DimenUtil.px2sp(context, ts);
                            titleView.setTextSize(titleSize);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_itemDes:
                        String des = typedArray.getString(index);
                        if (!TextUtils.isEmpty(des)) {
                            desView.setText(des);
                            desView.setVisibility(VISIBLE);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_desColor:
                        int dc = typedArray.getColor(index, -1);
                        if (dc != -1) {
                            desColor = dc;
                            desView.setTextColor(desColor);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_desSize:
                        int ds = typedArray.getDimensionPixelSize(index, -1);
                        if (ds != -1) {
                            desSize = DimenUtil.px2sp(context, ds);
                            desView.setTextSize(desSize);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_itemContent:
                        String content = typedArray.getString(index);
                        if(!TextUtils.isEmpty(content)){
                            contentView.setText(content);
                            contentView.setVisibility(VISIBLE);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_contentColor:
                        int cc = typedArray.getColor(index, -1);
                        if (cc != -1) {
                            contentColor = cc;
                            contentView.setTextColor(contentColor);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_contentSize:
                        int cs = typedArray.getDimensionPixelSize(index, -1);
                        if (cs != -1) {
                            contentSize = DimenUtil.px2sp(context, cs);
                            contentView.setTextSize(contentSize);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_showArrow:
                        // The false default matters only when the attribute is present; without
                        // it, the arrow keeps the visibility given in the layout.
                        boolean isShow = typedArray.getBoolean(index, false);
                        arrowView.setVisibility(isShow ? VISIBLE : GONE);
                        break;
                    case R.styleable.SettingItemSwitchView_showSwitch:
                        boolean isShowSwitch = typedArray.getBoolean(index, false);
                        switchView.setVisibility(isShowSwitch ? VISIBLE : GONE);
                        break;
                    case R.styleable.SettingItemSwitchView_checked:
                        boolean isChecked = typedArray.getBoolean(index, false);
                        // Unlike the public setChecked, this leaves the switch's visibility alone,
                        // so showSwitch still decides it.
                        switchView.setChecked(isChecked);
                        break;
                    default:
                        break;
                }
            }
            // The array is recycled after the loop, because it must not be read once recycled.
            typedArray.recycle();
        }


    }

    public void hideDivider() {
        // The null check makes this do nothing when the layout has no view_divide child or
        // inflation never ran.
        if (dividerView != null) {
            dividerView.setVisibility(GONE);
        }
    }
}
