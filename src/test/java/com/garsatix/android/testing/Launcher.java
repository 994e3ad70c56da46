package com.garsatix.android.testing;

import static com.garsatix.android.testing.Waits.advance;
import static com.garsatix.android.testing.Waits.await;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.garsatix.android.AppContext;
import com.garsatix.android.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as its launcher does and follows the start screen into the main screen. */
public final class Launcher {

    private Launcher() {
    }

    /** The manifest's launcher activity, started with what the user has already allowed. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> start() {
        AppContext app = AppContext.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", launch);
        try {
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            return (ActivityController<Activity>) Robolectric.buildActivity(launcher, launch).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the start run (the server's answers, then its own delays: at most its 8 s fallback and
     * the 2 s hand-off) until it starts the main screen, and builds that screen.
     */
    public static MainActivity awaitMain(ActivityController<? extends Activity> start) {
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            await(() -> shadowOf(start.get()).peekNextStartedActivity() != null, 300);
            advance(250);
            next = shadowOf(start.get()).getNextStartedActivity();
        }
        assertNotNull("the start screen hands on to MainActivity", next);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
