package com.talvara.util;

import com.talvara.json.HttpResponse;
import com.talvara.json.ResponseCallback;
import com.talvara.json.ResponseSubscriber;
import com.talvara.local.ResultCallback;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The RxJava pieces every request and local task goes through: work on the io scheduler, results
 * on the main thread, server answers checked, and a ResponseSubscriber at the end.
 */
public class RxHelper {

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static <T> Observable.Transformer<T, T> ioMainTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Hands on the result of a successful server answer (status 200). Any other status, or no
     * answer at all, becomes an error whose message is {"statusCode": ..., "message": ...}, which
     * ResponseSubscriber passes to ResponseCallback.onFailure.
     */
    public static <T> Observable.Transformer<HttpResponse<T>, T> dataTransformer() {
        return new Observable.Transformer<HttpResponse<T>, T>() {
            @Override
            public Observable<T> call(Observable<HttpResponse<T>> upstream) {
                return upstream.flatMap(new Func1<HttpResponse<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(HttpResponse<T> response) {
                        Throwable error = checkResponse(response);
                        if (error != null) {
                            return Observable.error(error);
                        }
                        return Observable.just(response.getResult());
                    }
                });
            }
        };
    }

    /**
     * Hands every item on as it is, except a server answer (HttpResponse) whose status is not 200,
     * or a missing answer where one was expected, which become errors as in dataTransformer. Items
     * of local tasks pass unchecked.
     */
    public static <T> Observable.Transformer<T, T> responseTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> upstream) {
                return upstream.flatMap(new Func1<T, Observable<T>>() {
                    @Override
                    public Observable<T> call(T item) {
                        if (item instanceof HttpResponse) {
                            Throwable error = checkResponse((HttpResponse<?>) item);
                            if (error != null) {
                                return Observable.error(error);
                            }
                        }
                        return Observable.just(item);
                    }
                });
            }
        };
    }

    /**
     * Runs the callable when subscribed, on whatever scheduler the chain subscribes on.
     */
    public static <T> Observable<T> callableToObservable(Callable<T> callable) {
        return Observable.fromCallable(callable);
    }

    /**
     * onSuccess gets the last item when the stream completes; onFailure the error code and text.
     */
    public static <T> Subscriber<T> toSubscriber(ResponseCallback<T> callback) {
        return new ResponseSubscriber<T>(callback);
    }

    /**
     * onSuccess gets the last item when the stream completes; onFailure a short error text.
     */
    public static <T> Subscriber<T> toSubscriber(ResultCallback<T> callback) {
        return new ResponseSubscriber<T>(callback);
    }

    /**
     * Same as toSubscriber(ResultCallback).
     */
    public static <T> Subscriber<T> toResultSubscriber(ResultCallback<T> callback) {
        return new ResponseSubscriber<T>(callback);
    }

    /**
     * Null for a successful answer, else the error to raise.
     */
    private static Throwable checkResponse(HttpResponse<?> response) {
        if (response == null) {
            return new IllegalStateException("No response from the server");
        }
        if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            return null;
        }
        JSONObject error = new JSONObject();
        try {
            error.put("statusCode", response.getStatusCode());
            error.put("message", response.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new IllegalStateException(error.toString());
    }
}
