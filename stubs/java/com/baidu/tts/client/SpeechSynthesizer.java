// Stand-in for the Baidu TTS SDK's SpeechSynthesizer (not served by Maven Central): no licence
// is made, so auth never succeeds and every call that needs it returns a negative code.
package com.baidu.tts.client;

import android.content.Context;

import java.util.List;

public class SpeechSynthesizer {
	public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
	public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
	public static final String PARAM_TTS_LICENCE_FILE = "tts_license_file";
	public static final String PARAM_SPEAKER = "spd";
	public static final String PARAM_MIX_MODE = "mix_mode";
	public static final String MIX_MODE_DEFAULT = "DEFAULT";

	/** The code returned by every call refused for want of a licence. */
	private static final int ERROR_NOT_AUTHORIZED = -1;

	private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

	public static SpeechSynthesizer getInstance() {
		return INSTANCE;
	}

	public void setContext(Context context) {
	}

	public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
	}

	public int setParam(String key, String value) {
		return 0;
	}

	public void setAppId(String appId) {
	}

	public void setApiKey(String apiKey, String secretKey) {
	}

	/** Always refuses: there is no licence. */
	public boolean auth(TtsMode mode) {
		return false;
	}

	public int initTts(TtsMode mode) {
		return ERROR_NOT_AUTHORIZED;
	}

	public int loadEnglishModel(String textModelFile, String speechModelFile) {
		return ERROR_NOT_AUTHORIZED;
	}

	public int speak(String text) {
		return ERROR_NOT_AUTHORIZED;
	}

	public int synthesize(String text) {
		return ERROR_NOT_AUTHORIZED;
	}

	public int batchSpeak(List<SpeechSynthesizeBag> bags) {
		return ERROR_NOT_AUTHORIZED;
	}

	public int pause() {
		return ERROR_NOT_AUTHORIZED;
	}

	public int resume() {
		return ERROR_NOT_AUTHORIZED;
	}

	public int stop() {
		return ERROR_NOT_AUTHORIZED;
	}

	public int release() {
		return 0;
	}
}
