/*
 * Robolectric tests that reach the settings screen the way a user does: the main screen's
 * iv_Settings view is clicked, the intent that click requested is built into a SettingsActivity,
 * and pending main-looper work is drained. Preferences are then looked up by key in the fragment
 * that fills the content area. openLevel starts whatever screen the "positioning" preference's
 * intent names. The tests switch the default locale, store preferences and register sensors and
 * storage stats, so the locale captured per instance is restored after each test.
 */
package com.calvato.autokam.Settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.ViewGroup;

import com.calvato.autokam.MainActivity;
import com.calvato.autokam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Settings, reached from the main screen, and the level screen that they open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * JUnit 4 makes a new instance for each test method, so this holds the default locale as it
	 * was before that test changed it.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		// Without this, a test that switches to Polish would leave every later test in the same
		// JVM reading Polish strings.
		Locale.setDefault(locale);
	}

	private SettingsActivity openSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_Settings).performClick();
		// Robolectric only records the intent from the click and starts nothing, so the test
		// builds the settings activity from that recorded intent.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Runs work posted to the main looper during setup, so the screen is complete before the
		// caller reads preferences.
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	private Preference preference(Activity settings, String key) {
		// Assumes a PreferenceFragment fills android.R.id.content, and fails on the cast
		// otherwise; an unknown key gives null.
		return ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
	}

	private ActivityController<Positioning> openLevel() {
		Intent level = preference(openSettings(), "positioning").getIntent();
		// Checks the target before building it, so a preference pointing elsewhere fails here
		// instead of in a later assertion.
		assertEquals(Positioning.class.getName(), level.getComponent().getClassName());
		return Robolectric.buildActivity(Positioning.class, level).setup();
	}

	@Test
	public void settingsOpenInEnglishAndInPolish() {
		Locale.setDefault(Locale.US);
		ListPreference quality = (ListPreference) preference(openSettings(), "camProfile");
		assertEquals("Video quality", quality.getTitle().toString());
		// With nothing stored yet, the list shows its default value.
		assertEquals("Highest", quality.getValue());
		assertArrayEquals(new CharSequence[] {"Lowest", "Highest", "480p", "720p", "1080p"}, quality.getEntryValues());

		// Titles and entry labels are translated, but stored values such as "Automatic" stay in
		// English, so saved settings survive a language change.
		Locale.setDefault(new Locale("pl", "PL"));
		Activity settings = openSettings();
		assertEquals("Jakość wideo", preference(settings, "camProfile").getTitle().toString());
		assertEquals("Najwyższa", ((ListPreference) preference(settings, "camProfile")).getEntries()[1].toString());
		assertEquals("Automatic", ((ListPreference) preference(settings, "settingsAutofocus")).getValue());
	}

	@Test
	public void saveLocationListsStorageWithSize() {
		Locale.setDefault(Locale.US);
		String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The expected 15.26 GB can only come from the 3906250 total blocks, since 1000 free or
		// available blocks are far too few, so the label shows capacity, not free space.
		ShadowStatFs.registerStats(storage, 3906250, 1000, 1000);
		ListPreference saveLocation = (ListPreference) preference(openSettings(), "saveLocation");
		assertEquals(storage + " - 15.26 GB", saveLocation.getEntries()[0].toString());
		assertEquals(storage, saveLocation.getEntryValues()[0].toString());
		// Listing a path does not store it: the value stays "default" until one is chosen.
		assertEquals("default", saveLocation.getValue());
	}

	@Test
	public void rateAppOpensTheStoreOrShowsAToast() {
		Locale.setDefault(Locale.US);
		// Makes startActivity throw when no installed activity resolves the intent, which is what
		// drives the first click to the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity settings = openSettings();
		Preference rateApp = preference(settings, "rateApp");
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calvato.autokam"));

		// The listener is called directly instead of clicking a list row.
		rateApp.getOnPreferenceClickListener().onPreferenceClick(rateApp);
		assertEquals("Can't open Google Play.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(settings).getNextStartedActivity());

		// Once a handler for the store intent is registered, the same click starts it instead of
		// toasting.
		shadowOf(settings.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
		rateApp.getOnPreferenceClickListener().onPreferenceClick(rateApp);
		assertEquals(store.getData(), shadowOf(settings).getNextStartedActivity().getData());
	}

	@Test
	public void levelIsRefusedWithoutPro() {
		Locale.setDefault(Locale.US);
		// Records teardown, to show the refused screen is really destroyed and not merely marked
		// finishing.
		final List<Activity> destroyed = new ArrayList<>();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {
				destroyed.add(activity);
			}
		});
		// No "checkBought" value has been stored, so the level screen refuses to stay open.
		ActivityController<Positioning> level = openLevel();
		assertEquals("Option available only in PRO version.", ShadowToast.getTextOfLatestToast());
		assertTrue(level.get().isFinishing());
		// The host then destroys the closed screen, through the platform's own teardown.
		level.destroy();
		assertTrue(destroyed.contains(level.get()));
	}

	@Test
	public void levelBubbleFollowsAccelerometerAndSnapsToCentre() {
		Context app = RuntimeEnvironment.getApplication();
		// Storing 1 under "checkBought" in the app's named preferences file is what lets the level
		// screen stay open.
		app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
				.edit().putInt("checkBought", 1).commit();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Without a registered accelerometer the level screen would have no sensor to listen to.
		shadowOf(sensors).addSensor(accelerometer);

		Positioning level = openLevel().get();
		assertFalse(level.isFinishing());
		PositioningView bubble = (PositioningView) ((ViewGroup) level.findViewById(android.R.id.content)).getChildAt(0);
		// Top-left position that centres the bubble bitmap on the screen.
		int centreX = (Positioning.screenWidth - Positioning.bitmapWidth) / 2;
		int centreY = (Positioning.screenHeight - Positioning.bitmapHeight) / 2;

		// The expectations imply 30 pixels per unit: the y reading 2 moves the bubble 60 right and
		// the z reading -1 moves it 30 up.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 2f, -1f}).build());
		assertEquals(centreX + 60f, (float) ReflectionHelpers.getField(bubble, "x"), 0.01f);
		assertEquals(centreY - 30f, (float) ReflectionHelpers.getField(bubble, "y"), 0.01f);

		// Readings this small, worth only 9 and -6 pixels at that scale, snap the bubble exactly
		// to centre, hence the zero tolerance.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0.3f, -0.2f}).build());
		assertEquals(centreX, (float) ReflectionHelpers.getField(bubble, "x"), 0f);
		assertEquals(centreY, (float) ReflectionHelpers.getField(bubble, "y"), 0f);

		// Draws the view onto a full-screen bitmap and samples the centre of the bubble to check
		// the colour it shows once centred.
		Bitmap screen = Bitmap.createBitmap(Positioning.screenWidth, Positioning.screenHeight, Bitmap.Config.ARGB_8888);
		bubble.draw(new Canvas(screen));
		assertEquals(Color.rgb(128, 255, 0), screen.getPixel(centreX + Positioning.bitmapWidth / 2, centreY + Positioning.bitmapHeight / 2));
	}
}
