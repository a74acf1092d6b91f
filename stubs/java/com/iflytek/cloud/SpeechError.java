// Stand-in for the iflytek speech SDK (no microphone here): why a recognition ended.
package com.iflytek.cloud;

public class SpeechError {
}
