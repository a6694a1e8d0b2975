/*
 * Collects a delivery address (names, street, apartment, country, state, city, main and
 * alternative phone with operator prefix, zip) and submits it through the UserPresenter, either as
 * a new address or as an update of one passed in the extras. An embedded Google map stays in step
 * with the form. When the camera goes idle, its centre is reverse-geocoded; country, state or city
 * choices are forward-geocoded over HTTP; a place id from search or geocoding loads server place
 * details, which refill the form. The handlers share state through fields: country, province,
 * hasCities, phoneHeads, phoneRemainLength, latitude/longitude and suppressGeocode. onCreate must
 * finish prefilling those fields before setupListeners reads them, and the map work starts only
 * once onMapReady fires.
 */
package com.talvara.view.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.CharSequenceUtil;
import com.fenvatec.library.util.DigitConverter;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.ToastUtil;
import com.fenvatec.library.util.ValidateUtil;
import com.fenvatec.library.view.dialog.LoadingDialogFragment;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.SelectPopAdapter;
import com.talvara.bean.db.CityBean;
import com.talvara.bean.db.CountryNewBean;
import com.talvara.bean.db.ProvinceNewBean;
import com.talvara.bean.request.user.AddressRequest;
import com.talvara.bean.search.SearchAddressBean;
import com.talvara.bean.user.AddressBean;
import com.talvara.bean.user.AddressPlaceIdInfo;
import com.talvara.bean.user.GoogleMapGeocoding;
import com.talvara.config.AddressConstants;
import com.talvara.config.WebUrls;
import com.talvara.event.CurrentAddressEvent;
import com.talvara.event.location.CitySelectedEvent;
import com.talvara.event.location.CountryUpdateEvent;
import com.talvara.event.location.ProvinceSelectedEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.fenvatec.library.permissions.PermissionUtils;
import com.fenvatec.library.util.StringUtil;
import com.talvara.moudel.address.CountryChoiceActivity;
import com.talvara.moudel.search.SearchSmartAddressActivity;
import com.talvara.view.activity.base.OldToolbarActivity;
import com.talvara.view.fragment.user.CustomSupportMapFragment;
import com.talvara.view.widget.SelectPopupView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddAddressActivity extends OldToolbarActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnFocusChangeListener, GoogleMap.OnCameraIdleListener, OnMapReadyCallback {

    private TextInputLayout firstNameLayout;

    private TextInputLayout lastNameLayout;

    TextInputLayout streetLayout;

    TextInputLayout apartmentLayout;


    TextInputLayout stateLayout;

    TextInputLayout cityLayout;

    TextInputLayout phoneLayout;

    TextInputLayout zipLayout;

    TextInputEditText zipEdit;

    private AppCompatCheckBox defaultCheckBox;

    private Button submitButton;

    private TextView areaCodeText;

    private LinearLayout operatorNumberLayout;

    private TextView operatorNumber;

    /**
     * The alternative-phone widgets mirror the main phone's area code, operator prefix and input,
     * and both rows draw their prefixes from the same phoneHeads list.
     */
    private TextView alternativeAreaCode;
    private LinearLayout alternativeOperatorLayout;
    private TextView alternativeOperatorNumber;
    TextInputEditText alternativePhoneEdit;
    TextInputLayout alternativePhoneLayout;
    private NestedScrollView scrollView;
    /**
     * Replaced by a new window on every showPopup call, so the adapters' item clicks dismiss
     * whichever popup was opened last.
     */
    private SelectPopupView popupView;
    /**
     * Each adapter's click handler reads phoneHeads by index, so an adapter's items must be the
     * current phoneHeads contents for the index to land on the right prefix.
     */
    private SelectPopAdapter phoneHeadAdapter;
    private SelectPopAdapter alternativePhoneHeadAdapter;

    /**
     * Filled by inject(); onCreate and onCountrySelect use it to find the default country and to
     * load a country's provinces, so it must be set before onCreate reads it.
     */
    @Inject
    SystemPresenter countryPresenter;
    /**
     * Decides on submit between saveAddress and updateAddress; it is false only when the extras
     * carry an addressBean.
     */
    private boolean addMode = true;
    /**
     * True when the chosen country has no province list, so the state is typed by hand; false
     * makes the state field a button that opens the state picker.
     */
    private boolean stateEditable = false;

    /**
     * Operator prefixes of the current country. Every country change clears and refills this one
     * list, and both prefix adapters and their click handlers read from it.
     */
    private ArrayList<String> phoneHeads = new ArrayList<>();

    /**
     * Required digit count of a phone number, kept as text; empty means no length check.
     * Validation parses it with Integer.parseInt, so it must hold only digits when set.
     */
    String phoneRemainLength = "";

    /**
     * Used for both live validation and building the request, so leading and trailing spaces never
     * count toward length checks and are never submitted.
     */
    public String getTrimmedText(EditText editText){
        return editText.getText().toString().trim();
    }

    @Override
    public void onSubmitSuccess(Object result){
        String addressId = (String)result;
        finishWithResult(addressId);
    }

    @Override
    public void inject(){
        MyApplication.getActivityComponent(this).inject(this);
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        GoogleAnalyticsHelper.getInstance().sendScreenView(this,
                getResources().getString(R.string.screen_name_add_or_edit_address), null);
        FirebaseEventLogger.builderForActivity(this).setScreenName(ResourceUtil.getString2(R.string.screen_name_add_or_edit_address))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_add_or_edit_address)).buildScreen();

        searchAddressEdit = (AppCompatEditText) findViewById(R.id.et_search_address);
        // With TYPE_NULL no keyboard appears; the field works as a button whose click, set in
        // setupListeners, opens the address search screen.
        searchAddressEdit.setInputType(InputType.TYPE_NULL);

        firstNameEdit = (TextInputEditText)findViewById(R.id.et_address_first_name);
        firstNameLayout = (TextInputLayout)findViewById(R.id.til_address_first_name);

        lastNameEdit = (TextInputEditText)findViewById(R.id.et_address_last_name);
        lastNameLayout = (TextInputLayout)findViewById(R.id.til_address_last_name);

        streetEdit = (TextInputEditText)findViewById(R.id.et_address_street);
        streetLayout = (TextInputLayout)findViewById(R.id.til_address_street);

        apartmentEdit = (TextInputEditText)findViewById(R.id.et_address_apartment) ;
        apartmentLayout = (TextInputLayout)findViewById(R.id.til_address_apartment);

        countryEdit = (EditText)findViewById(R.id.et_address_country);
        stateEdit = (EditText)findViewById(R.id.et_address_state);
        stateLayout = (TextInputLayout)findViewById(R.id.til_address_state);

        cityEdit = (TextInputEditText)findViewById(R.id.et_address_city);
        cityLayout = (TextInputLayout)findViewById(R.id.til_address_city);

        phoneEdit = (TextInputEditText) findViewById(R.id.et_address_phone) ;
        phoneLayout = (TextInputLayout)findViewById(R.id.til_address_phone) ;

        zipEdit = (TextInputEditText) findViewById(R.id.et_address_zip) ;
        zipLayout = (TextInputLayout)findViewById(R.id.til_address_zip);

        defaultCheckBox = (AppCompatCheckBox)findViewById(R.id.cb_address_default);
        submitButton = (Button)findViewById(R.id.btn_address_submit);

        areaCodeText = (TextView) findViewById(R.id.tv_area_code);
        operatorNumberLayout = (LinearLayout) findViewById(R.id.ll_operator_number);
        operatorNumber = (TextView) findViewById(R.id.tv_operator_number);
        alternativeAreaCode = (TextView) findViewById(R.id.tv_alternative_phone_number_area_code);
        alternativeOperatorLayout = (LinearLayout) findViewById(R.id.ll_alternative_operator_number);
        alternativeOperatorNumber = (TextView) findViewById(R.id.tv_alternative_operator_number);
        alternativePhoneEdit = (TextInputEditText) findViewById(R.id.et_alternative_address_phone);
        alternativePhoneLayout = (TextInputLayout) findViewById(R.id.til_alternative_phone_number);
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        // Must come before the prefill below, which calls setSelectedIndex on both adapters.
        initPopupAdapters();

        // A caller can set the toolbar title through this extra; a missing or empty value falls
        // back to the add-address string.
        title = getIntent().getStringExtra("add_address_title");
        if( TextUtils.isEmpty(title) ){
            title = ResourceUtil.getString2(R.string.add_address);
        }

        Bundle bundle = getIntent().getExtras();
        // An address in the extras switches to edit mode, and submit then calls updateAddress with
        // addressBean's id.
        if( bundle != null ) {
            addressBean = bundle.getParcelable("addressBean");
            // Extras without an addressBean keep add mode but skip the default-country lookup done
            // when there are no extras at all.
            addMode = addressBean == null;

            if( addressBean != null ) {
                // The saved position is sent again unless the map is moved.
                latitude = addressBean.getLatitude();
                longitude = addressBean.getLongitude();
                firstNameEdit.setText(addressBean.getFirstName());
                lastNameEdit.setText(addressBean.getLastName());
                streetEdit.setText(addressBean.getStreet());
                apartmentEdit.setText(addressBean.getStreetMore());
                countryEdit.setText(addressBean.getCountry());
                stateEdit.setText(addressBean.getState());
                cityEdit.setText(addressBean.getCity());
                phoneEdit.setText(addressBean.getPhone());
                zipEdit.setText(addressBean.getZip());
                if (!TextUtils.isEmpty(addressBean.getAreaCode())) {
                    areaCodeText.setVisibility(View.VISIBLE);
                    areaCodeText.setText(addressBean.getAreaCode());
                    alternativeAreaCode.setVisibility(View.VISIBLE);
                    alternativeAreaCode.setText(addressBean.getAreaCode());
                }
                // The saved flag is the string "1" for a default address; any other value leaves
                // the box unchecked.
                defaultCheckBox.setChecked("1".equals(addressBean.getIsDefault()));

                //恢复国家
                if (!CharSequenceUtil.isEmpty(addressBean.getCountryId())) {
                    // Rebuilt from the saved address's fields so the state and city pickers and
                    // the submit's country id work without the user picking again.
                    country = new CountryNewBean();
                    country.setCountry_name(addressBean.getCountry());
                    country.setCountryId(addressBean.getCountryId());

                    province = new ProvinceNewBean();
                    province.setCountryId(NumberUtil.toLong(addressBean.getCountryId()));
                    province.setProvince_name(addressBean.getState());
                    province.setHas_citys(addressBean.isHas_citys());
                    province.setProvince_id(addressBean.getProvince_id());

                    //判断是否需要重新选择城市
                    hasCities = province.isHas_citys();

                }

                // A saved length replaces whatever was there; an empty value turns the
                // phone-length check off.
                if (!TextUtil.isNullString(addressBean.getPhoneRemainLength())) {
                    phoneRemainLength = addressBean.getPhoneRemainLength();
                } else {
                    phoneRemainLength = "";
                }

                if (phoneHeads != null) {
                    phoneHeads.clear();
                }

                // The prefix rows show only when the saved address carries prefixes; the saved
                // prefix selections below are applied after the adapters get their items.
                if (addressBean.getPhoneHeadArr() != null && addressBean.getPhoneHeadArr().size() > 0) {
                    operatorNumberLayout.setVisibility(View.VISIBLE);
                    alternativeOperatorLayout.setVisibility(View.VISIBLE);
                    phoneHeads.addAll(addressBean.getPhoneHeadArr());
                    updatePhoneHeadAdapters();
                } else {
                    operatorNumberLayout.setVisibility(View.GONE);
                    alternativeOperatorLayout.setVisibility(View.GONE);
                }

                // A saved prefix shows as saved, but if phoneHeads lacks it, indexOfPhoneHead
                // returns 0 and the popup marks the first entry instead.
                if (!TextUtil.isNullString(addressBean.getPhone_head())) {
                    operatorNumber.setText(addressBean.getPhone_head());
                    Logger.debug("位置：" + indexOfPhoneHead(addressBean.getPhone_head()));
                    phoneHeadAdapter.setSelectedIndex(indexOfPhoneHead(addressBean.getPhone_head()));
                } else {
                    setDefaultPhoneHead();
                }

                if (!TextUtil.isNullString(addressBean.getSecond_phone_head())) {
                    alternativeOperatorNumber.setText(addressBean.getSecond_phone_head());
                    alternativePhoneHeadAdapter.setSelectedIndex(indexOfPhoneHead(addressBean.getSecond_phone_head()));
                } else {
                    setDefaultAlternativePhoneHead();
                }

                if (!TextUtil.isNullString(addressBean.getSecondPhoneNum())) {
                    alternativePhoneEdit.setText(addressBean.getSecondPhoneNum());
                }
            }

            // The state becomes free text only when the country has an empty province list; a null
            // list leaves stateEditable false.
            if( country != null ) {
                if (countryPresenter.loadNewProvinces(country.getCountryId()) != null) {
                    stateEditable = countryPresenter.loadNewProvinces(country.getCountryId()).size() > 0 ? false : true;
                }
            }
        } else {
            // Without extras only the default country's name and state editability are set; its
            // area code, prefixes and phone length load only when a country arrives via
            // onCountrySelect or place details.
            CountryNewBean country = countryPresenter.findCountry( AddressConstants.Constants.DEFAULT_COUNTRY);
            if( country != null ){
                this.country = country;
                countryEdit.setText(this.country.getCountry_name());
                stateEditable = countryPresenter.loadNewProvinces(country.getCountryId()).size() > 0 ? false : true;
            }
        }

        // initMap only asks for the map asynchronously; camera moves and geocoding start later in
        // onMapReady.
        initMap();

        setupListeners();
    }

    /**
     * Linear search for a prefix in phoneHeads, returning its index or 0 when absent or the list
     * is empty. Example: with ["50","53","55"], "55" gives 2 and "59" gives 0.
     */
    private int indexOfPhoneHead(String phoneHead) {
        if (phoneHeads != null && phoneHeads.size() > 0) {
            for (int i = 0; i < phoneHeads.size(); i++) {
                if (phoneHead.equals(phoneHeads.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Each adapter's item click closes the popup, copies phoneHeads at that index into its prefix
     * label, and marks the item selected, so the main and alternative prefixes are picked
     * separately from one shared list.
     */
    private void initPopupAdapters() {
        phoneHeadAdapter = new SelectPopAdapter(context);
        phoneHeadAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                popupView.dismiss();
                operatorNumber.setText(phoneHeads.get(index));
                phoneHeadAdapter.setSelectedIndex(index);
            }
        });

        alternativePhoneHeadAdapter = new SelectPopAdapter(context);
        alternativePhoneHeadAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                popupView.dismiss();
                alternativeOperatorNumber.setText(phoneHeads.get(index));
                alternativePhoneHeadAdapter.setSelectedIndex(index);
            }
        });
    }

    /**
     * Gives the shared prefix list to both adapters; an empty list is never handed to them.
     */
    private void updatePhoneHeadAdapters() {
        if (phoneHeads != null && phoneHeads.size() > 0) {
            phoneHeadAdapter.setItems(phoneHeads);
        }

        if (phoneHeads != null && phoneHeads.size() > 0) {
            alternativePhoneHeadAdapter.setItems(phoneHeads);
        }
    }

    /**
     * Picks the first prefix as the main default, or clears the label when the country has none.
     */
    private void setDefaultPhoneHead() {
        if (phoneHeads != null && phoneHeads.size() > 0) {
            operatorNumber.setText(phoneHeads.get(0));
            phoneHeadAdapter.setSelectedIndex(0);
        } else {
            operatorNumber.setText("");
        }
    }

    /**
     * Same as setDefaultPhoneHead, but for the alternative phone's prefix label and adapter.
     */
    private void setDefaultAlternativePhoneHead() {
        if (phoneHeads != null && phoneHeads.size() > 0) {
            alternativeOperatorNumber.setText(phoneHeads.get(0));
            alternativePhoneHeadAdapter.setSelectedIndex(0);
        } else {
            alternativeOperatorNumber.setText("");
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (countryPresenter != null) {
            countryPresenter.detachView();
        }
        hideLoading();
    }

    @Override
    public int getLayoutResId(){
        return R.layout.activity_user_address_edit;
    }

    @Override
    protected String getToolbarTitle(){
        return title;
    }

    /**
     * Editable lets the user type and drops the click handler; otherwise the field cannot take
     * focus and a tap opens the state picker, which does nothing while country is null.
     */
    private void setStateEditable(boolean editable){
        if( editable ){
            stateEdit.setFocusable(true);
            stateEdit.setFocusableInTouchMode(true);
            stateEdit.setClickable(true);
            stateEdit.setOnClickListener(null);
        }
        else{
            stateEdit.setFocusable(false);
            stateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStatePicker();
                }
            });
        }

    }

    /**
     * Same toggle for the city field; callers pass !hasCities, so the city is typed by hand only
     * when the province has no city list.
     */
    private void setCityEditable(boolean editable){
        if( editable ){
            cityEdit.setFocusable(true);
            cityEdit.setFocusableInTouchMode(true);
            cityEdit.setClickable(true);
            cityEdit.setOnClickListener(null);
        }
        else{
            cityEdit.setFocusable(false);
            cityEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCityPicker();
                }
            });
        }

    }

    /**
     * Returns without opening anything while no country is chosen. Request code 2 is not handled
     * in onActivityResult; the chosen state arrives through onStateSelect.
     */
    private void openStatePicker(){
        try{
            if( country == null ) return;
            Intent intent = new Intent(this, CountryChoiceActivity.class);
            Bundle args = new Bundle();
            args.putString("type_data", "state");
            args.putParcelable("country_bean", country);
            intent.putExtras(args);
            startActivityForResult(intent, 2);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Needs a province, since the picker lists that province's cities; the province id also goes
     * in as the string extra "productId". The choice arrives through onCitySelect.
     */
    private void openCityPicker(){
        if( province == null ) return;
        Intent intent = new Intent(this, CountryChoiceActivity.class);
        Bundle args = new Bundle();
        args.putString("type_data", "city");
        args.putParcelable("province_bean", province);
        args.putString("productId", "" + province.getProvince_id());
        intent.putExtras(args);
        startActivityForResult(intent, 3);
    }

    /**
     * Wires live validation on every field (watchers check content as it changes, focus listeners
     * check emptiness and length on leaving), the submit button, the country picker and both
     * prefix popups, then applies the initial state and city editability.
     */
    void setupListeners(){
        searchAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddAddressActivity.this, SearchSmartAddressActivity.class);
                // Request code 100 is the only one onActivityResult handles; a returned place id
                // fills the form from the server.
                startActivityForResult(intent, 100);
            }
        });

        // Gaining focus clears the error; losing it flags an empty name, or one shorter than 2
        // characters after trimming, e.g. "A".
        firstNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String text = getTrimmedText(firstNameEdit);
                if( b ){
                    firstNameLayout.setError(null);
                    firstNameLayout.setErrorEnabled(false);
                } else if( TextUtil.isNullString(text)){
                    firstNameLayout.setError(ResourceUtil.getString2(R.string.user_address_first_name_empty));
                }
                else if( text.length() < 2 ){
                    firstNameLayout.setErrorEnabled(true);
                    firstNameLayout.setError(ResourceUtil.getString2(R.string.user_address_first_too_short));
                } else {
                    firstNameLayout.setError(null);
                    firstNameLayout.setErrorEnabled(false);
                }
            }
        });

        lastNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String text = getTrimmedText(lastNameEdit);
                if( b ){
                    lastNameLayout.setError(null);
                    lastNameLayout.setErrorEnabled(false);
                } else if( TextUtil.isNullString(text)){
                    lastNameLayout.setError(ResourceUtil.getString2(R.string.user_address_last_name_empty));
                }
                else if( text.length() < 2 ){
                    lastNameLayout.setErrorEnabled(true);
                    lastNameLayout.setError(ResourceUtil.getString2(R.string.user_address_last_name_too_short));
                } else {
                    lastNameLayout.setError(null);
                    lastNameLayout.setErrorEnabled(false);
                }
            }
        });

        // Flags a street made only of digits or holding any of !@$%^&*; for example "12" is
        // flagged and "12 Main St" is accepted.
        streetEdit.addTextChangedListener(new BaseTextWatcher(){

            @Override
            public void afterTextChanged(Editable s){
                String text = getTrimmedText(streetEdit);

                if( ValidateUtil.isDigitsOnly(text) || containsAny(text, "!@$%^&*") ){
                    streetLayout.setErrorEnabled(true);
                    streetLayout.setError(ResourceUtil.getString2(R.string.user_address_street_invalid));
                }
                else {
                    streetLayout.setError(null);
                    streetLayout.setErrorEnabled(false);};
            }
        });

        // Entering the street field clears the first-name error; leaving it re-checks the first
        // name and stores it in firstName.
        streetEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if( b ){
                    firstNameLayout.setError(null);
                    firstNameLayout.setErrorEnabled(false);
                } else{
                    firstName = getTrimmedText(firstNameEdit);
                    if( TextUtil.isNullString(firstName)){
                        firstNameLayout.setError(ResourceUtil.getString2(R.string.user_address_first_name_empty));
                    }
                    else if( firstName.length() < 2 ){
                        firstNameLayout.setError(ResourceUtil.getString2(R.string.user_address_first_too_short));
                    }
                }
            }
        });

        // Same digit-only and special-character rule as the street, shown with the street's error
        // message.
        apartmentEdit.addTextChangedListener(new BaseTextWatcher(){
            @Override
            public void afterTextChanged(Editable s){
                String text = getTrimmedText(apartmentEdit);
                if( ValidateUtil.isDigitsOnly(text) || containsAny(text, "!@$%^&*") ){
                    apartmentLayout.setErrorEnabled(true);
                    apartmentLayout.setError(ResourceUtil.getString2(R.string.user_address_street_invalid));
                }
                else {
                    apartmentLayout.setError(null);
                    apartmentLayout.setErrorEnabled(false);
                };
            }
        });


        // Only !@$%^ make a state invalid; digits are accepted here, unlike street and city.
        stateEdit.addTextChangedListener(new BaseTextWatcher(){
            @Override
            public void afterTextChanged(Editable s){
                String text = getTrimmedText(stateEdit);
                if( containsAny(text, "!@$%^")  ){
                    stateLayout.setErrorEnabled(true);
                    stateLayout.setError(ResourceUtil.getString2(R.string.user_address_state_invalid));
                }
                else {
                    stateLayout.setError(null);
                    stateLayout.setErrorEnabled(false);
                };
            }
        });

        // Leaving the field flags a missing state, a missing country name, or no country object,
        // since a state has no meaning without a chosen country.
        stateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if( b ){
                    stateLayout.setError(null);
                    stateLayout.setErrorEnabled(false);
                } else{
                    state = getTrimmedText(stateEdit);
                    if( TextUtil.isNullString(state) || TextUtil.isNullString(getTrimmedText(countryEdit)) ||
                            country == null  ){
                        stateLayout.setError(ResourceUtil.getString2(R.string.user_address_state_empty));
                    }
                }
            }
        });

        // Flags a digit-only city or one holding any of !@$%^; leaving the field then checks it is
        // not empty.
        cityEdit.addTextChangedListener(new BaseTextWatcher(){

            @Override
            public void afterTextChanged(Editable s){
                String text = getTrimmedText(cityEdit);

                if( ValidateUtil.isDigitsOnly(text) || containsAny(text, "!@$%^")  ){
                    cityLayout.setError(ResourceUtil.getString2(R.string.user_address_city_invalid));
                }
                else {
                    cityLayout.setError(null);
                    cityLayout.setErrorEnabled(false);
                };
            }
        });

        cityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if( b ){
                    cityLayout.setError(null);
                    cityLayout.setErrorEnabled(false);
                } else{
                    city = getTrimmedText(cityEdit);
                    if( TextUtil.isNullString(city) ){
                        cityLayout.setError(ResourceUtil.getString2(R.string.user_address_city_empty));
                    }
                }
            }
        });

        // The number is first passed through DigitConverter.toAsciiDigits, then checked with
        // ValidateUtil.isPhone, then for length. Example: with phoneRemainLength "9", an 8-digit
        // number shows the digit-count message and a 9-digit one clears it.
        phoneEdit.addTextChangedListener(new BaseTextWatcher(){

            @Override
            public void afterTextChanged(Editable s){
                String phone = DigitConverter.toAsciiDigits(getTrimmedText(phoneEdit));
                Logger.debug("LockPhone>>>>phone:" + phone);

                if( !ValidateUtil.isPhone(phone) ){
                    phoneLayout.setErrorEnabled(true);
                    phoneLayout.setError(ResourceUtil.getString2(R.string.user_address_phone_invalid));
                } else if (!TextUtil.isNullString(phoneRemainLength)) {
                    if (phone.length() != Integer.parseInt(phoneRemainLength)) {
                        phoneLayout.setErrorEnabled(true);
                        phoneLayout.setError(getString(R.string.phone_number_digits, phoneRemainLength));
                    } else {
                        phoneLayout.setError(null);
                        phoneLayout.setErrorEnabled(false);
                    }
                } else {
                    phoneLayout.setError(null);
                    phoneLayout.setErrorEnabled(false);
                }
            }
        });

        // 10 or more characters, or any of !#$%^&*, mark the zip invalid; "123456789" passes and
        // "1234567890" fails.
        zipEdit.addTextChangedListener(new BaseTextWatcher(){
            @Override
            public void afterTextChanged(Editable s){

                String text = getTrimmedText(zipEdit);
                if( text.length() >= 10 || containsAny(text, "!#$%^&*" )){
                    zipLayout.setErrorEnabled(true);
                    zipLayout.setError(ResourceUtil.getString2(R.string.user_address_zip_invalid));
                    zipLayout.requestFocus();
                }
                else {
                    zipLayout.setError(null);
                    zipLayout.setErrorEnabled(false);
                };
            }
        });

        // Leaving the field flags an empty zip or one under 2 characters, so together with the
        // watcher a zip is 2 to 9 characters.
        zipEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if( b ){
                    zipLayout.setError(null);
                    zipLayout.setErrorEnabled(false);
                } else{
                    zip = getTrimmedText(zipEdit);
                    if( TextUtil.isNullString(zip) ){
                        zipLayout.setError(ResourceUtil.getString2(R.string.user_address_zip_empty));
                    }
                    else if( zip.length() < 2 ){
                        zipLayout.setError(ResourceUtil.getString2(R.string.user_address_zip_too_short));
                    }
                }
            }
        });

        // The alternative number is optional: empty clears the error, and only a non-empty value
        // must pass ValidateUtil.isPhone.
        alternativePhoneEdit.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String alternativePhone = DigitConverter.toAsciiDigits(getTrimmedText(alternativePhoneEdit));
                Logger.debug("LockAlternativePhone>>>>alternativePhone:" + alternativePhone);

                if (TextUtil.isNullString(alternativePhone) || ValidateUtil.isPhone(alternativePhone)) {
                    alternativePhoneLayout.setError(null);
                    alternativePhoneLayout.setErrorEnabled(false);
                } else {
                    alternativePhoneLayout.setErrorEnabled(true);
                    alternativePhoneLayout.setError(ResourceUtil.getString2(R.string.user_address_phone_invalid));
                }
            }
        });

        // validateForm runs first, and it returns false when country is null, so
        // country.getCountryId() is safe to read here. Both phones go through toAsciiDigits, the
        // default flag is sent as "1" or "0", and latitude/longitude carry the last geocoded or
        // saved position. The presenter's answer comes back through onSubmitSuccess or
        // onRequestFailed.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if( validateForm() ) {
                    AddressRequest request = new AddressRequest();
                    request.setFirst_name(getTrimmedText(firstNameEdit));
                    request.setLast_name(getTrimmedText(lastNameEdit));
                    request.setStreet(getTrimmedText(streetEdit));
                    request.setStreetmore(getTrimmedText(apartmentEdit));
                    request.setCountry(getTrimmedText(countryEdit));
                    request.setState(getTrimmedText(stateEdit));
                    request.setCity(getTrimmedText(cityEdit));
                    request.setPhone(DigitConverter.toAsciiDigits(getTrimmedText(phoneEdit)));
                    request.setZip(getTrimmedText(zipEdit));
                    request.setCountry_id(NumberUtil.toNumber(country.getCountryId()));
                    request.setEmail(((UserPresenter) presenter).getEmail());
                    request.setUser_id(((UserPresenter) presenter).getUserId());
                    request.setIs_default(defaultCheckBox.isChecked() ? "1" : "0");
                    request.setPhone_head(operatorNumber.getText().toString());
                    request.setSecond_phone_head(alternativeOperatorNumber.getText().toString());
                    request.setSecond_phone(DigitConverter.toAsciiDigits(getTrimmedText(alternativePhoneEdit)));
                    request.setLatitude(latitude);
                    request.setLongitude(longitude);

                    showProgress();
                    if (addMode) {
                        ((UserPresenter) presenter).saveAddress(request);
                    } else {
                        request.setAddress_id(addressBean.getAddressId());
                        ((UserPresenter) presenter).updateAddress(request);
                    }
                }
            }
        });

        // Passes the current country, possibly null, to the picker; the new country arrives
        // through onCountrySelect, which resets the dependent fields.
        countryEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(AddAddressActivity.this, CountryChoiceActivity.class);
                Bundle args = new Bundle();
                args.putString("type_data", "country");
                args.putParcelable("country_bean", country);
                intent.putExtras(args);
                startActivityForResult(intent, 1);
            }
        });

        // Uses the values from onCreate's prefill; later changes come from onCountrySelect,
        // onStateSelect and fillFromPlaceInfo.
        setStateEditable(stateEditable);
        setCityEditable(!hasCities);

        // Flips the row's selected state on open; the popup's dismiss listener flips it back, so
        // the row looks active only while its list is showing.
        operatorNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(operatorNumberLayout, phoneHeadAdapter);
                operatorNumberLayout.setSelected(!operatorNumberLayout.isSelected());
                FirebaseEventLogger.builderForContext(context).setItemName("Add Address Operator Number")
                        .setEventName("click_event").build();
            }
        });

        alternativeOperatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(alternativeOperatorLayout, alternativePhoneHeadAdapter);
                alternativeOperatorLayout.setSelected(!alternativeOperatorLayout.isSelected());
                FirebaseEventLogger.builderForContext(context).setItemName("Add Address Alternative Operator Number")
                        .setEventName("click_event").build();
            }
        });
    }

    /**
     * Height is one dp_40 row per item, capped at dp_160. Example: 3 prefixes give 3 rows, while 6
     * would need 6 rows and get the dp_160 cap, with the rest reached by scrolling. Elevation is
     * only set on Lollipop and later.
     */
    private void showPopup(@Nullable final View anchor, SelectPopAdapter adapter) {
        popupView = new SelectPopupView(context);
        popupView.setWidth(getResources().getDimensionPixelSize(R.dimen.dp_100));
        int height = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_40);
        int expectedHeight = height * adapter.getItemCount();
        int maxHeight = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_160);
        height = expectedHeight > maxHeight ? maxHeight : expectedHeight;
        popupView.setHeight(height);
        popupView.setLayoutManager(new LinearLayoutManager(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupView.setElevation(context.getResources().getDimensionPixelSize(R.dimen.dp_10));
        }
        // The popup gets a solid white background so the list is drawn over the form.
        popupView.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        popupView.setAdapter(adapter);
        popupView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.setSelected(!anchor.isSelected());
            }
        });
        popupView.showAsDropDown(anchor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if( resultCode != RESULT_OK ) {
            return;
        }

        if (requestCode == 100) {
            SearchAddressBean resultBean = (SearchAddressBean) data.getSerializableExtra("search_address_info");
            // A non-empty place id loads place details with a progress indicator;
            // loadPlaceDetails(true) then geocodes the result to move the map.
            if (StringUtil.isNotNullOrNull(resultBean.place_id)) {
                Logger.debug("LJY===", "智能地址回调数据:" + resultBean.place_id);
                placeId = resultBean.place_id;
                loadPlaceDetails(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCitySelect(CitySelectedEvent event){
        cityBean = event.getCity();
        if( cityBean != null ){
            streetEdit.setText("");
            apartmentEdit.setText("");
            cityEdit.setText(cityBean.getCity());
            geocodeAddress(countryEdit.getText().toString(), stateEdit.getText().toString(), cityEdit.getText().toString(), "", 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateSelect(ProvinceSelectedEvent event){
        province = event.getProvince();
        Logger.debug("select provice ="+province.toString());
        if( province != null ){
            stateEdit.setText(province.getProvince_name());
            hasCities = province.isHas_citys();
            cityEdit.setText("");
            streetEdit.setText("");
            apartmentEdit.setText("");

            setCityEditable(!hasCities);
            geocodeAddress(countryEdit.getText().toString(), stateEdit.getText().toString(), "", "", 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountrySelect(CountryUpdateEvent event){
        try {

            if( event == null || event.getCountry() == null )
            {
                return;
            }
            country = event.getCountry();

            if( country != null ) {
                String name = country.getCountry_name();
                countryEdit.setText(TextUtil.isEmpty(name) ? "" : name);

                // Provinces are loaded from the presenter and stored on the country; if loading
                // yields null, the country keeps its old list and stateEditable keeps its old
                // value.
                if (countryPresenter.loadNewProvinces(country.getCountryId()) != null) {
                    country.setProvince(countryPresenter.loadNewProvinces(country.getCountryId()));
                }

                if (country.getProvince() != null) {
                    stateEditable = country.getProvince().size() > 0 ? false : true;
                }

                // The country code is shown beside both phone fields, or both labels are hidden
                // when the country has none.
                if (!TextUtils.isEmpty(country.getCode())) {
                    areaCodeText.setText(country.getCode());
                    areaCodeText.setVisibility(View.VISIBLE);
                    alternativeAreaCode.setText(country.getCode());
                    alternativeAreaCode.setVisibility(View.VISIBLE);
                } else {
                    areaCodeText.setText("");
                    areaCodeText.setVisibility(View.GONE);
                    alternativeAreaCode.setText("");
                    alternativeAreaCode.setVisibility(View.GONE);
                }

                if (!TextUtil.isNullString(country.getPhone_remain_length())) {
                    phoneRemainLength = country.getPhone_remain_length();
                } else {
                    phoneRemainLength = "";
                }

                // The old country's prefixes are dropped before the new ones are added, and both
                // labels reset to the first new prefix.
                if (phoneHeads != null) {
                    phoneHeads.clear();
                }

                if (country.getPhone_head_arr() != null && country.getPhone_head_arr().size() > 0) {
                    operatorNumberLayout.setVisibility(View.VISIBLE);
                    alternativeOperatorLayout.setVisibility(View.VISIBLE);
                    phoneHeads.addAll(country.getPhone_head_arr());
                    updatePhoneHeadAdapters();
                    setDefaultPhoneHead();
                    setDefaultAlternativePhoneHead();
                } else {
                    operatorNumberLayout.setVisibility(View.GONE);
                    alternativeOperatorLayout.setVisibility(View.GONE);
                    operatorNumber.setText("");
                    alternativeOperatorNumber.setText("");
                }

            }

            alternativePhoneEdit.setText("");

            stateEdit.setText("");
            cityEdit.setText("");
            streetEdit.setText("");
            apartmentEdit.setText("");

            // No province is chosen yet, so the city becomes a free-text field until a state with
            // cities is picked.
            hasCities = false;

            setStateEditable(stateEditable);
            setCityEditable(!hasCities);
            geocodeAddress(countryEdit.getText().toString(), "", "", "", 1);
        }catch (Exception e1){
            e1.printStackTrace();
        }
    }

    /**
     * Checks fields top to bottom and stops at the first failure, which gets its error and focus,
     * so each tap on submit shows one problem. Country problems appear as toasts. The country must
     * contain a letter, the state check also needs a country object, the phone's length must match
     * phoneRemainLength when that is set, and the zip must be 2 to 9 characters with none of
     * !#$%^&*.
     */
    private boolean validateForm(){

        firstName = getTrimmedText(firstNameEdit);
        if( TextUtil.isNullString(firstName) ){
            firstNameLayout.setError(ResourceUtil.getString2(R.string.user_address_first_name_empty));
            firstNameEdit.requestFocus();
            return false;
        }
        if( firstName.length() < 2 ){
            firstNameLayout.setError(ResourceUtil.getString2(R.string.user_address_first_too_short));
            firstNameEdit.requestFocus();
            return false;
        }

        lastName = getTrimmedText(lastNameEdit);
        if( TextUtil.isNullString(lastName)){
            lastNameLayout.setError(ResourceUtil.getString2(R.string.user_address_last_name_empty));
            lastNameEdit.requestFocus();
            return false;
        }
        if( lastName.length() < 2 ){
            lastNameLayout.setError(ResourceUtil.getString2(R.string.user_address_last_name_too_short));
            lastNameEdit.requestFocus();
            return false;
        }

        if (TextUtil.isNullString(getTrimmedText(countryEdit))) {
            ToastUtil.showShortToast(ResourceUtil.getString2(R.string.user_address_country));
            return false;
        }

        if (!StringUtil.containsLetter(getTrimmedText(countryEdit))) {
            ToastUtil.showShortToast(ResourceUtil.getString2(R.string.address_country_illegal));
            return false;
        }

        street = getTrimmedText(streetEdit);
        if( TextUtil.isNullString(getTrimmedText(streetEdit)) ){
            streetLayout.setError(ResourceUtil.getString2(R.string.user_address_street_empty));
            streetEdit.requestFocus();
            return false;
        }

        if( ValidateUtil.isDigitsOnly(street) || containsAny(street, "!@$%^&*") ){
            streetLayout.setError(ResourceUtil.getString2(R.string.user_address_street_invalid));
            streetEdit.requestFocus();
            return false;
        }

        // The apartment is optional, so only the special characters are checked; an empty value
        // passes.
        if( containsAny(getTrimmedText(apartmentEdit), "!@$%^&*") ){
            apartmentLayout.setError(ResourceUtil.getString2(R.string.user_address_street_invalid));
            apartmentEdit.requestFocus();
            return false;
        }

        state = getTrimmedText(stateEdit);
        if( TextUtil.isNullString(state) || TextUtil.isNullString(getTrimmedText(countryEdit)) || country == null ){
            streetLayout.setError(ResourceUtil.getString2(R.string.user_address_state_empty));
            streetEdit.requestFocus();
            return false;
        }

        if( containsAny(state, "!@$%^") ){
            stateLayout.setError(ResourceUtil.getString2(R.string.user_address_state_invalid));
            stateEdit.requestFocus();
            return false;
        }

        city = getTrimmedText(cityEdit);
        if( TextUtil.isNullString(city) ){
            cityLayout.setError(ResourceUtil.getString2(R.string.user_address_city_empty));
            cityEdit.requestFocus();
            return false;
        }

        if( ValidateUtil.isDigitsOnly(city) || containsAny(city, "!@$%^") ){
            cityLayout.setError(ResourceUtil.getString2(R.string.user_address_city_invalid));
            cityEdit.requestFocus();
            return false;
        }

        phone = DigitConverter.toAsciiDigits(getTrimmedText(phoneEdit));
        if( TextUtil.isNullString(phone) ){
            phoneLayout.setError(ResourceUtil.getString2(R.string.user_address_phone_empty));
            phoneEdit.requestFocus();
            return false;
        }

        if( !ValidateUtil.isPhone(phone) ){
            phoneLayout.setError(ResourceUtil.getString2(R.string.user_address_phone_invalid));
            phoneEdit.requestFocus();
            return false;
        }

        // Example: phoneRemainLength "9" and a 10-digit phone fails with the digit-count message;
        // an empty phoneRemainLength skips the check.
        if (!TextUtil.isNullString(phoneRemainLength) && phone.length() != Integer.parseInt(phoneRemainLength)) {
            phoneLayout.setError(getString(R.string.phone_number_digits, phoneRemainLength));
            phoneEdit.requestFocus();
            return false;
        }

        String alternativePhone = DigitConverter.toAsciiDigits(getTrimmedText(alternativePhoneEdit));
        if (!TextUtil.isNullString(alternativePhone) && !ValidateUtil.isPhone(alternativePhone)) {
            alternativePhoneLayout.setError(ResourceUtil.getString2(R.string.user_address_phone_invalid));
            alternativePhoneEdit.requestFocus();
            return false;
        }

        // The alternative number is held to the same digit count only when one was entered.
        if (!TextUtil.isNullString(alternativePhone) && !TextUtil.isNullString(phoneRemainLength)
                && alternativePhone.length() != Integer.parseInt(phoneRemainLength)) {
            alternativePhoneLayout.setError(getString(R.string.phone_number_digits, phoneRemainLength));
            alternativePhoneEdit.requestFocus();
            return false;
        }

        zip = getTrimmedText(zipEdit);
        if( TextUtil.isNullString(zip) ){
            zipLayout.setError(ResourceUtil.getString2(R.string.user_address_zip_empty));
            zipEdit.requestFocus();
            return false;
        }

        if( zip.length() < 2 ){
            zipLayout.setError(ResourceUtil.getString2(R.string.user_address_zip_too_short));
            zipEdit.requestFocus();
            return false;
        }

        if( zip.length() >= 10 || containsAny(zip, "!#$%^&*" )){
            zipLayout.setError(ResourceUtil.getString2(R.string.user_address_zip_invalid));
            zipEdit.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Tests each character of searchStr as a one-character substring of text. Example: "Apt #4"
     * against "!@$%^&*" is false because '#' is not in that set, while the zip set "!#$%^&*" would
     * reject it.
     */
    public boolean containsAny(@NonNull String text, @NonNull String searchStr) {
        for(int i = 0; i < searchStr.length(); ++i) {
            String charStr = searchStr.substring(i, i + 1);
            if(text.contains(charStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the new address the default when the box is checked or when the stored default id is
     * empty or "0", so a user's first address becomes the default even unchecked. It then posts
     * CurrentAddressEvent and returns the id as "addressId" with RESULT_OK.
     */
    public void finishWithResult(String addressId){

        dismissProgress();
        String selectedAddressId = ((UserPresenter) presenter).getDefaultAddressId();
        if (defaultCheckBox.isChecked() || CharSequenceUtil.isEmpty(selectedAddressId) ||
                "0".equals(selectedAddressId)) {
            ((UserPresenter) presenter).setDefaultAddressId(addressId);
        }
        showSuccessMessage(R.string.user_register_success);
        postAddressEvent(addressId);

        Intent intent = new Intent();
        intent.putExtra("addressId", addressId);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void postAddressEvent(String addressId){
        EventBus.getDefault().post(new CurrentAddressEvent(addressId));
    }

    @Override
    public void onRequestFailed(int code, String message){
        dismissProgress();
        showErrorMessage(message);
    }

    /**
     * Gives empty beforeTextChanged and onTextChanged so the field watchers only implement
     * afterTextChanged.
     */
    public abstract class BaseTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }
    }

   private TextInputEditText firstNameEdit;

    private TextInputEditText lastNameEdit;

    TextInputEditText streetEdit;

    TextInputEditText apartmentEdit;

    private EditText countryEdit;

    EditText stateEdit;

    TextInputEditText cityEdit;

    TextInputEditText  phoneEdit;

    private String title = "";
    /**
     * Set from the saved address, the default-country lookup, onCountrySelect or place details;
     * submit needs it for country_id, and the state picker does nothing without it.
     */
    private CountryNewBean country;
    /**
     * Needed by the city picker, which lists this province's cities.
     */
    private ProvinceNewBean province;
    /**
     * Holds the last city picked through onCitySelect; the form itself reads only the city field.
     */
    private CityBean cityBean;
    private AddressBean addressBean;
    /**
     * Whether the selected province has a city list; true makes the city field a picker instead of
     * free text.
     */
    private boolean hasCities;

    /**
     * Trimmed values cached by focus listeners and validateForm; submit reads the fields again
     * rather than these.
     */
    private String firstName;
    private String lastName;
    private String street;
    private String state;
    private String city;
    private String zip;
    private String phone;

    private GoogleMap googleMap;
    private FusedLocationProviderClient locationClient;
    private Geocoder geocoder;
    /**
     * Set when fine location is granted, at onMapReady or in the permission callback; decides
     * whether moveToCurrentLocation uses the device location.
     */
    private boolean locationPermitted = false;
    private CustomSupportMapFragment mapFragment;

    /**
     * Created on the first geocode and reused for later ones.
     */
    private OkHttpClient httpClient;

    /**
     * One dialog instance reused by showLoading and hideLoading.
     */
    LoadingDialogFragment loadingDialog;

    /**
     * Coordinates sent on submit.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Set before each camera move made in code so the next onCameraIdle skips reverse geocoding;
     * onCameraIdle clears it afterwards. Example: a picker geocode moves the camera, the idle
     * callback skips once and resets, and a later drag by the user reverse-geocodes again.
     */
    private boolean suppressGeocode = false;

    /**
     * Last place id from the address search or the first geocode result; loadPlaceDetails sends it
     * to the server.
     */
    private String placeId = "";

    private AppCompatEditText searchAddressEdit;

    private void initMap(){
        // The touch listener stops the NestedScrollView from taking the gesture, so dragging pans
        // the map instead of scrolling the form.
        mapFragment = (CustomSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        mapFragment.setTouchListener(new CustomSupportMapFragment.MapTouchListener() {
            @Override
            public void onMapTouched() {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        mapFragment.getMapAsync(this);
        // English results make the reverse-geocoded names fit the forward geocode query built from
        // them.
        geocoder = new Geocoder(this, Locale.ENGLISH);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap){
        this.googleMap = googleMap;
        enableMapSettings();
        checkLocationPermission();
        moveToCurrentLocation();
    }

    /**
     * The my-location layer is turned on only when fine location is granted; the idle listener is
     * always registered, which ties camera moves to reverse geocoding. Exceptions are caught and
     * printed.
     */
    private void enableMapSettings(){
        try {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.setTrafficEnabled(true);
            googleMap.setBuildingsEnabled(true);
            googleMap.setIndoorEnabled(true);

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }

            googleMap.setOnCameraIdleListener(this);
        }catch (Exception e1){
            e1.printStackTrace();
        }
    }

    /**
     * Request code 1 links this request to onRequestPermissionsResult; a refusal leaves
     * locationPermitted false and the map at the default position.
     */
    private void checkLocationPermission(){
        if( ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED){
            locationPermitted = true;
        }else{
            PermissionUtils.requestPermission(this, 1, Manifest.permission.ACCESS_FINE_LOCATION, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationPermitted = true;
                enableMapSettings();
                moveToCurrentLocation();
            }
        }
    }

    @Override
    public void onCameraIdle(){
        CameraPosition position = googleMap.getCameraPosition();
        reverseGeocode(position.target.latitude, position.target.longitude);
        suppressGeocode = false;
    }

    /**
     * With permission: when editing, the saved coordinates are used if both are non-zero,
     * otherwise the saved address is geocoded with callType 2, which has a fallback position; when
     * adding, the camera goes to the device's last location. A null last location moves nothing.
     * Without permission the camera goes to a fixed position, and when editing the next reverse
     * geocode is suppressed so the saved fields stay.
     */
    private void moveToCurrentLocation(){
        try {
            if (locationPermitted) {
                locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            if (addressBean != null) {
                                suppressGeocode = true;
                                // A zero latitude or longitude counts as no saved position.
                                if (addressBean.getLatitude() != 0 && addressBean.getLongitude() != 0) {
                                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(addressBean.getLatitude(), addressBean.getLongitude()), 15));
                                } else {
                                    geocodeAddress(addressBean.getCountry(), addressBean.getState(), addressBean.getCity(), addressBean.getStreet(), 2);
                                }
                            } else {
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
                            }
                        }
                    }
                });
            } else {
                if (addressBean != null) {
                    suppressGeocode = true;
                }
                // Default camera position when the location permission is missing
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(24.713552, 46.675296), 15));
            }
        }catch (Exception e1){
            e1.printStackTrace();
        }
    }

    /**
     * Does nothing while suppressGeocode is set; geocoder failures reach the error consumer and
     * are printed without changing the form.
     */
    private void reverseGeocode(final double lat, final double lon){
        try {
            if (!suppressGeocode) {
                Logger.debug("google map经纬度===", lat + "；" + lon);
                // Only the first match is used. Its country name, admin area, locality and
                // thoroughfare go through a forward geocode (callType 3), which then loads the
                // server's place details into the form. The lookup goes over the network, so it
                // runs off the UI thread, and its answer is handled back on it.
                Observable.fromCallable(new Callable<List<android.location.Address>>() {
                    @Override
                    public List<android.location.Address> call() throws Exception {
                        return geocoder.getFromLocation(lat, lon, 1);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<android.location.Address>>() {
                    @Override
                    public void accept(List<android.location.Address> addresses) {
                        if (addresses != null && addresses.size() > 0) {
                            android.location.Address address = addresses.get(0);
                            // The country code is only logged; matching uses the country name.
                            String countryCode = "";
                            if (StringUtil.isNotNullOrNull(address.getCountryCode())) {
                                countryCode = address.getCountryCode();
                            }
                            Logger.debug("地址countryCode===" + countryCode + ";" + address.getCountryName() + ";" + address.getAdminArea()
                                    + ";" + address.getLocality() + ";" + address.getThoroughfare());
                            geocodeAddress(address.getCountryName(), address.getAdminArea(), address.getLocality(), address.getThoroughfare(), 3);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e1) {
                        e1.printStackTrace();
                    }
                });
            }
        }catch (Exception e1){
            e1.printStackTrace();
        }
    }

    /**
     * Fetches server details for placeId and fills the form. showProgress is passed on as
     * fillFromPlaceInfo's needGeocode: from the search it is true and the map is then geocoded to
     * the place, while from the map's own reverse geocode it is false, since the map is already
     * there. onFinish closes any loading dialog left open by geocodeAddress.
     */
    private void loadPlaceDetails(final boolean showProgress){
        Logger.debug("地址place_id=" + placeId);
        RequestParam param = new RequestParam();
        param.put("place_id", placeId);
        ApiClient.getAddressApi().requestAddressInfo(param.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<AddressPlaceIdInfo>>(AddAddressActivity.this, showProgress) {
                    @Override
                    public void onResult(NetResult<AddressPlaceIdInfo> result){
                        if(result.isSuccess())
                        {
                            if(result.result != null)
                            {
                                fillFromPlaceInfo(result.result, showProgress);
                            }
                        }else
                        {
                            ToastUtil.showShortToast(result.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e){
                        super.onError(e);
                        ToastUtil.showShortToastRes(R.string.text_failure_message);
                    }

                    @Override
                    public void onFinish(){
                        super.onFinish();
                        hideLoading();
                    }
                });
    }

    private void fillFromPlaceInfo(AddressPlaceIdInfo addressInfo, boolean needGeocode){
        // All location fields are cleared first, so values from the previous place never remain
        // when the new place lacks them.
        countryEdit.setText("");
        stateEdit.setText("");
        cityEdit.setText("");
        streetEdit.setText("");
        apartmentEdit.setText("");

        if (StringUtil.isNotNullOrNull(addressInfo.country)) {
            country = new CountryNewBean();
            country.setCountry_name(addressInfo.country);
            // The numeric country id is turned into the string form CountryNewBean keeps.
            country.setCountryId("" + addressInfo.country_id);
            countryEdit.setText(addressInfo.country);
        }

        if (StringUtil.isNotNullOrNull(addressInfo.state)) {
            province = new ProvinceNewBean();
            province.setProvince_id(addressInfo.province_id);
            province.setProvince_name(addressInfo.state);
            province.setHas_citys(addressInfo.has_citys);
            stateEdit.setText(addressInfo.state);
            hasCities = addressInfo.has_citys;
            setCityEditable(!hasCities);
        }

        if (StringUtil.isNotNullOrNull(addressInfo.city)) {
            cityEdit.setText(addressInfo.city);
        }

        if (StringUtil.isNotNullOrNull(addressInfo.street)) {
            streetEdit.setText(addressInfo.street);
        }

        // Area code, phone length and prefixes are reset just as in onCountrySelect, since the
        // place may be in another country.
        if (StringUtil.isNotNullOrNull(addressInfo.code)) {
            areaCodeText.setText(addressInfo.code);
            areaCodeText.setVisibility(View.VISIBLE);
            alternativeAreaCode.setText(addressInfo.code);
            alternativeAreaCode.setVisibility(View.VISIBLE);
        } else {
            areaCodeText.setText("");
            areaCodeText.setVisibility(View.GONE);
            alternativeAreaCode.setText("");
            alternativeAreaCode.setVisibility(View.GONE);
        }

        if (StringUtil.isNotNullOrNull(addressInfo.phone_remain_length)) {
            phoneRemainLength = addressInfo.phone_remain_length;
        } else {
            phoneRemainLength = "";
        }

        if (phoneHeads != null) {
            phoneHeads.clear();
        }

        if (addressInfo.phone_head_arr != null && addressInfo.phone_head_arr.size() > 0) {
            operatorNumberLayout.setVisibility(View.VISIBLE);
            alternativeOperatorLayout.setVisibility(View.VISIBLE);
            phoneHeads.addAll(addressInfo.phone_head_arr);
            updatePhoneHeadAdapters();
            setDefaultPhoneHead();
            setDefaultAlternativePhoneHead();
        } else {
            operatorNumberLayout.setVisibility(View.GONE);
            alternativeOperatorLayout.setVisibility(View.GONE);
            operatorNumber.setText("");
            alternativeOperatorNumber.setText("");
        }

        if (needGeocode) {
            geocodeAddress(addressInfo.country, addressInfo.state, addressInfo.city, addressInfo.street, 4);
        }
    }

    /**
     * Forward-geocodes the joined address over HTTP and hands the JSON to onGeocodeResult on the
     * UI thread. callType marks the caller: 1 for picker choices, 2 for the edit-mode fallback, 3
     * for the reverse-geocode path and 4 for search results. A loading dialog opens here, and it
     * is closed on failure, on a response, or by loadPlaceDetails for callType 3.
     */
    private void geocodeAddress(String country, String state, String city, String street, final int callType){
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }

        showLoading();
        try {
            // Null or empty parts become "" so the query always has four '+'-joined slots.
            country = StringUtil.isNotNullOrNull(country) ? country : "";
            state = StringUtil.isNotNullOrNull(state) ? state : "";
            city = StringUtil.isNotNullOrNull(city) ? city : "";
            street = StringUtil.isNotNullOrNull(street) ? street : "";

            // Built only for the debug log; the request uses the encoded form.
            String location = country.trim() + "+" + state.trim() + "+" + city.trim() + "+" + street.trim();

            Logger.debug("google map result为：" + location);
            // Each part is encoded so characters such as '#' or '&' stay inside the address parameter
            String query = URLEncoder.encode(country.trim(), "UTF-8") + "+" + URLEncoder.encode(state.trim(), "UTF-8")
                    + "+" + URLEncoder.encode(city.trim(), "UTF-8") + "+" + URLEncoder.encode(street.trim(), "UTF-8");
            // Example: ("A & B", "", "", "") encodes to "A+%26+B+++", and URLEncoder turns spaces
            // into '+' as well.
            String url = WebUrls.webBaseUrl + "maps/api/geocode/json?address=" + query + "&key=" + getString(R.string.google_maps_key);
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    hideLoading();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on OkHttp's callback thread; only the result handling is
                    // posted to the UI thread, since it touches views and the map.
                    final String data = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onGeocodeResult(data, callType);
                        }
                    });
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
            hideLoading();
        }
    }

    /**
     * On status "OK" takes the first result's coordinates and place id. For callType 3 it then
     * loads place details and leaves the dialog open until they finish; other types move the
     * camera there with suppressGeocode set. A non-OK status or an empty body calls the fallback,
     * toasts the status in the non-OK case, and closes the dialog.
     */
    private void onGeocodeResult(String dataResult, int callType){
        if (StringUtil.isNotNullOrNull(dataResult)) {
            Logger.debug("google map result：" + dataResult);
            GoogleMapGeocoding geocoding = new Gson().fromJson(dataResult, GoogleMapGeocoding.class);
            if ("OK".equals(geocoding.status)) {
                double lat = geocoding.results.get(0).geometry.location.lat;
                double lng = geocoding.results.get(0).geometry.location.lng;
                placeId = geocoding.results.get(0).place_id;
                Logger.debug("google map lat lng :" + lat + ";" + lng + ";" + placeId);
                // These are the coordinates sent on submit. Only a successful geocode here or the
                // callType 2 fallback writes them; otherwise they keep their previous value, which
                // starts at the saved address's position, or 0 for a new address.
                latitude = lat;
                longitude = lng;

                if (callType == 3) {
                    loadPlaceDetails(false);
                } else {
                    suppressGeocode = true;
                    if (googleMap != null) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
                    }
                    hideLoading();
                }
            } else {
                fallbackToDefaultLocation(callType);
                ToastUtil.showShortToast(geocoding.status);
                hideLoading();
            }
        } else {
            fallbackToDefaultLocation(callType);
            hideLoading();
        }
    }

    /**
     * Only callType 2 (a saved address without coordinates) gets a fixed position, written both to
     * the submitted coordinates and the camera; other types keep their previous coordinates.
     */
    private void fallbackToDefaultLocation(int callType) {
        if (callType == 2) {
            suppressGeocode = true;
            latitude = 24.713552;
            longitude = 46.675296;
            if (googleMap != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(24.713552, 46.675296), 15));
            }
        }
    }

    /**
     * Reuses the single dialog instance under the tag "loading_fragment".
     */
    public void showLoading(){
        if( loadingDialog == null ){
            loadingDialog = new LoadingDialogFragment();
        }
        loadingDialog.show(getSupportFragmentManager(), "loading_fragment");
    }

    /**
     * dismissAllowingStateLoss also works after the activity state is saved, which matters for
     * network callbacks that arrive late; any exception is printed and ignored.
     */
    public void hideLoading(){
        try {
            if( loadingDialog != null ){
                loadingDialog.dismissAllowingStateLoss();
            }
        }catch (Exception e1){
            e1.printStackTrace();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus){

    }
}
