// Stand-in for the speech SDK: replaces its SpeechError, the checked error a speech session can end with.
package com.iflytek.speech;

public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;

	private final int type;

	public SpeechError(int type, int code) {
		super("speech error " + type + "/" + code);
		this.type = type;
	}

	public int getErrorType() {
		return type;
	}
}
