/*
 * Tests the audit pages under Robolectric. A note count paid out on the home page must show at
 * once on a notes page already open, and must still show on a fresh notes page after the host is
 * destroyed and process state is reset. The unlock grid, its item decoration and the unlock dialog
 * must show the labels, images and spacing built from what they are given. Each test starts and
 * ends with a fresh Rings process state and a running, then stopped, BackendStandIn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.garsatix.android.R;
import com.garsatix.android.testing.Rings;
import com.garsatix.android.ui.adapter.AuditMineUnlockAdapter;
import com.garsatix.android.ui.fragment.AuditGuessSongFragment;
import com.garsatix.android.ui.fragment.AuditHomeFragment;
import com.garsatix.android.ui.widget.AuditMineUnlockItemDecoration;
import com.garsatix.android.ui.widget.dialog.AuditMineUnlockDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import server.BackendStandIn;

/** The audit note store, seen through the pages that show it, and the instrument grid and dialog. */
@RunWith(RobolectricTestRunner.class)
public class AuditDataManagerTest {

    /**
     * JUnit makes a fresh instance for each test, so this stays null in any test that doesn't
     * assign it, and tearDown then has no host to destroy.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() {
        // The same reset runs again in tearDown, and the first test calls it between two hosts to
        // model a process restart.
        Rings.newProcess();
        BackendStandIn.start(80);
    }

    @After
    public void tearDown() {
        if (host != null) {
            // pause, stop and destroy walk the resumed activity left by setup() back down its
            // lifecycle in order.
            host.pause().stop().destroy();
        }
        BackendStandIn.stop();
        Rings.newProcess();
    }

    @Test
    public void notesReachEveryPageAndOutliveARestart() {
        // setup() takes the activity through create, start and resume, so the commitNow below can
        // create the fragment's view at once.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        AuditGuessSongFragment notesPage = new AuditGuessSongFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, notesPage).commitNow();
        assertEquals("0", note(notesPage));

        // the quiz page pays the new-user reward; the notes page hears of it at once
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AuditHomeFragment()).commitNow();
        // Adding the home page shows a dialog at once; getLatestDialog() returns the last dialog
        // shown, and its title must be the reward's.
        assertEquals("新人奖励", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("200", note(notesPage));

        // The first host is fully destroyed and process state reset before a new host and notes
        // page are built. So the 200 checked below can't come from the old fragment's views.
        host.pause().stop().destroy();
        Rings.newProcess();
        // Reassigning host hands the second controller to tearDown; the first was already
        // destroyed just above.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        AuditGuessSongFragment again = new AuditGuessSongFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, again).commitNow();
        assertEquals("200", note(again));
    }

    @Test
    public void unlockGridAndDialogShowWhatTheyAreGiven() {
        // This controller isn't kept in host, so tearDown leaves this activity alone.
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        // With two spans, positions 0 and 1 share the first row and position 2 starts the second,
        // so position 1 is the right-hand cell.
        grid.setLayoutManager(new GridLayoutManager(activity, 2));
        grid.addItemDecoration(new AuditMineUnlockItemDecoration());
        // Only the third item has two different image resources, so the check on iv_unlock shows
        // which of the two the cell displays.
        grid.setAdapter(new AuditMineUnlockAdapter(3, 0, Arrays.asList(
                new MineUnlockItem(R.mipmap.ic_audit_mine_unlock_big_1, R.mipmap.ic_audit_mine_unlock_big_1, 1),
                new MineUnlockItem(R.mipmap.ic_audit_mine_unlock_big_2, R.mipmap.ic_audit_mine_unlock_big_2, 3),
                new MineUnlockItem(R.mipmap.ic_audit_mine_unlock_big_3, R.mipmap.ic_audit_mine_unlock_note, 5))));
        activity.setContentView(grid);
        // Measuring and laying out by hand makes the RecyclerView create and bind its children
        // now, so getChildAt can reach all three cells.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        assertEquals("使用中", label(grid, 0));
        assertEquals("可使用", label(grid, 1));
        assertEquals("5", label(grid, 2));
        assertEquals(R.mipmap.ic_audit_mine_unlock_note, shadowOf(((ImageView) grid.getChildAt(2).findViewById(R.id.iv_unlock))
                .getDrawable()).getCreatedFromResId());
        // getDecoratedBoundsWithMargins grows the child's bounds by the insets its decoration gave
        // it. So each difference below is one inset: 17 dp left of the right-hand cell, 16 dp
        // below it.
        Rect right = new Rect();
        grid.getDecoratedBoundsWithMargins(grid.getChildAt(1), right);
        assertEquals(SizeUtils.dp2px(17), grid.getChildAt(1).getLeft() - right.left);
        assertEquals(SizeUtils.dp2px(16), right.bottom - grid.getChildAt(1).getBottom());

        // The title is built around the name passed in: with 吉他 it must read 切换吉他乐器. The big image
        // must be the resource passed in.
        AuditMineUnlockDialog dialog = new AuditMineUnlockDialog(activity, new UnlockData("吉他", R.mipmap.ic_audit_mine_unlock_big_2));
        dialog.showSafely();
        assertTrue(dialog.isShowing());
        assertEquals("切换吉他乐器", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(R.mipmap.ic_audit_mine_unlock_big_2,
                shadowOf(((ImageView) dialog.findViewById(R.id.iv_unlock_image)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Reads the note count label. This works only after commitNow has created the page's view, as
     * getView() is null before that.
     */
    private static String note(AuditGuessSongFragment page) {
        return ((TextView) page.getView().findViewById(R.id.tv_my_note)).getText().toString();
    }

    /**
     * Child index equals adapter position here only because nothing was scrolled and every item is
     * laid out.
     */
    private static String label(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_unlock)).getText().toString();
    }
}
