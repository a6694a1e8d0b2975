/*
 * Reads the device address book into a contact list, shows it in an indexed list, and lets the
 * user pick contacts and open an SMS composer addressed to every picked number. onCreate wires up
 * the adapter and views, shows the loading state and starts loadContacts. The query result comes
 * back through onDataLoaded or onFailure, which switch the state view. Selection clicks from the
 * adapter update selectedCount and the send label. The send view exists only once the options menu
 * is built, and it turns the selected phone numbers into one smsto address.
 */
package com.talvara.view.activity.community;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.LayoutUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.view.widget.MultiStateView;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.community.ContactAdapter;
import com.talvara.bean.community.ContactBean;
import com.talvara.local.ResultCallback;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.util.RxHelper;
import com.talvara.view.activity.base.OldBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.yokeyword.indexablerv.IndexableLayout;

public class ContactsActivity extends OldBaseActivity implements ContactAdapter.OnContactClickListener, ResultCallback {

    private IndexableLayout contactsList;
    private ContactAdapter contactsAdapter;
    private MultiStateView stateView;
    /**
     * Running number of selected contacts; it decides whether the send view is clickable and what
     * text it shows.
     */
    private int selectedCount = 0;
    /**
     * Null until onCreateOptionsMenu runs, which is why onContactClick checks it before use.
     */
    private TextView sendView;

    @Override
    public void onDataLoaded(Object data) {
        // The result arrives as Object, so it is cast to the list type that queryContacts builds.
        showContacts((List<ContactBean>) data);
    }

    @Override
    public void attachPresenter() {
        MyApplication.getActivityComponent(this).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactsAdapter = new ContactAdapter(context);
        contactsAdapter.setOnContactClickListener(this);

        FirebaseEventLogger
                .builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_contacts))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_contacts))
                .buildScreen();

        contactsList = (IndexableLayout) findViewById(R.id.il_contacts);
        stateView = (MultiStateView) findViewById(R.id.progress_layout);

        contactsList.setLayoutManager(new LinearLayoutManager(this));
        contactsList.setAdapter(contactsAdapter);

        setTitle(R.string.title_contacts);
        stateView.showLoadingView();
        // The loading view set just before stays up until showContacts or onFailure replaces it.
        loadContacts();
    }

    public boolean loadContacts() {
        // The query is wrapped as a callable and turned into an observable; the subscriber built
        // from this activity hands the result to onDataLoaded and errors to onFailure.
        RxHelper.callableToObservable(new Callable() {
            @Override
            public Object call() throws Exception {
                return queryContacts();
            }

            public List<ContactBean> queryContacts() {
                List<ContactBean> contacts = new ArrayList<>();
                ContentResolver cr = getContentResolver();
                // One row per contact, with all columns and no filter or sort order.
                Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null,
                        null, null);

                while (cursor.moveToNext()) {
                    ContactBean contact = new ContactBean();
                    String displayName = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.Data.DISPLAY_NAME));
                    contact.setDisplayName(displayName);

                    // The contact id keys both the per-contact phone query and the avatar URI
                    // below.
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);
                    // Each phone row overwrites the name and number, so a contact with several
                    // numbers keeps only the last one returned; a contact with none keeps its
                    // contact name and a null phone.
                    while (phone.moveToNext()) {
                        String number = phone.getString(phone.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String name = phone.getString(phone.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        // Strips dashes and spaces, so "555-12 34" becomes "5551234".
                        number = number.replaceAll("-", "").replaceAll(" ", "");
                        contact.setDisplayName(name);
                        contact.setPhone(number);
                    }

                    // Builds the contact's own content URI; for example, id 42 gives the contacts
                    // URI with "/42" appended, and the result is stored as the avatar string.
                    Uri avatar = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                            NumberUtil.toLong(id));
                    contact.setAvatar(avatar.toString());
                    contacts.add(contact);

                    if (phone != null) {
                        phone.close();
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }
                return contacts;
            }
        })
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.responseTransformer())
                .subscribe(RxHelper.toSubscriber(this));
        // Always returns true; the real outcome is reported later through the callbacks.
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_contacts;
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public int getMenuResId() {
        return R.menu.contacts_menu;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        FrameLayout sendLayout = (FrameLayout) LayoutUtil.inflate2(this, R.layout.menu_contactc_send);
        // The menu item shows this inflated layout as its action view, so clicks are handled on
        // the text view rather than through onOptionsItemSelected.
        sendView = (TextView) sendLayout.findViewById(R.id.tv_content);
        MenuItem itemReport = menu.findItem(R.id.action_send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ContactBean> contacts = contactsAdapter.getContacts();
                if (contacts.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("smsto:");
                    boolean hasSelected = false;
                    int count = contacts.size();
                    // Joins the phones of selected contacts that have a number with ";" after
                    // "smsto:"; for example, two picks with 111 and 222 give "smsto:111;222".
                    // Selected contacts without a phone are skipped.
                    for (int i = 0; i < count; i++) {
                        ContactBean contact = contacts.get(i);
                        if (contact.isSelected() && contact.getPhone() != null) {
                            if (hasSelected) {
                                sb.append(";");
                            }
                            sb.append(contact.getPhone());

                            hasSelected = true;
                        }
                    }

                    // If no selected contact had a phone, the click does nothing.
                    if (hasSelected) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Replaces the action given in the constructor, so the intent goes out as
                        // ACTION_SENDTO.
                        intent.setAction(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse(sb.toString()));
                        // The message body is the share text followed by a fixed link that carries
                        // the signed-in user's id from the presenter.
                        intent.putExtra("sms_body", ResourceUtil.getString2(R.string.contact_share_content)
                                + "https://shopapp.onelink.example/APP_LINK_ID?pid=sms_share&c="
                                + ((UserPresenter) presenter).getUserId()
                                + "&af_dp=shopapp%3A%2F%2Faction%3Factiontype%3D6&is_retargeting=true");
                        startActivity(intent);
                    }
                }
            }
        });

        // Starts disabled because nothing is selected when the menu is first built.
        sendView.setClickable(false);
        setMenuActionView(itemReport, sendLayout);
        return true;
    }

    public void showContacts(List<ContactBean> contacts) {
        // A null or empty list shows the empty view instead of the list.
        if (contacts != null && contacts.size() > 0) {
            stateView.showContentView();
            contactsAdapter.setDatas(contacts);
        } else {
            stateView.showEmptyView();
        }
    }

    @Override
    public void onFailure(String message) {
        Logger.debug(message);
        // A failed load is shown the same way as an address book with no contacts.
        stateView.showEmptyView();
    }

    @Override
    public void onContactClick(ContactBean contact) {
        // The count goes up when the clicked contact now reports selected and down otherwise, so
        // it stays right only if each click flips the flag once before this callback. With a count
        // of 3, the label is text_send formatted with 3; at 0 it falls back to the plain send text
        // and the view is disabled.
        selectedCount = contact.isSelected() ? (selectedCount + 1) : (selectedCount - 1);
        if (sendView != null) {
            if (selectedCount > 0) {
                sendView.setClickable(true);
                sendView.setText(ResourceUtil.getString3(R.string.text_send, selectedCount));
            } else {
                sendView.setClickable(false);
                sendView.setText(ResourceUtil.getString2(R.string.send));
            }
        }
    }
}
