package com.quarorex.superlight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Level bar for the microphone screen: setVolume takes 0 to 100.
 */
public class RecordingView extends ProgressBar {

	public RecordingView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
	}

	public void setVolume(int volume) {
		setProgress(volume);
	}
}
