/*
 * Feeds raw bodies through the same converter Retrofit would use for UserApi.login, then through
 * the presenters' Rx chain, and records which callback each answer reaches. parse turns a body
 * string into HttpResponse<UserBean>. deliver composes dataTransformer, subscribes a Recorder
 * through toSubscriber, and returns what was recorded. A success records the UserBean and a
 * failure records "code:message", so a whole outcome compares as one string such as "[204:Email
 * registered]".
 */
package com.talvara.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talvara.api.service.UserApi;
import com.talvara.bean.request.base.BaseRequest;
import com.talvara.bean.user.UserBean;
import com.talvara.config.AppConfig;
import com.talvara.local.ResultCallback;
import com.talvara.util.RxHelper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;

/**
 * A server answer goes through the app's Retrofit converter into HttpResponse, then as the presenters
 * do through RxHelper.dataTransformer into RxHelper.toSubscriber(callback).
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseEnvelopeTest {
    /**
     * The text a failure carries when the server gives no message, or when the cause is not one of
     * the network errors mapped to their own texts.
     */
    private static final String REQUEST_FAILED = "Request failed. Please try again.";

    /** Records what reaches a ResponseCallback. */
    private static class Recorder implements ResponseCallback<UserBean> {
        /**
         * Entries are kept in the order they arrived, so a second callback for one answer would
         * show up as a second entry.
         */
        final List<Object> calls = new ArrayList<>();

        @Override
        public void onSuccess(UserBean data) {
            calls.add(data);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            calls.add(errorCode + ":" + errorMsg);
        }
    }

    /** HttpResponse<UserBean>, the type UserApi.login declares. */
    private static Type loginAnswerType() throws Exception {
        // Reads UserApi's own declared login return type, Observable<HttpResponse<UserBean>>, so
        // the converter sees exactly the type of a real call.
        Type observable = UserApi.class.getMethod("login", BaseRequest.class).getGenericReturnType();
        // Takes the Observable's first type argument, HttpResponse<UserBean>.
        return ((ParameterizedType) observable).getActualTypeArguments()[0];
    }

    @SuppressWarnings("unchecked")
    private static HttpResponse<UserBean> parse(String body) throws Exception {
        // The converter is built with no annotations and a null Retrofit.
        return (HttpResponse<UserBean>) JsonConverterFactory.create(AppConfig.jsonMediaType)
                .responseBodyConverter(loginAnswerType(), new Annotation[0], null)
                .convert(ResponseBody.create(AppConfig.jsonMediaType, body));
    }

    private static List<Object> deliver(Observable<HttpResponse<UserBean>> answer) {
        Recorder recorder = new Recorder();
        answer.compose(RxHelper.<UserBean>dataTransformer()).subscribe(RxHelper.toSubscriber(recorder));
        return recorder.calls;
    }

    @After
    public void tearDown() throws Exception {
        com.talvara.AppReset.afterTest();
    }

    @Test
    public void codeZeroIsSuccessAndTheDataReachesTheCallback() throws Exception {
        List<Object> calls = deliver(Observable.just(parse(
                "{\"code\":0,\"msg\":\"ok\",\"data\":{\"user_id\":42,\"email\":\"ana@example.com\"}}")));

        // Exactly one callback, and it is the success callback with the bean.
        assertEquals(1, calls.size());
        UserBean user = (UserBean) calls.get(0);
        assertEquals(42, user.getUserId());
        assertEquals("ana@example.com", user.getEmail());
    }

    @Test
    public void otherStatusCodesReachOnFailureWithTheServersCodeAndMessage() throws Exception {
        // statusCode and message win over code and msg.
        HttpResponse<UserBean> registered = parse("{\"statusCode\":204,\"code\":0,\"message\":\"Email registered\","
                + "\"msg\":\"ok\"}");
        // The 204 from statusCode wins over code 0, which would otherwise mean success.
        assertEquals("[204:Email registered]", deliver(Observable.just(registered)).toString());

        // No message: the generic text.
        assertEquals("[500:" + REQUEST_FAILED + "]",
                deliver(Observable.just(parse("{\"code\":500,\"data\":null}"))).toString());
    }

    @Test
    public void malformedOrMissingAnswersFail() throws Exception {
        HttpResponse<UserBean> html = parse("<html>502 Bad Gateway</html>");
        // A body that is not JSON does not throw; it parses to status -1 with no result.
        assertEquals(-1, html.getStatusCode());
        assertNull(html.getResult());
        assertEquals("[-1:" + REQUEST_FAILED + "]", deliver(Observable.just(html)).toString());

        // A null answer reaches onFailure with code 0 and the generic text.
        assertEquals("[0:" + REQUEST_FAILED + "]",
                deliver(Observable.<HttpResponse<UserBean>>just(null)).toString());
    }

    @Test
    public void networkErrorsReachTheCallbacksWithTheirCodes() {
        // A timeout maps to -100 and a refused connection to -101, each with its own text; any
        // other IOException gets 0 and the generic text.
        assertEquals("[-100:The request timed out. Please try again.]",
                deliver(Observable.<HttpResponse<UserBean>>error(new SocketTimeoutException("timeout"))).toString());
        assertEquals("[-101:Network interrupted. Please check your connection.]",
                deliver(Observable.<HttpResponse<UserBean>>error(new ConnectException("refused"))).toString());
        assertEquals("[0:" + REQUEST_FAILED + "]",
                deliver(Observable.<HttpResponse<UserBean>>error(new IOException("unexpected end of stream"))).toString());

        // The UI callback gets one short text whatever the cause.
        final List<String> failures = new ArrayList<>();
        // The ResultCallback overload reports only a message, and it sends "Failed" for a timeout
        // instead of the timeout's own text.
        Observable.<UserBean>error(new SocketTimeoutException("timeout"))
                .subscribe(RxHelper.toSubscriber(new ResultCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean entity) {
                        failures.add("success");
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        failures.add(errorMsg);
                    }
                }));
        assertEquals("[Failed]", failures.toString());
    }
}
