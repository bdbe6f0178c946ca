// Stand-in for the game engine's bridge: answers an ad-view query with the request and the view's rectangle.
package com.dqktkj;

import org.json.JSONException;
import org.json.JSONObject;

public class sdrmed {
    public static String fYLigd(String request, int x, int y, int width, int height, int flags) {
        try {
            JSONObject answer = request == null || request.isEmpty() ? new JSONObject() : new JSONObject(request);
            answer.put("x", x).put("y", y).put("width", width).put("height", height);
            return answer.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
