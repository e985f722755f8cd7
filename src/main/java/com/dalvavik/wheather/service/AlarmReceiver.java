/*
 * Schedules a repeating daily broadcast to itself. On each broadcast it fetches the current
 * conditions of the saved key with FirstFragment's request and parsing, then posts a notification.
 * The fetch runs in a ResponseTask, so onReceive returns at once and the notification is posted
 * from onPostExecute on the main thread.
 */
package com.dalvavik.wheather.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dalvavik.wheather.R;
import com.dalvavik.wheather.Utils.HttpUtility;
import com.dalvavik.wheather.Utils.Utils;
import com.dalvavik.wheather.fragment.FirstFragment;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A daily alarm that tells the user the current weather of valid_key in a notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public void setAlarm(Context context, int requestCode, Calendar calendar) {
        // requestCode identifies the alarm. Calling again with the same code reuses the
        // PendingIntent, and setRepeating then replaces the earlier alarm instead of adding
        // another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires first at the calendar's time, waking the device, then about every INTERVAL_DAY.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String key = Utils.getFromUserDefaults(context, "valid_key");
        // With no saved key, nothing is requested and nothing is posted.
        if (key.equals("")) {
            return;
        }
        new HttpUtility.ResponseTask() {
            @Override
            protected void onPostExecute(String response) {
                try {
                    JSONObject conditions = FirstFragment.readConditions(response);
                    notifyWeather(context, FirstFragment.readTemperature(context, conditions) + ", " + conditions.getString("WeatherText"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute(FirstFragment.conditionsUrl(key));
    }

    private void notifyWeather(Context context, String weather) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Notification channels exist only from API 26, and creating an existing channel again
            // changes nothing.
            manager.createNotificationChannel(new NotificationChannel("weather", "Daily weather", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "weather")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(Utils.getFromUserDefaults(context, "address").trim())
                .setContentText(weather)
                .setAutoCancel(true);
        // The id is fixed, so each day's notification replaces the previous one.
        manager.notify(1001, builder.build());
    }
}
