package com.quarorex.superlight.stubs;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Host side, not the app: the device's microphone. MediaRecorder reports the sound level set here
 * (0, silence, until a run sets one); robolectric.properties registers it.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
	/** The peak amplitude the microphone hears now, 0 to 32767. */
	public static volatile int level;

	@Implementation
	protected int getMaxAmplitude() {
		return level;
	}

	@Resetter
	public static void silence() {
		level = 0;
	}
}
