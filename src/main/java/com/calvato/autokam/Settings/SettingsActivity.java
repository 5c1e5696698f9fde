/*
 * Hosts the settings screen as a preference fragment. The fragment loads the Polish or English
 * preference XML by locale, makes the "rateApp" entry open the app's store page, and fills the
 * "saveLocation" list with the directories GetStorage reports, each labelled with its total size.
 * The chosen location goes to the default shared preferences, where SelectActivity reads
 * "saveLocation". Analytics are reported in onStart and onStop.
 */
package com.calvato.autokam.Settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.os.StrictMode;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.calvato.autokam.R;
import com.calvato.autokam.Storage.GetStorage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsActivity extends Activity { 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Allow disk access on the main thread (storage sizes are read here)
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        super.onCreate(savedInstanceState);

        // The fragment replaces whatever sits in the activity's root content view, so no layout
        // file is needed.
        getFragmentManager().beginTransaction()
            .replace(android.R.id.content, new MyPreferenceFragment())
            .commit();
            
    }

   @Override
    public void onStart() {

       super.onStart();
       GoogleAnalytics.getInstance(SettingsActivity.this).reportActivityStart(SettingsActivity.this);

    }

    @Override
    public void onStop() {

       super.onStop();
       GoogleAnalytics.getInstance(SettingsActivity.this).reportActivityStop(SettingsActivity.this);

   }
 
  /**
   * Public and static so the system can recreate the fragment by itself, e.g. after a
   * configuration change.
   */
  public static class MyPreferenceFragment extends PreferenceFragment {

	  /**
	   * Set from the locale to "pl" or "en" before either XML is loaded.
	   */
	  String setLanguage = null;

	  @Override
      public void onCreate(final Bundle savedInstanceState) {

          super.onCreate(savedInstanceState);

          String checkLanguage = Locale.getDefault().getLanguage();

          if(checkLanguage.equals("pl")) {
        	  setLanguage = "pl";
          }
          else {
        	  setLanguage = "en";
          }

          if(setLanguage.equals("pl")) { // SETTING POLISH LANGUAGE VER. UNLESS ITS NOT PL LANGUAGE
        	  
        	  addPreferencesFromResource(R.layout.activity_settings_pl);
        	  // Both XML files must define a "rateApp" key, since findPreference returns null
        	  // otherwise and the next call would throw.
        	  Preference rateApp = findPreference("rateApp");

        	  rateApp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
        		  
                  @Override
                  public boolean onPreferenceClick(Preference preference) {
                      
                	  // The market: scheme opens an installed store app; with none,
                	  // ActivityNotFoundException shows a toast instead. Returning true marks the
                	  // click as handled.
                	  Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                	  Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        		                		  
                	  try {
                		  startActivity(goToMarket);
                	  } catch (ActivityNotFoundException e) {
                		  Toast.makeText(getActivity(), "Nie można otworzyć Google Play.", Toast.LENGTH_LONG).show();
                	  }
                	  
				return true;
                  }
                  
          });
        	  
          }
          
          else {
        	  
        	  addPreferencesFromResource(R.layout.activity_settings_en);
        	  Preference rateApp = findPreference("rateApp");

        	  rateApp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
        		  
                  @Override
                  public boolean onPreferenceClick(Preference preference) {
                      
                	  Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                	  Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        		                		  
                	  try {
                		  startActivity(goToMarket);
                	  } catch (ActivityNotFoundException e) {
                		  Toast.makeText(getActivity(), "Can't open Google Play.", Toast.LENGTH_LONG).show();
                	  }
                	  
				return true;
                  }
        	  });
        	  
          }
          
          // The list is refilled each time the fragment is created, so it reflects the storage
          // present at that moment.
          ListPreference lp = (ListPreference) findPreference("saveLocation");
          
          List<String> listItemsEntries = new ArrayList<>();
          List<String> listItemsValues = new ArrayList<>();
          
          String[] storage = GetStorage.getStorageDirectories();
          
          for(String item : storage){
		try{
		  StatFs fs = new StatFs(item);
		  // Block size times block count is the total capacity of the volume, not its free space:
		  // 4096-byte blocks times 7,812,500 blocks is 32,000,000,000 bytes, /1048576 gives
		  // 30517.58, /1000 gives 30.52, shown as "30.52 GB".
		  double sdAvailSize = (double)fs.getBlockSize()
		    * (double)fs.getBlockCount()/1048576/1000; // bytes to binary megabytes, then to gigabytes
		  DecimalFormat df = new DecimalFormat("#.##");
		  
		  listItemsEntries.add(item + " - " + df.format(sdAvailSize) + " GB");
		  listItemsValues.add(item);

          Log.e("DIRS", item);
		}
		catch(IllegalArgumentException e){
          Log.e("SETTINGS", "Illegal argument exception in statfs");
		}
          }
         
          // Index i of entries labels the value at index i of entryValues, which is what the
          // preference stores when that entry is picked.
          CharSequence entries[] = listItemsEntries.toArray(new CharSequence[listItemsEntries.size()]);
          CharSequence entryValues[] = listItemsValues.toArray(new CharSequence[listItemsValues.size()]);
          
          lp.setEntries(entries);          
          lp.setEntryValues(entryValues);

      }
  }
}
