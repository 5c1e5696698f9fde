/*
 * Turns a Location into at most one street Address with the device's default locale, returning
 * null for a null location or when no match comes back.
 */
package com.calvato.autokam.GPS;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetAddress
{
	/**
	 * Shared static field, replaced by a new Geocoder on every call.
	 */
	static Geocoder	geocoder	= null;
	
	public static Address getAddressForLocation(Context context, Location loc) throws IOException
	{
		if (loc == null)
		{
			return null;
		}
		
		double latitude = loc.getLatitude();
		double longitude = loc.getLongitude();
		int numberOfResults = 1;
		
		geocoder = new Geocoder(context, Locale.getDefault());
		
		// Lookup failures surface as IOException and pass straight to the caller.
		List<Address> addresses = geocoder.getFromLocation(latitude, longitude, numberOfResults);
		if (addresses == null || addresses.size() < 1)
		{
		}
		else
		{
			return addresses.get(0);
		}
		return null;
	}
}
