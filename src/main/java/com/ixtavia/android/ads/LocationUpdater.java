/*
 * Takes one location fix for AdLoader. It stores the fix and its wall-clock time on the owner and
 * has the owner update its coordinates. It then unregisters itself, so later fixes never reach it;
 * provider and status changes are ignored.
 */
package com.ixtavia.android.ads;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class LocationUpdater implements LocationListener 
{
	private AdLoader owner;
    private final LocationManager locationManager;

    LocationUpdater( AdLoader owner, LocationManager locationManager ) 
    {
    	this.owner = owner;
        this.locationManager = locationManager;
    }

    @Override
	public final void onLocationChanged( Location location ) 
	{
	    owner.lastLocation = location;
	    owner.lastLocationTime = System.currentTimeMillis();
		owner.updateCoordinates();
		locationManager.removeUpdates( this );
	}
	
	@Override
	public final void onProviderDisabled( String provider ) 
	{		
	}
	
	@Override
	public final void onProviderEnabled( String provider ) 
	{		
	}
	
	@Override
	public final void onStatusChanged( String provider, int status, Bundle extras ) 
	{		
	}	
}
