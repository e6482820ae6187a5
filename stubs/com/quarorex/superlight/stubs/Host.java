package com.quarorex.superlight.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Host side, not the app: what Android does around it, which Robolectric leaves to the caller. It
 * starts the manifest's launcher activity, creates the services and activities the app starts,
 * hands a finished activity's result back to its caller, and runs the main looper.
 */
public class Host {

	/** Starts the launcher activity as Android does, then runs what it started. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(classOf(intent, Activity.class), intent).setup().get();
		run();
		return activity;
	}

	/** Creates every service the app asked to start and runs the main looper until all is done. */
	public static void run() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = app.getNextStartedService()) != null;) {
			Robolectric.buildService(classOf(intent, Service.class), intent).create().startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Opens the activity the app started last. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(classOf(intent, Activity.class), intent).setup().get();
		run();
		return activity;
	}

	/** Hands the result of a finished activity back to the activity that started it. */
	public static void result(Activity finished, Activity caller) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		run();
	}

	private static <T> Class<? extends T> classOf(Intent intent, Class<T> type) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
