// Stand-in for the network part of the Facebook SDK's Graph requests: the SDK sends them to
// graph.facebook.com, and no run or test calls any host but the shop stand-in. A request sent in the
// background stays unanswered, as with no network, until a test answers it with what Facebook would
// return; a request that waits for its answer gets the SDK's own error answers at once.
package com.talvara.shadows;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.facebook.GraphRequest")
public class ShadowGraphRequest {
    private static final List<GraphRequest> SENT = new ArrayList<>();

    @Implementation
    protected static GraphRequestAsyncTask executeBatchAsync(GraphRequestBatch requests) {
        synchronized (SENT) {
            SENT.addAll(requests);
        }
        return null;
    }

    @Implementation
    protected static HttpURLConnection toHttpConnection(GraphRequestBatch requests) {
        throw new FacebookException("Facebook is not called here");
    }

    /**
     * Answers the background requests for this Graph path with this object, on the main thread as
     * the SDK does; returns how many there were.
     */
    public static int answer(String graphPath, JSONObject json) throws Exception {
        List<GraphRequest> answered = new ArrayList<>();
        synchronized (SENT) {
            for (GraphRequest request : SENT) {
                if (graphPath.equals(request.getGraphPath())) {
                    answered.add(request);
                }
            }
            SENT.removeAll(answered);
        }
        Constructor<GraphResponse> response = GraphResponse.class.getDeclaredConstructor(
                GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
        response.setAccessible(true);
        for (final GraphRequest request : answered) {
            final GraphResponse answer = response.newInstance(request, null, json.toString(), json);
            new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(answer));
        }
        return answered.size();
    }

    /**
     * Forgets the unanswered requests of an earlier test.
     */
    public static void reset() {
        synchronized (SENT) {
            SENT.clear();
        }
    }
}
