/*
 * Drives the app's account screens end to end and checks each step against both the UI and the
 * stored session. Each test signs a shopper in, clicks views by id name and asserts toasts, texts,
 * the activity in front, and what UserManager or DbManager then hold. Several tests sign out and
 * log in again to show that a change came back from the shop and not only from local state.
 * signOut, discoverPage and the recursive find are shared helpers; showsDownloadedPicture and
 * bagHolds turn view and database state into booleans that waitFor can poll.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvara.start.Gallery;
import com.talvara.bean.db.CartGoodsBean;
import com.talvara.enums.Gender;
import com.talvara.local.DbManager;
import com.talvara.remote.session.UserManager;
import com.talvara.moudel.message.MessageActivity;
import com.talvara.moudel.order.MyGoodsReviewActivity;
import com.talvara.moudel.order.OrderListActivity;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.base.BrowserActivity;
import com.talvara.view.activity.system.FeedbackActivity;
import com.talvara.view.activity.system.HelpActivity;
import com.talvara.view.activity.system.NotificationSettingActivity;
import com.talvara.view.activity.system.SexSelectActivity;
import com.talvara.view.activity.user.AddressActivity;
import com.talvara.view.activity.user.ChangePasswordActivity;
import com.talvara.view.activity.user.ChoosePhotoActivity;
import com.talvara.view.activity.user.EditProfileActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.activity.user.MyCouponsActivity;
import com.talvara.view.activity.user.SettingActivity;
import com.talvara.view.activity.user.WishListActivity;
import com.talvara.moudel.home.HomeFragment;

import java.util.List;

import org.junit.Test;

/**
 * The logged-in account against the shop stand-in: the account tab, the profile, the password, the
 * shopping sex, logging out, and what follows a login and a logout.
 */
public class ProfileTest extends ShopAppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void myAccountShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        // The no-argument signIn logs in the default account, whose display name the account tab
        // is expected to show.
        signIn();
        app.click("nav_account");
        assertEquals("Anna Lee", text("tv_user_name"));
        final ImageView avatar = (ImageView) app.find("iv_user_head_view");
        // The avatar arrives asynchronously, so waitFor polls until the placeholder has been
        // replaced by a bitmap that was not made from an app resource.
        app.waitFor("the avatar", () -> showsDownloadedPicture(avatar));

        // Each row pairs a clickable view id with the activity it must open. Three rows share
        // BrowserActivity, so only the points row also has its URL checked.
        Object[][] rows = {
                {"iv_edit_profile", EditProfileActivity.class}, {"iv_user_head_view", EditProfileActivity.class},
                {"tv_user_order", OrderListActivity.class}, {"tv_user_review", MyGoodsReviewActivity.class},
                {"tv_user_wish_list", WishListActivity.class}, {"rl_account_my_coupon", MyCouponsActivity.class},
                {"tv_account_my_y_points", BrowserActivity.class}, {"tv_account_my_y_wallet", BrowserActivity.class},
                {"tv_user_address_book", AddressActivity.class}, {"tv_message", MessageActivity.class},
                {"tv_settings", SettingActivity.class}, {"tv_settings_notifications", NotificationSettingActivity.class},
                {"tv_user_help", HelpActivity.class}, {"rl_user_feedback", FeedbackActivity.class},
                {"rl_supper_center", BrowserActivity.class},
        };
        for (Object[] row : rows) {
            app.click((String) row[0]);
            // The unchecked cast of the row's class is why the method suppresses warnings; current
            // with a class serves as the check that the click opened that screen.
            app.current((Class<? extends Activity>) row[1]);
            if (row[0].equals("tv_account_my_y_points")) {
                // The points page of the shop's site.
                assertEquals(shop.rootUrl() + "m/points?lang=en", app.current().getIntent().getStringExtra("WEB_VIEW_URL"));
            }
            // Going back and confirming MainActivity before the next row matters: otherwise the
            // next id would be looked up on the screen just opened instead of on the account tab.
            app.back();
            app.current(MainActivity.class);
        }
    }

    @Test
    public void editProfileChangesNameBirthdayAndSex() throws Exception {
        signIn("cora@example.com", "corapass1");
        app.click("nav_account");
        app.click("iv_edit_profile");
        app.current(EditProfileActivity.class);

        // The nickname holds accented letters, so the test also shows that non-ASCII text survives
        // the trip to the shop and back after the later login.
        typeIn("et_profile_nickname", "Cora Díaz Ruiz");
        app.click("tv_profile_birthday");
        // The birthday picker lives in a dialog window, so the recursive find searches that
        // dialog's decor view rather than the activity's views.
        DatePicker picker = find(app.dialog().getWindow().getDecorView(), DatePicker.class, null);
        // DatePicker months are zero-based, so month 4 is May, and the field must then read
        // 1990-05-20.
        picker.updateDate(1990, 4, 20);
        // The confirm button is matched by its text, ignoring case, through the recursive find.
        find(app.dialog().getWindow().getDecorView(), Button.class, "OK").performClick();
        app.settle();
        assertEquals("1990-05-20", text("tv_profile_birthday"));
        app.click("rb_profile_male");
        app.click("tv_profile_confirm");

        assertTrue(app.toasts().toString(), app.toasts().contains("Success"));
        app.current(MainActivity.class);
        assertEquals("Cora Díaz Ruiz", text("tv_user_name"));
        // Choosing the male button is expected to store the sex as "0" in the cached user.
        assertEquals("0", UserManager.getInstance().loadUser().getSex());

        // The shop keeps the profile: a new login brings it back.
        signOut();
        // After signOut, the account tab opens the login screen with the last e-mail already
        // filled in, so only the password is typed.
        app.click("nav_account");
        typeIn("et_login_password", "corapass1");
        app.click("bt_login");
        app.click("nav_account");
        assertEquals("Cora Díaz Ruiz", text("tv_user_name"));
        // This birthday comes from the fresh login, not from the earlier local edit.
        assertEquals("1990-05-20", UserManager.getInstance().loadUser().getBirthday());
    }

    @Test
    public void editProfileChecksTheNickname() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("iv_edit_profile");
        // A nickname of one space is expected to be rejected as missing, not as too short.
        typeIn("et_profile_nickname", " ");
        app.click("tv_profile_confirm");
        assertTrue(app.toasts().toString(), app.toasts().contains("Please enter a nickname."));
        // One letter is below the minimum length, which gives a different message.
        typeIn("et_profile_nickname", "A");
        app.click("tv_profile_confirm");
        assertTrue(app.toasts().toString(), app.toasts().contains("The nickname is too short."));
        // Both failed checks leave the edit screen open.
        app.current(EditProfileActivity.class);
    }

    @Test
    public void editProfileSendsAPhotoFromTheGallery() throws Exception {
        // The phone's gallery holds one picture, and the user lets the app read it.
        Gallery.install(0x3366CC);

        signIn("ben@example.com", "benpass1");
        app.click("nav_account");
        // Before the upload the account shows no downloaded avatar, so the wait at the end proves
        // that the new picture arrived.
        assertFalse(showsDownloadedPicture((ImageView) app.find("iv_user_head_view")));
        app.click("iv_edit_profile");
        app.click("iv_profile_avatar");
        // Item 1 of the avatar's source dialog opens the in-app photo chooser.
        app.pick("select_dialog_listview", 1);
        app.current(ChoosePhotoActivity.class);
        // The chooser loads the gallery asynchronously; the wait ends once it lists the one
        // installed picture.
        app.waitFor("the gallery", () -> ((android.support.v7.widget.RecyclerView) app.find("rv_review_photo")).getAdapter().getItemCount() == 1);
        app.pick("rv_review_photo", 0);
        app.click("iv_done");
        app.current(EditProfileActivity.class);
        app.click("tv_profile_confirm");

        // The shop names the new picture by the user; the account tab shows it.
        app.current(MainActivity.class);
        String avatar = UserManager.getInstance().loadUser().getAvatar();
        // Only the prefix is checked, because the shop sets the rest of the file name.
        assertTrue(avatar, avatar.startsWith(shop.rootUrl() + "img/avatar-502-1-"));
        final ImageView head = (ImageView) app.find("iv_user_head_view");
        app.waitFor("the new avatar", () -> showsDownloadedPicture(head));
    }

    /**
     * Whether the view shows a picture that came from the network rather than its placeholder.
     */
    private static boolean showsDownloadedPicture(ImageView view) {
        // A bitmap made from a resource records that resource id in its shadow, so only a bitmap
        // with an id of zero or less counts as downloaded.
        return view.getDrawable() instanceof BitmapDrawable
                && shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId() <= 0;
    }

    @Test
    public void changePasswordEndsTheSessionAndTheNewPasswordLogsIn() throws Exception {
        signIn("dan@example.com", "danpass1");
        app.click("nav_account");
        app.click("iv_edit_profile");
        app.click("ll_profile_password");
        app.current(ChangePasswordActivity.class);
        app.type("et_original_password", "danpass1");
        app.type("et_new_password", "danpass2");
        app.type("et_confirm_password", "danpass2");
        app.click("tv_submit");

        assertTrue(app.toasts().toString(), app.toasts().contains("Your password has been changed."));
        // A successful change ends the session and opens the login screen with the account's
        // e-mail kept.
        app.current(LoginActivity.class);
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("dan@example.com", text("et_login_email"));
        // The old password must now fail, which proves the shop stored the change.
        typeIn("et_login_password", "danpass1");
        app.click("bt_login");
        assertTrue(app.toasts().toString(), app.toasts().contains("The password is incorrect."));
        typeIn("et_login_password", "danpass2");
        app.click("bt_login");
        app.current(MainActivity.class);
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheOldPassword() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("iv_edit_profile");
        app.click("ll_profile_password");
        // Each case gives the old, new and confirm password and the toast expected last. The cases
        // run from empty input through length, a new password equal to the old one and a mismatch,
        // to the wrong old password, which only the shop can reject.
        String[][] cases = {
                {"", "newpass1", "newpass1", "Please enter your password."},
                {SHOPPER_PASSWORD, "short", "short", "The password must be at least 6 characters."},
                {SHOPPER_PASSWORD, SHOPPER_PASSWORD, SHOPPER_PASSWORD, "The new password must differ from the old one."},
                {SHOPPER_PASSWORD, "newpass1", "newpass2", "The two passwords do not match."},
                {"not-my-password", "newpass1", "newpass1", "The old password is incorrect."},
        };
        for (String[] input : cases) {
            app.type("et_original_password", input[0]);
            app.type("et_new_password", input[1]);
            app.type("et_confirm_password", input[2]);
            app.click("tv_submit");
            List<String> toasts = app.toasts();
            // Only the newest toast is compared, because earlier cases leave their toasts in the
            // list.
            assertEquals(input[3], toasts.get(toasts.size() - 1));
        }
        app.current(ChangePasswordActivity.class);
        // No failed case may end the session or leave the screen.
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void signOutClearsTheSessionAndTheHomeChannelsReload() throws Exception {
        signIn();
        app.click("nav_account");
        // Cancel keeps the session.
        app.click("tv_sign_out");
        // button2 is the dialog's negative button; signOut confirms with button1, the positive
        // one.
        app.click("button2");
        assertTrue(UserManager.getInstance().isLogin());

        // The current Discover page is kept so the wait below can recognise a rebuilt page by its
        // identity.
        HomeFragment before = discoverPage(app.current(MainActivity.class));
        signOut();
        assertFalse(UserManager.getInstance().isLogin());
        // A signed-out session reports user id "0", the same id the guest bag lines carry.
        assertEquals("0", UserManager.getInstance().getUserId());
        // The main screen goes back to its home tab, whose channels came again.
        assertTrue(app.find("fragmentContainer").isShown());
        app.waitFor("the channels again", () -> discoverPage(app.current(MainActivity.class)) != before);
        // The account tab asks for a login again, with the last e-mail filled in.
        app.click("nav_account");
        app.current(LoginActivity.class);
        assertEquals(SHOPPER_EMAIL, text("et_login_email"));
    }

    @Test
    public void loginReloadsTheHomeChannelsForTheUsersSex() throws Exception {
        // The device shops for women; Ben's account shops for men.
        MainActivity main = signIn("ben@example.com", "benpass1");
        app.waitFor("the men's channels", () -> {
            HomeFragment page = discoverPage(main);
            // The page is rebuilt after login, so the wait polls until a page exists whose GENDER
            // argument is MEN.
            return page != null && page.getArguments().getSerializable("GENDER") == Gender.MEN;
        });
    }

    @Test
    public void loginMergesTheGuestBagIntoTheUsersBag() throws Exception {
        // A guest's bag line (user "0") from before the login.
        startMain();
        // The guest line goes straight into the local database under user id "0", before any
        // login.
        CartGoodsBean line = new CartGoodsBean();
        line.setUser_id("0");
        line.setGoods_id("1003");
        line.setWid("1");
        line.setGoods_number("2");
        line.setIs_checked(1);
        DbManager.getInstance().insertSync(line);

        app.click("nav_account");
        typeIn("et_login_email", SHOPPER_EMAIL);
        typeIn("et_login_password", SHOPPER_PASSWORD);
        app.click("bt_login");
        app.current(MainActivity.class);
        // The line is the user's now, as the shop's bag for the user holds it.
        app.waitFor("the merged bag", () -> bagHolds("501", "1003"));
        // The guest copy must be gone, so the line was moved to the user rather than copied.
        assertFalse(bagHolds("0", "1003"));
    }

    /**
     * Scans every stored bag line for one matching both ids. A database error is rethrown as an
     * AssertionError, so the method can run inside a waitFor lambda without a checked exception.
     */
    private static boolean bagHolds(String userId, String goodsId) {
        try {
            for (CartGoodsBean bean : DbManager.getInstance().loadAllSync(CartGoodsBean.class)) {
                if (userId.equals(bean.getUser_id()) && goodsId.equals(bean.getGoods_id())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aLoggedInUserWithoutAShoppingSexSavesTheOneChosenAtTheNextStart() throws Exception {
        // A shopper who skips the gender choice registers: the account has no shopping sex, so
        // the choice opens after the sign-up; skipped again, it stays open for the next start.
        app.startFromLauncher();
        // Closing this first screen skips the shopping-sex choice, so the new account has none.
        app.click("img_shut");
        app.click("btn_welcome_guide_shop_now");
        app.back();
        app.click("nav_account");
        // Page 1 of the login pager is the register form.
        app.pick("vpUserLogin", 1);
        typeIn("et_register_email", "finn@example.com");
        typeIn("et_register_password", "finn-pass");
        app.click("bt_register");
        app.current(SexSelectActivity.class);
        app.click("img_shut");
        app.current(MainActivity.class);

        // At the next start the choice is saved with the account (user/save-sex).
        app.startFromLauncher();
        app.current(SexSelectActivity.class);
        // ln_male is expected to save "0", the same value as the profile's male button.
        app.click("ln_male");
        app.current(MainActivity.class);
        assertEquals("0", UserManager.getInstance().loadUser().getSex());
        // A new login brings the saved choice: no choice to make.
        signOut();
        app.click("nav_account");
        typeIn("et_login_password", "finn-pass");
        app.click("bt_login");
        app.current(MainActivity.class);
        assertEquals("0", UserManager.getInstance().loadUser().getSex());
    }

    /**
     * Opens the account tab, taps sign out and confirms with button1. It expects the main screen
     * to be in front when it is called.
     */
    private void signOut() throws Exception {
        app.click("nav_account");
        app.click("tv_sign_out");
        app.click("button1");
    }

    /**
     * The home tab's Discover page, if it is there.
     */
    private static HomeFragment discoverPage(MainActivity main) {
        // The Discover page is a child fragment of one of the main screen's tabs, so the child
        // manager of each added tab is searched. The result is null while no tab holds a
        // HomeFragment, for example during a rebuild.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab.isAdded()) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof HomeFragment) {
                        return (HomeFragment) page;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first view of this type inside a view, with this text when one is given.
     */
    private static <V extends View> V find(View view, Class<V> type, String text) {
        // Any text is read through a TextView cast, so a non-null text only suits types that
        // extend TextView, such as Button. Case is ignored, so "OK" also finds "Ok".
        if (type.isInstance(view) && (text == null || text.equalsIgnoreCase(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // The search is depth-first: children are visited in order and the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
