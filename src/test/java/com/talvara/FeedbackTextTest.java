package com.talvara;

import static org.junit.Assert.assertEquals;

import com.talvara.view.activity.system.FeedbackActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * What the user types reaches the shop as typed, quotes included. A class of its own, so the shop
 * stand-in's feedback list is HelpFeedbackTest's alone.
 */
public class FeedbackTextTest extends ShopAppTestBase {

    @Test
    public void feedbackWithQuotesReachesTheShopAsTyped() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("rl_user_feedback");
        FeedbackActivity screen = app.current(FeedbackActivity.class);
        app.type("et_feedback_input", "The label says \"dry clean\", the shop said wash it.");
        app.click("btn_feedback_submit");
        app.waitFor("the answer", () -> screen.isFinishing());
        List<JSONObject> received = shop.feedback();
        assertEquals(1, received.size());
        assertEquals("The label says \"dry clean\", the shop said wash it.", received.get(0).getString("content"));
    }
}
