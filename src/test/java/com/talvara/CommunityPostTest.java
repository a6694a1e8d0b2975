/*
 * Robolectric tests of a community post, built on CommunityTestBase, which supplies the seeded
 * posts' texts (CLEOS_POST, BENS_POST) and the helpers that find a row by its text. Tests open a
 * post from the community list and check its nickname, replies and goods, reply to the post and to
 * a reply, write posts and join a topic. Photos are made as small solid-colour PNGs and handed to
 * the writer as if the picker had returned them. After posting, the uploaded images are read back
 * from the server root and the colour of their centre pixel is compared with the colour sent.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.view.activity.community.AddItemsActivity;
import com.talvara.view.activity.community.CommunityHomeActivity;
import com.talvara.view.activity.community.CommunityReviewDetailActivity;
import com.talvara.view.activity.community.CommunityWriteReviewActivity;
import com.talvara.view.activity.community.TopicDetailActivity;
import com.talvara.view.activity.community.TopicsActivity;
import com.talvara.view.activity.community.TopicsListsActivity;
import com.talvara.view.activity.user.ChoosePhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * A community post against the shop stand-in: its page with replies and goods, replying, writing a
 * post with photos, a tag and a product, and the topics (seed: see CommunityTestBase).
 */
public class CommunityPostTest extends CommunityTestBase {

    @Test
    public void aPostShowsItsRepliesAndGoods() throws Exception {
        openCleosPost();
        assertEquals("Cleo Park", text("tv_review_nickname"));
        assertEquals(CLEOS_POST, text("tv_review_content"));
        assertEquals("1", text("tv_like_count"));
        assertEquals("Ben Carter", textInRow("Love the colour!", "tv_nickname"));
        assertEquals("$19.99", textInRow("Floral Wrap Dress", "tv_goods_price"));
    }

    @Test
    public void replyToAPostAndToAReply() throws Exception {
        openCleosPost();
        // The count is read before replying, so the check holds whatever number of replies the
        // seed holds.
        int replies = Integer.parseInt(text("tv_reply"));
        app.type("et_input_reply", "Where is it from?");
        app.click("btn_send_reply");
        assertTrue(app.toasts().contains("Replied."));
        assertEquals(String.valueOf(replies + 1), text("tv_reply"));
        assertEquals("Anna Lee", textInRow("Where is it from?", "tv_nickname"));

        // Clicking a reply's content makes the next reply answer that reply, which the hint then
        // names.
        clickInRow("Love the colour!", "tv_reply_content");
        assertEquals("Re: Ben Carter", ((TextView) app.find("et_input_reply")).getHint().toString());
        app.type("et_input_reply", "Me too");
        app.click("btn_send_reply");
        // A reply to a reply is shown as "Re: name:" followed by its text.
        assertEquals("Anna Lee", textInRow("Re: Ben Carter:Me too", "tv_nickname"));
    }

    @Test
    public void aReplyNeedsText() throws Exception {
        openCleosPost();
        assertFalse(app.find("btn_send_reply").isEnabled());
        app.type("et_input_reply", "   ");
        // Text made only of spaces still leaves the send button disabled.
        assertFalse(app.find("btn_send_reply").isEnabled());
        app.type("et_input_reply", "Nice");
        assertTrue(app.find("btn_send_reply").isEnabled());
    }

    @Test
    public void aProductOfAPostOpensItsPage() throws Exception {
        openCleosPost();
        tap("Floral Wrap Dress");
        ProductDetailActivity page = app.current(ProductDetailActivity.class);
        // The product page receives the id of the tapped product as a string extra.
        assertEquals("1001", page.getIntent().getStringExtra("productId"));
    }

    @Test
    public void writeAPostWithTwoPhotosATagAndAProduct() throws Exception {
        openCommunity();
        // The writer opens the photo picker first, and pickPhotos expects that picker to be the
        // current activity.
        app.click("iv_scroll");
        pickPhotos(Color.RED, Color.BLUE);
        app.type("et_review_content", "Ready for the beach");
        tap("#SummerLooks");
        // The goods to show come from the shopper's wishlist and bag.
        app.click("iv_add_goods_list");
        app.current(AddItemsActivity.class);
        tap("Lace Trim Blouse");
        app.back();
        app.current(CommunityWriteReviewActivity.class);
        // The count is of the layout's children after one product was picked.
        assertEquals(2, ((ViewGroup) app.find("wl_auto_layout_product")).getChildCount());

        app.menu("action_review_post");
        assertTrue(app.toasts().contains("Success"));
        app.current(CommunityHomeActivity.class);
        // The post is shown with its tag in front of the typed text.
        assertEquals("Anna Lee", textInRow("#SummerLooks Ready for the beach", "review_nickname_text_view"));
        // Nobody follows or rewards themselves.
        assertEquals(View.GONE, row("#SummerLooks Ready for the beach").findViewById(id("ib_reword")).getVisibility());
        assertEquals(View.GONE, row("#SummerLooks Ready for the beach").findViewById(id("follow_button")).getVisibility());
        clickInRow("#SummerLooks Ready for the beach", "review_content_text_view");
        assertEquals("$14.00", textInRow("Lace Trim Blouse", "tv_goods_price"));
        // The post's pictures are the photos sent, as the stand-in keeps them.
        String post = app.current(CommunityReviewDetailActivity.class).getIntent().getStringExtra("REVIEW_ID");
        assertEquals(2, ((ViewGroup) app.find("cgv_review_image_list")).getChildCount());
        // (20, 20) is the centre of a 40×40 photo; 0xFFFF0000 is opaque red, as Color.RED sent
        // first, saved as -1.
        assertEquals(0xFFFF0000, ImageIO.read(new URL(shop.rootUrl() + "upload/post-" + post + "-1.png")).getRGB(20, 20));
        // The second photo, in opaque blue, is saved as -2 in the order the photos were sent.
        assertEquals(0xFF0000FF, ImageIO.read(new URL(shop.rootUrl() + "upload/post-" + post + "-2.png")).getRGB(20, 20));
    }

    @Test
    public void aPostNeedsAPhoto() throws Exception {
        openCommunity();
        app.click("iv_scroll");
        pickPhotos(Color.CYAN);
        // Deleting the only photo leaves the post with none.
        app.click("iv_del_photo");
        app.menu("action_review_post");
        assertTrue(app.toasts().contains("Please add at least one photo."));
        // The refused post keeps the writer open.
        app.current(CommunityWriteReviewActivity.class);
    }

    @Test
    public void joinATopicWithAPost() throws Exception {
        openCommunity();
        app.click("tv_topic_more");
        app.current(TopicsActivity.class);
        assertEquals("1 joined", textInRow("Denim Days", "tv_number"));
        tap("Denim Days");
        app.current(TopicDetailActivity.class);
        assertEquals("#DenimDays Jeans, jackets and everything blue.", text("tv_topic_content"));
        assertEquals("Ben Carter", textInRow(BENS_POST, "review_nickname_text_view"));

        // Joining opens the picker first, and the writer then starts with the topic's tag and a
        // space already filled in.
        app.click("civ_join_in");
        pickPhotos(Color.CYAN);
        assertEquals("#DenimDays ", text("et_review_content"));
        app.type("et_review_content", "#DenimDays Jeans all week");
        // A keyboard's word deletion takes the tag and its space: the tag comes back in front.
        ((EditText) app.find("et_review_content")).getText().delete(0, "#DenimDays ".length());
        assertEquals("#DenimDays Jeans all week", text("et_review_content"));
        app.menu("action_review_post");
        app.current(TopicDetailActivity.class);
        assertEquals("Anna Lee", textInRow("#DenimDays Jeans all week", "review_nickname_text_view"));
        app.back();
        // Back on the topics list, the joined count has risen from 1 to 2 for the new post.
        assertEquals("2 joined", textInRow("Denim Days", "tv_number"));
    }

    @Test
    public void rewardingNeedsPoints() throws Exception {
        // Ben has no points.
        signIn("ben@example.com", "benpass1");
        app.click("nav_home");
        tap("Community");
        clickInRow(CLEOS_POST, "review_content_text_view");
        app.click("iv_reword");
        assertTrue(app.toasts().contains("You do not have enough points."));
        // No reward dialog opens after the refusal.
        assertEquals(null, app.dialog());
    }

    @Test
    public void aHashtagListsThePostsOfItsTopic() throws Exception {
        startMain();
        tap("Community");
        TextView content = (TextView) row(CLEOS_POST).findViewById(id("review_content_text_view"));
        ClickableSpan[] tags = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The first clickable span of the content is the tag; clicking it directly goes through
        // the span's own handler, and settling lets the topic list start.
        tags[0].onClick(content);
        app.settle();
        app.current(TopicsListsActivity.class);
        assertTrue(app.shows("#SummerLooks"));
        assertEquals("Cleo Park", textInRow(CLEOS_POST, "review_nickname_text_view"));
        // Ben's post has no #SummerLooks tag, so his name must not appear in the list.
        assertTrue(app.screen().toString(), !app.shows("Ben Carter"));
    }

    private void openCleosPost() throws Exception {
        openCommunity();
        clickInRow(CLEOS_POST, "review_content_text_view");
        app.current(CommunityReviewDetailActivity.class);
    }

    /**
     * Hands the photo picker that the writer opens small PNGs of these colours from the app's files,
     * as the picker's result does.
     */
    private void pickPhotos(int... colours) throws Exception {
        // The picker has to be in front, because its result is what the writer receives.
        ChoosePhotoActivity picker = app.current(ChoosePhotoActivity.class);
        ArrayList<String> photos = new ArrayList<>();
        for (int colour : colours) {
            // Files are numbered from 0 by how many photos were already made, and kept in the
            // picker's files directory.
            File photo = new File(picker.getFilesDir(), "photo-" + photos.size() + ".png");
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            // try-with-resources closes the stream, so the PNG is complete on disk before its path
            // is handed over.
            try (OutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(photo.getAbsolutePath());
        }
        // The paths travel in the result's "photos" extra, and finishing the picker delivers them
        // to the writer.
        picker.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("photos", photos));
        picker.finish();
        app.settle();
        // The wait holds until the grid lists more entries than there are photos handed over.
        app.waitFor("the photos", () -> ((GridView) app.find("gv_review_image")).getAdapter().getCount() > colours.length);
    }
}
