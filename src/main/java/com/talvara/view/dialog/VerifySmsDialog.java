/*
 * Collects an SMS code for a cash-on-delivery order and reports it to the host. Order data arrives
 * as fragment arguments written by Builder.createArguments and read back through the getters. The
 * send button asks the CartPresenter to send the SMS. A successful result reaches onSuccess, which
 * starts a 120-second resend countdown, while onError re-enables the button. The verify button
 * passes the trimmed code to OnVerifyCodeListener once it validates, and the close icon opens
 * CodReasonDialog with the same order data before dismissing.
 */
package com.talvara.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvatec.library.util.DensityUtil;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.ToastUtil;
import com.fenvatec.library.view.dialog.base.BasePresenterFragment;
import com.fenvatec.library.view.dialog.base.DialogBuilder;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.presenter.user.CartPresenter;
import com.talvara.util.AppUtil;

public class VerifySmsDialog extends BasePresenterFragment implements TextWatcher, View.OnClickListener {

    /**
     * Receives the verified code; when it is null, a valid verify tap does nothing beyond
     * validation.
     */
    private OnVerifyCodeListener verifyListener;

    private Button verifyButton;
    private EditText verifyCodeInput;
    private TextView errorText;
    private Button resendButton;
    private EditText phoneInput;
    private AppCompatImageView closeIcon;
    /**
     * True from the first countdown tick until the countdown finishes; startCountDown checks it so
     * a running countdown is not restarted.
     */
    boolean resending = false;

    /**
     * Set by showError and cleared on every text change or successful validation; while it is set,
     * verify taps are ignored.
     */
    private boolean hasError = false;

    /**
     * Runs 121 s with a tick every second. The label shows whole seconds by integer division, so
     * 120500 ms left shows 120. onFinish restores the send label and re-enables the button.
     */
    private CountDownTimer countDownTimer=new CountDownTimer(121000,1000) {
        @Override
        public void onTick(long l) {
            resending = true;
            resendButton.setText(ResourceUtil.formatString(R.string.cod_resend_time, l / 1000));
        }

        @Override
        public void onFinish() {
            resending = false;
            resendButton.setEnabled(true);
            resendButton.setText(ResourceUtil.getString(R.string.txt_send_sms));

        }
    };

    @Override
    public void onSuccess(@NonNull Object result) {
        // The presenter's result is cast to String, so a result of any other type throws
        // ClassCastException.
        String addressId = (String) result;
        onSmsSent(addressId);
    }

    @Override
    public void initComponent() {
        // Injects this fragment's dependencies through the application's fragment component.
        MyApplication.getFragmentComponent(this).inject(this);
    }


    /**
     * Each getter reads one argument written by Builder.createArguments and returns null (0 for
     * the order price) when no arguments were set.
     */
    String getTotalPrice() {
        return getArguments() != null ? getArguments().getString("total_price") : null;
    }

    String getPhone() {
        return getArguments() != null ? getArguments().getString("phone") : null;

    }

    String getAddressId() {
        return getArguments() != null ? getArguments().getString("addressId") : null;
    }

    String getAddress() {
        return getArguments() != null ? getArguments().getString("address") : null;

    }

    String getReceiver() {
        return getArguments() != null ? getArguments().getString("receiver") : null;

    }

    String getCurrency() {
        return getArguments() != null ? getArguments().getString("currency") : null;

    }

    double getOrderPrice() {
        return getArguments() != null ? getArguments().getDouble("order_price") : 0;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String totalPrice = getTotalPrice();
        String phone = getPhone();

        Dialog dialog = new Dialog(context, R.style.DefaultDialogTheme);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_verity_sms, null);

        resendButton = (Button) view.findViewById(R.id.btn_send_sms);

        phoneInput = (EditText) view.findViewById(R.id.et_phone);

        closeIcon = (AppCompatImageView) view.findViewById(R.id.icon_close);

        errorText = (TextView) view.findViewById(R.id.edit_text_error);

        TextView amountText = (TextView) view.findViewById(R.id.tv_amount);

        // The payment amount string is formatted with the total price and then rendered as HTML.
        amountText.setText(Html.fromHtml(String.format(getString(R.string.txt_cod_payment_amount), totalPrice)));

        phoneInput.setText(phone);

        verifyCodeInput = (EditText) view.findViewById(R.id.et_verify_code);
        verifyButton = (Button) view.findViewById(R.id.btn_verify);

        dialog.setContentView(view);

        setListeners();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity= Gravity.CENTER;
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // The width is the screen width minus 20 dp on each side: on a 1080 px screen at
            // density 3 that is 1080 - 2 * 60 = 960 px.
            params.width= ScreenUtil.getScreenWidth()-DensityUtil.dpToPx(20)*2;
            params.height= WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        return dialog;
    }

    private void setListeners() {

        closeIcon.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        verifyCodeInput.addTextChangedListener(this);
    }

    public static Builder newBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager, VerifySmsDialog.class);
    }

    public interface OnVerifyCodeListener {
        void onVerifyCode(String code);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_sms:
                if (NetworkUtil.checkNetworkAndNotify(true)) {
                    // Disabled while the request is pending. Success keeps it disabled through the
                    // countdown, and onError re-enables it. When the network check fails nothing
                    // is sent and the button stays enabled.
                    resendButton.setEnabled(false);
                    ((CartPresenter) presenter).sendOrderSms(((CartPresenter) presenter).getUserId(),getAddressId());
                }
                break;
            case R.id.btn_verify:
                // An existing error blocks the tap; otherwise an empty code shows the empty-code
                // error and nothing is sent.
                if (!hasError && validateInput(verifyCodeInput.getText().toString().trim())) {
                    if (verifyListener != null) {
                        // The keyboard is hidden before the code is handed over.
                        AppUtil.hideSoftInput(getActivity(),verifyButton);
                        verifyListener.onVerifyCode(verifyCodeInput.getText().toString().trim());
                    }
                }
                break;
            case R.id.icon_close:
                // The reason dialog is shown first, while this fragment still has its fragment
                // manager, and then this dialog closes without state checks.
                showReasonDialog();
                dismissAllowingStateLoss();
                break;
        }
    }

    private void showReasonDialog() {
        CodReasonDialog codDialog = new CodReasonDialog();
        Bundle bundle = new Bundle();
        // The address id goes out under "address_id", not under the "addressId" key this dialog
        // reads.
        bundle.putString("address_id", getAddressId());
        bundle.putString("address", getAddress());
        bundle.putString("phone", getPhone());
        bundle.putString("receiver", getReceiver());
        bundle.putDouble("order_price", getOrderPrice());
        bundle.putString("currency", getCurrency());
        codDialog.setArguments(bundle);
        codDialog.show(getFragmentManager(), "codReasonDialog");
    }

    /**
     * An empty code shows the default error and returns false. Any other code clears the error
     * flag and hides the error text; INVISIBLE keeps the text's layout space.
     */
    private boolean validateInput(String code) {
        if (TextUtil.isEmpty(code)) {
            showError("");
            return false;
        }
        hasError = false;
        errorText.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * Public so the host can show its own message; an empty message falls back to the empty-code
     * text. Either way the error flag is set and blocks verify until the text changes.
     */
    public void showError(String error) {
        hasError = true;
        if (TextUtil.isEmpty(error)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(ResourceUtil.getString(R.string.txt_verfy_error_empty));
        } else {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(error);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any edit clears the error flag and enables verify only while the field has text.
        hasError = false;
        verifyButton.setEnabled(charSequence != null && charSequence.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after onTextChanged for the same edit, so clearing the field sets the error again
        // and shows the empty-code message at once.
        validateInput(editable.toString());
    }

    /**
     * 使用建筑模式构造Dialog
     */
    public static class Builder extends DialogBuilder {
        /**
         * Values are held here until createArguments copies them into the fragment's arguments.
         */
        private String totalPrice;
        private String phone;
        private String addressId;
        private String address;
        private String receiver;
        private double orderPrice;
        private String currency;

        @NonNull
        @Override
        protected DialogBuilder returnSelf() {
            // Every setter returns this same builder, so the calls can be chained.
            return buildFragment();
        }

        Builder(@NonNull Context context, @NonNull FragmentManager fragmentManager, @NonNull Class
                fragmentClass) {
            super(context, fragmentManager, fragmentClass);
        }

        public Builder setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
            return buildFragment();
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return buildFragment();
        }

        public Builder setAddressId(String addressId) {
            this.addressId = addressId;
            return buildFragment();
        }

        public Builder setAddress(String address) {
            this.address = address;
            return buildFragment();
        }

        public Builder setReceiver(String receiver) {
            this.receiver = receiver;
            return buildFragment();
        }

        public Builder setCurrency(String currency) {
            this.currency = currency;
            return buildFragment();
        }

        public Builder setOrderPrice(double orderPrice) {
            this.orderPrice = orderPrice;
            return buildFragment();
        }

        @NonNull
        @Override
        protected Bundle createArguments() {
            // The keys here must match the names the getters above read.
            Bundle args = new Bundle();
            args.putString("total_price", totalPrice);
            args.putString("phone", phone);
            args.putString("addressId", addressId);
            args.putString("address", address);
            args.putString("receiver", receiver);
            args.putDouble("order_price", orderPrice);
            args.putString("currency", currency);
            return args;
        }

        @NonNull
        protected Builder buildFragment() {
            return this;
        }
    }


    public void setVerifyListener(OnVerifyCodeListener verifyListener) {
        this.verifyListener = verifyListener;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so its ticks no longer update the resend button once the view is gone.
        countDownTimer.cancel();
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        // Ignored while a countdown is running. The label is set to 120 at once so it reads
        // correctly before the first tick arrives.
        if (!resending) {
            resendButton.setEnabled(false);
            resendButton.setText(ResourceUtil.formatString(R.string.cod_resend_time, 120));
            countDownTimer.start();
        }
    }

    public void onSmsSent(@NonNull String orderId) {
        startCountDown();
        try {
            // An analytics failure is printed and has no effect on the countdown, which has
            // already started.
            FirebaseEventLogger.builderForContext(context).setEventName("cod_send_sms").build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        // Lets the user retry after a failed send.
        resendButton.setEnabled(true);
    }

    @Override
    public void onFailure(@NonNull String message) {
        // Only shows the message; the send button keeps its current state.
        ToastUtil.showShortToast(message);
    }

    @Override
    public void showMessageResId(int resId) {
        ToastUtil.showShortToastRes(resId);
    }
}
