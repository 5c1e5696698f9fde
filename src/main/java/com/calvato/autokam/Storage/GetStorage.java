/*
 * Collects the paths of storage roots. The primary external storage directory always comes first,
 * followed by each entry of the SECONDARY_STORAGE environment variable split on
 * File.pathSeparator. When the variable is unset or empty, the array holds one path.
 */
package com.calvato.autokam.Storage;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's storage roots: the external storage directory first, then each secondary
 * storage that the system names in SECONDARY_STORAGE.
 */
public class GetStorage {

	public static String[] getStorageDirectories() {
		List<String> directories = new ArrayList<>();
		directories.add(Environment.getExternalStorageDirectory().getAbsolutePath());

		String secondaryStorage = System.getenv("SECONDARY_STORAGE");
		if (secondaryStorage != null && !secondaryStorage.isEmpty()) {
			for (String path : secondaryStorage.split(File.pathSeparator)) {
				directories.add(path);
			}
		}
		return directories.toArray(new String[directories.size()]);
	}
}
