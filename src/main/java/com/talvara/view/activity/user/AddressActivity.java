/*
 * Lists the user's saved addresses, loaded through UserPresenter, and lets the user either pick
 * one to hand back to the caller or manage them. Management covers adding up to five addresses,
 * editing, deleting after a confirmation, and setting or clearing the default. The int
 * operateStatus drives behaviour. It starts as 1 when the caller passes OPERATE_STATUS 1 and as 3
 * otherwise. The toolbar edit/done button moves 1 to 2 and back, and 3 to 4 one way, and each
 * change is pushed into the adapter with setMode. Presenter results arrive through UserCenterView
 * callbacks: onSuccess3 hands the list to setAddresses, showEmpty removes the row last passed to
 * onRemove, and onError2 shows a retry screen. Default changes go straight through ApiClient. The
 * presenter's stored default id is kept in line with the list after loads, default changes and
 * removals.
 */
package com.talvara.view.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.LayoutUtil;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.address.AddressAdapter;
import com.talvara.adapter.banner.SpacingItemDecoration;
import com.talvara.bean.user.AddressBean;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.view.activity.base.OldToolbarActivity;
import com.talvara.view.user.UserCenterView;
import com.talvara.view.widget.ProgressLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AddressActivity extends OldToolbarActivity implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener,
        UserCenterView {

    private RecyclerView addressList;
    private ProgressLayout progressLayout;
    private LinearLayout addAddressLayout;
    private AddressAdapter addressAdapter;

    // 1 and 3 are the list modes, 2 and 4 the matching edit modes
    public int operateStatus;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why every use checks it first.
     */
    private AppCompatTextView editDoneView;
    /**
     * Set by onRemove before the confirmation dialog, and read by showEmpty to know which row to
     * drop.
     */
    private int selectedPosition = 0;

    @Override
    public void onSuccess3(Object o) {
        // At runtime the cast checks only that the object is a List; a non-List throws
        // ClassCastException.
        setAddresses((List<AddressBean>) o);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_address;
    }

    /**
     * The result intent is built for any tap but is only returned in mode 1, the picking mode. In
     * every other mode a row tap has no effect here.
     */
    @Override
    public void onItemClick(View view, int position) {
        AddressBean addressBean = addressAdapter.getItem2(position);
        Intent intent = new Intent();
        intent.putExtra("addressBean", addressBean);
        intent.putExtra("add_address_title", ResourceUtil.getString2(R.string.user_address_add_title));
        if (operateStatus == 1) {
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        //添加编辑、完成按钮
        getMenuInflater().inflate(R.menu.menu_edit_or_delete_address, menu);
        //menu布局
        View menuOp1 = LayoutUtil.inflate2(this, R.layout.toolbar_address_edit);
        // The menu item's action view is replaced by a custom layout. Its text view, not the menu
        // item, receives the clicks through onClick.
        MenuItemCompat.setActionView(menu.findItem(R.id.menu_edit_done_address), menuOp1);
        //编辑、完成按钮
        editDoneView = (AppCompatTextView) menuOp1.findViewById(R.id.tv_edit_done);
        setEditModeLabel();
        editDoneView.setOnClickListener(this);
        return true;
    }

    /**
     * Grey "edit" label, used whenever the list is not in mode 2.
     */
    private void setEditModeLabel() {
        if (editDoneView != null) {
            editDoneView.setTextColor(getResources().getColor(R.color.color_666666));
            editDoneView.setText(getString(R.string.edit));
        }
    }

    /**
     * Orange "done" label, shown while mode 2 is active.
     */
    private void setDoneModeLabel() {
        if (editDoneView != null) {
            editDoneView.setTextColor(getResources().getColor(R.color.color_ff6f04));
            editDoneView.setText(getString(R.string.done));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_address))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_address))
                .buildScreen();

        Bundle bundle = getBundle();
        // Without an ADDRESS_ID extra, the presenter's current default address becomes the marked
        // one.
        String addressId = bundle.getString("ADDRESS_ID", ((UserPresenter) presenter).getDefaultAddressId());

        // A missing extra gives 3, and any value other than 1 becomes 3. For example, passing 2 or
        // 4 still starts in mode 3, so the screen never opens in an edit mode.
        int status = bundle.getInt("OPERATE_STATUS", 3);
        //地址管理或点击编辑
        if (status != 1) {
            operateStatus = 3;
        } else {
            operateStatus = 1;
        }

        // The adapter is created before initAddressList, which attaches it to the list and then
        // triggers the load that fills it.
        addressAdapter = new AddressAdapter(this);
        addressAdapter.setMode(operateStatus);
        addressAdapter.setSelectedId(addressId);
        addressAdapter.setOnItemClickListener(this);

        initAddressList();
    }

    @Override
    public void inject() {
        MyApplication.getActivityComponent((Activity) this).inject(this);
    }

    @Override
    protected void onNavigationBack() {
        // Back in mode 2 leaves edit mode rather than closing. In modes 1, 3 and 4 it goes to the
        // base behaviour.
        if (operateStatus == 2) {
            //取消编辑
            exitEditMode();
        } else {
            super.onNavigationBack();
        }
    }

    /**
     * Always returns to mode 1, the list mode that mode 2 is entered from. The redraw lets rows
     * drop their edit controls.
     */
    private void exitEditMode() {
        setEditModeLabel();
        operateStatus = 1;
        addressAdapter.setMode(operateStatus);
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_edit_done) {
            onEditDoneClick();
        }
    }

    private void onEditDoneClick() {
        // The transitions are 1 to 2, 2 to 1, and 3 to 4. Mode 4 falls to default, so once there,
        // further taps on this button change nothing and the label keeps its "edit" text.
        switch (operateStatus) {
            case 1:
                operateStatus = 2;
                setDoneModeLabel();
                addressAdapter.setMode(operateStatus);
                addressAdapter.notifyDataSetChanged();
                break;
            case 2:
                Logger.info("保存当前修改--变为选择模式");
                exitEditMode();
                break;
            case 3:
                //这里打开地址编辑权限
                GoogleAnalyticsHelper.getInstance().sendEvent(this, "Account", "Accout - Address", "Accout - Address Edit");
                operateStatus = 4;
                addressAdapter.setMode(operateStatus);
                addressAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Registers this activity as the presenter's address view before loadAddresses, so the result
     * of the load reaches setAddresses.
     */
    void initAddressList() {
        ((UserPresenter) presenter).setAddressView(this);
        progressLayout = (ProgressLayout) findViewById(R.id.pl_user_address);
        addressList = (RecyclerView) findViewById(R.id.srv_user_address);
        addAddressLayout = (LinearLayout) findViewById(R.id.ll_user_address_add);

        addressList.setLayoutManager(new LinearLayoutManager(this));
        addressList.addItemDecoration(new SpacingItemDecoration(true, false, ResourceUtil.getDimensionPixelSize2(R.dimen.dp_4)));
        addressList.setAdapter(addressAdapter);

        //加载用户地址列表
        loadAddresses();

        addAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the list at five. With five rows listed, the tap only shows the max-number
                // message.
                if (addressAdapter.getItems().size() >= 5) {
                    showMessageResId(R.string.user_address_max_number);
                    return;
                }
                GoogleAnalyticsHelper.getInstance().sendEvent(AddressActivity.this,
                        "Account",
                        "Accout - Address",
                        "Accout - Address Add");

                Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
                // Request code 1 for adding and 2 for editing. onActivityResult ignores the code
                // and reloads after any RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });


        addressAdapter.setOnItemClickListener(new AddressAdapter.AddressActionListener() {

            @Override
            public void onDefaultChanged(AddressBean address, boolean isDefault) {
                Logger.info("地址处理：默认地址");
                if (address != null) {
                    setDefaultAddress(address, isDefault);
                }
            }

            @Override
            public void onEdit(AddressBean address) {
                Logger.info("地址处理：编辑地址");
                Intent i = new Intent();
                i.putExtra("addressBean", address);
                i.putExtra("add_address_title", ResourceUtil.getString2(R.string.user_address_add_title));
                i.setClass(context, AddAddressActivity.class);
                startActivityForResult(i, 2);
            }

            @Override
            public void onRemove(AddressBean removeAddress, int position) {
                Logger.info("地址处理：移除地址");
                // The position is stored before the dialog, so showEmpty can later drop exactly
                // this row.
                selectedPosition = position;
                if (removeAddress != null) {
                    addressAdapter.toggleChecked(position);
                    confirmDeleteAddress(removeAddress);
                }
            }
        });
    }

    /**
     * Sends every field of the address to modifyAddress, along with is_default as 1 or 0, rather
     * than only the flag.
     */
    private void setDefaultAddress(AddressBean address, boolean isDefault) {
        final String addressId = address.getAddressId();
        RequestParam params = new RequestParam();
        params.put("first_name", address.getFirstName());
        params.put("last_name", address.getLastName());
        params.put("street", address.getStreet());
        params.put("streetmore", address.getStreetMore());
        params.put("country", address.getCountry());
        params.put("state", address.getState());
        params.put("city", address.getCity());
        params.put("phone", address.getPhone());
        params.put("zip", address.getZip());
        params.put("country_id", address.getCountryId());
        params.put("email", address.getEmail());
        params.put("is_default", isDefault ? 1 : 0);
        params.put("phone_head", address.getPhone_head());
        params.put("second_phone_head", address.getSecond_phone_head());
        params.put("second_phone", address.getSecondPhoneNum());
        params.put("address_id", addressId);

        // The request runs on the io scheduler, and the result is observed on the main thread, so
        // the adapter and views can be touched in the callbacks.
        ApiClient.getAddressApi()
                .modifyAddress(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult>(this, true) {
                    @Override
                    public void onResult(NetResult result) {
                        // The bean's flag is changed only after the server reports success.
                        if (result.isSuccess()) {
                            if (isDefault) {
                                address.setIsDefault("1");
                            } else {
                                address.setIsDefault("0");
                            }

                            String defaultId = ((UserPresenter) presenter).getDefaultAddressId();
                            //设置的有效，且当前默认地址为空
                            if (isDefault || StringUtil.isEmpty((CharSequence) defaultId) || "0".equals(defaultId)) {
                                //设置新的默认地址
                                ((UserPresenter) presenter).setDefaultAddressId(addressId);
                            }

                            // Keeps at most one bean flagged locally. A different previous default
                            // is reset to "0", and clearing the current default empties the
                            // adapter's reference.
                            if (isDefault) {
                                if (addressAdapter.defaultAddress != null && addressAdapter.defaultAddress != address) {
                                    addressAdapter.defaultAddress.setIsDefault("0");
                                }
                                addressAdapter.defaultAddress = address;
                            } else if (addressAdapter.defaultAddress == address) {
                                addressAdapter.defaultAddress = null;
                            }

                        } else {
                            AddressActivity.this.onFailure(result.message);
                        }
                        // Redraws in both branches, so each row shows its bean's flag, which
                        // changes only on success.
                        addressAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        AddressActivity.this.onFailure(getString(R.string.text_failure_message));
                        // Redraws on a transport error as well, since the bean kept its old flag.
                        addressAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void confirmDeleteAddress(final AddressBean address) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.user_address_add_dialog_text))

                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GoogleAnalyticsHelper.getInstance().sendEvent(AddressActivity.this, "Account", "Accout - Address", "Accout - Address Delete");

                        // Code 11 is the state that showState turns into a loading indicator while
                        // the delete request runs.
                        showState(11);
                        String addressId = address.getAddressId();
                        ((UserPresenter) presenter).deleteAddress(((UserPresenter) presenter).getUserId(), addressId);
                    }
                })
                .setNegativeButton(R.string.dialog_no, null)
                .create();

        // AlertDialog.getButton returns the buttons only once the dialog has been shown, so the
        // colours are set after show().
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ResourceUtil.getColor2(R.color.color_333333));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ResourceUtil.getColor2(R.color.color_333333));
    }

    @Override
    protected String getToolbarTitle() {
        return ResourceUtil.getString2(R.string.user_address_title);
    }

    private void loadAddresses() {
        String userId = ((UserPresenter) presenter).getUserId();
        // Without a user id, no request is made and the empty state is shown.
        if (!TextUtil.isNullString(userId)) {
            progressLayout.showLoading();
            ((UserPresenter) presenter).loadAddresses(userId);
        } else {
            hideLoading();
        }
    }


    /*
    * 设置用户地址列表
    * */
    public void setAddresses(List<AddressBean> addresses) {
        // The first address flagged "1" becomes the presenter's default id. With none flagged, the
        // stored id is left as it was. A null or empty list goes to the empty state.
        if (addresses != null && !addresses.isEmpty()) {
            for (AddressBean a : addresses) {
                if ("1".equals(a.getIsDefault())) {
                    ((UserPresenter) presenter).setDefaultAddressId(a.getAddressId());
                    break;
                }
            }

            progressLayout.showContent();
            addressAdapter.setItems(addresses);
            addAddressLayout.setVisibility(View.VISIBLE);

            addressAdapter.notifyDataSetChanged();

            // The edit button shows only in mode 1. Modes 3 and 4 hide it, since the button's
            // switch from 3 to 4 cannot be undone.
            if (editDoneView != null) {
                if (operateStatus == 1) {
                    editDoneView.setVisibility(View.VISIBLE);
                } else {
                    editDoneView.setVisibility(View.GONE);
                }
            }
        } else {
            hideLoading();
        }
    }

    @Override
    public void onError2(int errno, String error) {
        if (editDoneView != null) {
            editDoneView.setVisibility(View.GONE);
        }
        progressLayout.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when the network check passes.
                if (NetworkUtil.checkNetwork(MyApplication.getAppContext(), true)) {
                    loadAddresses();
                }
            }
        }, errno);
    }

    @Override
    public void hideLoading() {
        // The empty view's action forwards to the add row, so the five-address limit and the add
        // screen launch run the same way.
        progressLayout.showEmpty(null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddressLayout.performClick();
            }
        });
        if (editDoneView != null) {
            editDoneView.setVisibility(View.GONE);
        }

        // INVISIBLE hides the add row but keeps the space it takes in the layout.
        addAddressLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showState(int what) {
        // Any value other than 11 is ignored.
        if (what == 11) {
            showLoading();
        }
    }

    @Override
    public void showCount(int count) {
        // The count is passed on as a state code, so only a count of 11 shows loading.
        showState(count);
    }

    @Override
    public void showUserCenterError(int tip, String message) {
        // Ends in onFailedWithCode, which only dismisses the loading indicator.
        onFailedWithCode(tip, message);
    }

    @Override
    public void showEmpty() {
        // Removes the row stored by onRemove, then shows the empty state once nothing is left.
        addressAdapter.removeItem2(selectedPosition);
        if (addressAdapter.getItems().isEmpty()) {
            hideLoading();
        } else {
            addressAdapter.notifyDataSetChanged();
        }
        List<AddressBean> addresses = addressAdapter.getItems();
        // With no addresses, "0" is stored, which setDefaultAddress treats the same as no default.
        // For example, with [A, B] left and stored id C removed, the id becomes A's.
        if (addresses.size() == 0) {
            ((UserPresenter) presenter).setDefaultAddressId("0");
        } else {
            // A default address that is gone hands its place to the first one left.
            String defaultAddress = ((UserPresenter) presenter).getDefaultAddressId();
            for (AddressBean a : addresses) {
                if (a.getAddressId().equals(defaultAddress)) {
                    return;
                }
            }
            ((UserPresenter) presenter).setDefaultAddressId(addresses.get(0).getAddressId());
        }
    }

    @Override
    public void onFailedWithCode(int errorCode, String message) {
        dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled child screens change nothing. After a save, mode 2 drops back to 1, mode 3
        // re-marks the presenter's default, and the list is reloaded.
        if (resultCode == RESULT_OK) {
            if (operateStatus == 2) {
                operateStatus = 1;
                setEditModeLabel();
            }
            if (addressAdapter != null) {
                addressAdapter.setMode(operateStatus);
                if (operateStatus == 3) {
                    addressAdapter.setSelectedId(((UserPresenter) presenter).getDefaultAddressId());
                }
            }
            loadAddresses();
        }
    }

}
