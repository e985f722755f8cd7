/*
 * Checks the receiver end to end. The launched app must leave a daily alarm, and firing that alarm
 * must post a notification built from the local server's reply. A missing key or reply must post
 * nothing.
 */
package com.dalvavik.wheather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dalvavik.wheather.Utils.Utils;
import com.dalvavik.wheather.service.AlarmReceiver;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The daily alarm that the first location key schedules.
 */
public class AlarmTest extends AppTest {

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void alarmPostsWeatherOfSavedKey() throws Exception {
        start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The first scheduled alarm must repeat every INTERVAL_DAY.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(0).getIntervalMs());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        waitFor(() -> notifications().size() == 1);
        Notification notification = notifications().getAllNotifications().get(0);
        // StreetGeocoder formats placeDevice(51.5, -0.12) with %.2f, which gives this title.
        assertEquals("Street at 51.50, -0.12", notification.extras.getString(Notification.EXTRA_TITLE));
        // Metric is the default unit, so the text must start with a °C temperature, as in "12.5°C,
        // Sunny".
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).matches("-?[0-9.]+°C, .+"));
    }

    @Test
    public void noKeyOrNoReplyPostsNothing() throws Exception {
        // No valid_key is saved yet, so this returns before sending any request.
        new AlarmReceiver().onReceive(app, new Intent());
        Utils.saveToUserDefaults(app, "valid_key", "999");
        new AlarmReceiver().onReceive(app, new Intent());
        // the request runs on AsyncTask's serial executor: this latch opens once it is done
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));
        // Runs the task's onPostExecute, which is queued on the main looper, before the checks.
        idle();
        // Exactly one request, the one for key 999, shows that the keyless call sent none.
        assertEquals(Collections.singletonList("/currentconditions/v1/999.json"), service.requests);
        assertEquals(0, notifications().size());
    }
}
