package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvara.moudel.message.MessageActivity;
import com.talvara.moudel.message.MessageListDetailActivity;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.view.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The messages of the account tab against the shop stand-in: the unread badge and the kinds of
 * messages (message-list/index), a kind's messages (message-list/list) opening their links, and a
 * push message from LeanCloud shown as a notification that opens its link and is read
 * (message-box/status).
 */
public class MessagesTest extends ShopAppTestBase {

    @Before
    public void resetShop() throws Exception {
        shop.reset();
    }

    @Test
    public void theAccountTabMarksUnreadMessagesAndListsTheirKinds() throws Exception {
        signIn();
        app.click("nav_account");
        assertEquals(View.VISIBLE, app.find("message_red_dot").getVisibility());

        app.click("tv_message");
        app.current(MessageActivity.class);
        assertTrue(app.screen().toString(), app.shows("Message Center"));
        assertTrue(app.shows("Orders & Shipping"));
        // Each kind with its newest message, the unread ones with a red mark.
        assertTrue(app.shows("Pay order 70001 within 24 hours to keep its goods."));
        assertTrue(app.shows("$5 off orders over $50."));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_red).getVisibility());
    }

    @Test
    public void aKindListsItsMessagesWhichOpenTheirLinks() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("tv_message");
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_red).getVisibility());

        app.pick("recycler_view", 0);
        app.current(MessageListDetailActivity.class);
        assertTrue(app.screen().toString(), app.shows("Promotions"));
        assertTrue(app.shows("Summer Sale"));
        assertTrue(app.shows("Up to 50% off dresses and tops."));

        // A running promotion opens its link; rows are a date, then the message.
        app.pick("recycler_view", 1);
        assertEquals("1001", app.current(ProductDetailActivity.class).getIntent().getStringExtra("productId"));
        app.back();
        app.current(MessageListDetailActivity.class);

        // An ended one says so, and a tap on it stays.
        ((RecyclerView) app.find("recycler_view")).scrollToPosition(3);
        app.settle();
        assertTrue(app.screen().toString(), app.shows("Spring Sale"));
        assertTrue(app.shows("Ended"));
        app.pick("recycler_view", 3);
        app.current(MessageListDetailActivity.class);

        // The kind's messages were read: its mark is gone.
        app.back();
        app.current(MessageActivity.class);
        assertEquals(View.GONE, row(0).findViewById(R.id.iv_red).getVisibility());
    }

    @Test
    public void withoutMessagesNothingIsMarkedAndAKindIsEmpty() throws Exception {
        signIn("ben@example.com", "benpass1");
        app.click("nav_account");
        assertEquals(View.GONE, app.find("message_red_dot").getVisibility());

        app.click("tv_message");
        assertTrue(app.screen().toString(), app.shows("No messages yet"));
        app.pick("recycler_view", 2);
        app.current(MessageListDetailActivity.class);
        assertTrue(app.screen().toString(), app.shows("No messages"));
    }

    @Test
    public void aPushShowsANotificationThatOpensItsLinkAndReadsTheMessage() throws Exception {
        signIn();
        Context context = RuntimeEnvironment.getApplication();
        push(new JSONObject()
                .put("title", "New arrivals are in")
                .put("alert", "Fresh dresses for the new season.")
                .put("url", "talvara://action?actiontype=3&url=1002,1")
                .put("message_id", "9006"));

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        View content = shown.get(0).contentView.apply(context, null);
        assertEquals("New arrivals are in", ((TextView) content.findViewById(R.id.title)).getText().toString());
        assertEquals("Fresh dresses for the new season.", ((TextView) content.findViewById(R.id.text)).getText().toString());

        // Opening it starts the main screen with the link, which goes on to the product.
        shown.get(0).contentIntent.send();
        app.settle();
        assertEquals("1002", app.current(ProductDetailActivity.class).getIntent().getStringExtra("productId"));
        app.back();
        app.current(MainActivity.class);

        // The message is read: its kind has no mark any more.
        app.click("nav_account");
        app.click("tv_message");
        assertEquals(View.GONE, row(3).findViewById(R.id.iv_red).getVisibility());
    }

    @Test
    public void aPushOpenedWithTheAppInTheBackgroundStartsItFromTheLauncher() throws Exception {
        signIn();
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), Process.myPid(), new String[]{context.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        push(new JSONObject()
                .put("title", "A coupon for you")
                .put("alert", "$5 off orders over $50.")
                .put("url", "talvara://action?actiontype=3&url=1001,1")
                .put("message_id", "9005"));
        notifications().get(0).contentIntent.send();
        app.waitFor("the splash to go on", () -> app.current() instanceof ProductDetailActivity);
        assertEquals("1001", app.current(ProductDetailActivity.class).getIntent().getStringExtra("productId"));
    }

    @Test
    public void aPushWithoutTextShowsNoNotification() throws Exception {
        startMain();
        push(new JSONObject().put("title", "Silent").put("alert", "").put("url", "talvara://action?actiontype=11"));
        assertTrue(notifications().isEmpty());
    }

    /**
     * Delivers a push as LeanCloud's push service does: a broadcast under the action the push names
     * (com.talvara.action.PUSH), with the push's data as JSON.
     */
    private void push(JSONObject data) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.talvara.action.PUSH")
                .setPackage(context.getPackageName())
                .putExtra("com.avos.avoscloud.Channel", "")
                .putExtra("com.avos.avoscloud.Data", data.put("action", "com.talvara.action.PUSH").toString()));
        app.settle();
    }

    private static List<Notification> notifications() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Row {@code position} of the current screen's list.
     */
    private View row(int position) {
        RecyclerView list = (RecyclerView) app.find("recycler_view");
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
