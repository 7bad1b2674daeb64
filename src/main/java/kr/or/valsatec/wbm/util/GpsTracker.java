/*
 * Takes a one-off location reading when it is constructed. getLocation needs both location
 * permissions and at least one enabled provider. It registers this object for updates on the
 * network provider, and on GPS only when the network gives no last known fix, then stores that
 * provider's last known location. The callbacks are empty, so the stored location and coordinates
 * change only when getLocation runs again. The registration stays active until stopUsingGPS
 * removes it.
 */
package kr.or.valsatec.wbm.util;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class GpsTracker extends Service implements LocationListener{
	 
    /**
     * All system-service lookups and permission checks go through this context rather than the
     * Service base.
     */
    private final Context mContext;
 
    Location location; // 현재 위치
    /**
     * latitude and longitude stay 0.0 until a fix has been read.
     */
    double latitude; // 위도
    double longitude; // 경도
 
    // 업데이트 위한 최소 거리: 10 미터
    private static final long MIN_DISTANCE_METERS = 10; 
 
    // 업데이트 위한 최소 시간: 1000 * 60 * 1 (1분)
    private static final long MIN_TIME_MS = 1000 * 60 * 1;
 
    // Declaring a Location Manager
    protected LocationManager locationManager;
 
    public GpsTracker(Context context) {
        this.mContext = context;
        getLocation();
    }
 
    public Location getLocation() {
        try {
        	locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
 
            // gps 상태 가져오기
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
 
            // network 상태 가져오기
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
 
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                // First get location from Network Provider
                int hasFineLocationPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
                int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
            	
                // Both fine and coarse permission must be granted; if either is missing the method
                // returns null without registering, even if an earlier call stored a location.
                if ( hasFineLocationPermission != PackageManager.PERMISSION_GRANTED ||  hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                	return null;
                }
                // The network provider is tried first, and GPS below is used only while location
                // is still null, so a network fix leaves GPS unregistered.
                if (isNetworkEnabled) {
                    // Updates are requested at most once a minute or every 10 m of movement;
                    // getLastKnownLocation returns the provider's cached fix, which can be null
                    // when none exists yet.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_MS,
                            MIN_DISTANCE_METERS,
                            this);
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
 
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_MS,
                                MIN_DISTANCE_METERS,
                                this);
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }
 
        } catch (Exception e) {
        	// Any failure, such as a SecurityException from the location service, is logged, and
        	// the method then returns whatever location holds.
        	Log.d("CHECK", ""+e.toString());
        }
        return location;
    }
     
    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     * */
    public void stopUsingGPS(){
        // Removes this listener from every provider it was registered with; the stored location
        // and coordinates are kept.
        if(locationManager != null){
            locationManager.removeUpdates(GpsTracker.this);
        }       
    }
     
    /**
     * Function to get latitude
     * */
    public double getLatitude(){
        // Refreshes from the stored Location when there is one; otherwise it returns the last
        // value, which is 0.0 if no fix was ever read.
        if(location != null){
            latitude = location.getLatitude();
        }
         
        // return latitude
        return latitude;
    }
     
    /**
     * Function to get longitude
     * */
    public double getLongitude(){
        // Same rule as getLatitude: a stored Location wins, otherwise the last value or 0.0 is
        // returned.
        if(location != null){
            longitude = location.getLongitude();
        }
         
        // return longitude
        return longitude;
    }
	
    @Override
    public void onLocationChanged(Location location) {
    }
 
    @Override
    public void onProviderDisabled(String provider) {
    }
 
    @Override
    public void onProviderEnabled(String provider) {
    }
 
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
 
    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means no client can bind to this service.
        return null;
    }
}
