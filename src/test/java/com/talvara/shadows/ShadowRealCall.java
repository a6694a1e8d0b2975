// Test-side watch on OkHttp's calls (not a stand-in): a call that OkHttp runs on its own threads counts as the
// app's work from enqueue until its callback has returned, for the driver (start/AppWork). The call itself runs
// unchanged.
package com.talvara.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(className = "okhttp3.RealCall", isInAndroidSdk = false)
public class ShadowRealCall {
    private static AtomicInteger count = new AtomicInteger();

    @RealObject
    private Object call;

    /** Counts the calls enqueued from now on with this counter. */
    public static void count(AtomicInteger counter) {
        count = counter;
    }

    @Implementation
    protected void enqueue(final Callback callback) {
        final AtomicInteger counter = count;
        counter.incrementAndGet();
        reflector(RealCallReflector.class, call).enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                try {
                    callback.onFailure(failed, e);
                } finally {
                    counter.decrementAndGet();
                }
            }

            @Override
            public void onResponse(Call answered, Response response) throws IOException {
                try {
                    callback.onResponse(answered, response);
                } finally {
                    counter.decrementAndGet();
                }
            }
        });
    }

    @ForType(className = "okhttp3.RealCall")
    interface RealCallReflector {
        @Direct
        void enqueue(Callback callback);
    }
}
