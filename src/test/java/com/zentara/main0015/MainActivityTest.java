package com.zentara.main0015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.TextView;

import com.zentara.main0015.Dashboard.MainActivity;
import com.zentara.main0015.Dashboard.fragment.SearchFragment;

import org.junit.Test;

/** Jobs 1 and 2: the dashboard starts fullscreen on Home, and a tab tap swaps fragment and highlight. */
public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeAndTabTapSwapsFragmentAndHighlight() {
        MainActivity main = openMain();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("Home", current(main).getTag());

        tap(main, R.id.llSearch);
        Fragment shown = current(main);
        assertTrue(shown instanceof SearchFragment);
        int accent = ContextCompat.getColor(main, R.color.colorAccent);
        assertEquals(accent, ((TextView) main.findViewById(R.id.tvSearch)).getCurrentTextColor());
        assertNotEquals(accent, ((TextView) main.findViewById(R.id.tvHome)).getCurrentTextColor());
    }

    private static Fragment current(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }
}
