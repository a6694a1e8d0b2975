package com.talvara;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.talvara.view.activity.community.CommunityHomeActivity;

import org.robolectric.RuntimeEnvironment;

/**
 * Community tests: the community opens from the home page's Community topic, and list rows are
 * found by a text they show. The seed has Anna (the shopper, 120 points), Ben and Cleo; Cleo's post
 * "My favourite dress this summer" (#SummerLooks, the Floral Wrap Dress, liked by Ben, Ben's reply
 * "Love the colour!") and Ben's newer "Blue on blue" (#DenimDays, the Slim Fit Jeans, no likes);
 * Ben follows Cleo and Cleo follows Anna.
 */
abstract class CommunityTestBase extends ShopAppTestBase {

    static final String BENS_POST = "#DenimDays Blue on blue";
    static final String CLEOS_POST = "#SummerLooks My favourite dress this summer";

    /**
     * Signs the shopper in and opens the community from the home page's banner.
     */
    CommunityHomeActivity openCommunity() throws Exception {
        signIn();
        app.click("nav_home");
        tap("Community");
        return app.current(CommunityHomeActivity.class);
    }

    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.talvara");
    }

    /**
     * Taps the text; as with a finger, its nearest clickable parent takes the click.
     */
    void tap(String text) throws Exception {
        View view = find(row(text), text, true);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle();
    }

    /**
     * The list row (of a RecyclerView or a ListView) that shows this text, brought on the screen as
     * a finger would: its scroll view scrolled to it, or the shown RecyclerView scrolled down to it.
     * Outside a list, the text itself.
     */
    View row(String text) throws Exception {
        View decor = app.current().getWindow().getDecorView();
        View found = find(decor, text, false);
        if (found != null && find(decor, text, true) == null) {
            found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
            app.settle();
        }
        found = find(decor, text, true);
        RecyclerView list = shownList(decor);
        for (int i = 0; found == null && list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            app.settle();
            found = find(decor, text, true);
        }
        if (found == null) {
            throw new AssertionError("Nothing shows " + text + "; on screen: " + app.screen());
        }
        View row = found;
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView || row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        return row.getParent() instanceof View ? row : found;
    }

    String textInRow(String rowText, String id) throws Exception {
        return ((TextView) row(rowText).findViewById(id(id))).getText().toString();
    }

    void clickInRow(String rowText, String id) throws Exception {
        row(rowText).findViewById(id(id)).performClick();
        app.settle();
    }

    private static RecyclerView shownList(View view) {
        if (view instanceof RecyclerView && view.getGlobalVisibleRect(new Rect())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The shown text view with this text, on the screen or (onScreen false) anywhere a scroll can
     * bring it from. A page of a pager beside the shown one is left out: it is laid out too, off the
     * screen, and may hold a copy of the same row, which no scroll of its own list brings in.
     */
    private static View find(View view, String text, boolean onScreen) {
        if (view instanceof TextView && view.isShown() && (!onScreen || view.getGlobalVisibleRect(new Rect()))
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (view instanceof ViewPager && (child.getRight() <= view.getScrollX() || child.getLeft() >= view.getScrollX() + view.getWidth())) {
                    continue;
                }
                View found = find(child, text, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
