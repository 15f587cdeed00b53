// Stand-in for the speech SDK: replaces its SynthesizerPlayer. There is no audio device here, so each
// text runs as a session (com.iflytek.msc.c.c) that "speaks" it to the log.
package com.iflytek.speech;

import android.content.Context;
import android.util.Log;

import com.iflytek.msc.c.c;

public class SynthesizerPlayer {
	static final String TAG = "SynthesizerPlayer";

	private final Context context;
	private String voiceName = null;
	private int volume = -1;

	private SynthesizerPlayer(Context context) {
		this.context = context;
	}

	/** The appid is not checked. */
	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String appid) {
		return new SynthesizerPlayer(context);
	}

	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * Runs the text as one session. The player's voice name and volume are handed to the session
	 * first, then params ("key=value,key=value"), so a key given in params wins. With crt=false in
	 * params the session runs on the calling thread, otherwise on a new thread.
	 */
	public void playText(String text, String params, SynthesizerPlayerListener listener) {
		StringBuilder own = new StringBuilder();
		if (voiceName != null) {
			own.append("voice_name=").append(voiceName);
		}
		if (volume >= 0) {
			if (own.length() > 0) {
				own.append(',');
			}
			own.append("volume=").append(volume);
		}
		new Session(context, text, listener).start(own.toString(), params);
	}

	/** One playback: the session body logs the text unless exitCalled is set. */
	static class Session extends c {
		private final String text;
		private final SynthesizerPlayerListener listener;

		Session(Context context, String text, SynthesizerPlayerListener listener) {
			super(context);
			this.text = text;
			this.listener = listener;
		}

		void start(String ownParams, String params) {
			if (ownParams != null && !ownParams.isEmpty()) {
				a(ownParams);
			}
			if (params != null && !params.isEmpty()) {
				a(params);
			}
			g();
		}

		@Override
		protected void a() throws SpeechError {
			if (listener != null) {
				listener.onPlayBegin();
			}
			if (exitCalled) {
				return;
			}
			Log.d(TAG, "speak: " + text);
		}

		@Override
		protected void b() {
			super.b();
			if (listener != null) {
				listener.onEnd(error);
			}
		}
	}
}
