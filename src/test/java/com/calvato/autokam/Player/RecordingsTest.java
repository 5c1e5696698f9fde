/*
 * Exercises the recordings list and the player end to end on files in the app's external folder.
 * The helpers must run in this order: create files (with duration metadata, optional subtitle
 * lines, and media-player info) before opening the list, and fire surfaceChanged only after the
 * player activity is set up. Views are found by their position in the row layout. Time is moved by
 * idling the main looper, which is what steps subtitles, the seek bar and the end of playback.
 */
package com.calvato.autokam.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvato.autokam.MainActivity;
import com.calvato.autokam.R;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.Locale;

/**
 * The recordings list, lock, delete and the player, reached from the main screen. The test plays
 * the host: it makes the files and gives the media player and the metadata retriever their
 * durations.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

	/**
	 * Videos sit directly in this folder, and their subtitle files sit in its "data" subfolder.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.calvato.autokam");
	/**
	 * Saved because the delete test switches the default locale, and restoreLocale puts it back
	 * after every test.
	 */
	private final Locale locale = Locale.getDefault();
	/**
	 * Kept so a test can destroy the player and check that its scheduled work is removed.
	 */
	private ActivityController<PlayerActivity> playerController;

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private File recording(String name, String durationMillis) throws IOException {
		// mkdirs of "data" also creates the parent folder, so the video can be created next.
		new File(folder, "data").mkdirs();
		File video = new File(folder, name);
		// An empty file is enough. With a null duration no metadata is registered, so the list
		// cannot read a length.
		video.createNewFile();
		if (durationMillis != null) {
			ShadowMediaMetadataRetriever.addMetadata(video.toString(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMillis);
		}
		return video;
	}

	private File subtitles(String name, int lines) throws IOException {
		File file = new File(folder, "data/" + name + ".txt");
		try (FileWriter writer = new FileWriter(file)) {
			for (int i = 0; i < lines; i++) {
				// Each line reads index|date|time|address|lat, lon|speed. The time ends in "0"
				// plus the index, so it is well formed only for fewer than 10 lines; for i = 1 it
				// gives "12:30:01|Street 1|52.0, 21.0|1.0".
				writer.write(i + "|01/05/2024|12:30:0" + i + "|Street " + i + "|52.0, 21.0|" + i + ".0\n");
			}
		}
		return file;
	}

	private SelectActivity openList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_mediaPlayer).performClick();
		// The list is built from the exact intent the main screen started, so it runs as if it had
		// been launched from there.
		return Robolectric.buildActivity(SelectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private LinearLayout rows(Activity list) {
		return (LinearLayout) list.findViewById(R.id.mainLayout);
	}

	// Row layout: [thumbnail][date, time, [lock, delete]]
	private View rowPart(Activity list, int row, int line, int item) {
		// Child 1 of a row is the right-hand column, and rowText reads item 1 of the chosen line.
		ViewGroup right = (ViewGroup) ((ViewGroup) rows(list).getChildAt(row)).getChildAt(1);
		return ((ViewGroup) right.getChildAt(line)).getChildAt(item);
	}

	private String rowText(Activity list, int row, int line) {
		return ((TextView) rowPart(list, row, line, 1)).getText().toString();
	}

	// A 10 s recording with that many subtitle lines (none: no subtitle file), played from the list.
	private PlayerActivity playTenSeconds(int subtitleLines) throws IOException {
		// The name follows the recorder's yyyy-MM-dd_HH-mm-ss.mp4 pattern, and the duration is
		// 10000 ms.
		File video = recording("2024-05-01_12-30-05.mp4", "10000");
		if (subtitleLines > 0) {
			subtitles("2024-05-01_12-30-05.mp4", subtitleLines);
		}
		// MediaInfo(10000, 0) gives the shadow player a 10 s length and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.toString()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		return playFirstRow();
	}

	private PlayerActivity playFirstRow() {
		SelectActivity list = openList();
		// Tapping a row starts the player; that intent then builds the player activity.
		rows(list).getChildAt(0).performClick();
		playerController = Robolectric.buildActivity(PlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		// Playback is expected to be running once this call returns.
		changeSurface(playerController.get());
		return playerController.get();
	}

	private void changeSurface(PlayerActivity player) {
		SurfaceView view = (SurfaceView) player.findViewById(R.id.playerView);
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceChanged(view.getHolder(), 0, 640, 480);
		}
	}

	private void idleFor(long millis) {
		// Advances the fake clock and runs every main-thread task that falls due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String shownAddress(Activity player) {
		return ((TextView) player.findViewById(R.id.tv_AddressPlayer)).getText().toString();
	}

	@Test
	public void listShowsARowPerRecordingWithoutDataFolder() throws Exception {
		// 125400 ms is shown as "(125s)": whole seconds, so the 400 ms are dropped.
		recording("2024-05-01_12-30-05.mp4", "125400");
		// A duration that can't be read shows no seconds.
		recording("2024-05-02_08-00-00.mp4", null);
		// Nor does a folder that the system makes beside them.
		new File(folder, "files").mkdirs();
		SelectActivity list = openList();

		// Only the two videos become rows. The "data" and "files" folders do not.
		assertEquals(2, rows(list).getChildCount());
		// Row order is not fixed, so the rest of the test uses whichever index holds the first
		// recording.
		int first = rowText(list, 0, 0).equals("2024-05-01") ? 0 : 1;
		assertEquals("12:30:05 (125s)", rowText(list, first, 1));
		assertEquals("2024-05-02", rowText(list, 1 - first, 0));
		assertEquals("08:00:00", rowText(list, 1 - first, 1));
	}

	@Test
	public void missingFolderGivesAnEmptyList() {
		// No file is created, so the folder does not exist at all.
		assertEquals(0, rows(openList()).getChildCount());
	}

	@Test
	public void lockTogglesAndPersists() throws Exception {
		File video = recording("2024-05-01_12-30-05.mp4", "1000");
		SelectActivity list = openList();
		ImageView lock = (ImageView) rowPart(list, 0, 2, 0);
		assertEquals(R.drawable.unlocked, shadowOf(lock.getDrawable()).getCreatedFromResId());

		lock.performClick();
		assertEquals(R.drawable.locked, shadowOf(lock.getDrawable()).getCreatedFromResId());
		// The lock state is stored in the private preferences under the video's full path, with 1
		// meaning locked.
		assertEquals(1, list.getSharedPreferences(list.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
				.getInt(video.toString(), 0));
		// A freshly opened list reads the stored value back.
		ImageView reopened = (ImageView) rowPart(openList(), 0, 2, 0);
		assertEquals(R.drawable.locked, shadowOf(reopened.getDrawable()).getCreatedFromResId());

		reopened.performClick();
		assertEquals(R.drawable.unlocked, shadowOf(reopened.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void deleteAsksThenRemovesVideoAndSubtitles() throws Exception {
		File video = recording("2024-05-01_12-30-05.mp4", "1000");
		File subtitles = subtitles("2024-05-01_12-30-05.mp4", 1);

		// Under a Polish locale the dialog uses the Polish title. The negative button must leave
		// both files in place.
		Locale.setDefault(new Locale("pl", "PL"));
		SelectActivity list = openList();
		rowPart(list, 0, 2, 1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Usunięcie pliku", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs anything the dialog posted before the file checks.
		idleFor(0);
		assertTrue(video.exists());
		assertTrue(subtitles.exists());

		Locale.setDefault(Locale.US);
		list = openList();
		rowPart(list, 0, 2, 1).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("File removal", shadowOf(dialog).getTitle().toString());
		// The positive button deletes both the video and data/<name>.txt.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertFalse(video.exists());
		assertFalse(subtitles.exists());
		// The row is hidden with GONE instead of being removed, so the child count stays the same.
		assertEquals(View.GONE, rows(list).getChildAt(0).getVisibility());
	}

	@Test
	public void playerStepsSubtitlesInTimeAndResyncsOnSeek() throws Exception {
		PlayerActivity player = playTenSeconds(10);
		// The media player is read from the private field "videoPlayer" by reflection.
		MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "videoPlayer");
		assertTrue(mediaPlayer.isPlaying());
		// Not pro, so the banner container holds one ad view.
		assertEquals(1, ((ViewGroup) player.findViewById(R.id.adViewPlayer)).getChildCount());

		idleFor(0);
		assertEquals("Street 0", shownAddress(player));
		assertEquals("12:30:00", ((TextView) player.findViewById(R.id.tv_timePlayer)).getText().toString());
		idleFor(1000);
		assertEquals("Street 1", shownAddress(player));
		assertEquals("1.0", ((TextView) player.findViewById(R.id.tv_SpeedPlayer)).getText().toString());

		SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(seekBar);
		listener.onProgressChanged(seekBar, 5000, true);
		idleFor(0);
		listener.onStopTrackingTouch(seekBar);
		idleFor(0);
		assertEquals("Street 5", shownAddress(player));

		// The end of the video closes the player.
		idleFor(10000);
		// The remaining 10 s run past the end of the 10 s video.
		assertTrue(player.isFinishing());
	}

	@Test
	public void tapPausesAndResumes() throws Exception {
		PlayerActivity player = playTenSeconds(10);
		MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "videoPlayer");
		View pauseIcon = player.findViewById(R.id.iv_pause);
		idleFor(0);

		// A tap on the video surface toggles between pause and play.
		player.findViewById(R.id.playerView).performClick();
		assertFalse(mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, pauseIcon.getVisibility());
		// Paused, the subtitles wait.
		idleFor(3000);
		assertEquals("Street 0", shownAddress(player));

		player.findViewById(R.id.playerView).performClick();
		assertTrue(mediaPlayer.isPlaying());
		assertEquals(View.GONE, pauseIcon.getVisibility());
	}

	@Test
	public void playerKeepsItsPlayerAcrossSurfaceChangesAndStopsWithTheScreen() throws Exception {
		PlayerActivity player = playTenSeconds(10);
		MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "videoPlayer");
		// Back from the background, the surface changes again.
		changeSurface(player);
		// A second surfaceChanged must reuse the same player rather than creating another one.
		assertSame(mediaPlayer, ReflectionHelpers.getField(player, "videoPlayer"));
		assertTrue(mediaPlayer.isPlaying());

		idleFor(1000);
		Handler seekBarHandler = ReflectionHelpers.getField(player, "handler_seekbar");
		// progress_seekbar stays scheduled while playing, and destroying the player must remove
		// it.
		assertTrue(seekBarHandler.hasCallbacks(player.progress_seekbar));
		playerController.destroy();
		assertFalse(seekBarHandler.hasCallbacks(player.progress_seekbar));
	}

	@Test
	public void unreadableRecordingClosesThePlayer() throws Exception {
		File video = recording("2024-05-01_12-30-05.mp4", null);
		// setDataSource on this path throws, so the player finishes itself, clears inPlayer and
		// hides the subtitle panel.
		ShadowMediaPlayer.addException(DataSource.toDataSource(video.toString()), new IOException("unreadable"));
		PlayerActivity player = playFirstRow();
		assertTrue(player.isFinishing());
		assertFalse(player.inPlayer);
		assertEquals(View.GONE, player.findViewById(R.id.layoutLeft).getVisibility());
	}

	@Test
	public void missingSubtitlesHideThePanel() throws Exception {
		PlayerActivity player = playTenSeconds(0);
		// Without a subtitle file the panel is hidden, but the video still plays.
		assertEquals(View.GONE, player.findViewById(R.id.layoutLeft).getVisibility());
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(player, "videoPlayer")).isPlaying());
	}

	@Test
	public void bannerShowsUnlessPro() throws Exception {
		recording("2024-05-01_12-30-05.mp4", "1000");
		ViewGroup banner = (ViewGroup) openList().findViewById(R.id.adViewSelect);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);

		// Setting the pro flag in the same private preferences file leaves a freshly opened list
		// with an empty banner.
		RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getString(R.string.preference_file_key), Context.MODE_PRIVATE)
				.edit().putInt("checkBought", 1).commit();
		assertEquals(0, ((ViewGroup) openList().findViewById(R.id.adViewSelect)).getChildCount());
	}
}
