/*
 * Speech synthesis player listener that only writes a debug log line for each playback event under
 * one tag. It keeps no state and does not start, stop or change playback.
 */
package com.tordalin.ui.listener;

import android.util.Log;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayerListener;

public final class SpeechPlayerListener implements SynthesizerPlayerListener {
	public SpeechPlayerListener() {}
	
    @Override
    public final void onBufferPercent(int percent, int beginPos, int endPos) {
    	Log.d("MSynthesizerPlayerListener", "into onBufferPercent()");
    }

    @Override
    public final void onEnd(SpeechError error) {
    	Log.d("MSynthesizerPlayerListener", "into onEnd()");
    }

    @Override
    public final void onPlayBegin() {
    	Log.d("MSynthesizerPlayerListener", "into onEndBegin");
    }

    @Override
    public final void onPlayPaused() {
    	Log.d("MSynthesizerPlayerListener", "into onPaused()");
    }

    @Override
    public final void onPlayPercent(int percent, int beginPos, int endPos) {
    	Log.d("MSynthesizerPlayerListener", "into onPercent()");
    }

    @Override
    public final void onPlayResumed() {
    	Log.d("MSynthesizerPlayerListener", "into onResume()");
    }
}
