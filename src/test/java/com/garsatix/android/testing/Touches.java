package com.garsatix.android.testing;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Touches as a finger makes them: where it lands, whatever view is on top there takes it. */
public final class Touches {

    private Touches() {
    }

    /** A finger's tap at the view's centre, dispatched through its window. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        Waits.idle();
    }
}
