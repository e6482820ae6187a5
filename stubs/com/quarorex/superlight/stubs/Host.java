package com.quarorex.superlight.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Host side, not the app: what Android does around it, which Robolectric leaves to the caller. It
 * starts the manifest's launcher activity, creates the services and activities the app starts,
 * pauses and stops the activity beneath a new one, hands a finished activity's result back to its
 * caller, destroys finished activities, restarts and resumes the one then on top, runs the main
 * looper, makes the top activity anew on a rotation and stops the services when the user stops them
 * in the system settings.
 */
public class Host {
	private static final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	private static final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();

	/** Starts the launcher activity as Android does, then runs what it started. */
	public static Activity launch() {
		activities.clear();
		services.clear();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return open(intent);
	}

	private static Activity open(Intent intent) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(intent, Activity.class), intent);
		if (!activities.isEmpty()) {
			activities.get(activities.size() - 1).pause().stop();
		}
		activities.add(controller);
		controller.setup();
		run();
		return controller.get();
	}

	/**
	 * Creates every service the app asked to start, destroys the activities that finished, restarts
	 * and resumes the one then on top, and runs the main looper until all is done.
	 */
	public static void run() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = app.getNextStartedService()) != null;) {
			services.add(Robolectric.buildService(classOf(intent, Service.class), intent).create().startCommand(0, 1));
			shadowOf(Looper.getMainLooper()).idle();
		}
		ActivityController<? extends Activity> top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
		for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(activities)) {
			if (controller.get().isFinishing()) {
				activities.remove(controller);
				(controller == top ? controller.pause().stop() : controller).destroy();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		if (top != null && !activities.contains(top) && !activities.isEmpty()) {
			activities.get(activities.size() - 1).restart().resume();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Stops and destroys the running services, as the system settings' "Stop" does. */
	public static void stopServices() {
		for (ServiceController<? extends Service> service : services) {
			service.destroy();
		}
		services.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes the activity on top anew, as a rotation of the device does. */
	public static Activity recreate() {
		ActivityController<? extends Activity> top = activities.get(activities.size() - 1).recreate();
		run();
		return top.get();
	}

	/** Opens the activity the app started last. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return open(intent);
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
