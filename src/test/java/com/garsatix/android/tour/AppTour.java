package com.garsatix.android.tour;

import static com.garsatix.android.testing.Waits.advance;
import static com.garsatix.android.testing.Waits.await;
import static com.garsatix.android.testing.Waits.idle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.android.testing.Launcher;
import com.garsatix.android.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.BackendStandIn;

/**
 * The README's start command (not part of `mvn test`): starts the backend stand-in, launches the
 * manifest's launcher activity, follows the start screen into the main screen, visits each tab and
 * writes a PNG of each screen to target/screens/, printing the texts shown. storeCheckTabs runs
 * with the server allowing the channel, normalTabs with the server refusing it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTour {

    @Before
    public void startStandIn() {
        BackendStandIn.start(80);
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    @Test
    public void storeCheckTabs() throws IOException {
        tour("store-check");
    }

    @Test
    public void normalTabs() throws IOException {
        BackendStandIn.setRule("originalChannel", 2000);
        tour("normal");
    }

    private static void tour(String name) throws IOException {
        File dir = new File("target/screens/" + name);
        dir.mkdirs();
        MainActivity main = Launcher.awaitMain(Launcher.start());
        TabLayout tabs = main.findViewById(R.id.tl_main_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            await(() -> false, 1500);
            advance(1000);
            View screen = main.getWindow().getDecorView();
            File png = new File(dir, (i + 1) + "-" + tabs.getTabAt(i).getCustomView()
                    .<TextView>findViewById(R.id.view_main_tab_title).getText() + ".png");
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            endAnimations(screen, bitmap);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> texts = new ArrayList<>();
            collectTexts(screen, texts);
            System.out.println(png.getPath() + ": " + String.join(" | ", texts));
        }
    }

    /**
     * A hand-made draw never moves the window's draw clock, so an animation that a draw starts (a
     * layout animation's, say) would stay at its first frame: each one that ends is moved on to its
     * end and the screen drawn again, until none runs (one that repeats for ever is left as it is).
     */
    private static void endAnimations(View screen, Bitmap scratch) {
        for (int i = 0; i < 5; i++) {
            screen.draw(new Canvas(scratch));
            if (!moveToEnd(screen)) {
                break;
            }
            idle();
        }
        scratch.eraseColor(0);
    }

    private static boolean moveToEnd(View view) {
        Animation animation = view.getAnimation();
        boolean moved = animation != null && !animation.hasEnded() && animation.computeDurationHint() >= 0;
        if (moved) {
            animation.setStartTime(view.getDrawingTime() - animation.computeDurationHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                moved |= moveToEnd(((ViewGroup) view).getChildAt(i));
            }
        }
        return moved;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
