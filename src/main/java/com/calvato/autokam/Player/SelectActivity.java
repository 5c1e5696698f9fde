/*
 * Lists the recordings saved under the app's folder on the chosen storage root and builds one row
 * per video. Each row shows a thumbnail, the date and time parsed from the file name, the
 * duration, and lock and delete buttons. onCreate does all the work: it picks the language, reads
 * the save location, adds a banner ad unless the app is bought, then walks the folder. Each row's
 * listeners capture that row's full path and relative name: a tap on the row opens PlayerActivity,
 * the padlock toggles a flag in a private preferences file, and the bin deletes the video and its
 * ".txt" side file after a confirmation dialog. onDestroy frees the ad under the same test that
 * created it.
 */
package com.calvato.autokam.Player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calvato.autokam.MainActivity;
import com.calvato.autokam.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class SelectActivity extends Activity {

	/**
	 * Set only when the banner is shown; onDestroy uses it under the same test, so both tests must
	 * stay in step or onDestroy would reach a null field.
	 */
	private AdView adView;
	
	LinearLayout mainLayout = null;
	/**
	 * setLanguage is "pl" for a Polish locale and "en" for every other locale; recordingOutput is
	 * the storage root whose Android/data/com.calvato.autokam folder holds the recordings.
	 */
	String setLanguage = null, recordingOutput = null;

	/**
	 * sharedPrefSettings is where the settings screen's "saveLocation" is read from; sharedPref is
	 * the app's private file holding one lock flag per video, keyed by the video's full path.
	 */
	private SharedPreferences sharedPrefSettings = null, sharedPref = null;
	/**
	 * One editor is shared by every row's padlock listener, and each toggle commits right after
	 * its put.
	 */
	private SharedPreferences.Editor editor = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

        // Allow disk access on the main thread (thumbnails and metadata are read here)
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_select);

		String checkLanguage = Locale.getDefault().getLanguage();

		if (checkLanguage.equals("pl")) {
			setLanguage = "pl";
		} else {
			setLanguage = "en";
		}

		// 1. PREFERENCES AND FONT - BEGIN

		sharedPrefSettings = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPref = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		editor = sharedPref.edit();

		// "default" means no location was chosen and maps to the external storage root; a chosen
		// root such as "/storage/sdcard1" gives the folder
		// "/storage/sdcard1/Android/data/com.calvato.autokam/".
		recordingOutput = sharedPrefSettings.getString("saveLocation", "default");

		if (recordingOutput.equals("default")) {
			recordingOutput = Environment.getExternalStorageDirectory().toString();
		}

		// Loaded once here and shared by the date and time labels of every row.
		Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "robotoregular.ttf");

		// 1. PREFERENCES AND FONT - END

		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		final LinearLayout layout = (LinearLayout) findViewById(R.id.adViewSelect);

        // Both values are static fields of MainActivity; the banner is created only when
        // checkBought is 0 and justBought is not 2.
        if ((MainActivity.checkBought == 0) && (MainActivity.justBought != 2)) {

            // Create the adView
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.SMART_BANNER);
            layout.addView(adView);

            // Initiate a generic request to load it with an ad
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);

        }


		File[] files = null;

		// listFiles returns null when the folder does not exist or cannot be read; the loop then
		// throws NullPointerException, which the catch closing this block swallows, so the list
		// stays empty.
		files = new File(recordingOutput + "/Android/data/com.calvato.autokam/").listFiles();
		
		// That catch also ends the listing if a NullPointerException comes from any row; rows
		// added before it stay on screen.
		try{

		// Rows follow the order listFiles returns, and File does not guarantee that order is
		// sorted.
		for (final File video : files) {

			// The data folder holds the ".txt" side files of the recordings, not videos, so it
			// gets no row; nor does any other entry without the "<date>_<time>" form.
			if(!video.toString().contains("com.calvato.autokam/data") && video.getName().split("_").length > 1) { // SKIPPING THE DATA FOLDER
	
	
				// Each row is a horizontal layout split into two halves, each with weight 0.5 of a
				// sum of 1: the thumbnail on the left, and on the right the date, time and option
				// lines stacked vertically.
				final LinearLayout layoutInside = new LinearLayout(this);
				TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutInside.setLayoutParams(tableLayoutParams);
				layoutInside.setGravity(Gravity.CENTER);
				layoutInside.setOrientation(LinearLayout.HORIZONTAL);
				layoutInside.setWeightSum(1);
	
				LinearLayout layoutLeft = new LinearLayout(this);
				final TableLayout.LayoutParams tableLayoutParamsLeft = new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
				layoutLeft.setLayoutParams(tableLayoutParamsLeft);
				layoutLeft.setGravity(Gravity.CENTER_VERTICAL);
				layoutLeft.setOrientation(LinearLayout.VERTICAL);
	
				LinearLayout layoutRight = new LinearLayout(this);
				final TableLayout.LayoutParams tableLayoutParamsRight = new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
				layoutRight.setLayoutParams(tableLayoutParamsRight);
				layoutRight.setGravity(Gravity.CENTER_VERTICAL);
				layoutRight.setOrientation(LinearLayout.VERTICAL);
	
				LinearLayout layoutDate = new LinearLayout(this);
				TableLayout.LayoutParams tableLayoutParamsDate = new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutDate.setLayoutParams(tableLayoutParamsDate);
				layoutDate.setOrientation(LinearLayout.HORIZONTAL);
				layoutDate.setGravity(Gravity.CENTER);
	
				LinearLayout layoutTime = new LinearLayout(this);
				TableLayout.LayoutParams tableLayoutParamsTime = new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutTime.setLayoutParams(tableLayoutParamsTime);
				layoutTime.setOrientation(LinearLayout.HORIZONTAL);
				layoutTime.setGravity(Gravity.CENTER);
	
				LinearLayout layoutOptions = new LinearLayout(this);
				TableLayout.LayoutParams tableLayoutParamsOptions = new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutOptions.setLayoutParams(tableLayoutParamsOptions);
				layoutOptions.setOrientation(LinearLayout.HORIZONTAL);
				layoutOptions.setGravity(Gravity.CENTER);
	
				ImageView iv_date = new ImageView(this);
				ImageView iv_time = new ImageView(this);
				ImageView iv_remove = new ImageView(this);
				final ImageView iv_state = new ImageView(this);
	
				iv_date.setImageResource(R.drawable.kalendarz);
				iv_date.setMaxWidth(15);
				iv_date.setAdjustViewBounds(true);
				iv_time.setMaxWidth(15);
				iv_time.setAdjustViewBounds(true);
				iv_time.setImageResource(R.drawable.zegar);
                iv_remove.setImageResource(R.drawable.kosz);
				iv_remove.setPadding(25, 25, 25, 25);
	
				ImageView thumbnailView = new ImageView(this);
				thumbnailView.setPadding(5, 5, 5, 5);
	
				// ThumbnailUtils returns null when it cannot decode a frame, so an unreadable
				// video gets an empty thumbnail instead of an error.
				Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(
						video.toString(), MediaStore.Video.Thumbnails.MINI_KIND);
	
				thumbnailView.setImageBitmap(bmThumbnail);
	
				layoutLeft.addView(thumbnailView);
				layoutInside.addView(layoutLeft);
				layoutInside.addView(layoutRight);
				mainLayout.addView(layoutInside);
	
				mainLayout.setGravity(Gravity.CENTER);
				String txt_duration;
				String duration=null;
	
				try {
	
					// The duration comes back as milliseconds in a string; any failure here leaves
					// duration null, so the row shows only the start time.
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					retriever.setDataSource(video.toString());
					duration = retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					retriever.release();
	
				} catch (RuntimeException | IOException ex) {
	
				}
	
				if (duration != null) {
					try {
	
						// Integer division truncates to whole seconds, e.g. "65432" ms becomes 65
						// and the label reads "12:30:45 (65s)".
						int txt_duration_whole = Integer.parseInt(duration);
						txt_duration_whole = txt_duration_whole / 1000;
						txt_duration = String.valueOf(txt_duration_whole);
	
					} catch (NumberFormatException e) {
						txt_duration = "n/a";
	
					}
				} else {
					txt_duration = "n/a";
	
				}
	
				// Splitting the full path on the folder name leaves the name relative to that
				// folder in name[1]. For "abc_12-30-45.mp4", dane is ["abc", "12-30-45.mp4"], czas
				// splits on the dot to "12-30-45", and godzina becomes "12:30:45". Names without
				// an underscore were filtered out above, so dane[1] exists.
				String[] name = video.toString().split("com.calvato.autokam/");
	
                final String lockedName;
	
				// The full path is the lock key, both for the first icon here and in the padlock
				// listener below; a missing key reads as 0, unlocked.
				lockedName = video.toString();  // CHECKING IF FILE IS LOCKED
	
				int lockedState;
				lockedState = sharedPref.getInt(lockedName, 0);
	
				if(lockedState == 1) {
					iv_state.setImageResource(R.drawable.locked);
				}
				else {
					iv_state.setImageResource(R.drawable.unlocked);
				}
	
				iv_state.setPadding(25,25,25,25);
	
				// This relative name is what PlayerActivity receives and what the delete paths are
				// rebuilt from.
				final String fileToPlay = name[1];
				String[] dane = name[1].split("_");
				String czas = dane[1];
				String[] godzina_temp = czas.split("\\.");
				String godzina = godzina_temp[0].replace("-", ":");
	
				// CREATING DYNAMIC TEXTVIEWS
				TextView tv_date = new TextView(this);
				String date = dane[0];
				tv_date.setText(date);
				tv_date.setTextColor(Color.parseColor("#ffffff"));
				tv_date.setTypeface(robotoRegular); // setting custom font. robotoregular
				tv_date.setTextSize(12);
				tv_date.setGravity(Gravity.CENTER_VERTICAL);
				tv_date.setPadding(5, 0, 0, 5);
	
				TextView tv_time = new TextView(this);
				// The seconds suffix is added only when the duration parsed as a number.
				if(txt_duration.equals("n/a")) {
					tv_time.setText(godzina);
				}
				else {
					tv_time.setText(godzina + " (" + txt_duration + "s)");
				}
				tv_time.setTextColor(Color.parseColor("#ffffff"));
				tv_time.setTypeface(robotoRegular); // setting custom font. robotoregular
				tv_time.setTextSize(12);
				tv_time.setGravity(Gravity.CENTER_VERTICAL);
				tv_time.setPadding(5, 0, 0, 0);
	
				// ADDING LAYOUTS
				layoutDate.addView(iv_date);
				layoutDate.addView(tv_date);
	
				layoutTime.addView(iv_time);
				layoutTime.addView(tv_time);
	
				layoutOptions.addView(iv_state);
				layoutOptions.addView(iv_remove);
	
				layoutRight.addView(layoutDate);
				layoutRight.addView(layoutTime);
				layoutRight.addView(layoutOptions);
	
				// ADDING THE CLICK LISTENERS
	
				layoutInside.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
	
						Intent i = new Intent(SelectActivity.this, PlayerActivity.class);
						i.putExtra("nameOfFile", fileToPlay);
						startActivity(i);
	
					}
				});
	
				iv_state.setOnClickListener(new OnClickListener() {
	
					public void onClick(View v) {
	
						int lockedStateDynamic;
	
						// Reads the stored flag at click time rather than the captured
						// lockedState, so repeated taps keep alternating between 1 and 0.
						lockedStateDynamic = sharedPref.getInt(lockedName, 0);
						
						if(lockedStateDynamic == 1) {
							
							editor.putInt(lockedName, 0);
							iv_state.setImageResource(R.drawable.unlocked);
							
						}
						else {
							editor.putInt(lockedName, 1);
							iv_state.setImageResource(R.drawable.locked);
							
						}
						
						// commit writes synchronously before returning, so the flag is on disk
						// before the next tap reads it.
						editor.commit();
					}
				});
	
				iv_remove.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
	
						// Paths are rebuilt from recordingOutput so they match the folder listed
						// in onCreate; the side file sits at data/<name>.txt, e.g.
						// data/abc_12-30-45.mp4.txt.
						final File file = new File(recordingOutput + "/Android/data/com.calvato.autokam/" + fileToPlay);
						final File file_sub = new File(recordingOutput + "/Android/data/com.calvato.autokam/data/" + fileToPlay + ".txt");
	
						// Both branches behave the same and differ only in the dialog text.
						if(setLanguage.equals("pl")) {
	
							new AlertDialog.Builder(SelectActivity.this)
							.setTitle("Usunięcie pliku")
							.setMessage("Czy na pewno chcesz usunąć plik " + fileToPlay + "?")
							.setPositiveButton("Usuń",
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
	
									// The side file is removed and the row hidden only when the
									// video itself was deleted; GONE collapses the row, so the
									// list closes up without being rebuilt.
									if(file.delete()) {
										file_sub.delete();
										layoutInside.setVisibility(View.GONE);
									}
									dialog.dismiss();
	
								}
							})
							.setNegativeButton("Anuluj",
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
	
									dialog.dismiss();
	
								}
							}).create().show();
	
						}
						else {
	
							new AlertDialog.Builder(SelectActivity.this)
							.setTitle("File removal")
							.setMessage("Are You sure to remove file " + fileToPlay + "?")
							.setPositiveButton("Remove",
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
	
									if(file.delete()) {
										file_sub.delete();
										layoutInside.setVisibility(View.GONE);
									}
									dialog.dismiss();
	
								}
							})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
	
									dialog.dismiss();
	
								}
							}).create().show();
	
						}
	
					}
				});
	
	
			}
		}
		}catch (NullPointerException e) {}
	}

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Same test as in onCreate, because adView exists only when the banner was created.
        if((MainActivity.checkBought == 0) && (MainActivity.justBought != 2)) {
            adView.removeAllViews();
            adView.destroy();
        }

    }

}
