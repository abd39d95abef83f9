// Stand-in for the Baidu TTS SDK's TtsMode (not served by Maven Central).
package com.baidu.tts.client;

public enum TtsMode {
	MIX
}
