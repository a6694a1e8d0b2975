package com.talvara;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenvatec.library.adapter.ChannelPagerAdapter;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.util.DateTimeUtil;
import com.talvara.view.activity.user.MyCouponsActivity;

import java.util.List;

import org.junit.Test;

/**
 * My coupons against the shop stand-in: the seed's shopper has three coupons to use (one new and
 * only for the app, one ending in two days, one of two tiers), one that has ended and one used; the
 * second user has none.
 */
public class MyCouponsTest extends ShopAppTestBase {

    @Test
    public void theAccountTabOpensMyCouponsWithEachStateOnItsTab() throws Exception {
        openMyCoupons();
        assertEquals(asList("WELCOME10", "SAVE5", "DRESSES-TIERS"), texts(0, "tv_coupons_code"));
        assertEquals(asList("10%", "$5", "$6/$9"), texts(0, "tv_coupons_discount"));
        assertEquals(asList("Save 10%", "Over $50 Save $5", "$50 - $6/$80 - $9"), texts(0, "tv_coupons_save"));
        assertEquals(asList("All products", "All products", "Dresses"), texts(0, "tv_coupons_apply_to"));
        // New in its first days, expiring soon in its last ones, only for the app.
        assertEquals(asList("New", "Expiring Soon"), texts(0, "tv_coupons_state"));
        assertEquals(asList("(App Only)"), texts(0, "tv_coupons_app_only"));
        long day = 24 * 3600, now = System.currentTimeMillis() / 1000;
        assertEquals(DateTimeUtil.formatDateFromText(String.valueOf(now - 20 * day)) + "~"
                + DateTimeUtil.formatDateFromText(String.valueOf(now + 2 * day)), texts(0, "tv_coupons_date").get(1));

        app.pick("coupons_info", 1);
        assertEquals(asList("SPRING15"), texts(1, "tv_coupons_code"));
        assertEquals(asList("Over $40 Save 15%"), texts(1, "tv_coupons_save"));
        app.pick("coupons_info", 2);
        assertEquals(asList("FIRST3"), texts(2, "tv_coupons_code"));
        // Spent and ended coupons are greyed out.
        TextView used = (TextView) views(2, "tv_coupons_discount").get(0);
        assertEquals(ResourceUtil.getColor2(R.color.color_666666), used.getCurrentTextColor());
        assertEquals(R.drawable.coupon_left01,
                shadowOf(views(2, "rl_left_price_container").get(0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void couponRulesOpenFromTheMenuAndCloseOnlyWithOk() throws Exception {
        openMyCoupons();
        app.menu("action_search");
        assertNotNull(app.dialog());
        assertTrue(app.shows("OK"));
        app.back();
        assertNotNull(app.dialog());
        app.click("btn_dialog_confirm");
        assertNull(app.dialog());
        // The same rules open again.
        app.menu("action_search");
        assertNotNull(app.dialog());
    }

    /**
     * The shop answers a tab without coupons with 201, which the list takes as an empty page: it
     * shows its no-data view (the coupons' own empty layout is the list's view for a failed load).
     */
    @Test
    public void withoutCouponsEachTabShowsThatThereIsNoData() throws Exception {
        signIn("ben@example.com", "benpass1");
        app.click("nav_account");
        app.click("rl_account_my_coupon");
        app.current(MyCouponsActivity.class);
        for (int page = 0; page < 3; page++) {
            app.pick("coupons_info", page);
            assertEquals(asList("No data found"), texts(page, null));
            assertEquals(0, views(page, "tv_coupons_code").size());
        }
    }

    private void openMyCoupons() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("rl_account_my_coupon");
        app.current(MyCouponsActivity.class);
        app.waitFor("the coupons", () -> !views(0, "tv_coupons_code").isEmpty());
    }

    /**
     * The shown views with this id on a tab's page.
     */
    private List<View> views(int page, String id) {
        return app.views(page(page), id);
    }

    /**
     * The texts with this id on a tab's page; with no id, all its texts.
     */
    private List<String> texts(int page, String id) {
        return app.texts(page(page), id);
    }

    private View page(int page) {
        ViewPager pager = (ViewPager) app.find("coupons_info");
        return ((ChannelPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }
}
