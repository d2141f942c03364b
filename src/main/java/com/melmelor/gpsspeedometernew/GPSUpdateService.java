package com.melmelor.gpsspeedometernew;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

/**
 * Takes GPS fixes while it runs and, while SpeedFragment's trip runs, adds the distance between
 * successive fixes to it, keeps its top speed and tells its callback.
 */
public class GPSUpdateService extends Service implements LocationListener {
    private LocationManager locationManager;
    private Location lastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Read anew at each fix: reset and resume replace the model.
        GPSModel gpsModel = SpeedFragment.getGpsModel();
        if (gpsModel == null || !gpsModel.isRunning()) return;
        if (!gpsModel.isFirstTime() && lastLocation != null) gpsModel.addDistance(lastLocation.distanceTo(location));
        gpsModel.setFirstTime(false);
        lastLocation = location;
        gpsModel.recordSpeed(location.getSpeed());
        gpsModel.update();
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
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
}
