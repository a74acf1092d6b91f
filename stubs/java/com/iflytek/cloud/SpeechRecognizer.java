// Stand-in for the iflytek speech SDK: there is no microphone or speech service here, so listening
// ends at once with an error and no result.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {
	public static final int ERROR_NO_SPEECH_SERVICE = 20001;

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			// Always reports this failure code, never 0, which the iflytek SDK reports when setup
			// succeeds.
			listener.onInit(ERROR_NO_SPEECH_SERVICE);
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(RecognizerListener listener) {
		// Calls onError before startListening even returns; the iflytek SDK reports results and
		// errors through later callbacks.
		listener.onError(new SpeechError());
		return ERROR_NO_SPEECH_SERVICE;
	}

	public void stopListening() {
	}
}
