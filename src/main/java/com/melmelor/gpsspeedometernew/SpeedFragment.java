/*
 * Shows a live GPS speedometer: location fixes drive a speed gauge in km/h or mph and a compass. A
 * start/reset button runs a trip whose elapsed time and distance are kept in a static GPSModel and
 * filled by GPSUpdateService. onCreateView wires the views, the model and its update callback in a
 * fixed order. onResume rebuilds the callback and model and registers for GPS updates, and onPause
 * saves the model as JSON to default shared preferences and unregisters. The model's callback
 * formats distance into distanceTV, and a chronometer tick listener copies the trip time into the
 * model or, when paused, blinks the stored time.
 */
package com.melmelor.gpsspeedometernew;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.redinput.compassview.CompassView;

import in.zalbelor.kdgaugeview.KdGaugeView;

import java.text.DecimalFormat;
import java.util.Locale;

public class SpeedFragment extends Fragment implements LocationListener, GpsStatus.Listener {
    /**
     * Request code shared by checkLocationPermission, the re-request in the denial dialog and the
     * switch in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * True until a fix that reports accuracy arrives; onResume sets it back to true.
     */
    private boolean firstfix;
    DecimalFormat dfThreePlaces = new DecimalFormat("0.000");
    /**
     * Set once by getSettings from the cached unit; it selects which gauge is shown and how speed
     * and distance are converted.
     */
    private boolean isKmph;
    private Chronometer chronometer;
    private LocationManager mLocationManager;
    private LinearLayout speedTimeLL;
    private KdGaugeView speedViewKmph;
    private KdGaugeView speedViewMph;
    private CompassView compass;
    private TextView compassHeadingTV;
    private TextView distanceTV, mTextMessage;
    private Button tripBtn;
    /**
     * Static so getGpsModel can hand it out without a fragment instance; resetTrip,
     * initializeGPSModel and onResume replace it, so a reference held elsewhere can go stale.
     */
    private static GPSModel gpsModel;
    private SharedPreferences sharedPreferences;
    /**
     * Callback given to every model this fragment creates or restores; it writes the trip distance
     * into distanceTV.
     */
    private GPSModel.onGpsServiceUpdate onGpsServiceUpdate;
    private float signalQuality = 0;
    private Cache cache;
    private View rootView;
    private LinearLayout adLayoutLL;
    private Typeface fontDigitalType;

    public SpeedFragment() {
        firstfix = false;
        isKmph = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_speed, container, false);

        // Order matters: getSettings sets isKmph before setupVariables hides one gauge,
        // setupVariables and initUIElements find the button and chronometer that setListeners
        // uses, and checkSharedPreferences must run before onResume and onPause read
        // sharedPreferences.
        getSettings();
        setupVariables();
        initUIElements();
        setListeners();
        manageViews();
        showAds();
        checkLocationPermission();
        initializeGPSModel();
        checkSharedPreferences();

        return rootView;
    }

    /**
     * get the settings from the cache
     */
    private void getSettings() {
        cache = Cache.getInstance(getActivity());
        // Any stored value other than exactly "Kmph", including a different letter case, selects
        // miles per hour.
        String speedUnit = cache.getString("distanceunit", "Kmph");


        if (speedUnit.equals("Kmph"))
            isKmph = true;
        else
            isKmph = false;
    }

    private void manageViews() {
        speedViewKmph.setSpeed(0);
        speedViewMph.setSpeed(0);
    }

    private void showAds() {
        //Show ads here

        try {
            // Any failure while setting up the banner is swallowed, so the speedometer still
            // opens.
            MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000/0000000000");
            //Show the banner ad
            adLayoutLL = rootView.findViewById(R.id.adViewlayout2_live_train_frag);
            AdView bannerAdView = new AdView(getActivity());
            bannerAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            bannerAdView.setAdSize(AdSize.BANNER);
            adLayoutLL.addView(bannerAdView);

            // Initiate a generic request to load it with an ad.
            AdRequest request = new AdRequest.Builder().build();
            bannerAdView.loadAd(request);
        } catch (Exception e) {

        }

    }

    private void setListeners() {
        tripBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label selects the action: "START" calls startTheTrip, and any other label,
                // such as the "RESET" that startTheTrip sets, discards the trip.
                if (tripBtn.getText().toString().equals("START"))
                    startTheTrip();
                else
                    resetTrip();
            }
        });

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            // Flips on each tick while the trip is not running, so a paused time shows only on
            // every other tick.
            boolean isPair = true;

            @Override
            public void onChronometerTick(Chronometer cArg) {
                long time;
                // While running, the time is measured from the chronometer base and pushed into
                // the model; otherwise the model's stored time is shown, so a paused trip shows a
                // frozen time.
                if (gpsModel.isRunning()) {
                    time = SystemClock.elapsedRealtime() - cArg.getBase();
                    gpsModel.setTime(time);
                } else {
                    time = gpsModel.getTime();
                }
                // Splits milliseconds into parts, e.g. 3,725,000 ms gives h=1, m=2, s=5 and
                // "01:02:05"; hours above 99 print with more digits.
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                String hh = h < 10 ? "0" + h : h + "";
                String mm = m < 10 ? "0" + m : m + "";
                String ss = s < 10 ? "0" + s : s + "";
                cArg.setText(hh + ":" + mm + ":" + ss);

                // When stopped, alternate between the time and a blank text so it blinks
                if (gpsModel.isRunning()) {
                    cArg.setText(hh + ":" + mm + ":" + ss);
                } else {
                    if (isPair) {
                        isPair = false;
                        cArg.setText(hh + ":" + mm + ":" + ss);
                    } else {
                        isPair = true;
                        cArg.setText("");
                    }
                }
            }
        });
    }

    private void startTheTrip() {
        // Starting continues from the model's stored time: setting the base that far in the past
        // makes the chronometer count on from it instead of from zero.
        if (!gpsModel.isRunning()) {
            tripBtn.setText("RESET");
            speedTimeLL.setVisibility(View.VISIBLE);
            gpsModel.setRunning(true);
            chronometer.setBase(SystemClock.elapsedRealtime() - gpsModel.getTime());
            chronometer.start();
            gpsModel.setFirstTime(true);
            getActivity().startService(new Intent(getActivity(), GPSUpdateService.class));
        } else {
            tripBtn.setText("START");
            speedTimeLL.setVisibility(View.GONE);
            gpsModel.setRunning(false);
            getActivity().stopService(new Intent(getActivity(), GPSUpdateService.class));
        }
    }

    /**
     * Replaces the shared model with a new one bound to the current callback, clears the distance
     * and time shown, and stops the update service.
     */
    public void resetTrip() {
        tripBtn.setText("START");
        speedTimeLL.setVisibility(View.GONE);
        distanceTV.setText("-");
        chronometer.stop();
        chronometer.setText("00:00:00");
        gpsModel = new GPSModel(onGpsServiceUpdate);
        getActivity().stopService(new Intent(getActivity(), GPSUpdateService.class));
    }

    private void setupVariables() {
        fontDigitalType = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Digital-MediumIta.ttf");
        compassHeadingTV = rootView.findViewById(R.id.heading_tv);
        distanceTV = rootView.findViewById(R.id.distance_tv);
        speedTimeLL = rootView.findViewById(R.id.speed_time_ll);
        // Hidden until a trip starts; startTheTrip shows it, and pausing or resetting hides it.
        speedTimeLL.setVisibility(View.GONE);
        speedViewKmph = rootView.findViewById(R.id.speedMeter);
        speedViewMph = rootView.findViewById(R.id.speedMeterMph);
        // Both gauges are made visible, then the one that does not match isKmph is hidden, so
        // exactly one shows.
        speedViewKmph.setVisibility(View.VISIBLE);
        speedViewMph.setVisibility(View.VISIBLE);
        compass = rootView.findViewById(R.id.compass);
        compass.setDegrees(57);
        tripBtn = rootView.findViewById(R.id.trip_button);

        if (isKmph) speedViewMph.setVisibility(View.GONE);
        else speedViewKmph.setVisibility(View.GONE);


    }


    public static SpeedFragment newInstance() {
        return new SpeedFragment();
    }


    @Override
    public void onGpsStatusChanged(int i) {
        // Only the stop event is handled, and the dialog appears only if the GPS provider is
        // actually disabled.
        if (i == GpsStatus.GPS_EVENT_STOPPED) {
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                showGpsDisabledDialog();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // firstfix clears on the first fix that reports accuracy and is set again by any fix
            // without it.
            if (location.hasAccuracy()) {
                if (firstfix) firstfix = false;
            } else {
                firstfix = true;
            }
            if (location.hasSpeed()) {
                String speed = "";

                // Speed in m/s becomes km/h through 3.6, and mph through the further 0.62137119
                // factor, rounded to a whole number; e.g. 10 m/s gives "36" km/h or "22" mph.
                if (!isKmph)
                    speed += String.format(Locale.ENGLISH, "%.0f", (location.getSpeed() * 3.6 * 0.62137119));
                else
                    speed += String.format(Locale.ENGLISH, "%.0f", (location.getSpeed() * 3.6));


                // Only the visible gauge is updated; the rounded string is parsed back, so the
                // gauge shows the whole number.
                if (isKmph)
                    speedViewKmph.setSpeed(Float.parseFloat(speed));
                else
                    speedViewMph.setSpeed(Float.parseFloat(speed));

                // Compass and heading follow the fix's bearing in degrees and change only when the
                // fix has a speed.
                compass.setDegrees(location.getBearing());
                compassHeadingTV.setText(location.getBearing() + "º");
            }
        } catch (Exception e) {
            // Any failure while updating the views is printed and that fix is dropped.
            e.printStackTrace();
        }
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
    public void onDestroy() {
        super.onDestroy();
        // Stops the trip service when the fragment is destroyed, so a running trip does not
        // outlive it.
        getActivity().stopService(new Intent(getActivity().getBaseContext(), GPSUpdateService.class));
        chronometer.stop();
        chronometer.setText("00:00:00");
    }

    @Override
    public void onResume() {
        super.onResume();
        firstfix = true;
        // The model from before initializeGPSModel is kept here, because that call replaces the
        // static model with a new empty one.
        GPSModel liveModel = gpsModel;
        initializeGPSModel();
        // A running trip keeps its live model, which the update service went on filling.
        if (liveModel.isRunning()) gpsModel = liveModel;
        // Otherwise the model saved by onPause is restored; with nothing saved, the empty string
        // parses to null and a new model is made below.
        if (!gpsModel.isRunning()) {
            gpsModel = new Gson().fromJson(sharedPreferences.getString("gpsModel", ""), GPSModel.class);
        }
        // Either way the model gets the callback created in initializeGPSModel, so distance
        // updates reach this fragment's views.
        if (gpsModel == null) gpsModel = new GPSModel(onGpsServiceUpdate);
        else gpsModel.setOnGpsServiceUpdate(onGpsServiceUpdate);

        try {
            if (checkLocationPermission()) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Updates come at most every 500 ms with no minimum distance, so fixes are not
                    // filtered by distance moved.
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
                    mLocationManager.addGpsStatusListener(this);
                }
            }
            // Checked even without permission, so a disabled GPS brings up the settings dialog on
            // each resume.
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                showGpsDisabledDialog();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the trip for onResume to restore.
        sharedPreferences.edit().putString("gpsModel", new Gson().toJson(gpsModel)).apply();
        // onResume registers both listeners again. Like there, a refused GPS status call is let pass.
        try {
            mLocationManager.removeUpdates(this);
            mLocationManager.removeGpsStatusListener(this);
        } catch (Exception e) {

        }
    }

    public static GPSModel getGpsModel() {
        return gpsModel;
    }

    private void checkSharedPreferences() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        sharedPreferences.getBoolean("miles_per_hour", false);
    }

    public void showGpsDisabledDialog() {
        try {
            // Any failure while building or showing the dialog is printed and ignored.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

            // Setting Dialog Title
            alertDialog.setTitle("Turn on GPS now");

            // Setting Dialog Message
            alertDialog
                    .setMessage(
                            "GPS seems to be disabled on this device, Please turn ON GPS to use this app");

            // On pressing Settings button
            alertDialog.setPositiveButton("OK, Take me to settings",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system location settings so the user can turn GPS on.
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });

            // Not cancelable, so only the settings button closes it.
            alertDialog.setCancelable(false);

            // Showing Alert Message
            AlertDialog alert = alertDialog.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkLocationPermission() {
        // Returns true only when fine location is already granted; otherwise it asks for it, with
        // the same request in both branches, and returns false, leaving the answer to
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    private void initUIElements() {
        // Runs from onCreateView and again from each initializeGPSModel, so every resume also
        // resets the chronometer text until the next tick rewrites it.
        chronometer = rootView.findViewById(R.id.time);
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        chronometer.setText("00:00:00");
    }

    private void initializeGPSModel() {
        initUIElements();
        onGpsServiceUpdate = new GPSModel.onGpsServiceUpdate() {
            @Override
            public void update() {
                gpsModel.getMaxSpeed();
                // The code treats the model's distance as meters.
                double distance = gpsModel.getDistance();
                String unit = "Km";

                // Mph converts through km, e.g. 1609.344 m gives "1.0 Miles"; in km mode up to
                // 1000 m shows meters, e.g. "500.0 Meters", and above that kilometers, e.g. 2500 m
                // gives "2.5 Km".
                if (!isKmph) {
                    distance = distance / 1000 * 0.62137119;
                    unit = "Miles";
                } else if (distance <= 1000) {
                    unit = "Meters";

                } else {
                    distance /= 1000;
                    unit = "Km";
                }
                dfThreePlaces.format(distance);

                // One decimal in the default locale, with the unit text shrunk to half size by
                // getSpannableStringLength.
                distanceTV.setText(Utils.getSpannableStringLength(String.format("%.1f", distance) + " " + unit, unit.length()));
            }
        };
        // Starts with a fresh model bound to the new callback; onResume decides whether to keep
        // it.
        gpsModel = new GPSModel(onGpsServiceUpdate);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // An empty result array, as when the request is cancelled, counts as a denial.
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, request location updates
                    try {
                        // Only location updates are registered here; the GPS status listener is
                        // added in onResume.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {

                            //Request location updates:
                            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
                        }
                    } catch (Exception e) {

                    }

                } else {
                    // A denial shows a dialog that either asks again or ends the app.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Location Permission Denied")
                            .setMessage("Location permission must be granted to use this app ")
                            .setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            MY_PERMISSIONS_REQUEST_LOCATION);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // EXIT finishes the activity and then ends the whole process.
                                    getActivity().finish();
                                    System.exit(0);
                                }
                            })
                            .create()
                            .show();
                }
                return;
            }
        }
    }
}
