/*
 * Exercises the address book end to end through the app helper of ShopAppTestBase: the list opened
 * from the account tab, editing, deleting, changing the default, choosing an address for checkout,
 * and the form's checks. The shop data is reset before every test, so each test starts from the
 * same seeded addresses. For the shopper these are two addresses, 9001 the default and 9002. Rows
 * are read through row(), which scrolls the list so that the row's view holder exists and then
 * finds a child view by its id name. Checks after a save or delete use waitFor, since the list is
 * reloaded asynchronously.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvara.adapter.address.AddressAdapter;
import com.talvara.bean.user.AddressBean;
import com.talvara.bean.user.PayOrderDetailNewBean;
import com.talvara.remote.session.UserManager;
import com.talvara.view.activity.user.AddAddressActivity;
import com.talvara.view.activity.user.AddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The address book against the shop stand-in: the list from the account tab, adding, editing,
 * deleting and the default address, the form's checks, and choosing an address for checkout.
 */
public class AddressBookTest extends ShopAppTestBase {

    @Before
    public void seedTheShop() throws Exception {
        // Edits and deletions made by one test would otherwise be seen by the next one.
        shop.reset();
    }

    @Test
    public void theAccountTabOpensTheUsersAddresses() throws Exception {
        openAddressBook();
        assertEquals(2, addresses().getAdapter().getItemCount());
        assertEquals("Anna Lee", rowText(0, "tv_address_name"));
        assertEquals("+1 3235550147", rowText(0, "tv_address_phone"));
        // The parts are joined by commas in the order apartment, street, city, state, country and
        // ZIP. The second address has no apartment and starts directly with its street.
        assertEquals("Apt 4,6801 Hollywood Blvd,Los Angeles,California,United States,90028", rowText(0, "tv_address_info"));
        assertTrue(((CheckBox) row(0, "cb_address_default")).isChecked());
        assertFalse(((CheckBox) row(1, "cb_address_default")).isChecked());
        // The default address of the list is kept for checkout.
        assertEquals("9001", UserManager.getInstance().getDefaultAddressId());
    }

    @Test
    public void aFullBookTakesNoSixthAddress() throws Exception {
        // Ben has five addresses.
        signIn("ben@example.com", "benpass1");
        app.click("nav_account");
        app.click("tv_user_address_book");
        assertEquals(5, addresses().getAdapter().getItemCount());

        app.click("ll_user_address_add");
        // With five addresses, adding a sixth is refused with a toast, and the list screen stays
        // in front.
        assertTrue(app.toasts().toString(), app.toasts().contains("You can save up to 5 addresses."));
        app.current(AddressActivity.class);
    }

    @Test
    public void editAnAddress() throws Exception {
        openAddressBook();
        // The click is performed on the row's own view, since the row is found through its view
        // holder and not through the app helper.
        row(0, "tv_edit").performClick();
        app.settle();
        app.current(AddAddressActivity.class);
        assertEquals("Anna", text("et_address_first_name"));
        assertEquals("6801 Hollywood Blvd", text("et_address_street"));
        assertEquals("United States", text("et_address_country"));
        assertEquals("California", text("et_address_state"));
        assertEquals("Los Angeles", text("et_address_city"));
        assertEquals("3235550147", text("et_address_phone"));

        app.type("et_address_street", "6834 Hollywood Blvd");
        app.type("et_address_zip", "90029");
        // The same number, from a keyboard that types Arabic-Indic digits.
        app.type("et_address_phone", "\u0663\u0662\u0663\u0665\u0665\u0665\u0660\u0661\u0664\u0667");
        app.click("btn_address_submit");

        app.current(AddressActivity.class);
        // Waits because returning to the list reloads it asynchronously, and the old row text is
        // shown until then.
        app.waitFor("the edited address", () -> rowInfo(0).startsWith("Apt 4,6834 Hollywood Blvd"));
        assertEquals("Apt 4,6834 Hollywood Blvd,Los Angeles,California,United States,90029", rowInfo(0));
        assertEquals("+1 3235550147", rowText(0, "tv_address_phone"));
        assertEquals(2, addresses().getAdapter().getItemCount());
        // The map was not moved: the address keeps its place.
        AddressBean edited = ((AddressAdapter) addresses().getAdapter()).getItem2(0);
        // The coordinates are expected to keep their seeded values to within 1e-6.
        assertEquals(34.1016, edited.getLatitude(), 1e-6);
        assertEquals(-118.3387, edited.getLongitude(), 1e-6);
    }

    @Test
    public void deleteAnAddressAndTheDefaultPassesToTheFirstLeft() throws Exception {
        openAddressBook();
        row(0, "tv_remove").performClick();
        app.settle();
        assertTrue(app.screen().toString(), app.shows("Delete this address?"));
        // Confirms the deletion through the dialog's positive button.
        app.click("button1");
        app.waitFor("the row to go", () -> addresses().getAdapter().getItemCount() == 1);
        assertEquals("350 5th Ave,New York City,New York,United States,10118", rowInfo(0));
        // With 9001 gone, 9002 is now the first address left and becomes the session's default.
        assertEquals("9002", UserManager.getInstance().getDefaultAddressId());

        // The last one: the book is empty, and so is the default.
        row(0, "tv_remove").performClick();
        app.settle();
        app.click("button1");
        app.waitFor("the empty book", () -> addresses().getAdapter().getItemCount() == 0);
        // Once the book is empty, the default id is expected to be "0".
        assertEquals("0", UserManager.getInstance().getDefaultAddressId());

        // The shop has forgotten them: the book opens empty.
        app.back();
        app.click("tv_user_address_book");
        assertEquals(0, addresses().getAdapter().getItemCount());
        // Reopened from the account tab, the empty book is reloaded from the shop, and the add
        // entry is expected to be hidden.
        assertFalse(app.find("ll_user_address_add").isShown());
    }

    @Test
    public void makeAnotherAddressTheDefault() throws Exception {
        openAddressBook();
        row(1, "cb_address_default").performClick();
        app.settle();
        // Ticking the box updates the session's default right away.
        assertEquals("9002", UserManager.getInstance().getDefaultAddressId());

        // The shop keeps one default: opened again, the book shows the second one ticked.
        app.back();
        app.click("tv_user_address_book");
        assertTrue(((CheckBox) row(1, "cb_address_default")).isChecked());
        assertFalse(((CheckBox) row(0, "cb_address_default")).isChecked());
    }

    @Test
    public void checkoutChoosesAnAddressAndGetsItBack() throws Exception {
        signIn();
        // As CheckoutFragment opens it for the address of the order.
        app.start(new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class)
                .putExtra("OPERATE_STATUS", 1).putExtra("ADDRESS_ID", "9001"));
        app.settle();
        Activity chooser = app.current(AddressActivity.class);
        assertEquals(View.VISIBLE, row(0, "iv_select_address").getVisibility());
        assertEquals(View.VISIBLE, row(0, "tv_default").getVisibility());
        assertEquals(View.INVISIBLE, row(1, "iv_select_address").getVisibility());
        // In choosing mode, the selection mark is hidden but keeps its space on the other rows,
        // and their bottom bar is gone.
        assertEquals(View.GONE, row(1, "ll_address_bottom").getVisibility());

        // Edit turns the rows to editing (no delete here), where a tap chooses nothing; Done
        // turns them back.
        app.click("tv_edit_done");
        assertEquals("Done", text("tv_edit_done"));
        assertEquals(View.VISIBLE, row(1, "ll_address_bottom").getVisibility());
        assertEquals(View.GONE, row(1, "tv_remove").getVisibility());
        // In editing mode a tap on a row must not choose it, so the activity keeps running.
        app.pick("srv_user_address", 1);
        assertFalse(chooser.isFinishing());
        app.click("tv_edit_done");

        app.pick("srv_user_address", 1);
        assertTrue(chooser.isFinishing());
        // The chosen address comes back as RESULT_OK, with the AddressBean under "addressBean".
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        AddressBean chosen = shadowOf(chooser).getResultIntent().getParcelableExtra("addressBean");
        // CheckoutFragment turns it into the order's address this way.
        PayOrderDetailNewBean.AddressBean address = JSON.parseObject(JSON.toJSON(chosen).toString(),
                PayOrderDetailNewBean.AddressBean.class);
        assertEquals("9002", address.address_id);
        assertEquals("350 5th Ave", address.street);
    }

    @Test
    public void theFormSaysWhatIsMissingOrWrongAndSendsNothing() throws Exception {
        openAddressBook();
        app.click("ll_user_address_add");
        // Save with nothing filled in: the first empty field takes the focus, and tells what it
        // needs once it is left.
        app.click("btn_address_submit");
        assertTrue(app.find("et_address_first_name").hasFocus());
        // Typing into the next field moves the focus away, which is when the left field shows its
        // error.
        typeIn("et_address_last_name", "");
        assertEquals("Please enter your first name.", error("til_address_first_name"));
        typeIn("et_address_first_name", "M");
        typeIn("et_address_last_name", "");
        assertEquals("The first name is too short.", error("til_address_first_name"));
        typeIn("et_address_first_name", "Mia");
        typeIn("et_address_street", "");
        assertEquals("Please enter your last name.", error("til_address_last_name"));
        typeIn("et_address_last_name", "Diaz");
        typeIn("et_address_street", "Olaya St");
        app.click("btn_address_submit");
        // With the names valid but no country picked, saving is refused with a toast.
        assertTrue(app.toasts().toString(), app.toasts().contains("Please choose your country."));

        // Each part of the address as it is typed.
        app.type("et_address_street", "1234");
        // A street made only of digits is refused as it is typed, and the error clears once a
        // valid street is typed.
        assertEquals("Please enter a valid street address.", error("til_address_street"));
        app.type("et_address_street", "Olaya St");
        assertEquals(null, error("til_address_street"));
        app.click("et_address_country");
        app.pick("azindexlayout", 1);
        app.type("et_address_street", "Olaya St");
        app.click("btn_address_submit");
        assertEquals("Please choose your state/province.", error("til_address_street"));
        app.click("et_address_state");
        app.pick("azindexlayout", 1);
        // Makkah's cities are picked, never typed; a typed city is still checked.
        app.type("et_address_city", "123");
        assertEquals("Please enter a valid city.", error("til_address_city"));
        app.type("et_address_city", "Jeddah");

        // Saudi numbers have 7 digits after the operator code.
        app.type("et_address_phone", "12345");
        assertEquals("Please enter 7 digits.", error("til_address_phone"));
        app.type("et_address_phone", "1234567");
        // The ZIP error appears only after the focus moves on to the phone field.
        typeIn("et_address_zip", "1");
        typeIn("et_address_phone", "1234567");
        assertEquals("The ZIP/postal code is too short.", error("til_address_zip"));
        typeIn("et_address_zip", "1234567890");
        assertEquals("Please enter a valid ZIP/postal code.", error("til_address_zip"));
        app.click("btn_address_submit");

        // Nothing was sent.
        app.current(AddAddressActivity.class);
        app.back();
        app.current(AddressActivity.class);
        assertEquals(2, addresses().getAdapter().getItemCount());
    }

    private void openAddressBook() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("tv_user_address_book");
        app.current(AddressActivity.class);
    }

    private RecyclerView addresses() {
        return (RecyclerView) app.find("srv_user_address");
    }

    /**
     * The view with this id in the row at this position of the address list.
     */
    private View row(int position, String id) throws Exception {
        RecyclerView list = addresses();
        // Only rows that have been laid out have a view holder, so the list scrolls to the
        // position and settles first. Otherwise findViewHolderForAdapterPosition would return
        // null.
        list.scrollToPosition(position);
        app.settle();
        // Resolves the id by name in the app's package, so the name must match a declared id.
        int viewId = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", "com.talvara");
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    private String rowText(int position, String id) throws Exception {
        return ((TextView) row(position, id)).getText().toString();
    }

    /**
     * Wraps the checked exception so that the method can be called from waitFor lambdas.
     */
    private String rowInfo(int position) {
        try {
            return rowText(position, "tv_address_info");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String error(String layoutId) {
        // A layout that shows no error returns null, which the tests check with assertEquals(null,
        // …).
        CharSequence error = ((TextInputLayout) app.find(layoutId)).getError();
        return error == null ? null : error.toString();
    }
}
