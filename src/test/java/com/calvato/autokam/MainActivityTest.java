/*
 * Launches the main screen under Robolectric and checks three things: the shared previewHolder
 * belongs to camView, a created surface opens a running camera preview, and the two launcher
 * controls start the recordings list and the settings screen in that order.
 */
package com.calvato.autokam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calvato.autokam.Player.SelectActivity;
import com.calvato.autokam.Settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsPreviewAndOpensListAndSettings() {
		// setup() runs the activity through create, start and resume.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		SurfaceView camView = (SurfaceView) activity.findViewById(R.id.camView);
		assertSame(camView.getHolder(), MainActivity.previewHolder);

		// The host creates the surface.
		for (SurfaceHolder.Callback callback : shadowOf(camView).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(MainActivity.previewHolder);
		}
		// Not recording, so surfaceCreated went through startPreview, which opened and started the
		// shadow camera.
		assertTrue(shadowOf(MainActivity.camera).isPreviewing());
		assertTrue(MainActivity.inPreview);

		activity.findViewById(R.id.iv_mediaPlayer).performClick();
		// getNextStartedActivity removes each intent it returns, so the second check sees only the
		// settings intent.
		assertEquals(SelectActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.iv_Settings).performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
