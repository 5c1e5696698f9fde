/*
 * Tests recording, the GPS subtitle file, the segment cycle and the camera settings, all driven
 * from the main screen. Three shadows stand in for the device: a profile lookup that throws for
 * unregistered qualities, a geocoder whose answer a test sets, and a camera that can be held by
 * another app. setUp registers back camera 0 with only the QUALITY_HIGH profile, launches
 * MainActivity and creates its surface. record() then taps the control, starts the service from
 * the intent it produced, and waits for the segment thread before the test inspects the recorder,
 * the preferences or the files.
 */
package com.calvato.autokam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Recording, GPS subtitles and the background cycle, run from the main screen. The test plays the
 * host and the device: it starts the service that the activity asks for, and gives the camera,
 * its profiles, the location fixes and the geocoder's answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingTest.DeviceCamcorderProfile.class, RecordingTest.HostGeocoder.class})
public class RecordingTest {

	/** A device throws for a quality that it lacks. */
	@Implements(CamcorderProfile.class)
	public static class DeviceCamcorderProfile extends ShadowCamcorderProfile {
		@Implementation
		protected static CamcorderProfile get(int cameraId, int quality) {
			// Only QUALITY_HIGH is registered in setUp, so asking for any other quality throws as
			// a device would.
			if (!hasProfile(cameraId, quality)) {
				throw new RuntimeException("Error retrieving camcorder profile params");
			}
			return ShadowCamcorderProfile.get(cameraId, quality);
		}
	}

	/** The geocoder's answer; a platform may give null where nothing matches. */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		/**
		 * Static and shared across tests. Each test sets the value it needs, and null is a valid
		 * answer.
		 */
		static List<Address> answer;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
			return answer;
		}
	}

	/** Another app holds the camera while held is set. */
	@Implements(Camera.class)
	public static class SharedCamera extends ShadowCamera {
		static boolean held;

		@Implementation
		protected static Camera open() {
			// Thrown on every open while held is true, so the service cannot get the camera.
			if (held) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open();
		}
	}

	// Registered for camera 0: 1920×1080 at 30 fps with H.264, plus AAC audio at 48000 Hz with two
	// channels.
	private static final CamcorderProfile HIGH = ShadowCamcorderProfile.createProfile(
			300, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
			10000000, 30, 1920, 1080, MediaRecorder.AudioEncoder.AAC, 128000, 48000, 2);

	private ActivityController<MainActivity> activityController;
	private MainActivity activity;
	private ServiceController<RecorderService> serviceController;
	private SharedPreferences settings;

	@Before
	public void setUp() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, HIGH);
		// The settings screen's values (camProfile, settingsAutofocus, settingsSound) live in the
		// default preferences, apart from the private file.
		settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

		activityController = Robolectric.buildActivity(MainActivity.class).setup();
		activity = activityController.get();
		SurfaceView camView = (SurfaceView) activity.findViewById(R.id.camView);
		// Not recording yet, so this opens the camera and its preview.
		for (SurfaceHolder.Callback callback : shadowOf(camView).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(MainActivity.previewHolder);
		}
	}

	@After
	public void tearDown() {
		// Destroys any remaining service so its recorder and scheduled work do not leak into the
		// next test.
		if (serviceController != null) {
			serviceController.destroy();
		}
	}

	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// Taps the record control, and the host starts the service it asks for.
	private RecorderService record() throws InterruptedException {
		activity.findViewById(R.id.iv_recordStatus).performClick();
		// Robolectric only records startService calls, so the test builds the service from that
		// intent itself.
		Intent intent = shadowOf(activity).getNextStartedService();
		assertEquals(RecorderService.class.getName(), intent.getComponent().getClassName());
		// startCommand(0, 1) delivers the intent with flags 0 and start id 1.
		serviceController = Robolectric.buildService(RecorderService.class, intent).create().startCommand(0, 1);
		return awaitSegment();
	}

	private RecorderService awaitSegment() throws InterruptedException {
		// The first idle runs main-thread work the service posted, the join waits for
		// restartRecordingThread to finish, and the second idle runs whatever that thread posted
		// back.
		shadowOf(Looper.getMainLooper()).idle();
		RecorderService service = serviceController.get();
		service.restartRecordingThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	private ShadowMediaRecorder recorder(RecorderService service) {
		// The recorder is read from the service's private field "mediarecorder".
		return shadowOf((MediaRecorder) ReflectionHelpers.getField(service, "mediarecorder"));
	}

	private SharedPreferences privatePreferences() {
		return activity.getSharedPreferences(activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
	}

	private int recordIcon() {
		return shadowOf(((ImageView) activity.findViewById(R.id.iv_recordStatus)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void recordingWritesSubtitlesWithGpsValues() throws Exception {
		RecorderService service = record();
		assertTrue(MainActivity.inRecord);
		assertEquals(R.drawable.recordon, recordIcon());
		String name = privatePreferences().getString("fileName", "");
		assertTrue(name.matches("\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}\\.mp4"));
		String folder = Environment.getExternalStorageDirectory() + "/Android/data/com.calvato.autokam/";
		// The video is written directly into the app folder, and its subtitles go into
		// "data/<name>.txt".
		assertEquals(folder + name, recorder(service).getOutputPath());
		assertEquals(MediaRecorder.AudioSource.DEFAULT, recorder(service).getAudioSource());
		assertEquals(HIGH.audioSampleRate, recorder(service).getAudioSamplingRate());

		Address address = new Address(Locale.US);
		address.setAddressLine(0, "Main Street 1");
		HostGeocoder.answer = Collections.singletonList(address);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.25);
		fix.setLongitude(21.0);
		fix.setSpeed(10f);
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).simulateLocation(fix);
		// Within 900 ms the service writes a second subtitle line holding the values onGPSUpdate
		// stored.
		idleFor(900);

		assertEquals(R.drawable.gpson, shadowOf(((ImageView) activity.findViewById(R.id.iv_gpsStatus)).getDrawable()).getCreatedFromResId());
		List<String> lines = Files.readAllLines(new File(folder + "data/" + name + ".txt").toPath(), StandardCharsets.UTF_8);
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).matches("0\\|\\d{2}/\\d{2}/\\d{4}\\|\\d{2}:\\d{2}:\\d{2}\\|-\\|-, -\\|-\\.-"));
		// Speed 10 m/s becomes 36.0 km/h, next to the geocoded address and "52.25, 21.0".
		assertTrue(lines.get(1), lines.get(1).matches("1\\|.*\\|Main Street 1\\|52\\.25, 21\\.0\\|36\\.0"));

		// A lookup that finds nothing leaves the address out.
		HostGeocoder.answer = null;
		// Called directly; the null geocoder answer makes the shown address "-".
		activity.onGPSUpdate(fix);
		assertEquals("-", ((TextView) activity.findViewById(R.id.tv_Address)).getText().toString());
	}

	@Test
	@Config(shadows = SharedCamera.class)
	public void heldCameraStopsTheServiceWithNoRestartLeft() throws Exception {
		// With the camera held, the service stops itself and inRecord stays false.
		SharedCamera.held = true;
		RecorderService service = record();
		assertFalse(MainActivity.inRecord);
		assertTrue(shadowOf(service).isStoppedBySelf());
		Thread attempt = service.restartRecordingThread;

		// The host destroys the service, and later the camera is free again.
		serviceController.destroy();
		serviceController = null;
		SharedCamera.held = false;
		// A whole segment's time passes with the service destroyed, and no new restart thread is
		// created.
		idleFor(300000);
		assertSame(attempt, service.restartRecordingThread);
	}

	@Test
	public void stoppingGivesThePreviewBack() throws Exception {
		record();
		// The second tap asks for the service to stop and switches the icon off at once.
		activity.findViewById(R.id.iv_recordStatus).performClick();
		assertEquals(RecorderService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.recordoff, recordIcon());

		serviceController.destroy();
		serviceController = null;
		// 100 ms is one restorePreview poll: inRecord is already false, so the preview is
		// reopened.
		idleFor(100);
		assertFalse(MainActivity.inRecord);
		assertTrue(MainActivity.inPreview);
		assertTrue(shadowOf(MainActivity.camera).isPreviewing());
	}

	@Test
	public void backgroundScreenIsBroughtToFrontThenRecordingGoesOn() throws Exception {
		RecorderService service = record();
		MediaRecorder first = ReflectionHelpers.getField(service, "mediarecorder");
		// Pausing writes checkBackground = 1, which the service checks when a segment ends.
		activityController.pause();
		assertEquals(1, privatePreferences().getInt("checkBackground", 0));

		// The segment ends while the screen is in the background.
		idleFor(300000);
		Intent front = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
		assertEquals(1, MainActivity.broughtByService);
		assertSame(first, ReflectionHelpers.getField(service, "mediarecorder"));

		// Resuming writes checkBackground = 0, clears broughtByService and asks for the service
		// again.
		activityController.resume();
		assertEquals(0, privatePreferences().getInt("checkBackground", 1));
		assertEquals(0, MainActivity.broughtByService);
		Intent restart = shadowOf(activity).getNextStartedService();
		assertEquals(RecorderService.class.getName(), restart.getComponent().getClassName());
		// Start id 2 delivers that second start. The new segment must release the first recorder.
		serviceController.startCommand(0, 2);
		awaitSegment();
		assertTrue(MainActivity.inRecord);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
	}

	@Test
	public void missingQualityFallsBackToHighest() throws Exception {
		// "1080p" is not registered, so the service falls back to "Highest", stores it, and
		// records at the HIGH width of 1920.
		settings.edit().putString("camProfile", "1080p").commit();
		RecorderService service = record();
		assertEquals("Highest", settings.getString("camProfile", ""));
		assertEquals(HIGH.videoFrameWidth, recorder(service).getVideoWidth());
	}

	@Test
	public void focusModeFollowsTheSetting() throws Exception {
		// The device reports autofocus and supports three focus modes. The default setting selects
		// continuous-video, and "Infinity" selects infinity.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		Camera.Parameters parameters = MainActivity.camera.getParameters();
		parameters.set("focus-mode-values", "auto,infinity,continuous-video");
		MainActivity.camera.setParameters(parameters);

		record();
		assertEquals("continuous-video", MainActivity.camera.getParameters().getFocusMode());
		serviceController.destroy();

		settings.edit().putString("settingsAutofocus", "Infinity").commit();
		// Cleared so that tearDown does not destroy the already destroyed service again, and the
		// next record() builds a fresh one.
		serviceController = null;
		record();
		assertEquals("infinity", MainActivity.camera.getParameters().getFocusMode());
	}

	@Test
	public void soundOffRecordsNoAudio() throws Exception {
		settings.edit().putBoolean("settingsSound", false).commit();
		RecorderService service = record();
		assertTrue(MainActivity.inRecord);
		// With sound off no audio is configured, so the sampling rate and encoder stay 0.
		assertEquals(0, recorder(service).getAudioSamplingRate());
		assertEquals(0, recorder(service).getAudioEncoder());
	}
}
