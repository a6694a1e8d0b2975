/*
 * Walks a shopper through rating an order and reviewing its goods, then reads the same review back
 * from the product page and from the My Reviews screens. The shop is reset before each test, so
 * every run starts with the delivered order unreviewed. Constants name row positions in the order
 * list and the order's review list. Helpers scroll a RecyclerView row into view before reading its
 * texts or clicking inside it. addPhotos imitates the gallery by finishing the photo chooser with
 * a result that lists freshly written PNG files.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.talvara.moudel.order.MyGoodsReviewActivity;
import com.talvara.moudel.order.OrderDetailNewActivity;
import com.talvara.moudel.order.OrderListActivity;
import com.talvara.moudel.order.OrderReviewActivity;
import com.talvara.moudel.order.ReviewTabsFragment;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.view.activity.user.ChoosePhotoActivity;
import com.talvara.view.activity.user.MyReviewActivity;
import com.talvara.view.activity.user.WriteReviewActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Reviews against the shop stand-in: rating an order (order/review, order/write-order-review),
 * reviewing its goods with up to three photos (item/write-comment), which the product page then
 * shows (item/get-goods-comment), and my reviews (user/my-reviews, item/user-goods-comment). Anna's
 * delivered order 69998 holds a Pleated Midi Dress (Green, M), which has no reviews yet.
 */
public class ReviewsTest extends ShopAppTestBase {

    // The delivered order's buttons in the order list; on its review screen, the goods and the rating.
    private static final int DELIVERED_BUTTONS = 18;
    /**
     * Positions in the order's review list: row 1 holds the goods and row 3 the order rating.
     */
    private static final int GOODS = 1;
    private static final int RATING = 3;

    @Before
    public void resetShop() throws Exception {
        // Without the reset, a review written by one test would leave the order rated and its
        // goods reviewed for the next test.
        shop.reset();
    }

    @Test
    public void anOrderIsRatedOnce() throws Exception {
        openOrderReview();
        // A row's texts come in layout order: the name, the attributes, then the button label.
        assertEquals(Arrays.asList("Pleated Midi Dress", "Green, M", "Write a Review"), row(GOODS));
        assertTrue(row(RATING).contains("Review"));
        ((RatingBar) app.find("rb_shipping_score")).setRating(4);
        ((RatingBar) app.find("rb_customer_score")).setRating(3);
        // Only two scores are set; the goods score, never touched here, is expected to read 5
        // afterwards.
        app.click("tv_submit");
        // The rating comes again from the shop, to be read only.
        assertTrue(row(RATING).toString(), row(RATING).contains("Reviewed"));
        assertFalse(app.find("tv_submit").isShown());
        assertEquals(4f, ((RatingBar) app.find("rb_shipping_score")).getRating(), 0);
        assertEquals(5f, ((RatingBar) app.find("rb_goods_score")).getRating(), 0);
        assertEquals(3f, ((RatingBar) app.find("rb_customer_score")).getRating(), 0);
        // After submitting, the bars are indicators, so the stored rating can no longer be
        // changed.
        assertTrue(((RatingBar) app.find("rb_pay_score")).isIndicator());
    }

    @Test
    public void aProductIsReviewedWithThreePhotosAndItsPageShowsTheReview() throws Exception {
        openOrderReview();
        // This clicks the view with that id inside the goods row of the list.
        app.click("rv_order_review", GOODS, "tv_review");
        app.current(WriteReviewActivity.class);
        app.type("et_write_reviews_input", "Lovely colour, fits well.");
        ((RatingBar) app.find("rb_write_reviews")).setRating(4);
        addPhotos(3);
        app.click("tv_write_review_upload");
        assertTrue(app.toasts().toString(), app.toasts().contains("Success"));
        app.current(OrderReviewActivity.class);
        // After the upload, the goods row's button changes from writing a review to checking it.
        assertEquals(Arrays.asList("Pleated Midi Dress", "Green, M", "Check My Review"), row(GOODS));

        // The order's product page shows the review among its reviews.
        app.back();
        app.current(OrderListActivity.class);
        // Two positions above the delivered order's buttons row is its single-product row, which
        // opens the order detail.
        app.click("recycler_view", DELIVERED_BUTTONS - 2, "rl_order_single_product");
        app.current(OrderDetailNewActivity.class);
        app.click("rv_order_products", 1, "rl_product");
        app.current(ProductDetailActivity.class);
        // The page now holds one review, with its text, the chosen attributes and the 4-star
        // average.
        assertEquals("Reviews (1)", text("tv_product_detail_reviews"));
        assertTrue(texts("rv_reviews").toString(), texts("rv_reviews").containsAll(Arrays.asList("Lovely colour, fits well.", "Green, M")));
        assertEquals("4.0", text("tv_reviews"));
        RecyclerView reviews = (RecyclerView) app.find("rv_reviews");
        // The first review row shows all three uploaded photos.
        assertEquals(3, ((ViewGroup) reviews.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_review_images)).getChildCount());
    }

    @Test
    public void aReviewNeedsWordsAndTakesThreePhotosAtMost() throws Exception {
        openOrderReview();
        app.click("rv_order_review", GOODS, "tv_review");
        // The upload button stays off with no text and with only spaces. The counter ignores
        // surrounding spaces: "   " counts 0, and " Nice " counts 4.
        assertFalse(app.find("tv_write_review_upload").isEnabled());
        app.type("et_write_reviews_input", "   ");
        assertFalse(app.find("tv_write_review_upload").isEnabled());
        assertEquals("0/3000", text("tv_nums"));
        app.type("et_write_reviews_input", " Nice ");
        assertTrue(app.find("tv_write_review_upload").isEnabled());
        assertEquals("4/3000", text("tv_nums"));

        // Three photos fill the row and leave no way to add more; taking one away brings it back.
        ViewGroup photos = (ViewGroup) app.find("ll_photo_container");
        // The row starts with only the add button, so two photos give three children: two photos
        // plus the add button.
        addPhotos(2);
        assertEquals(3, photos.getChildCount());
        // A third photo takes the add button's place, so the count stays at 3 and the last child
        // now has a delete button.
        addPhotos(1);
        assertEquals(3, photos.getChildCount());
        assertFalse(photos.getChildAt(2).findViewById(R.id.upload_photo_del) == null);
        // Deleting one photo brings the add button back as the third child, which has no delete
        // button.
        photos.getChildAt(0).findViewById(R.id.upload_photo_del).performClick();
        app.settle();
        assertEquals(3, photos.getChildCount());
        assertTrue(photos.getChildAt(2).findViewById(R.id.upload_photo_del) == null);
    }

    @Test
    public void myReviewsListWhatWaitsForAReviewAndWhatHasOne() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("tv_user_review");
        app.current(MyGoodsReviewActivity.class);
        // Page 0 lists goods waiting for a review and page 1 the reviewed goods; page 1 is empty
        // at first.
        app.waitFor("the goods to review", () -> page(0).getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Pleated Midi Dress", "Green, M", "Write a Review"), texts(page(0), 0));
        assertEquals(0, page(1).getAdapter().getItemCount());

        // After the upload the goods leave page 0 at once, while page 1 is first shown by swiping
        // the pager and then waited for.
        click(page(0), 0, "tv_review");
        app.current(WriteReviewActivity.class);
        app.type("et_write_reviews_input", "Soft and light.");
        ((RatingBar) app.find("rb_write_reviews")).setRating(2);
        addPhotos(1);
        app.click("tv_write_review_upload");
        app.current(MyGoodsReviewActivity.class);
        // The goods leave the list to review and come in the reviewed list.
        assertEquals(0, page(0).getAdapter().getItemCount());
        app.pick("viewpager", 1);
        app.waitFor("the reviewed goods", () -> page(1).getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Pleated Midi Dress", "Green, M", "Check My Review"), texts(page(1), 0));

        click(page(1), 0, "tv_review");
        app.current(MyReviewActivity.class);
        // The reviewer's name is expected to appear masked.
        assertEquals("Ann***", text("tv_product_reviews_username"));
        assertEquals("Soft and light.", text("tv_product_reviews_details"));
        assertEquals("Green, M", text("tv_attr"));
        assertEquals("Pleated Midi Dress", text("tv_pay_order_product_name"));
        assertEquals(2f, ((RatingBar) app.find("rb_product_reviews_item")).getRating(), 0);
        assertEquals(1, ((ViewGroup) app.find("ll_review_images")).getChildCount());
    }

    /**
     * Signs Anna in and opens the review of her delivered order from the order list.
     */
    private void openOrderReview() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("tv_user_order");
        // The wait needs the order list in front and more rows than the buttons position, so the
        // click below has that row to reach.
        app.waitFor("the orders", () -> app.current() instanceof OrderListActivity
                && ((RecyclerView) app.find("recycler_view")).getAdapter().getItemCount() > DELIVERED_BUTTONS);
        app.click("recycler_view", DELIVERED_BUTTONS, "tv_comment");
        app.current(OrderReviewActivity.class);
        // More rows than RATING means that both the goods row and the rating row exist.
        app.waitFor("the goods", () -> ((RecyclerView) app.find("rv_order_review")).getAdapter().getItemCount() > RATING);
    }

    /**
     * Adds photos on the review form as a user does who picks them in the gallery: the add button,
     * the gallery, and the picker's answer with the picked files (small PNGs in the app's files).
     */
    private void addPhotos(int count) throws Exception {
        // Storage permission is granted first, so the add click does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewGroup photos = (ViewGroup) app.find("ll_photo_container");
        // The last child of the row is the add button whenever it is shown.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        app.settle();
        app.pick("select_dialog_listview", 1);
        ChoosePhotoActivity picker = app.current(ChoosePhotoActivity.class);
        ArrayList<String> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The current child count is part of each file name, so a later call never overwrites
            // an earlier file: after two photos, a third is written as photo-3-0 and not as
            // photo-1-0.
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo-" + photos.getChildCount() + "-" + i + ".png");
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            // Each file sets a different pixel, so no two files have the same bytes.
            image.setRGB(i, i, 0xFF8800);
            ImageIO.write(image, "png", file);
            files.add(file.getAbsolutePath());
        }
        // The chooser is finished with the result the app reads: the file paths under the "photos"
        // extra.
        picker.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("photos", files));
        picker.finish();
        app.settle();
        app.current(WriteReviewActivity.class);
    }

    /**
     * The list of a page of My Reviews: 0 to review, 1 reviewed.
     */
    private RecyclerView page(int index) {
        // The tabs fragment is the activity's first fragment, and its pages each hold a list with
        // the id recycler_view.
        ReviewTabsFragment tabs = (ReviewTabsFragment) app.current(MyGoodsReviewActivity.class)
                .getSupportFragmentManager().getFragments().get(0);
        return (RecyclerView) tabs.fragments.get(index).getView().findViewById(R.id.recycler_view);
    }

    private List<String> texts(RecyclerView list, int position) throws Exception {
        // Scrolling and settling first lets the row be bound, because
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.scrollToPosition(position);
        app.settle();
        return app.texts(list.findViewHolderForAdapterPosition(position).itemView, null);
    }

    private void click(RecyclerView list, int position, String id) throws Exception {
        list.scrollToPosition(position);
        app.settle();
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", "com.talvara")).performClick();
        app.settle();
    }

    private List<String> row(int position) throws Exception {
        return texts((RecyclerView) app.find("rv_order_review"), position);
    }

    /**
     * The texts of all rows of a list, each scrolled into view in turn.
     */
    private List<String> texts(String listId) throws Exception {
        RecyclerView rows = (RecyclerView) app.find(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Rows are read one at a time, so a list longer than the screen is still read in full.
            texts.addAll(texts(rows, i));
        }
        return texts;
    }
}
