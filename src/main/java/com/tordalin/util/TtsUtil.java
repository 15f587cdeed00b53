/*
 * Speaks text aloud through the iFlytek SynthesizerPlayer; speak is static, so no instance is
 * needed to call it.
 */
package com.tordalin.util;

import android.content.Context;

import com.iflytek.speech.SynthesizerPlayer;
import com.tordalin.R;
import com.tordalin.ui.listener.SpeechPlayerListener;

public final class TtsUtil {
	public static TtsUtil instance = new  TtsUtil();
	
	private TtsUtil(){
		
	}
	
	public static TtsUtil getInstance(){
		if(instance == null){
			instance = new TtsUtil();
		}
		
		return instance;
	}
	
	
	public static void speak(Context context,String text){
		// A new player is created on every call, using the app id from the string resources.
		SynthesizerPlayer player = SynthesizerPlayer.createSynthesizerPlayer(context, context.getResources().getString(R.string.appid));
		player.setVoiceName("vixy");
		player.setVolume(80);
		player.playText(text, "tts_buffer_time=1000,bft=6", new SpeechPlayerListener());
	}
	
}
