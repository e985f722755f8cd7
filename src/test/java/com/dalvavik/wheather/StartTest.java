/*
 * Covers MainActivity's start-up path: the location permission request, the device position, the
 * address title, the location key found by the test server and kept in preferences, the scheduled
 * alarm and the pages. It also covers the fallbacks when location is off, when there is no
 * network, when the server is down, and when its key reply carries no key. Tests use start for the
 * whole path, or launch and then step the main looper or wait until the expected view or request
 * appears.
 */
package com.dalvavik.wheather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dalvavik.wheather.fragment.HomeFragment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: permission, position, address, location key, alarm, drawer and pages.
 */
public class StartTest extends AppTest {

    /**
     * The title holds an address line with a trailing newline, so expected strings end in \n.
     */
    private String title() {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Counts every alarm scheduled through AlarmManager. Tests expect exactly one, so reloading
     * the position must replace the alarm rather than add one.
     */
    private int alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    @Test
    public void startFindsLocationKeyAndBuildsPages() throws Exception {
        HomeFragment home = start();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The title shows the position to two decimals. London is the table city nearest 51.50,
        // -0.12, so the key is 100001.
        assertEquals("Street at 51.50, -0.12\n", title());
        assertEquals("100001", pref("valid_key"));
        assertEquals("100001", pref("current_key"));
        assertEquals(1, alarms());
        TextView temperature = (TextView) home.getView().findViewById(R.id.tvTemperature);
        waitFor(() -> temperature.getText().length() > 0);
        // Printed only for a reader of the test output; nothing is asserted here.
        System.out.println("Title: " + title().trim() + "; now: " + temperature.getText() + ", "
                + ((TextView) home.getView().findViewById(R.id.tvWeatherText)).getText());
    }

    @Test
    public void locationIconReloadsPositionAndRefreshesPages() throws Exception {
        start();
        // 35.6, 139.7 lies nearest Tokyo in the server's table, so the reload must switch the key
        // to 100003.
        placeDevice(35.6, 139.7);
        activity.findViewById(R.id.ivLocation).performClick();
        waitFor(() -> service.requests.contains("/currentconditions/v1/100003.json"));
        assertEquals("100003", pref("valid_key"));
        assertEquals("Street at 35.60, 139.70\n", title());
        assertEquals(1, alarms());
    }

    @Test
    public void locationOffAsksThenLooksUpByIpOrReloadsAfterSettings() throws Exception {
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(false);
        // With location off, launching shows a dialog. Its negative button declines, and the app
        // must then fall back to the IP look-up at /json.gp. A loopback caller gets London at
        // 51.51, -0.13, which the title then shows.
        launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> home() != null);
        assertTrue(service.requests.contains("/json.gp"));
        assertEquals("100001", pref("valid_key"));
        assertEquals("Street at 51.51, -0.13\n", title());

        launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting opens the system location settings. idle lets the click's work run before the
        // started Intent is read.
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        location.setLocationEnabled(true);
        // The result is RESULT_CANCELED, so the reload must not depend on a success code, only on
        // location now being enabled.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Moves the main looper's clock a second ahead to run delayed work. The title then shows
        // the device position, 51.50, -0.12, again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> home() != null);
        assertEquals("Street at 51.50, -0.12\n", title());
    }

    @Test
    public void offlineShowsNoDataAndSendsNothing() throws Exception {
        // No active network means the app must show the no_data toast and send no request to the
        // server at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        idle();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_data)));
        assertTrue(service.requests.isEmpty());
    }

    @Test
    public void noReplyShowsNoDataView() throws Exception {
        // With the server stopped every request fails, so the no-data view and toast must appear
        // and no key is stored.
        service.stop();
        launch();
        waitFor(() -> activity.findViewById(R.id.tvNodata).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_data_available)));
        assertEquals("", pref("valid_key"));
    }

    @Test
    public void keyReplyWithoutKeyShowsNoDataView() throws Exception {
        // Overrides only the geoposition path with an error body sent with status 200, so the app
        // must notice the missing Key itself. HttpServer sends a request to the longest matching
        // context, so this one wins over the root handler.
        service.server.createContext("/locations/v1/cities/geoposition/search.json", exchange -> {
            byte[] body = "{\"Code\":\"Unauthorized\",\"Message\":\"Api Authorization failed\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        launch();
        waitFor(() -> activity.findViewById(R.id.tvNodata).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_data_available)));
    }
}
