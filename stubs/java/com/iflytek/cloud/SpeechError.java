// Stand-in for the iflytek speech SDK (no microphone here): why a recognition ended.
package com.iflytek.cloud;

public class SpeechError {
	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return description;
	}
}
