/*
 * Plays one recorded video, named by the "nameOfFile" intent extra, from the save location and
 * overlays data from a matching text file of pipe-separated lines (date, time, address, location,
 * speed). onCreate reads the video's length and counts the file's lines before playback. The
 * surface callback then calls playVideo, and showSubtitles shows one line per tick, spacing the
 * ticks so the whole file spans the video. A seek bar, refreshed by progress_seekbar, seeks the
 * player; after a drag the file is reopened and lineStart tells the next tick how many lines to
 * skip. inPlayer is shared by tap-to-pause, both runnables and the teardown paths.
 */
package com.calvato.autokam.Player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calvato.autokam.MainActivity;
import com.calvato.autokam.R;
import android.widget.SeekBar.OnSeekBarChangeListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class PlayerActivity extends Activity 
{
	
	//ad banner
	private AdView adView;
	
	//video variables to handle video player
	private MediaPlayer videoPlayer = null;
	private SurfaceView videoPreview = null;
	private SurfaceHolder videoHolder = null;
	String recordingOutput = null;
	private SharedPreferences sharedPrefSettings =  null;
	
	//variables to handle subtitles
	InputStream instream;
	/**
	 * in and reader wrap instream; all three are replaced together after each seek so reading
	 * starts again at line one.
	 */
	InputStreamReader in;
	BufferedReader reader;
	BufferedReader countLinesReader;
	MediaMetadataRetriever retriever = null;
	/**
	 * Video length in milliseconds as a string, as the metadata retriever returns it.
	 */
	String duration = null;
	/**
	 * Null until onCreate's try block ends; true once the text file opened and was counted, false
	 * if it or the video duration couldn't be read.
	 */
	Boolean checkSubtitles = null;
	String line;
	String mainFileName = null;
	
	//variables for android compatibility
	int apiVersion = android.os.Build.VERSION.SDK_INT;
	 
	//variables for Handler
	private Handler handler = new Handler();
	private Handler handler_seekbar = new Handler();
	
	//variables to set which line to start with
	int lineStart = 999;
	
	String path = null;
	File subtitles = null;
	/**
	 * Video length in whole seconds: a 2900 ms clip gives 2, and anything under a second gives 0.
	 */
	int txt_duration;
	/**
	 * Counted once in onCreate and not recounted when the file is reopened.
	 */
	int linesInFile = 0;
	/**
	 * True while playing, false when paused by a tap or after the player stops; both runnables
	 * poll it.
	 */
	Boolean inPlayer = false;
	
	//Video subtitles - datas
	TextView tv_SpeedPlayer = null;
	TextView tv_AddressPlayer = null;
	TextView tv_LocationPlayer = null;
	TextView tv_datePlayer = null;
	TextView tv_timePlayer = null;
	ImageView iv_pause = null;
	
	//player seekbar
	SeekBar seekBar = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Allows disk reads on the main thread, where the metadata and file reads below run.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_player);
		
		//data for sharedPreferences - save on SD card
		sharedPrefSettings = PreferenceManager.getDefaultSharedPreferences(this);
		// "default" means the external storage root. Videos live under
		// <root>/Android/data/com.calvato.autokam/, and subtitles sit in its data/ folder as
		// <name>.txt.
		recordingOutput = sharedPrefSettings.getString("saveLocation", "default");
		if(recordingOutput.equals("default"))
		{
			recordingOutput = Environment.getExternalStorageDirectory().toString();
		}
		
		//set the font family for data texts
		Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "robotoregular.ttf");
		tv_datePlayer = (TextView) findViewById(R.id.tv_datePlayer);
		tv_datePlayer.setTypeface(robotoRegular);
		tv_SpeedPlayer = (TextView) findViewById(R.id.tv_SpeedPlayer);
		tv_SpeedPlayer.setTypeface(robotoRegular);
		tv_AddressPlayer = (TextView) findViewById(R.id.tv_AddressPlayer);
		tv_AddressPlayer.setTypeface(robotoRegular);
		tv_LocationPlayer = (TextView) findViewById(R.id.tv_LocationPlayer);
		tv_LocationPlayer.setTypeface(robotoRegular);
		tv_timePlayer = (TextView) findViewById(R.id.tv_timePlayer);
		tv_timePlayer.setTypeface(robotoRegular);
		iv_pause = (ImageView) findViewById(R.id.iv_pause);
		
		//open input stream so subtitles can be read from file
		try 
		{
			// getExtras gives null when no extras were sent, and the resulting
			// NullPointerException is caught below as a RuntimeException, hiding the data panel.
			mainFileName = getIntent().getExtras().getString("nameOfFile");
			//get duration from video so subtitles are proper lenght
			retriever = new MediaMetadataRetriever();
			retriever.setDataSource(recordingOutput + "/Android/data/com.calvato.autokam/" + mainFileName);
			duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Released right after the single read; the retriever isn't used again.
			retriever.release();
			// A null or non-numeric duration throws NumberFormatException, a RuntimeException, and
			// takes the catch below.
			txt_duration = Integer.parseInt(duration);
			// Integer division truncates, so 65432 ms becomes 65.
			txt_duration = txt_duration/1000;
			
			//new BufferedReader
			instream = new FileInputStream(recordingOutput + "/Android/data/com.calvato.autokam/data/" + mainFileName + ".txt");
			in = new InputStreamReader(instream, "utf8");
			reader = new BufferedReader(in);
			
			//check how many lines are in the file
			BufferedReader reader_test = new BufferedReader(new FileReader(recordingOutput + "/Android/data/com.calvato.autokam/data/" + mainFileName + ".txt"));
			// A separate reader does the counting, so the main reader still starts at line one.
			while(reader_test.readLine() != null) 
			{
				linesInFile++;
			}
			
			//close tester Reader
			reader_test.close();
			// Set only after the whole file was counted.
			checkSubtitles = true;
		} catch(FileNotFoundException | RuntimeException e) {
			// With no subtitle file, or a video whose duration can't be read, the data panel is
			// hidden and subtitles are never shown.
			LinearLayout layout = (LinearLayout) findViewById(R.id.layoutLeft);
			layout.setVisibility(View.GONE);
			checkSubtitles = false;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	    LinearLayout layout=(LinearLayout) findViewById(R.id.adViewPlayer);

	    // The banner is added only when MainActivity's flags show no purchase; onDestroy checks
	    // the same condition before destroying it.
	    if(MainActivity.checkBought == 0 && MainActivity.justBought != 2){
	      adView=new AdView(this);
	      adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	      adView.setAdSize(AdSize.SMART_BANNER);
	      layout.addView(adView);
	      
	      AdRequest ar = new AdRequest.Builder().build();
	      adView.loadAd(ar);
	    }
		//find SurfaceView to put video
		videoPreview = (SurfaceView)findViewById(R.id.playerView);
		videoHolder = videoPreview.getHolder();
		// Playback isn't started here; surfaceCallback starts it once the surface has a size.
		videoHolder.addCallback(surfaceCallback);
		// A tap toggles between pause, with the frame dimmed and the pause icon shown, and play,
		// with both cleared.
		videoPreview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(inPlayer)
				{
					videoPlayer.pause();
					inPlayer = false;
					videoPreview.setBackgroundColor(Color.parseColor("#66000000"));
					iv_pause.setVisibility(View.VISIBLE);
				}
				else
				{
					videoPlayer.start();
					inPlayer = true;
					// View.setBackground exists only from API 16, so older versions clear the dim
					// with a fully transparent color instead.
					if(apiVersion > 15)
					{
						videoPreview.setBackground(null);
					}
					else
					{
						videoPreview.setBackgroundColor(Color.parseColor("#00000000"));
					}
					iv_pause.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Builds, prepares and starts the player on the current surface, then wires the seek bar and
	 * the first subtitle tick; any failure to load the video ends the activity.
	 */
	private void playVideo()
	{
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// In-call mode with the speakerphone matches the voice-call stream set on the player
		// below; onDestroy puts normal mode back.
		am.setMode(AudioManager.MODE_IN_CALL);
		am.setSpeakerphoneOn(true);

		mainFileName = getIntent().getExtras().getString("nameOfFile");
		path = recordingOutput + "/Android/data/com.calvato.autokam/" + mainFileName;
		videoPlayer = new MediaPlayer();
		videoPlayer.setOnErrorListener(errorListener);
		videoPlayer.setOnCompletionListener(completionListener);
		videoPlayer.setOnPreparedListener(preparedListener);
		videoPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		videoPlayer.setDisplay(videoHolder);
		try 
		{
			videoPlayer.setDataSource(path);
			// Synchronous prepare on the main thread; a bad path or unreadable file lands in the
			// catch and closes the activity.
			videoPlayer.prepare();
		} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) 
		{
			finish();
			return;
		}
		videoPlayer.start();
		inPlayer = true;
		
		//set listener for seekBar
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setProgress(0);
		// The bar counts in milliseconds, so its progress goes straight into seekTo.
		seekBar.setMax(videoPlayer.getDuration());
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				// Reopening the file puts reading back at line one; lineStart, set below, then
				// says how many lines to drop.
				if(checkSubtitles)
				{
					//close input streams
					try
					{
						in.close();
						instream.close();
						reader.close();
					}
					catch (IOException e)
					{
						Log.e("CLOSE","CLOSE can't be done");
					}
					
					//reopen for video to see from the right position
					try
					{
						instream = new FileInputStream(recordingOutput + "/Android/data/com.calvato.autokam/data/" + mainFileName + ".txt");
						in = new InputStreamReader(instream, "utf8");
						reader = new BufferedReader(in);
					}
					catch (FileNotFoundException e)
					{
						LinearLayout layout = (LinearLayout) findViewById(R.id.layoutLeft);
						layout.setVisibility(View.GONE);
						checkSubtitles = false;
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				
				// Restarts the ticks removed in onStartTrackingTouch. Even with no delay the post
				// runs only after this method returns, so the lineStart set below is already in
				// place.
				handler.postDelayed(showSubtitles, 0);
				// Maps the seek position to a line: at 30 s of 120 s with 240 lines, (30*240)/120
				// = 60. A video under one second counts as one second.
				lineStart = ((videoPlayer.getCurrentPosition()/1000) * linesInFile) / Math.max(txt_duration, 1);
				Log.e("LS"," " + lineStart + " | " + videoPlayer.getCurrentPosition() + " | " + (linesInFile*1000)/Math.max(txt_duration, 1));
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				// Stops ticks while dragging, so lines aren't read against a moving position.
				handler.removeCallbacks(showSubtitles);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				if(fromUser)
				{
					// Only drags seek; updates from progress_seekbar arrive with fromUser false
					// and don't loop back into seekTo.
					videoPlayer.seekTo(progress);
					seekBar.setProgress(progress);
				}
			}
		});
		// The first tick runs at once; without a text file it isn't posted here.
		if(checkSubtitles)
		{
			handler.postDelayed(showSubtitles, 0);
		}
	}
	
	/**
	 * Restores audio routing, frees the player and removes pending posts so neither runnable runs
	 * against a released player.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setMode(AudioManager.MODE_NORMAL);
		am.setSpeakerphoneOn(false);
		if(videoPlayer != null)
		{
			try
			{
				// stop is called only while playing; if it still throws, the catch releases the
				// player anyway.
				if(inPlayer)videoPlayer.stop();
				videoPlayer.release();
				videoPlayer = null;
				inPlayer = false;
			}
			catch(IllegalStateException e)
			{
				videoPlayer.release();
				videoPlayer = null;
				inPlayer = false;
			}
		}
		handler_seekbar.removeCallbacks(progress_seekbar);
		if(checkSubtitles)
		{
			handler.removeCallbacks(showSubtitles);
			try
			{
				reader.close();
			}
			catch (IOException e)
			{
				Log.e("CLOSE","CLOSE can't be done");
			}
		}
		
		// Matches the check in onCreate that created adView.
		if(MainActivity.checkBought == 0 && MainActivity.justBought != 2){
			adView.removeAllViews();
		    adView.destroy();
		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	/**
	 * Each tick reads one line, shows fields 1 to 5 (field 0 is a line number) and reposts itself;
	 * while paused it polls every 100 ms without reading. A read error, or running past the last
	 * line, stops the player and closes the activity.
	 */
	public Runnable showSubtitles = new Runnable()
	{
		@Override
		public void run() 
		{
			// instream is null only if the text file never opened; the runnable then ends without
			// reposting.
			if(instream != null)
			{
				if(inPlayer)
				{
					//skip ahead to the line matching the seek position
					if(lineStart != 999)
					{
						// Drops lineStart lines from the freshly reopened reader so the next read
						// matches the seek position.
						for(int x = 0; x < lineStart; x++)
						{
							try 
							{
								line = reader.readLine();
							} catch (IOException e) 
							{
								Log.e("reader_readline","Can't read!");
							}
						}
						// Back at the 999 sentinel, later ticks read one line each until the next
						// seek.
						lineStart = 999;
					}
					try 
					{
						line = reader.readLine();
					} catch (IOException e1) 
					{
						Log.e("ERROR", e1.toString());
						if(inPlayer)
						{
							videoPlayer.stop();
							videoPlayer.release();
							videoPlayer = null;
							inPlayer = false;
							finish();
						}
					}
					try
					{
						
						// At end of file line is null, so split throws and the
						// NullPointerException catch below ends playback.
						String[] dane = line.split("\\|");
						String line_nr = dane[0];
						tv_datePlayer.setText(dane[1]);
						tv_timePlayer.setText(dane[2]);
						tv_AddressPlayer.setText(dane[3]);
						tv_LocationPlayer.setText(dane[4]);
						tv_SpeedPlayer.setText(dane[5]);
						
						// Spreads the lines evenly over the video: 120 s and 240 lines give
						// (120*1000)/240 = 500 ms per line.
						handler.postDelayed(showSubtitles, (txt_duration*1000)/linesInFile);
						int postdelayed = (txt_duration*1000)/linesInFile;
						Log.e("LINIE","linii: " + linesInFile + " duration: " + txt_duration + " line nr: " + line_nr + " " + postdelayed);
					}
					catch(NullPointerException e) 
					{
						if(inPlayer)
						{
							videoPlayer.stop();
							videoPlayer.release();
							videoPlayer = null;
							inPlayer = false;
							finish();
						}
					}
				}
				else
				{
					// Paused: check again in 100 ms without consuming a line.
					handler.postDelayed(showSubtitles,100);
				}
			}
		}
	};
	
	/**
	 * Moves the bar to the player position every 500 ms and stops reposting once the position
	 * reaches the duration; while paused it keeps polling.
	 */
	public Runnable progress_seekbar = new Runnable()
	{
		@Override
		public void run() 
		{
			if(inPlayer)
			{
				try
				{
					seekBar.setProgress(videoPlayer.getCurrentPosition());
					if (videoPlayer.getCurrentPosition() < videoPlayer.getDuration())handler_seekbar.postDelayed(this,500);
				}
				catch(NullPointerException e)
				{
					// Neither catch reposts, so a nulled or released player ends the loop.
					Log.e("ERROR","NullPointer Exception -> seekbar");
				}
				catch(IllegalStateException e)
				{
					Log.e("ERROR","Illegal state exception -> seekbar");
				}
			}
			else
			{
				handler_seekbar.postDelayed(this,500);
			}
		}
	};
	
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() 
	{
		@Override
		public void onCompletion(MediaPlayer videoPlayer) 
		{
			// The parameter shadows the field, so the field keeps pointing at the released player.
			if(inPlayer)videoPlayer.stop();
			videoPlayer.release();
			inPlayer = false;
			finish();
		}
	};

	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() 
	{
		@Override
		public void onPrepared(MediaPlayer videoPlayer) 
		{
			// First bar update a second after preparation; progress_seekbar reposts itself from
			// there.
			handler_seekbar.postDelayed(progress_seekbar, 1000);
		}
	};

	MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() 
	{
		@Override
		public boolean onError(MediaPlayer videoPlayer, int arg1, int arg2) 
		{
			// Returning true marks the error handled, so the completion listener isn't also
			// called.
			videoPlayer.release();
			finish();
			return true;
		}
	};

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() 
	{
		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{
			
		}

		// surfaceChanged always follows surfaceCreated, so its first call starts playback.
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
		{
			// Back from the background, the same player goes on with the new surface.
			if(videoPlayer == null) playVideo(); else videoPlayer.setDisplay(holder);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0)
		{
		}
	};
}
