// Stand-in for the voice helper of the external event-bus library: joins the words of one
// iflytek result ({"ws":[{"cw":[{"w":"..."}]}]}), taking each word's first candidate.
package com.external.eventbus.util;

import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceToTextResult {
	public static String getResult(RecognizerResult results) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(results.getResultString()).optJSONArray("ws");
			for (int i = 0; words != null && i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
				if (candidates != null && candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).optString("w"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
