package com.calvato.autokam.GPS;

import android.location.Location;

/**
 * Implemented by listeners that receive each new location update.
 */
public abstract interface GPSCallback {
  public abstract void onGPSUpdate(Location location);
}
