/*
 * Records video in repeating five-minute segments with MediaRecorder, and writes a subtitle text
 * file beside each segment with about one line per second. onStartCommand posts restartRecording
 * at once. That stops any ongoing recording, then on a new thread picks a CamcorderProfile, names
 * the segment, configures camera and recorder, starts recording, and schedules itself again after
 * 300000 ms. While MainActivity.inRecord is true, generateSubtitles reposts itself every 900 ms,
 * reading location and speed strings from the preference file. Camera, recording flag, preview
 * surface and orientation are shared through MainActivity's static fields, and the segment name
 * and recording state through the "fileName" and "recordingStatus" preference keys.
 */
package com.calvato.autokam;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RecorderService extends Service {

	private  SurfaceHolder previewHolder = null;
	private  MediaRecorder mediarecorder = null;
	private static int broughtByService = 0;
	
	private Notification notification = null;
	private NotificationManager notificationManager = null; 
	    
    public  String recordingOutput = null;

    String startedFrom = null;
    String fileName = null;
    public int lastGpsUpdateTime = 0;
    /**
     * Both handlers are created when the service is constructed, so they post to the main thread's
     * looper. Runnables posted from the recording thread therefore still run on the main thread.
     */
    private Handler handler_sub = new Handler();
    private Handler handler_recording = new Handler();
    
    CamcorderProfile profile;     
	public Thread restartRecordingThread = null;
    
	public String settingsAutofocus = null;
	public boolean settingsAutostart;
	private SharedPreferences sharedPref = null;
    private SharedPreferences sharedPrefSettings = null;
    private Editor editor = null;
    private Editor editorSettings = null;
    
    public String setLanguage = null;
    
    int timerSec = 0;
    
    PendingIntent pi = null;
 
    
    /**
     * Runs one segment switch. When the activity is in the background (checkBackground 1), it only
     * sends the pending intent to bring the activity forward. In that case it does not stop, start
     * or reschedule recording.
     */
    public Runnable restartRecording = new Runnable() {
        @Override
        public void run() {
        	
        	// On the first run restartRecordingThread is still null, so interrupt throws and the
        	// catch only logs.
        	try {
        		restartRecordingThread.interrupt();
        		restartRecordingThread = null;
        	}
        	catch (NullPointerException ex) {
        		Log.e("INFO", "No Thread available, starting new");
        	}
        	
        	int checkBackground = sharedPref.getInt("checkBackground", 0);
        	
        	if (checkBackground==1) {
        		try {
        			Log.e("SERVICE", "BRINGING TO FOREGROUND");
        			pi.send();
        			MainActivity.broughtByService = 1;
        		} catch (CanceledException e) {
					Log.e("SERVICE", "ERROR BRINGING TO FOREGROUND");
					e.printStackTrace();
				}
        	}
        	
        	// Stop recording if ongoing
        	if (MainActivity.inRecord && checkBackground==0) {
            	try {
					stopRecording();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        	
    		if (!MainActivity.inRecord && checkBackground==0) {
    			
    			// Profile setup and recording start run off the main thread. The next switch is
    			// posted only after startRecording returns, so segments are timed from each start.
    			restartRecordingThread = new Thread() {
	            	@Override
	            	public void run() {
	            		try {
	            			setCameraProfile();
	            			Log.e("SERVIVCE", "Performing startRecording()");
	            			startRecording();
	            		} catch (IOException e) {
	            			Log.e("ERROR","Problem restarting recording!");
	            		}
	            		// Start a new segment after 5 minutes
	            		handler_recording.postDelayed(restartRecording, 300000);	
	            	}
    			};
            	restartRecordingThread.start();
            }
                        		
    	} 
};
    
    
    // Appends a line with timer, date, time, location and speed to the subtitle file while recording
    public Runnable generateSubtitles = new Runnable() {
		@Override
		public void run() {
			// The loop ends by itself once inRecord turns false, because nothing is reposted in
			// that case.
			if (MainActivity.inRecord) {
			File outputFile = null;
			// The name stored by startRecording ends in ".mp4", so the subtitle file for a segment
			// is named, for example, "<segment>.mp4.txt" in the data folder.
			String fileName = sharedPref.getString("fileName","0");
			outputFile =  new File(recordingOutput + "/Android/data/com.calvato.autokam/data/" + fileName + ".txt");
    		
    		String current_location = sharedPref.getString("curLocation","-");
    		String current_latlon = sharedPref.getString("curLatLon","-, -");
    		String current_speed = sharedPref.getString("curSpeed","-.-");
    		
    		Calendar calendar = Calendar.getInstance();
    		
    		int hours = calendar.get(Calendar.HOUR_OF_DAY);
    		int minutes = calendar.get(Calendar.MINUTE);
    		int seconds = calendar.get(Calendar.SECOND);
    		
    		int day = calendar.get(Calendar.DAY_OF_MONTH);
    		int month = calendar.get(Calendar.MONTH) + 1;
    		int year = calendar.get(Calendar.YEAR);
    		// Single-digit values get a leading zero, so day 5 and month 3 give "05/03". MONTH is
    		// zero-based, hence the +1.
    		String curDate = (day<10?"0"+day:day) + "/" + (month<10?"0"+month:month) + "/" + year;
    		String curTime = (hours<10?"0"+hours:hours) + ":" + (minutes<10?"0"+minutes:minutes) + ":" + (seconds<10?"0"+seconds:seconds);
    		
    		// Each line has six pipe-separated fields: tick counter, date, time, location text,
    		// latitude/longitude and speed. Fields that were never updated show the "-"
    		// placeholders.
    		String subtitle = timerSec + "|" + curDate + "|" + curTime + "|" + current_location + "|" + current_latlon +"|" + current_speed + "\n";
    		
    				    		
	        // The file is opened in append mode for every line and closed by try-with-resources.
	        // This is why startRecording deletes any old file of the same name first.
	        try (BufferedWriter bw = new BufferedWriter(
	            		new OutputStreamWriter(
			                	new FileOutputStream(outputFile, true), 
			                	"utf8"
		                ))) {
	            
	            bw.write(subtitle);
	            bw.flush();
	        } 
	        catch (IOException e){ 
	        	e.printStackTrace(); 
	        }
	        
	        // timerSec counts written lines, not exact seconds. Each tick waits 900 ms plus the
	        // time taken to write.
	        timerSec++;
	        handler_sub.postDelayed(generateSubtitles, 900);
			}
		}
    };
    
   @Override
	public void onCreate() {
		
		// Surface, pending intent and flag are copied from MainActivity's statics here, so the
		// activity must set them before starting the service.
		previewHolder = MainActivity.previewHolder;
		broughtByService = MainActivity.broughtByService;
		pi = MainActivity.pi;
		
		sharedPref = getSharedPreferences(
				getString(R.string.preference_file_key), Context.MODE_PRIVATE);

	    sharedPrefSettings = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPref.edit();
	    editorSettings = sharedPrefSettings.edit();
		
		settingsAutofocus = sharedPrefSettings.getString("settingsAutofocus", "Automatic");
		
		

        // "default" means the primary external storage root. Any other value is used as a base
        // directory as given.
        recordingOutput = sharedPrefSettings.getString("saveLocation", "default");
        if (recordingOutput.equals("default")) {
        	recordingOutput = (Environment.getExternalStorageDirectory()).toString();
        }
        // Creates the subtitle folder up front so the appending writer does not fail on a missing
        // directory.
        new File(recordingOutput + "/Android/data/com.calvato.autokam/data/").mkdirs();
		
        
   		super.onCreate();
   		
   		// Only a Polish device locale gives "pl". Every other language falls back to "en".
   		if (Locale.getDefault().getLanguage().equals("pl")) {
   			setLanguage = "pl";
   		}
   		else {
   			setLanguage = "en";
   		}
   		
   	}
       
   	
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId); 
        
        Log.e("SERVICE","RUNNING onStartCommand");
        
          // A zero delay still defers the first segment until after this call returns to the main
          // looper. START_STICKY asks the system to recreate the service if it is killed.
          handler_recording.postDelayed(restartRecording, 000);
		 
        return START_STICKY;
    }

    /**
     * Maps the "camProfile" setting to a CamcorderProfile. If a fixed resolution is not supported,
     * get throws a RuntimeException. The setting is then saved as "Highest" and the method calls
     * itself once, which takes the QUALITY_HIGH branch.
     */
    private void setCameraProfile() {
		
		String camProfile = sharedPrefSettings.getString("camProfile","Highest");
		
		if (camProfile.equals("Lowest")) {
			profile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
		}
		else if (camProfile.equals("Highest")) {
			profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
		}
		else if (camProfile.equals("720p")) {
			try {
				profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
			}
			catch(RuntimeException ex) {
				editorSettings.putString("camProfile", "Highest");
				editorSettings.commit();
				setCameraProfile();
			}
		}
		else if (camProfile.equals("480p")) {
			try {
				profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
			}
			catch(RuntimeException ex) {
				editorSettings.putString("camProfile", "Highest");
				editorSettings.commit();
				setCameraProfile();
			}
		}
		else if (camProfile.equals("1080p")) {
			try {
				profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
			}
			catch(RuntimeException ex) {
				editorSettings.putString("camProfile", "Highest");
				editorSettings.commit();
				setCameraProfile();
			}
		}
		
	}
    
    /**
     * Releases any camera still held, opens the camera, tunes its parameters, then configures
     * mediarecorder. The order of these calls follows MediaRecorder's state machine: sources, then
     * output format, then sizes, rates and encoders, then output file and preview, then prepare.
     */
    public void prepareMediarecorder() {
    	
    	if (MainActivity.camera != null) {
    		MainActivity.camera.stopPreview();
    		MainActivity.camera.release();
    		MainActivity.camera = null;
	  }
    	    	
    	mediarecorder = new MediaRecorder();

    	try {
    		MainActivity.camera = Camera.open();
    		// Orientation 1 maps to 0 degrees and 3 to 180 degrees. Any other value keeps the
    		// camera's default rotation.
    		if (MainActivity.previousOrientation == 1) {
    			MainActivity.camera.setDisplayOrientation(0);
    		}
    		if (MainActivity.previousOrientation == 3) {
    			MainActivity.camera.setDisplayOrientation(180);
    		}
    		
	    	Log.e("CAMERA MR", " " + MainActivity.camera);

	        try {
	        	MainActivity.camera.setPreviewDisplay(null);
	        } catch (IOException e) {
	            Log.e("ERROR","Cannot set preview display!");
	            stopSelf();
	        }
	        catch (NullPointerException ex) {
	        	stopSelf();
	        }
	    	
	        Camera.Parameters params = MainActivity.camera.getParameters();

        	// Pick the largest supported preview size
        	List<Camera.Size> cameraSizes = params.getSupportedPreviewSizes();
        	Camera.Size bestSize = cameraSizes.get(0);
        	for (int i = 1; i< cameraSizes.size(); i++) {
        		// Compares by pixel area, so 1920x1080 (2073600) wins over 1280x720 (921600). On a
        		// tie the earlier entry stays.
        		if (cameraSizes.get(i).width * cameraSizes.get(i).height > bestSize.width * bestSize.height) {
        			bestSize = cameraSizes.get(i);
        		}
        	}
        	params.setPreviewSize(bestSize.width, bestSize.height);
        	
	        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
	        	List<String> focusModes = params.getSupportedFocusModes();
	        		
	        	// "Infinity" focus is used only if the camera lists it. Any other setting prefers
	        	// continuous-video. Both fall back to "auto".
	        	if (settingsAutofocus.equals("Infinity")) {
	        	
		        	if (focusModes.contains("infinity")) {
		        		params.setFocusMode("infinity");
		        	}
		        	
		        	else {
		        		params.setFocusMode("auto");
		        	}	        		
		        } 	
	        	
	        	else {
	        		if (focusModes.contains("continuous-video")) {
		        		params.setFocusMode("continuous-video");
		        	}
	        		else {
	        			params.setFocusMode("auto");
	        		}
	        	}
	        }
	        if(params.isVideoStabilizationSupported()){
	        	params.setVideoStabilization(true);
	        }
	        try {
	        	// The Camera API expresses fps ranges as frames per second times 1000, so 30000 to
	        	// 30000 asks for a fixed 30 fps.
	        	params.setPreviewFpsRange(30000, 30000);
	        }
	        catch(RuntimeException ex) {
	        	Log.e("ACTIVITY", "Cannot set previewfpsrange");
	        }
	        
	        params.setWhiteBalance("auto");
	        
	        try {
	        	// Some devices reject the combined parameters. The catch rebuilds them from the
	        	// camera's current values with the same focus, stabilization, size and white
	        	// balance, but without the fps range.
	        	MainActivity.camera.setParameters(params);
	        }
	        catch (RuntimeException ex) {
	        	// Retry with fresh parameters, without the fps range
	        	params = MainActivity.camera.getParameters();
	        	
	    	       if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
	    		        	List<String> focusModes = params.getSupportedFocusModes();
	    		        		
	    		        	if (settingsAutofocus.equals("Infinity")) {
	    		        	
	    			        	if (focusModes.contains("infinity")) {
	    			        		params.setFocusMode("infinity");
	    			        	}
	    			        	
	    			        	else {
	    			        		params.setFocusMode("auto");
	    			        	}	        		
	    			        } 	
	    		        	
	    		        	else {
	    		        		if (focusModes.contains("continuous-video")) {
	    			        		params.setFocusMode("continuous-video");
	    			        	}
	    		        		else {
	    		        			params.setFocusMode("auto");
	    		        		}
	    		        	}
	    			  }
	    	       if(params.isVideoStabilizationSupported()){
		    	        	params.setVideoStabilization(true);
	    	       }
	        	params.setPreviewSize(bestSize.width, bestSize.height);
	        	params.setWhiteBalance("auto");
	        	
	    	    MainActivity.camera.setParameters(params);
	        }
	        catch(Exception err) {
	        		Log.e("EXCEPTION","Camera cannot be initialized for the second time");
	        		err.printStackTrace();
	        }    	
    	} 
    	catch (Exception e) 
    	{
    		// stopSelf only asks for the service to stop; the recorder is left without a camera, so
    		// startRecording's start fails and is cleaned up there.
    		stopSelf();
    		return;
    	}
    	
    	// The recorded file gets the same rotation hint as the display orientation set above.
    	if (MainActivity.previousOrientation == 1) {
			mediarecorder.setOrientationHint(0);
		}
		if (MainActivity.previousOrientation == 3) {
			mediarecorder.setOrientationHint(180);
		}
		
    	mediarecorder.setCamera(MainActivity.camera);

    	mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
    	
    	boolean settingsSound = sharedPrefSettings.getBoolean("settingsSound", true);
    	
    	// With sound off, no audio source is set, so the file holds video only. With sound on, the
    	// audio source must be set before setOutputFormat, and the audio fields come from the same
    	// profile.
    	if (settingsSound == false) {
    		mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    		mediarecorder.setVideoFrameRate(profile.videoFrameRate);
            mediarecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);    
            mediarecorder.setVideoEncodingBitRate(profile.videoBitRate);

            mediarecorder.setVideoEncoder(profile.videoCodec);
    	}
    	else {
    		mediarecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
    		mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    		mediarecorder.setVideoFrameRate(profile.videoFrameRate);
            mediarecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);    
            mediarecorder.setVideoEncodingBitRate(profile.videoBitRate);
            mediarecorder.setAudioEncodingBitRate(profile.audioBitRate);
            mediarecorder.setAudioChannels(profile.audioChannels);
            mediarecorder.setAudioSamplingRate(profile.audioSampleRate);
            mediarecorder.setVideoEncoder(profile.videoCodec);
    		mediarecorder.setAudioEncoder(profile.audioCodec);
    	}

        // Video goes one level above the data folder that holds its subtitle file.
        mediarecorder.setOutputFile(recordingOutput + "/Android/data/com.calvato.autokam/" + fileName);
    	
        
        Log.e("SERVICE","Setting previewDisplay()");
        mediarecorder.setPreviewDisplay(previewHolder.getSurface());

        try {
        	Log.e("SERVICE","Preparing mediarecorder()");
        	// A failed prepare is only logged. The following start then throws and is handled in
        	// startRecording's catch.
        	mediarecorder.prepare();
        } catch (IllegalStateException e) {

		        Log.e("Exception found ",e.getMessage());
		   }
        catch (IOException e){

        	Log.e("Exception found ",e.getMessage());
        }
		
    }
    
    /**
     * Resets the shared location, speed, time and date strings to placeholders, so a new segment's
     * first subtitle lines do not carry values from the previous one.
     */
    public void startRecording() throws IOException {
    	    	
    	MainActivity.inRecordCount = 0;
    	editor.putInt("recordingStatus", 1);
    	editor.putString("curLatLon", "-, -");
    	editor.putString("curSpeed", "-.-");
		editor.putString("curLocation", "-");
		editor.putString("curTime","-");
		editor.putString("curDate","-");
		editor.commit();
		
    	Calendar calendar = Calendar.getInstance();
        
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        
        
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        month++;
        int year = calendar.get(Calendar.YEAR);
    	// Builds names like "YYYY-MM-DD_HH-MM-SS.mp4" with zero padding. For example, hour 9,
    	// minute 5, second 7 give "09-05-07".
    	fileName = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day)
    	+ "_" + (hours < 10 ? "0" + hours : hours) + "-" + (minutes < 10 ? "0" + minutes : minutes) + "-" + (seconds < 10 ? "0" + seconds : seconds) + ".mp4";
       
    	// Stored so generateSubtitles, which reads the preference rather than the field, writes to
    	// the matching text file.
    	editor.putString("fileName", fileName);
		editor.commit();
    	
    	Log.e("SERVICE", "PERFORMING PREPAREMEDIARECORDER");
    	prepareMediarecorder();
        
        try {
        	Log.e("SERVICE","STARTING MEDIARECORDER();");
        	MainActivity.camera.unlock();
        	mediarecorder.start();
        	// inRecord is set only after start succeeds. stopRecording relies on this flag to
        	// decide whether mediarecorder needs stopping.
        	MainActivity.inRecord = true;
            MainActivity.inPreview = false;
            timerSec = 0;
            File outputFile =  new File(recordingOutput + "/Android/data/com.calvato.autokam/data/" + fileName + ".txt");
    		if (outputFile.exists()) {
    			outputFile.delete();
    		}
    		// Removing before posting keeps a single subtitle loop running, even if a previous
    		// loop was still pending.
    		handler_sub.removeCallbacks(generateSubtitles);
            handler_sub.postDelayed(generateSubtitles, 000);
        }
        catch (RuntimeException e) 
        { 
        	// Here inRecord is still false, so stopRecording only clears the status and both
        	// callbacks. The recorder is therefore reset and released by hand. With the restart
        	// callback removed, no further segment is scheduled.
        	try {
        		stopRecording();
        	} catch (IOException e2) {
        		e2.printStackTrace();
        	}

        	mediarecorder.setPreviewDisplay(null);

        	mediarecorder.reset();
        	mediarecorder.release();
        	mediarecorder = null;
	
             MainActivity.inRecord = false;
             handler_recording.removeCallbacks(restartRecording);
             handler_sub.removeCallbacks(generateSubtitles);
        }

    }
    /**
     * Writes status 0 first so readers see the stop even when no recorder is active. Clearing both
     * callbacks leaves nothing pending until a caller posts restartRecording again.
     */
    private void stopRecording() throws IOException {
    	editor.putInt("recordingStatus", 0);
    	editor.commit();
    	if (MainActivity.inRecord) {
        	Log.e("SERVICE","STOPPING MEDIARECORDER");
        	mediarecorder.stop();

		    mediarecorder.setPreviewDisplay(null);

		    mediarecorder.reset();
		    mediarecorder.release();
        	mediarecorder = null;

        }
        
        MainActivity.inRecord = false;

        handler_recording.removeCallbacks(restartRecording);
        handler_sub.removeCallbacks(generateSubtitles);
    }
    
    @Override
    public void onDestroy() {
    	Log.e("SERVICE","RUNNING onDestroy()");
        
    	// Stops and releases the recorder only if a recording is active. The flag is then forced
    	// false in either case.
    	if (MainActivity.inRecord) {
    		try {
    			stopRecording();
    		} 
    		catch (IOException e) {
    			Log.e("SERVICE", "ERROR STOPPING RECORDING");
    			e.printStackTrace();
    		}
    		
    		Log.e("SERVICE", "EXITING SERVICE!");
    	}
    	MainActivity.inRecord = false;
    	// A restart left pending by a failed start must not run on the destroyed service.
    	handler_recording.removeCallbacks(restartRecording);
    	MainActivity.checkSpeed  = 1;
        super.onDestroy();
    }
    
    
}
