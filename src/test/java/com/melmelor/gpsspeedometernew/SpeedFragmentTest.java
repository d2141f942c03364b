/*
 * Drives MainActivity and SpeedFragment under Robolectric. start builds the activity and lets the
 * first frames draw. fix feeds a GPS location through the shadow LocationManager and advances the
 * main looper by a second. The other helpers read back view text, visibility, gauge drawing and
 * dialog titles. Permissions and stored preferences are set before start so the fragment sees them
 * as it is created. Each test then follows one path from a fix, a button or a lifecycle step to
 * the screen.
 */
package com.melmelor.gpsspeedometernew;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpeedFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(100); // the first frames draw the window
    }

    private void grant() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * idleFor advances the clock and runs whatever falls due, which is how the tests move trip
     * time and the gauge animation forward.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Longitude stays 0, so fixes differ only in latitude and distanceTo measures along a
     * meridian. The one-second idle lets the update reach the screen and also moves the trip
     * clock.
     */
    private Location fix(double latitude, float speed, float bearing) {
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setSpeed(speed);
        location.setBearing(bearing);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        idle(1000);
        return location;
    }

    /** The texts the view draws, as Robolectric's canvas records them, each followed by "|". */
    private static String drawn(View view) {
        // The shadow canvas records texts in draw order, so callers compare prefixes such as
        // "36|".
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        return texts.toString();
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was shown and when the latest one has been dismissed,
        // so a test can check that a dialog went away.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    /** START, with GPSUpdateService started the way the host starts what startService asked for. */
    private void startTrip() {
        activity.findViewById(R.id.trip_button).performClick();
        // Robolectric records started services but doesn't run them, so the recorded intent is
        // used to create one. create runs onCreate, which asks for GPS updates only when
        // permission is already granted.
        Robolectric.buildService(GPSUpdateService.class, shadowOf(app).getNextStartedService()).create();
    }

    @Test
    public void speedScreenOpensWithTheKmhGaugeAndTheBanner() {
        start();
        assertEquals(View.VISIBLE, visibility(R.id.speedMeter));
        assertEquals(View.GONE, visibility(R.id.speedMeterMph));
        // With no fix yet, the gauge draws 0 first and the km/h unit second.
        assertTrue(drawn(activity.findViewById(R.id.speedMeter)).startsWith("0|Km/h|"));
        assertEquals("START", text(R.id.trip_button));
        assertEquals("00:00:00", text(R.id.time));
        assertEquals(View.GONE, visibility(R.id.speed_time_ll));
        assertTrue(((ViewGroup) activity.findViewById(R.id.adViewlayout2_live_train_frag)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void locationPermissionIsAskedAndItsAnswerReachesTheFragment() {
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(SpeedFragment.MY_PERMISSIONS_REQUEST_LOCATION, request.requestCode);

        // MainActivity forwards the result, whatever its request code, to the fragment in
        // android.R.id.content.
        activity.onRequestPermissionsResult(99, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Location Permission Denied", dialogTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Confirming the dialog asks again, so the last request is a new object.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());

        // Nothing was requested while permission was denied; after the grant the fragment asks for
        // GPS every 500 ms.
        assertTrue(shadowOf(locationManager).getLocationRequests(GPS_PROVIDER).isEmpty());
        grant();
        activity.onRequestPermissionsResult(99, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(500, shadowOf(locationManager).getLocationRequests(GPS_PROVIDER).get(0).getIntervalMillis());
    }

    @Test
    public void fixShowsSpeedOnTheGaugeAndHeading() {
        grant();
        start();
        fix(0, 10, 90);
        // 10 m/s is 36 km/h, the first text the gauge draws, and no trip is needed for the speed
        // to show.
        assertTrue(drawn(activity.findViewById(R.id.speedMeter)).startsWith("36|"));
        assertEquals("90.0º", text(R.id.heading_tv));

        controller.pause();
        // Pause drops the fragment's listener and resume adds exactly one back, so updates aren't
        // doubled.
        assertTrue(shadowOf(locationManager).getLocationRequests(GPS_PROVIDER).isEmpty());
        controller.resume();
        assertEquals(1, shadowOf(locationManager).getLocationRequests(GPS_PROVIDER).size());
    }

    @Test
    public void storedMphUnitShowsTheMphGaugeAndTripInMiles() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("distanceunit", "Mph").commit();
        grant();
        start();
        assertEquals(View.GONE, visibility(R.id.speedMeter));
        assertEquals(View.VISIBLE, visibility(R.id.speedMeterMph));
        startTrip();
        fix(0, 10, 0);
        // 10 m/s is about 22.37 mph, drawn as 22.
        assertTrue(drawn(activity.findViewById(R.id.speedMeterMph)).startsWith("22|Mph|"));
        // 0.0145 degrees of latitude is about 1.61 km, which is about 1.0 mile.
        fix(0.0145, 10, 0);
        assertEquals("1.0 Miles", text(R.id.distance_tv));
    }

    @Test
    public void tripAddsDistanceBetweenFixesAndResetClearsIt() {
        grant();
        start();
        startTrip();
        assertEquals("RESET", text(R.id.trip_button));
        assertEquals(View.VISIBLE, visibility(R.id.speed_time_ll));

        Location first = fix(0, 10, 0);
        // The first fix after START only sets the starting point, so the distance stays 0.
        assertEquals(0, SpeedFragment.getGpsModel().getDistance(), 0);
        // 0.0054 degrees is about 600 m, shown in metres; the next step doubles that to about 1.2
        // km, which is shown in km.
        Location second = fix(0.0054, 12, 0);
        double metres = first.distanceTo(second);
        assertEquals(String.format("%.1f Meters", metres), text(R.id.distance_tv));
        Location third = fix(0.0108, 11, 0);
        metres += second.distanceTo(third);
        assertEquals(String.format("%.1f Km", metres / 1000), text(R.id.distance_tv));
        // The top speed keeps the highest of 10, 12 and 11.
        assertEquals(12, SpeedFragment.getGpsModel().getMaxSpeed(), 0);

        GPSModel trip = SpeedFragment.getGpsModel();
        activity.findViewById(R.id.trip_button).performClick();
        assertEquals("START", text(R.id.trip_button));
        assertEquals(View.GONE, visibility(R.id.speed_time_ll));
        assertEquals("-", text(R.id.distance_tv));
        assertEquals("00:00:00", text(R.id.time));
        // RESET puts a new model in place and asks to stop the service, and a later fix leaves the
        // distance blank.
        assertNotSame(trip, SpeedFragment.getGpsModel());
        assertEquals(GPSUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        fix(0.02, 10, 0);
        assertEquals("-", text(R.id.distance_tv));
    }

    @Test
    public void tripTimeCountsAndBlinksWhenStopped() {
        grant();
        start();
        activity.findViewById(R.id.trip_button).performClick();
        // 3,725 seconds is 1 h 2 min 5 s.
        idle(3_725_500); // ticks come a second apart from the frame after START that shows the panel
        assertEquals("01:02:05", text(R.id.time));

        SpeedFragment.getGpsModel().setRunning(false);
        SpeedFragment.getGpsModel().setTime(3_600_000);
        idle(1000);
        String shown = text(R.id.time);
        idle(1000);
        // When the trip is stopped, the time blinks: of two ticks a second apart, one is blank and
        // one shows the time, so their joined text equals the time once.
        assertEquals("01:00:00", shown + text(R.id.time));
    }

    @Test
    public void tripIsRestoredFromStoredJsonAndSurvivesPause() {
        // The fragment reads the model back from this key at start, as the 1500 m below confirms.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("gpsModel", "{\"time\":3725000,\"distance\":1500.0}").commit();
        grant();
        start();
        assertEquals(1500, SpeedFragment.getGpsModel().getDistance(), 0);
        startTrip();
        idle(1000);
        // This is 01:02:05 from the stored time plus one second of running.
        assertEquals("01:02:06", text(R.id.time));

        controller.pause();
        // Fixes that arrive while the activity is paused still reach the running model through the
        // service, which keeps its own location listener.
        Location first = fix(0, 10, 0);
        Location second = fix(0.0054, 10, 0);
        controller.resume();
        assertTrue(SpeedFragment.getGpsModel().isRunning());
        assertEquals(1500 + first.distanceTo(second), SpeedFragment.getGpsModel().getDistance(), 0.001);
        idle(1000);
        assertEquals("01:02:09", text(R.id.time)); // the two fixes while paused took two seconds
    }

    @Test
    public void gpsOffShowsTheTurnOnDialog() {
        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, false);
        start();
        assertEquals("Turn on GPS now", dialogTitle());
        // Clears earlier activity starts so that the next one read is the one the button started.
        shadowOf(activity).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        SpeedFragment fragment = (SpeedFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // GPS_EVENT_STARTED dismisses the dialog, and GPS_EVENT_STOPPED brings it back.
        fragment.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
        assertNull(dialogTitle());
        fragment.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
        assertEquals("Turn on GPS now", dialogTitle());
    }

    @Test
    public void leavingStopsTheUpdateService() {
        grant();
        start();
        startTrip();
        // Tearing the activity down stops the update service that the trip started.
        controller.pause().stop().destroy();
        assertEquals(GPSUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
