// Stand-in for the Baidu TTS SDK's SpeechSynthesizeBag (not served by Maven Central): one text
// of a batch with its utterance id.
package com.baidu.tts.client;

public class SpeechSynthesizeBag {
	private String text;
	private String utteranceId;

	public void setText(String text) {
		this.text = text;
	}

	public void setUtteranceId(String utteranceId) {
		this.utteranceId = utteranceId;
	}
}
