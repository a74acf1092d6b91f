// Stand-in for the iflytek speech SDK (no microphone here): told when the recognizer is set up.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
