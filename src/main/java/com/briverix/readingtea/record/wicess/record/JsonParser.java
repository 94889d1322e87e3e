package com.briverix.readingtea.record.wicess.record;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 听写结果解析: the text of a speech recognition result, the first candidate of every word
 * ({"ws":[{"cw":[{"w":"…"}]}]}) in order; "" when the result is not such JSON.
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
