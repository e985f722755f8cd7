/*
 * Base for the app tests under Robolectric. Before each test it starts a WeatherServer on a free
 * port, points HttpUtility at it through wheather.server and gives the device a GPS fix. After
 * each test it stops the server and clears the property. Tests call start or launch, then waitFor
 * or idle to let background requests and their main-thread callbacks finish.
 */
package com.dalvavik.wheather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dalvavik.wheather.Utils.Utils;
import com.dalvavik.wheather.activity.MainActivity;
import com.dalvavik.wheather.fragment.HomeFragment;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import server.WeatherServer;

/**
 * Runs the app against the weather service stand-in, with the device in London.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.StreetGeocoder.class)
public abstract class AppTest {
    protected WeatherServer service;
    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** The device's geocoder: one address line naming the position. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.UK);
            // Locale.ROOT keeps the decimal separator a dot whatever the default locale is.
            address.setAddressLine(0, String.format(Locale.ROOT, "Street at %.2f, %.2f", latitude, longitude));
            return Collections.singletonList(address);
        }
    }

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back for the property.
        service = WeatherServer.start(0);
        System.setProperty("wheather.server", "http://127.0.0.1:" + service.server.getAddress().getPort());
        placeDevice(51.5, -0.12);
    }

    @After
    public void stopService() {
        service.stop();
        // System properties are global to the JVM, so clearing this keeps the redirect from
        // reaching later tests.
        System.clearProperty("wheather.server");
    }

    protected void placeDevice(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // GPSTracker asks the GPS provider first, so this is the position it reads while that
        // provider is enabled.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Opens the app as the launcher does and grants the location permission it asks for. */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        activity = controller.get();
        shadowOf(activity).getNextStartedActivity(); // the permission request
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Delivered by hand, with request code 11 and a granted result, because no permission
        // dialog runs here.
        activity.onRequestPermissionsResult(11, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        return activity;
    }

    /** Launches and waits until HomeFragment is built. */
    protected HomeFragment start() throws Exception {
        launch();
        // getView stays null until the fragment's view is created, which can happen after the
        // fragment is already findable by its tag.
        waitFor(() -> home() != null && home().getView() != null);
        return home();
    }

    protected HomeFragment home() {
        // Returns null until a fragment tagged "home" has been added.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home");
    }

    protected ViewPager pager() {
        return (ViewPager) home().getView().findViewById(R.id.viewpager);
    }

    protected String pref(String key) {
        return Utils.getFromUserDefaults(app, key);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background requests finish and the main looper run until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // A 15-second deadline; the loop fails with "timed out" once it passes.
        long end = System.currentTimeMillis() + 15000;
        // Idles once before the first check, so callbacks that are already queued count.
        idle();
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping lets background threads progress before the next idle runs the callbacks
            // they posted.
            Thread.sleep(20);
            idle();
        }
    }
}
