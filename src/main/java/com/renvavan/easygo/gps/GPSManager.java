/*
 * Keeps one shared latitude/longitude pair that is fed by Android location updates from both the
 * GPS and the network providers. Init must run first: it looks up the LocationManager, builds one
 * listener per provider and starts a background HandlerThread. Start then hands that thread's
 * looper to requestLocationUpdates, so the callbacks run off the Lua thread. Both listeners write
 * lat, lon, prevLocation and currentCriteria while holding the instance lock, and readers such as
 * GetGpsLocation take the same lock. Stop unregisters both listeners, and destroy also quits the
 * thread.
 */
package com.renvavan.easygo.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.renvavan.easygo.CoronaManager;
import com.renvavan.easygo.Destroyable;

public class GPSManager implements Destroyable {

	/**
	 * Last accepted position. When both values are zero there is no fix yet, and any fix then gets
	 * through the distance filter.
	 */
	double lat = 0, lon = 0;
	/**
	 * Largest jump in metres between consecutive fixes that is accepted as real movement.
	 */
	static final float LIMIT_METER = 400.0f;
	/**
	 * Most recent fix from either provider, whether it was accepted or not. The distance filter
	 * measures against it.
	 */
	private Location prevLocation;
	private boolean initLocation; // init 時 set 第一次的位置
	private CoronaManager coronaManager = CoronaManager.getInstance();
	private LocationManager locationManager;
	/**
	 * Name of the provider that delivered the latest callback. It stays empty until the first
	 * callback arrives.
	 */
	private String currentCriteria = "";
	HandlerThread handlerThread;

	public static synchronized GPSManager getInstance(){
		return StaticSingletonHolder.instance;
	}

	private static class StaticSingletonHolder {
		private static final GPSManager instance = new GPSManager();
    }
	
	private GPSManager() {

	}


	public synchronized String getCurrentCriteria(){
		return currentCriteria;
	}
	public synchronized boolean  getStatus() {
		// Needs Init first, because locationManager is only assigned there.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public synchronized void Init(CoronaActivity activity) {
		coronaManager.manageData(this);
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		
		gpsLocListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				Log.d("corona", "GPS status changed..........");
			}

			@Override
			public void onProviderEnabled(String provider) {
				Log.d("corona", "GPS provider enabled..........");
			}

			@Override
			public void onProviderDisabled(String provider) {
				Log.d("corona", "GPS provider disabled..........");
			}

			@Override
			public void onLocationChanged(Location location) {
				// Lua reads the position on another thread.
				synchronized (GPSManager.this) {
					boolean correctDistance = false;
					boolean zeroLat = lat == 0;
					boolean zeroLon = lon == 0;
					boolean unknownLoc = (zeroLat && zeroLon);
					if(prevLocation != null){
						if (location != null) {
							try {
								// Example: a fix 300 m from the previous one is accepted. A fix
								// 500 m away is rejected unless lat and lon are both still zero.
								correctDistance = prevLocation.distanceTo(location) <= LIMIT_METER;
							} catch (Exception e) { e.printStackTrace(); }
							if (correctDistance || unknownLoc) {
								lat = location.getLatitude();
								lon = location.getLongitude();
							}
							Log.d("corona", "GPS Location changed..........");
							Log.d("corona", "distance:"+ prevLocation.distanceTo(location));
						}
					}else { // init once
						// The very first fix is taken without filtering. initLocation stops this
						// branch from running again until Start clears it.
						if(!initLocation){
							lat = location.getLatitude();
							lon = location.getLongitude();
							initLocation = true;
							Log.d("corona", "GPS Init Location changed..........");
						}
					}
					currentCriteria = LocationManager.GPS_PROVIDER;
					// This is stored even when the fix was rejected. After a rejected 500 m jump,
					// the next fix is measured from the rejected point, so a further 100 m step is
					// accepted.
					prevLocation = location;
				}
			}
		};
		networkLocListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				Log.d("corona", "NETWORK status changed..........");
			}

			@Override
			public void onProviderEnabled(String provider) {
				Log.d("corona", "NETWORK provider enabled..........");
			}

			@Override
			public void onProviderDisabled(String provider) {
				Log.d("corona", "NETWORK provider disabled..........");
			}

			@Override
			public void onLocationChanged(Location location) {
				// Lua reads the position on another thread.
				synchronized (GPSManager.this) {
					boolean correctDistance = false;
					boolean zeroLat = lat == 0;
					boolean zeroLon = lon == 0;
					boolean unknownLoc = (zeroLat && zeroLon);
					if(prevLocation != null){
						if (location != null) {
							try {
								// Same filter as the GPS listener. Both listeners share
								// prevLocation, so a fix from one provider is measured against the
								// other provider's last fix.
								correctDistance = prevLocation.distanceTo(location) <= LIMIT_METER;
							} catch (Exception e) { e.printStackTrace(); }
							if (correctDistance || unknownLoc) {
								lat = location.getLatitude();
								lon = location.getLongitude();
							}
							Log.d("corona", "NETWORK Location changed..........");
							Log.d("corona", "distance:"+ prevLocation.distanceTo(location));
						}
					}else {// init once
						if(!initLocation){
							lat = location.getLatitude();
							lon = location.getLongitude();
							initLocation = true;
							Log.d("corona", "NETWORK Init Location changed..........");
						}
					}
					currentCriteria = LocationManager.NETWORK_PROVIDER;
					prevLocation = location;
				}
			}
		};
		try
		{
			if( handlerThread == null ){
				handlerThread = new HandlerThread("GPSLocation");
				handlerThread.start();
				Log.d("corona", toString() +  " thread start."	);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private LocationListener gpsLocListener, networkLocListener;
	public synchronized void Start() {
		try {
			// With both providers off, the stored position is cleared, so the first fix after they
			// come back is accepted regardless of distance.
			if(!getStatus()){
				lat = 0;
				lon = 0;
				initLocation = false;
			}

			// Updates are requested every 500 ms or 0.25 m and are delivered on the background
			// thread's looper, so the thread created in Init must exist here.
			Looper looper = handlerThread.getLooper();
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0.25f, gpsLocListener, looper);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0.25f, networkLocListener ,looper);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void Stop() {
		try {
			locationManager.removeUpdates(networkLocListener);
			locationManager.removeUpdates(gpsLocListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroy() {
		// Stop takes the lock itself, so it runs before this block. Setting handlerThread to null
		// lets a later Init start a fresh thread.
		Stop();
		synchronized(this){
			try
			{
				if( handlerThread != null ){
					handlerThread.quit();
					handlerThread.interrupt();
					handlerThread = null;
					Log.d("corona", toString() +  " thread quit."	);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			Log.d("corona", toString() + " destroy."	);
		}
	}
}
