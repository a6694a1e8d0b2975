/*
 * Starts the real application and MainActivity under Robolectric without the shop helper. One test
 * checks that MyApplication is the running application and that its database holds the expected
 * tables; the other builds MainActivity and taps its bottom tabs. After each test AppReset clears
 * the static singletons and empties the database so the next test starts as on a fresh phone.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.talvara.moudel.categroy.fragment.CategoryListFragment;
import com.talvara.view.fragment.home.HomeFragment;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.user.LoginActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a phone starts it: MyApplication, its database, and MainActivity's bottom tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() throws Exception {
        // Robolectric keeps static singletons between tests; without this the next
        // MyApplication.onCreate would find the analytics and event bus instances and this test's
        // rows.
        AppReset.afterTest();
    }

    @Test
    public void applicationStartsWithItsDatabase() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MyApplication app = MyApplication.getInstance();
        assertNotNull(app.eventStorage);
        assertNotNull(app.getLanguage());

        Set<String> tables = new HashSet<>();
        // sqlite_master lists every table in the database; containsAll below lets further tables
        // exist beyond the five named.
        Cursor cursor = app.getDaoMaster().getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList(
                "EXCHANGE_BEAN", "CART_GOODS_BEAN", "SEARCH_HISTORY_BEAN", "COUNTRY_NEW_BEAN", "PROVINCE_NEW_BEAN")));
    }

    @Test
    public void mainActivityShowsItsBottomTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.bl_bar);
        assertEquals(4, bar.getChildCount());
        // Running the main looper lets the pending fragment transaction commit, so the visible
        // fragment can be checked.
        ShadowLooper.idleMainLooper();
        assertTrue(visibleFragment(activity) instanceof HomeFragment);

        activity.findViewById(R.id.nav_category).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visibleFragment(activity) instanceof CategoryListFragment);

        // The account tab asks a signed-out user to log in (after the first run's welcome guide).
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.nav_account).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Fragment visibleFragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a visible fragment in the main container counts; others in the manager are
            // skipped, and null comes back when none is shown there.
            if (fragment.isVisible() && fragment.getId() == R.id.fragmentContainer) {
                return fragment;
            }
        }
        return null;
    }
}
