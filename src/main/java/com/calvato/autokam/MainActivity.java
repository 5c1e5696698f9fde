/*
 * Shows the camera preview, starts and stops RecorderService from the record control, and turns
 * each GPS location into the speed, position and address values that the service reads from the
 * private preferences file. The public statics are the state shared with RecorderService. The
 * activity reads inRecord but never writes it, and it sets broughtByService back to 0 once it has
 * acted on it. onCreate registers the surface callback and location updates. surfaceCreated opens
 * the camera unless a recording is running. After a stop, restorePreview polls until inRecord
 * drops and only then reopens the camera.
 */
package com.calvato.autokam;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvato.autokam.GPS.GPSCallback;
import com.calvato.autokam.GPS.GetAddress;
import com.calvato.autokam.Player.SelectActivity;
import com.calvato.autokam.Settings.SettingsActivity;

import java.io.IOException;
import java.util.Locale;

/**
 * The main screen: the camera preview on camView, the record control, the GPS speed and address,
 * and the controls that open the recordings list and the settings. Its statics are shared with
 * RecorderService and the other screens.
 */
public class MainActivity extends Activity implements GPSCallback {

	/**
	 * Set in onCreate from camView. Both surfaceCreated and startPreview attach the camera to this
	 * holder.
	 */
	public static SurfaceHolder previewHolder = null;
	/**
	 * Opened only by startPreview and released in surfaceDestroyed. It is null when no preview
	 * holds it.
	 */
	public static Camera camera = null;
	/**
	 * Rebuilt on every onCreate, so it always targets the current task.
	 */
	public static PendingIntent pi = null;
	// The display rotation; RecorderService turns the video for 1 and 3.
	public static int previousOrientation = 0;
	/**
	 * Is 1 after RecorderService has brought this screen forward. onResume consumes it once by
	 * resetting it and restarting the service.
	 */
	public static int broughtByService = 0;
	/**
	 * Only read here. The record control and restorePreview branch on it.
	 */
	public static boolean inRecord = false;
	/**
	 * True only between startPreview and surfaceDestroyed. It guards the stop and release there,
	 * because camera may be null otherwise.
	 */
	public static boolean inPreview = false;
	public static int inRecordCount = 0;
	public static int checkSpeed = 0;
	/**
	 * A copy of the stored "checkBought" value, reloaded on every onCreate.
	 */
	public static int checkBought = 0;
	public static int justBought = 0;

	private SharedPreferences sharedPref = null;
	private SharedPreferences.Editor editor = null;
	private LocationManager locationManager = null;
	private Handler handler = new Handler();

	ImageView iv_recordStatus = null;
	ImageView iv_gpsStatus = null;
	TextView tv_Speed = null;
	TextView tv_Address = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// This private file is the channel to RecorderService: checkBackground and the cur* values
		// written below are read from it.
		sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		editor = sharedPref.edit();
		checkBought = sharedPref.getInt("checkBought", 0);
		// Captured once per creation, so a rotation only takes effect through a new onCreate.
		previousOrientation = getWindowManager().getDefaultDisplay().getRotation();

		// RecorderService sends it to bring this screen back to the front.
		Intent bringToFront = new Intent(this, MainActivity.class);
		bringToFront.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// NEW_TASK lets the service fire it from outside an activity. REORDER_TO_FRONT raises the
		// existing instance instead of stacking a new one.
		pi = PendingIntent.getActivity(this, 0, bringToFront, 0);

		iv_gpsStatus = (ImageView) findViewById(R.id.iv_gpsStatus);
		tv_Speed = (TextView) findViewById(R.id.tv_Speed);
		tv_Address = (TextView) findViewById(R.id.tv_Address);

		SurfaceView camView = (SurfaceView) findViewById(R.id.camView);
		previewHolder = camView.getHolder();
		// Registered before the surface exists, so the first surfaceCreated opens the preview.
		previewHolder.addCallback(surfaceCallback);

		iv_recordStatus = (ImageView) findViewById(R.id.iv_recordStatus);
		iv_recordStatus.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The icon changes at once on both paths, before the service has actually started
				// or stopped.
				if (inRecord) {
					stopService(new Intent(MainActivity.this, RecorderService.class));
					iv_recordStatus.setImageResource(R.drawable.recordoff);
					// Posted rather than called directly, so the camera is not reopened while the
					// recorder may still hold it.
					handler.post(restorePreview);
				} else {
					startService(new Intent(MainActivity.this, RecorderService.class));
					iv_recordStatus.setImageResource(R.drawable.recordon);
				}
			}
		});

		findViewById(R.id.iv_mediaPlayer).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SelectActivity.class));
			}
		});

		findViewById(R.id.iv_Settings).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			}
		});

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Asks for a GPS update every 1000 ms with a minimum distance of 0, so updates keep
		// arriving even when standing still. They are removed in onDestroy.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// commit writes synchronously, so the service sees 0 (foreground) or 1 (paused, see
		// onPause) immediately.
		editor.putInt("checkBackground", 0);
		editor.commit();

		// The service halted its segment cycle when it brought this screen back; starting it again
		// goes on with the next segment.
		if (broughtByService == 1) {
			// Cleared before startService, so a later resume does not restart the service a second
			// time.
			broughtByService = 0;
			startService(new Intent(this, RecorderService.class));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		editor.putInt("checkBackground", 1);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	/**
	 * Stores the fix for RecorderService's subtitles: speed in km/h with one decimal, "lat, lon"
	 * and the first address line ("-" when there is none), and shows speed and address.
	 */
	@Override
	public void onGPSUpdate(Location location) {
		// Converts m/s to km/h: 10 m/s × 3.6 gives "36.0". Locale.US keeps the decimal point a dot
		// whatever the device language.
		String speed = String.format(Locale.US, "%.1f", location.getSpeed() * 3.6);
		// Double.toString form, e.g. latitude 52.25 and longitude 21.0 give "52.25, 21.0".
		String latLon = location.getLatitude() + ", " + location.getLongitude();
		String address = "-";
		try {
			// The lookup runs on the calling thread. A null result, a result with no address
			// lines, or an IOException all keep "-".
			Address found = GetAddress.getAddressForLocation(this, location);
			if (found != null && found.getMaxAddressLineIndex() >= 0) {
				address = found.getAddressLine(0);
			}
		} catch (IOException e) {
			Log.e("GPS", "Cannot get the address");
		}

		// All three values go into one commit, so the service never sees a mix of old and new
		// values.
		editor.putString("curSpeed", speed);
		editor.putString("curLatLon", latLon);
		editor.putString("curLocation", address);
		editor.commit();

		tv_Speed.setText(speed + " km/h");
		tv_Address.setText(address);
		iv_gpsStatus.setImageResource(R.drawable.gpson);
	}

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onGPSUpdate(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	// The recorder gives the camera back once the service has stopped recording.
	private Runnable restorePreview = new Runnable() {
		@Override
		public void run() {
			if (inRecord) {
				// Re-checks every 100 ms until the service has cleared inRecord.
				handler.postDelayed(this, 100);
			} else {
				startPreview();
			}
		}
	};

	// Opens the camera again (the recorder may have held it) and shows its preview on camView.
	private void startPreview() {
		if (camera != null) {
			// Any earlier camera is released before opening, because Camera.open fails while
			// another Camera object holds the device.
			camera.release();
		}
		camera = Camera.open();
		try {
			// On IOException only a log entry is made; the preview is still started and inPreview
			// still set.
			camera.setPreviewDisplay(previewHolder);
		} catch (IOException e) {
			Log.e("ACTIVITY", "Cannot set preview display!");
		}
		camera.startPreview();
		inPreview = true;
	}

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// While recording, the recorder draws on this surface itself.
			if (!inRecord) {
				startPreview();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Skipped while recording, when the recorder rather than the preview owns the camera.
			if (inPreview) {
				camera.stopPreview();
				camera.release();
				camera = null;
				inPreview = false;
			}
		}
	};
}
