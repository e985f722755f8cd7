/*
 * Drives MainActivity's navigation drawer under Robolectric. Each test picks a menu item through
 * select and checks the Intent that the pick starts. It then builds the target activity from that
 * Intent and hands its result back with receiveResult, so MainActivity's reaction can be checked.
 * The tests depend on AppTest for the started activity, the test weather server and its log of
 * request paths, and for start, waitFor, pref, home and pager.
 */
package com.dalvavik.wheather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavik.wheather.activity.AboutusActivity;
import com.dalvavik.wheather.activity.AddLocationActivity;
import com.dalvavik.wheather.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The drawer's items and the screens they open, with their results back in MainActivity.
 */
public class DrawerTest extends AppTest {

    /**
     * Calls onNavigationItemSelected directly instead of opening the drawer, then pops the next
     * Intent the selection started. Robolectric gives null when nothing was started, so callers
     * that read the Intent assume the item starts an activity.
     */
    private Intent select(int item) {
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(item));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Looks the view up again on each call, so a waitFor condition sees the view shown at that
     * moment rather than one captured earlier.
     */
    private TextView temperature() {
        return (TextView) home().getView().findViewById(R.id.tvTemperature);
    }

    @Test
    public void addLocationFindsCityAndSwitchesToIt() throws Exception {
        start();
        Intent intent = select(R.id.nav_location);
        assertEquals(AddLocationActivity.class.getName(), intent.getComponent().getClassName());
        AddLocationActivity search = Robolectric.buildActivity(AddLocationActivity.class, intent).setup().get();
        // The first search runs with etCity still empty, which must raise the toast checked next.
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals("Enter a city name", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.etCity)).setText("tok");
        search.findViewById(R.id.btnSearch).performClick();
        ListView cities = (ListView) search.findViewById(R.id.lvCities);
        // The adapter is set only after the server has answered, so it is polled. "tok" matches
        // only Tokyo among the server's lower-cased city names, which gives "Tokyo, Japan" as row
        // 0.
        waitFor(() -> cities.getAdapter() != null);
        assertEquals("Tokyo, Japan", cities.getAdapter().getItem(0));
        cities.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(search);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        // Separately built activities get no result delivered between them, so it is passed by
        // hand. The original request Intent lets Robolectric find the matching request code.
        shadowOf(activity).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("Tokyo", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // 100003 is Tokyo's key on the test server. The hourly path is awaited only after moving
        // to page 1.
        waitFor(() -> service.requests.contains("/currentconditions/v1/100003.json"));
        pager().setCurrentItem(1);
        waitFor(() -> service.requests.contains("/forecasts/v1/hourly/24hour/100003"));
    }

    @Test
    public void settingsSwitchTheUnit() throws Exception {
        start();
        // Waiting for °C first makes sure the metric reading has arrived, so the later °F check
        // proves the switch and not a first load.
        waitFor(() -> temperature().getText().toString().endsWith("°C"));
        Intent intent = select(R.id.nav_setting);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.rbImperial).performClick();
        // The unit is stored under the key spelled temparature_unit.
        assertEquals("Imperial", pref("temparature_unit"));
        // Only the result code is passed back, with no data Intent, and that must be enough for
        // the home page to redraw in °F.
        shadowOf(activity).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        waitFor(() -> temperature().getText().toString().endsWith("°F"));
    }

    @Test
    public void aboutShareRateAndFeedback() throws Exception {
        start();
        Intent about = select(R.id.nav_about);
        assertEquals(AboutusActivity.class.getName(), about.getComponent().getClassName());
        Robolectric.buildActivity(AboutusActivity.class, about).setup();
        // Share and feedback go through a chooser, so the Intent that matters is the EXTRA_INTENT
        // inside it. Rate opens a URI ending in the app's package id.
        assertEquals(Intent.ACTION_SEND, select(R.id.nav_share).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        assertTrue(select(R.id.nav_rate).getData().toString().endsWith("id=com.dalvavik.wheather"));
        assertEquals(Intent.ACTION_SENDTO, select(R.id.nav_feedback).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        // With checkActivities on, starting an Intent that no installed app handles throws
        // ActivityNotFoundException. The feedback pick must then turn that into the toast.
        shadowOf(app).checkActivities(true);
        select(R.id.nav_feedback);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }
}
