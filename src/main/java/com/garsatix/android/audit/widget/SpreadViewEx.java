/*
 * Animates a ripple of stroked rings around the view's centre. Each ring starts at maxRadius and
 * grows outward by step per frame while its alpha fades linearly toward zero over maxSpread. radii
 * and alphas are parallel lists, one entry per ring at the same index. Each onDraw advances every
 * ring, adds a new one when the newest has grown far enough, drops the oldest at eight, and
 * schedules the next frame after frameDelay ms, so the animation runs as long as the view draws.
 */
package com.garsatix.android.audit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garsatix.android.R;
import com.obraren.outsidesdk.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 涟漪view
 */
public class SpreadViewEx extends View {

    //圆心x坐标
    private  float  centerX;
    //圆心y坐标
    private  float  centerY;
    //画笔
    private  Paint  paint;
    //扩散起始圆半径
    private  int  maxRadius = 100;
    //扩散的速度
    private  int  step = 5;
    //最新的圆扩散超过该值后产生新的圆
    private  int  spreadLimit = 80;
    //视图刷新间隔频率
    private  int  frameDelay = 33;

    private  List<Integer>  radii = new ArrayList<>();
    private  List<Integer> alphas = new ArrayList<>();

    /**
     * The int of 255 × 0.2 is 51, the alpha each new ring starts with.
     */
    private  int  initialAlpha = (int)(255 *  0.2f) ;

    //单个圆的最大扩散距离
    private  int  maxSpread;

    public  SpreadViewEx(Context context) {
        this(context, null, 0);
    }

    public  SpreadViewEx(Context context,  @Nullable  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyleAttr, 0);
        // spread_max_radius is taken as dp and converted; spread_limit and spread_distance are
        // used as read.
        maxRadius = DisplayUtils.dp2px(typedArray.getInt(R.styleable.SpreadView_spread_max_radius, maxRadius));
        spreadLimit = typedArray.getInt(R.styleable.SpreadView_spread_limit, spreadLimit);
        int spreadColor = typedArray.getColor(R.styleable.SpreadView_spread_spread_color, ContextCompat.getColor(context, R.color.colorAccent));
        step = typedArray.getInt(R.styleable.SpreadView_spread_distance, step);
        typedArray.recycle();

        alphas.add(initialAlpha);
        radii.add(0);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setAlpha(initialAlpha);
        paint.setStrokeWidth(DisplayUtils.dp2px(1.1f));
        paint.setColor(spreadColor);
        maxSpread = DisplayUtils.dp2px(50.0f);
    }

    @Override protected void onSizeChanged(int  w, int  h, int  oldw, int  oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division happens before widening, so a 101-pixel width gives centerX 50.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int  i = 0; i < radii.size(); i ++ ) {
            int  alpha = alphas.get(i) ;
            paint.setAlpha(alpha);
            int  radius =  radii.get(i);
            canvas.drawCircle(centerX, centerY, maxRadius + radius, paint);

            if (alpha > 0 && radius <  maxSpread ) {
                // Alpha for the next frame, taken from the radius before this step. With
                // initialAlpha 51, maxSpread 150 and step 5, a ring at 0 gets 51 × 145 / 150 = 49.
                alpha = initialAlpha * (maxSpread - radii.get(i) - step) /  maxSpread  ;
                alpha =  Math.max(0, alpha);
                alphas.set(i, alpha);
                radii.set(i, radii.get(i) + step);
            } else {
                // A ring that has reached maxSpread stays at that radius with alpha 0 until it is
                // removed.
                alphas.set(i,  0);
            }
        }

        // A new ring starts once the newest ring has grown past spreadLimit, or to the end of its
        // spread where that comes first (maxSpread is in pixels, spreadLimit as read).
        if (radii.get(radii.size() - 1) >  Math.min(spreadLimit, maxSpread - step) ) {
            radii.add(0);
            alphas.add(initialAlpha);
        }

        // One addition and at most one removal per frame keep the list at seven rings or fewer
        // after each draw.
        if (radii.size() >= 8 ) {
            alphas.remove(0);
            radii.remove(0);
        }

        postInvalidateDelayed(frameDelay);
    }

}
