/*
 * Lets a listener be handed a new Location through onGPSUpdate.
 */
package com.calvato.autokam.GPS;

import android.location.Location;

public interface GPSCallback {
  public void onGPSUpdate(Location location);
}
