/*
 * Drives the community screens through CommunityTestBase's helpers against the seeded users and
 * posts. Each test starts either as the signed-in shopper through openCommunity, or as a guest
 * through startMain and a tap on the Community topic. It then finds list rows by the text they
 * show and reads or clicks views inside them by resource name. Assertions check the toasts, the
 * texts and the activity shown after each step, and several tests toggle a like or a follow both
 * ways.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvara.view.activity.community.AddMoreFriendsActivity;
import com.talvara.view.activity.community.CommunityHomeActivity;
import com.talvara.view.activity.community.CommunityReviewDetailActivity;
import com.talvara.view.activity.community.FollowAndFollowingListActivity;
import com.talvara.view.activity.community.LikesUserListActivity;
import com.talvara.view.activity.community.MyStyleActivity;
import com.talvara.view.activity.user.LoginActivity;

import org.junit.Test;

/**
 * The community against the shop stand-in: the feeds, likes, follows, rewards, users' pages and
 * their follow lists (seed: see CommunityTestBase).
 */
public class CommunityTest extends CommunityTestBase {

    @Test
    public void theCommunityShowsThePopularFeed() throws Exception {
        startMain();
        tap("Community");
        app.current(CommunityHomeActivity.class);
        assertTrue(app.shows("Hot Topics"));
        // This runs as a guest: rows are found by the hashtag and title text they show, and Cleo's
        // counts of one come from Ben's seeded like and reply.
        assertEquals("Ben Carter", textInRow(BENS_POST, "review_nickname_text_view"));
        assertEquals("Cleo Park", textInRow(CLEOS_POST, "review_nickname_text_view"));
        assertEquals("1", textInRow(CLEOS_POST, "tv_like_count"));
        assertEquals("1", textInRow(CLEOS_POST, "tv_reply"));
        assertEquals("Follow", textInRow(CLEOS_POST, "follow_button"));
    }

    @Test
    public void likeAndUnlikeAPost() throws Exception {
        // Ben's post starts with no likes, so one like takes the count from nothing to "1" and
        // marks the count view selected.
        openCommunity();
        clickInRow(BENS_POST, "tv_like_count");
        assertTrue(app.toasts().contains("Liked."));
        assertEquals("1", textInRow(BENS_POST, "tv_like_count"));
        assertTrue(row(BENS_POST).findViewById(id("tv_like_count")).isSelected());

        clickInRow(BENS_POST, "tv_like_count");
        assertTrue(app.toasts().contains("Like taken back."));
        // After the like is taken back the count shows an empty text, not "0".
        assertEquals("", textInRow(BENS_POST, "tv_like_count"));
    }

    @Test
    public void followAUserAndSeeTheirPostsInFaves() throws Exception {
        openCommunity();
        // The shopper does not follow Cleo in the seed, so the button starts as Follow.
        clickInRow(CLEOS_POST, "follow_button");
        assertTrue(app.toasts().contains("Followed."));
        assertEquals("Following", textInRow(CLEOS_POST, "follow_button"));
        // Page 1 of the feed pager is the followed users' feed, which now carries Cleo's post.
        app.pick("viewpager", 1);
        assertEquals("Cleo Park", textInRow(CLEOS_POST, "review_nickname_text_view"));

        // This click on the second page unfollows; back on page 0 the popular feed's button reads
        // Follow again, so the change shows on both pages.
        clickInRow(CLEOS_POST, "follow_button");
        assertTrue(app.toasts().contains("Unfollowed."));
        app.pick("viewpager", 0);
        assertEquals("Follow", textInRow(CLEOS_POST, "follow_button"));
    }

    @Test
    public void rewardAPostWithPoints() throws Exception {
        openCommunity();
        clickInRow(BENS_POST, "ib_reword");
        // The balance is read before the reward rather than assumed, so the later check only
        // relies on the 20-point difference.
        int points = Integer.parseInt(text("dialog_total_points_text_view"));
        app.click("dialog_input_points_20_radio_button");
        // button1 and button2 are the platform dialog's positive and negative buttons.
        app.click("button1");
        assertTrue(app.toasts().contains("You gave Ben Carter 20 points."));

        clickInRow(BENS_POST, "ib_reword");
        // Reopening the dialog shows the balance less 20, for example 120 before and 100 after.
        assertEquals(String.valueOf(points - 20), text("dialog_total_points_text_view"));
        app.click("button2");
    }

    @Test
    public void aGuestIsAskedToSignInToLike() throws Exception {
        startMain();
        tap("Community");
        // A guest's like is not sent; the login screen opens instead.
        clickInRow(BENS_POST, "tv_like_count");
        app.current(LoginActivity.class);
    }

    @Test
    public void aUsersPageShowsTheirPostsLikesAndFollows() throws Exception {
        openCommunity();
        clickInRow(BENS_POST, "style_gallery_user_layout");
        app.current(MyStyleActivity.class);
        assertEquals("Ben Carter", text("tv_nickname"));
        // Ben follows one user in the seed, Cleo.
        assertEquals("1", text("tv_following_user_count"));
        assertEquals("#DenimDays Blue on blue", textInRow(BENS_POST, "review_content_text_view"));
        // Page 1 of the user's pager lists the posts he liked, here Cleo's.
        app.pick("view_pager", 1);
        assertEquals("Cleo Park", textInRow(CLEOS_POST, "review_nickname_text_view"));

        app.click("ll_following");
        app.current(FollowAndFollowingListActivity.class);
        assertTrue(app.shows("Following"));
        // The shopper does not follow Cleo, so her row in Ben's following list offers Follow.
        assertEquals("Follow", textInRow("Cleo Park", "btn_follow"));
    }

    @Test
    public void followAFollowerFromTheFollowersList() throws Exception {
        openCommunity();
        // The toolbar's my-style card opens the signed-in shopper's own page.
        app.click("cv_my_style");
        assertEquals("Anna Lee", text("tv_nickname"));
        int followers = Integer.parseInt(text("tv_followers_user_count"));
        // Cleo follows the shopper, so there is at least one follower; only the lower bound is
        // checked.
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
        // One like, Ben's, so tapping the likers area lists only him, with Follow since the
        // shopper does not follow Ben.
        assertEquals("1", text("tv_like_user_count"));
        app.click("fl_like_user_list_root");
        app.current(LikesUserListActivity.class);
        assertEquals("Follow", textInRow("Ben Carter", "btn_follow"));
    }

    @Test
    public void followASuggestedUser() throws Exception {
        openCommunity();
        app.menu("action_add_friends");
        app.current(AddMoreFriendsActivity.class);
        // Cleo has one post with one like in the seed, shown joined in a single text.
        assertEquals("1 posts · 1 likes", textInRow("Cleo Park", "post_like_count"));
        clickInRow("Ben Carter", "follow_button");
        assertTrue(app.toasts().contains("Followed."));
        assertEquals("Following", textInRow("Ben Carter", "follow_button"));

        // The unfollow here is checked by the button text alone, not by a toast.
        clickInRow("Ben Carter", "follow_button");
        assertEquals("Follow", textInRow("Ben Carter", "follow_button"));
    }

    @Test
    public void aGuestIsAskedToSignInToAddFriendsAndToSeeTheirPage() throws Exception {
        startMain();
        tap("Community");
        app.menu("action_add_friends");
        app.current(LoginActivity.class);
        // Back returns from the login screen to the community, where the my-style card asks for a
        // login too.
        app.back();
        app.click("cv_my_style");
        app.current(LoginActivity.class);
    }
}
