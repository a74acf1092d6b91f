// Stand-in for the iflytek speech SDK (no microphone here): one recognition result as its JSON text.
package com.iflytek.cloud;

public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
