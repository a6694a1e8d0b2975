// The shop stand-in (stubs/server): the feedback the app's feedback screen sends, a form with up to
// three pictures.
package com.talvara.shop;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * feedback/add keeps each feedback in ShopState.feedback.
 */
final class FeedbackEndpoints extends ShopEndpoints {

    FeedbackEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("feedback/add", this::add);
    }

    /**
     * Keeps the type, content, e-mail and user of the request with its pictures (the form's files,
     * by field name), and thanks the sender.
     */
    private JSONObject add(JSONObject request) throws JSONException {
        JSONObject files = request.optJSONObject("files");
        JSONArray pictures = new JSONArray();
        for (Iterator<String> names = files == null ? null : files.keys(); names != null && names.hasNext(); ) {
            String name = names.next();
            pictures.put(new JSONObject(files.getJSONObject(name).toString()).put("field", name));
        }
        state.feedback.add(new JSONObject()
                .put("type", request.optInt("type"))
                .put("content", request.getString("content"))
                .put("email", request.optString("email"))
                .put("user_id", request.optString("user_id"))
                .put("pictures", pictures));
        return envelope(200, "Thank you for your feedback.", null);
    }
}
