/*
 * Shows a bubble level that moves with the accelerometer, available only when the private
 * preferences mark the app as bought; otherwise it shows a notice and finishes. onCreate stores
 * the screen size and the background bitmap size in static fields, which PositioningView reads to
 * centre the background and place the bubble. Each sensor event passes two axes to the view's move
 * and then redraws it. The listener is registered in onCreate and onResume and unregistered in
 * onPause and onDestroy; analytics are reported in onStart and onStop.
 */
package com.calvato.autokam.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.calvato.autokam.R;

import java.util.Locale;

public class Positioning extends Activity implements SensorEventListener {
	
	private SensorManager manager;
	private Sensor accel;
	private Bitmap background;
	private String setLanguage;

	private PositioningView bubbleView;

	/**
	 * Static so PositioningView can read them without a reference to this activity; they hold the
	 * values last set by onCreate.
	 */
	public static int screenHeight, screenWidth, bitmapHeight, bitmapWidth;
		
	private SharedPreferences sharedPref = null;
	private int checkBought = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_positioning);

		sharedPref = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		// 0, which is also the default when the key is absent, means not bought.
		checkBought = sharedPref.getInt("checkBought", 0);

		if(checkBought == 0) {

			if(Locale.getDefault().getLanguage().equals("pl")) {
				setLanguage = "pl";
			}
			else {
				setLanguage = "en";
			}

			if(setLanguage.equals("pl")) {
				Toast.makeText(this, "Opcja dostępna tylko w wersji PRO.", Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(this, "Option available only in PRO version.", Toast.LENGTH_LONG).show();
			}

			finish();

		}

		// Decoded here only for its width and height; PositioningView decodes its own copy to
		// draw.
		background = BitmapFactory.decodeResource(getResources(), R.drawable.stabilizer_background);
		bitmapWidth = background.getWidth();
		bitmapHeight = background.getHeight();

        bubbleView = new PositioningView(this);

		// Replaces the layout set above with the custom view.
		setContentView(bubbleView);
		 
		manager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accel = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		manager.registerListener(this, accel, SensorManager.SENSOR_DELAY_GAME); 

		Display display = getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

	}
	
	@Override
	public void onStart() {

		super.onStart();
		GoogleAnalytics.getInstance(Positioning.this).reportActivityStart(Positioning.this);
       
	}

	@Override
	public void onStop() {

		super.onStop();
		GoogleAnalytics.getInstance(Positioning.this).reportActivityStop(Positioning.this);
       
	}
	
	@Override

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

		
	}

	@Override

	public void onSensorChanged(SensorEvent event) {
		// values[1] and values[2] are the acceleration along the device's y and z axes; they
		// become the bubble's horizontal and vertical offsets from the centre.
		bubbleView.move(event.values[1], event.values[2]);
		bubbleView.invalidate();
	}

	@Override
	protected void onResume() {

		super.onResume();
		manager.registerListener(this, accel, SensorManager.SENSOR_DELAY_GAME);

	}

	@Override

	protected void onPause() {
		
		super.onPause();
		manager.unregisterListener(this);

	}

    @Override

    protected void onDestroy() {

        super.onDestroy();
        manager.unregisterListener(this);
		finish();

    }
}
