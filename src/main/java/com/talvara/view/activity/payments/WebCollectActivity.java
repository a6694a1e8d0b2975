/*
 * Pays through a web page by building an HTML form that POSTs the inherited payData to payLink and
 * submits itself when loaded. onCreate logs the screen through initWebView, which WorldPayActivity
 * overrides. loadPayPage feeds the generated form to loadHtml, so the pay request starts from the
 * page's onload. Cancelling posts an Event with code 8 and opens the order list if the payment has
 * not finished.
 */
package com.talvara.view.activity.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.moudel.order.OrderListActivity;
import com.talvara.presenter.user.CartPresenter;

import java.util.Iterator;

public class WebCollectActivity extends BasePayActivity<CartPresenter, Void> {

    @Override
    public void inject() {
        MyApplication.getActivityComponent((Activity) this).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.text_pay_order_title);
        initWebView();
        setPayAccount("Visa:4263982640269299","SecurityCode:837");
    }

    /**
     * Only logs the analytics screen; because onCreate calls it, a subclass override replaces the
     * screen name that is reported.
     */
    protected void initWebView() {
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_webcollect))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_webcollect))
                .buildScreen();
    }

    @Override
    protected void loadPayPage() {
        // Loads generated HTML instead of a URL, so the POST to payLink comes from the form's
        // onload submit.
        String formHtml = buildPayForm();
        loadHtml(formHtml);
    }
    // Auto-submitting HTML form that posts the pay data to the pay link
    private String buildPayForm() {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<head></head>");
        sb.append("<body onload=\"document.forms[0].submit()\">");
        sb.append("<form METHOD=\"POST\" ACTION=\"");
        sb.append(payLink);
        sb.append("\">");
        // shouldShowBottomBar returns true here, so the extra source=app field is sent unless a
        // subclass returns false.
        if(shouldShowBottomBar()){
            sb.append("<input type=\"hidden\" name=\"source\" value=\"app\">");
        }
        // Writes one hidden input per payData entry, with the key used as both name and id; field
        // order follows the map's key iteration, and values are inserted as they are.
        Iterator<String> it = payData.keySet().iterator();
        while (it.hasNext()) {
            String s = it.next();
            sb.append("<input ");
            sb.append("type=\"hidden\"");
            sb.append(" name=\"");
            sb.append(s);
            sb.append("\" id=\"");
            sb.append(s);
            sb.append("\" value=\"");
            sb.append(payData.get(s));
            sb.append("\" />");
        }
        sb.append("</form>");
        sb.append("</body>");
        sb.append("</html>");
        Logger.json(sb.toString());
        return new String(sb);
    }

    @Override
    public String getPayUrl() {
        return payLink;
    }
    @Override
    public void cancelPay() {
        postEvent(new Event(8));
        // An unfinished payment sends the user to the order list before closing; a finished one
        // just closes.
        if (!payFinished) {
            Intent intent = new Intent(this, OrderListActivity.class);
            startActivity(intent);
        }
        finish();
    }
    @Override
    public boolean shouldShowBottomBar() {
        return true;
    }
}
