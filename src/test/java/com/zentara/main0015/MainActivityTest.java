/*
 * Checks the dashboard shell. MainActivity must start fullscreen with the Home fragment in
 * R.id.frame. A tab tap must replace the fragment and move colorAccent to that tab's label.
 * Recreating the activity must keep the chosen tab. Leaving Search or Cart before its list arrives
 * must not crash. current() flushes pending fragment transactions before reading the frame, so
 * every assertion sees the fragment that was committed.
 */
package com.zentara.main0015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.TextView;

import com.zentara.main0015.Dashboard.MainActivity;
import com.zentara.main0015.Dashboard.fragment.CartFragment;
import com.zentara.main0015.Dashboard.fragment.SearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Jobs 1 and 2: the dashboard starts fullscreen on Home, and a tab tap swaps fragment and highlight. */
public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeAndTabTapSwapsFragmentAndHighlight() {
        MainActivity main = openMain();
        // FLAG_FULLSCREEN is one bit within the window flags, so it is masked out rather than
        // compared to the whole value.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Home is recognised by its fragment tag, while the other tabs are recognised by their
        // fragment class.
        assertEquals("Home", current(main).getTag());

        tap(main, R.id.llSearch);
        Fragment shown = current(main);
        assertTrue(shown instanceof SearchFragment);
        // The selected tab's label takes colorAccent, and the Home label must lose it.
        int accent = ContextCompat.getColor(main, R.color.colorAccent);
        assertEquals(accent, ((TextView) main.findViewById(R.id.tvSearch)).getCurrentTextColor());
        assertNotEquals(accent, ((TextView) main.findViewById(R.id.tvHome)).getCurrentTextColor());
    }

    @Test
    public void rotationKeepsTheShownTabAndItsHighlight() {
        // setup() carries the activity through create, start and resume, and recreate() then
        // rebuilds it as a configuration change would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get(), R.id.llCart);
        MainActivity rotated = controller.recreate().get();
        assertTrue(current(rotated) instanceof CartFragment);
        assertEquals(ContextCompat.getColor(rotated, R.color.colorAccent), ((TextView) rotated.findViewById(R.id.tvCart)).getCurrentTextColor());
    }

    @Test
    public void leavingSearchOrCartBeforeItsListArrivesDoesNotCrash() {
        MainActivity main = openMain();
        for (int tab : new int[] {R.id.llSearch, R.id.llCart}) {
            synchronized (server) {   // the server answers once the tab is left and its fade-out is over
                // Clicks the tab directly, then switches back to Home while the request for the
                // tab's list is still pending.
                main.findViewById(tab).performClick();
                Fragment left = current(main);
                tap(main, R.id.llHome);
                // Advancing the main looper by one second lets the fade-out finish, after which
                // the fragment that was left must be detached from any activity.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertNull(left.getActivity());
            }
            // Once the lock is released, the late reply can arrive; a full second of real time
            // gives it the chance to run against the detached fragment, and Home must still be the
            // shown tab.
            long end = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > end);
            assertEquals("Home", current(main).getTag());
        }
    }

    private static Fragment current(MainActivity main) {
        // Replacements can still be queued after a tap, and findFragmentById would return the old
        // fragment until they are executed.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }
}
