// Stand-in for the Baidu TTS SDK's SpeechError (not served by Maven Central): the code only
// receives it in a callback.
package com.baidu.tts.client;

public class SpeechError {
}
