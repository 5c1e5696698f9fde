package com.calvato.autokam;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;

import com.calvato.autokam.Player.SelectActivity;
import com.calvato.autokam.Settings.SettingsActivity;

import java.io.IOException;

/**
 * The main screen: the camera preview on camView, with the controls that open the recordings list
 * and the settings. Its statics are shared with RecorderService and the other screens.
 */
public class MainActivity extends Activity {

	public static SurfaceHolder previewHolder = null;
	public static Camera camera = null;
	public static PendingIntent pi = null;
	// The display rotation; RecorderService turns the video for 1 and 3.
	public static int previousOrientation = 0;
	public static int broughtByService = 0;
	public static boolean inRecord = false;
	public static boolean inPreview = false;
	public static int inRecordCount = 0;
	public static int checkSpeed = 0;
	public static int checkBought = 0;
	public static int justBought = 0;

	private SharedPreferences sharedPref = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		checkBought = sharedPref.getInt("checkBought", 0);
		previousOrientation = getWindowManager().getDefaultDisplay().getRotation();

		SurfaceView camView = (SurfaceView) findViewById(R.id.camView);
		previewHolder = camView.getHolder();
		previewHolder.addCallback(surfaceCallback);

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
	}

	// Opens the camera again (the recorder may have held it) and shows its preview on camView.
	private void startPreview() {
		if (camera != null) {
			camera.release();
		}
		camera = Camera.open();
		try {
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
			if (inPreview) {
				camera.stopPreview();
				camera.release();
				camera = null;
				inPreview = false;
			}
		}
	};
}
