package com.drarivan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.drarivan.server.ApiServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app against the stand-in server: started once per run, reseeded before each test.
 */
public abstract class AppHarness {

	protected static ApiServer server;

	protected ActivityController<MapActivity> mapController;
	protected MapActivity map;

	@Before
	public void seedServer() throws Exception {
		if (server == null) {
			server = new ApiServer();
			System.setProperty("drarivan.host", server.getUrl());
		} else {
			server.seed();
		}
	}

	/**
	 * Opens the launcher activity as the launcher does and lets its loading finish.
	 */
	protected MapActivity startMap() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.drarivan");
		assertEquals(MapActivity.class.getName(), launch.getComponent().getClassName());
		mapController = Robolectric.buildActivity(MapActivity.class, launch).setup();
		map = mapController.get();
		settle();
		return map;
	}

	/**
	 * Lets the started AsyncTasks, and those their results start, finish on the main looper.
	 */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 4; i++) {
			CountDownLatch latch = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
			latch.await(20, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Opens the activity that 'from' started last, with its intent.
	 */
	protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type)
			throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller;
	}

	/**
	 * Logs in from the map's menu and returns to the map.
	 */
	protected void login(String username, String password) throws Exception {
		shadowOf(map).clickMenuItem(R.id.action_login);
		LoginActivity login = follow(map, LoginActivity.class).get();
		type(login, R.id.etUsername, username);
		type(login, R.id.etPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
		settle();
		resume(mapController);
	}

	protected static void resume(ActivityController<?> controller) throws Exception {
		controller.pause().resume();
		settle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String latestAlert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected static void confirm() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}
}
