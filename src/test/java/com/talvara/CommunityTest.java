package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.talvara.view.activity.community.AddMoreFriendsActivity;
import com.talvara.view.activity.community.CommunityHomeActivity;
import com.talvara.view.activity.community.CommunityReviewDetailActivity;
import com.talvara.view.activity.community.FollowAndFollowingListActivity;
import com.talvara.view.activity.community.LikesUserListActivity;
import com.talvara.view.activity.community.MyStyleActivity;
import com.talvara.view.activity.user.LoginActivity;

import org.junit.Test;

/**
 * The community against the shop stand-in, reached from the home page's Community banner. The seed
 * has Anna (the shopper, 120 points), Ben and Cleo; Cleo's post "My favourite dress this summer"
 * (#SummerLooks, liked by Ben, one reply) and Ben's newer "Blue on blue" (#DenimDays, no likes);
 * Ben follows Cleo and Cleo follows Anna. The stand-in keeps its state for the whole class, so each
 * test leaves what it changes as it found it, or checks changes against what it saw before.
 */
public class CommunityTest extends ShopAppTestBase {

    static final String BENS_POST = "#DenimDays Blue on blue";
    static final String CLEOS_POST = "#SummerLooks My favourite dress this summer";

    @Test
    public void theCommunityShowsThePopularFeed() throws Exception {
        startMain();
        app.click("activity_banner_text_view");
        app.current(CommunityHomeActivity.class);
        assertTrue(app.shows("Hot Topics"));
        assertEquals("Ben Carter", textInRow(BENS_POST, "review_nickname_text_view"));
        assertEquals("Cleo Park", textInRow(CLEOS_POST, "review_nickname_text_view"));
        assertEquals("1", textInRow(CLEOS_POST, "tv_like_count"));
        assertEquals("1", textInRow(CLEOS_POST, "tv_reply"));
        assertEquals("Follow", textInRow(CLEOS_POST, "follow_button"));
    }

    @Test
    public void likeAndUnlikeAPost() throws Exception {
        openCommunity();
        clickInRow(BENS_POST, "tv_like_count");
        assertTrue(app.toasts().contains("Liked."));
        assertEquals("1", textInRow(BENS_POST, "tv_like_count"));
        assertTrue(row(BENS_POST).findViewById(id("tv_like_count")).isSelected());

        clickInRow(BENS_POST, "tv_like_count");
        assertTrue(app.toasts().contains("Like taken back."));
        assertEquals("", textInRow(BENS_POST, "tv_like_count"));
    }

    @Test
    public void followAUserAndSeeTheirPostsInFaves() throws Exception {
        openCommunity();
        clickInRow(CLEOS_POST, "follow_button");
        assertTrue(app.toasts().contains("Followed."));
        assertEquals("Following", textInRow(CLEOS_POST, "follow_button"));
        app.pick("viewpager", 1);
        assertEquals("Cleo Park", textInRow(CLEOS_POST, "review_nickname_text_view"));

        clickInRow(CLEOS_POST, "follow_button");
        assertTrue(app.toasts().contains("Unfollowed."));
        app.pick("viewpager", 0);
        assertEquals("Follow", textInRow(CLEOS_POST, "follow_button"));
    }

    @Test
    public void rewardAPostWithPoints() throws Exception {
        openCommunity();
        clickInRow(BENS_POST, "ib_reword");
        int points = Integer.parseInt(text("dialog_total_points_text_view"));
        app.click("dialog_input_points_20_radio_button");
        app.click("button1");
        assertTrue(app.toasts().contains("You gave Ben Carter 20 points."));

        clickInRow(BENS_POST, "ib_reword");
        assertEquals(String.valueOf(points - 20), text("dialog_total_points_text_view"));
        app.click("button2");
    }

    @Test
    public void aGuestIsAskedToSignInToLike() throws Exception {
        startMain();
        app.click("activity_banner_text_view");
        clickInRow(BENS_POST, "tv_like_count");
        app.current(LoginActivity.class);
    }

    @Test
    public void aUsersPageShowsTheirPostsLikesAndFollows() throws Exception {
        openCommunity();
        clickInRow(BENS_POST, "style_gallery_user_layout");
        app.current(MyStyleActivity.class);
        assertEquals("Ben Carter", text("tv_nickname"));
        assertEquals("1", text("tv_following_user_count"));
        assertEquals("#DenimDays Blue on blue", textInRow(BENS_POST, "review_content_text_view"));
        app.pick("view_pager", 1);
        assertEquals("Cleo Park", textInRow(CLEOS_POST, "review_nickname_text_view"));

        app.click("ll_following");
        app.current(FollowAndFollowingListActivity.class);
        assertTrue(app.shows("Following"));
        assertEquals("Follow", textInRow("Cleo Park", "btn_follow"));
    }

    @Test
    public void followAFollowerFromTheFollowersList() throws Exception {
        openCommunity();
        app.click("cv_my_style");
        assertEquals("Anna Lee", text("tv_nickname"));
        int followers = Integer.parseInt(text("tv_followers_user_count"));
        assertTrue(followers >= 1);
        app.click("ll_followers");
        assertTrue(app.shows("Followers"));
        clickInRow("Cleo Park", "btn_follow");
        assertTrue(app.toasts().contains("Followed."));
        assertEquals("Following", textInRow("Cleo Park", "btn_follow"));

        clickInRow("Cleo Park", "btn_follow");
        assertTrue(app.toasts().contains("Unfollowed."));
        assertEquals("Follow", textInRow("Cleo Park", "btn_follow"));
    }

    @Test
    public void aPostsLikersAreListed() throws Exception {
        openCommunity();
        clickInRow(CLEOS_POST, "review_content_text_view");
        app.current(CommunityReviewDetailActivity.class);
        assertEquals("1", text("tv_like_user_count"));
        app.click("fl_like_user_list_root");
        app.current(LikesUserListActivity.class);
        assertEquals("Follow", textInRow("Ben Carter", "btn_follow"));
    }

    @Test
    public void followASuggestedUser() throws Exception {
        openCommunity();
        app.click("action_add_friends");
        app.current(AddMoreFriendsActivity.class);
        assertEquals("1 posts · 1 likes", textInRow("Cleo Park", "post_like_count"));
        clickInRow("Ben Carter", "follow_button");
        assertTrue(app.toasts().contains("Followed."));
        assertEquals("Following", textInRow("Ben Carter", "follow_button"));

        clickInRow("Ben Carter", "follow_button");
        assertEquals("Follow", textInRow("Ben Carter", "follow_button"));
    }

    @Test
    public void aGuestIsAskedToSignInToAddFriendsAndToSeeTheirPage() throws Exception {
        startMain();
        app.click("activity_banner_text_view");
        app.click("action_add_friends");
        app.current(LoginActivity.class);
        app.back();
        app.click("cv_my_style");
        app.current(LoginActivity.class);
    }

    /**
     * Signs the shopper in and opens the community from the home page's banner.
     */
    private CommunityHomeActivity openCommunity() throws Exception {
        signIn();
        app.click("nav_home");
        app.click("activity_banner_text_view");
        return app.current(CommunityHomeActivity.class);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private static int id(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", "com.talvara");
    }

    /**
     * The shown list row (of a RecyclerView or a ListView) that shows this text.
     */
    private View row(String text) throws Exception {
        View decor = app.current().getWindow().getDecorView();
        View found = find(decor, text);
        RecyclerView list = shownList(decor);
        // Scrolls the shown list down to the row, as a finger would.
        for (int i = 0; found == null && list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            app.settle();
            found = find(decor, text);
        }
        if (found == null) {
            throw new AssertionError("No row shows " + text + "; on screen: " + app.screen());
        }
        while (!(found.getParent() instanceof RecyclerView || found.getParent() instanceof AbsListView)) {
            found = (View) found.getParent();
        }
        return found;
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

    private static View find(View view, String text) {
        // A page of a pager beside the shown one is laid out too, but off the screen.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String textInRow(String rowText, String id) throws Exception {
        return ((TextView) row(rowText).findViewById(id(id))).getText().toString();
    }

    private void clickInRow(String rowText, String id) throws Exception {
        row(rowText).findViewById(id(id)).performClick();
        app.settle();
    }
}
