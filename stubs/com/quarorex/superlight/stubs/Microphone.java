package com.quarorex.superlight.stubs;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Host side, not the app: the device's microphone. MediaRecorder reports the sound level set here
 * (0, silence, until a run sets one). As on a device, prepare fails when the output file can't be
 * opened and stop fails unless recording; robolectric.properties registers it.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
	/** The peak amplitude the microphone hears now, 0 to 32767. */
	public static volatile int level;

	@Implementation
	protected int getMaxAmplitude() {
		return level;
	}

	@Implementation
	protected void prepare() {
		try {
			new FileOutputStream(getOutputPath()).close();
		} catch (IOException e) {
			Microphone.<RuntimeException>rethrow(e);
		}
		super.prepare();
	}

	/** Throws the IOException that MediaRecorder.prepare declares and this shadow's super doesn't. */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> void rethrow(Throwable e) throws E {
		throw (E) e;
	}

	@Implementation
	protected void stop() {
		if (getState() != STATE_RECORDING) {
			throw new IllegalStateException("stop called while not recording");
		}
		super.stop();
	}

	@Resetter
	public static void silence() {
		level = 0;
	}
}
