// Stand-in for the iflytek speech SDK (no microphone here): what a recognizer reports.
package com.iflytek.cloud;

public interface RecognizerListener {
	void onVolumeChanged(int volume);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, String obj);
}
