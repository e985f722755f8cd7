/*
 * Checks the three pages in HomeFragment's pager. It covers current conditions with a day or night
 * background, the hourly and five-day lists, the page indicator, the pages coming back after the
 * activity is recreated, and the no-data view for an unknown location key. Pages are reached
 * through the pager adapter. Their lists are polled until the row count equals what the test
 * server sends.
 */
package com.dalvavik.wheather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavik.wheather.Utils.HttpUtility;
import com.dalvavik.wheather.fragment.FirstFragment;
import com.dalvavik.wheather.fragment.HomeFragment;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The three pages that HomeFragment pages through, and their indicator.
 */
public class PagesTest extends AppTest {

    /**
     * Reaches a page's fragment through the adapter's instantiateItem and is called anew each
     * time, so a rebuilt page is not missed.
     */
    private View page(int position) {
        return ((Fragment) pager().getAdapter().instantiateItem(pager(), position)).getView();
    }

    /**
     * Both forecast pages use the listDailyWeather id. The check stays false until an adapter is
     * set and passes only on the exact count, for example 24 hourly rows or 5 days.
     */
    private Callable<Boolean> rows(int position, int count) {
        return () -> {
            RecyclerView list = (RecyclerView) page(position).findViewById(R.id.listDailyWeather);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        };
    }

    @Test
    public void currentConditionsAndDayOrNightBackground() throws Exception {
        HomeFragment home = start();
        TextView temperature = (TextView) page(0).findViewById(R.id.tvTemperature);
        waitFor(() -> temperature.getText().length() > 0);
        assertTrue(temperature.getText().toString().endsWith("°C"));
        assertTrue(((TextView) page(0).findViewById(R.id.tvWeatherText)).getText().length() > 0);
        // Fetches the same conditions for key 100001 (London) and takes IsDayTime from them, so
        // the expected background follows the server's clock rather than a fixed value.
        boolean day = FirstFragment.readConditions(HttpUtility.getResponse(FirstFragment.conditionsUrl("100001"))).getBoolean("IsDayTime");
        int background = shadowOf(home.getView().findViewById(R.id.lout_main).getBackground()).getCreatedFromResId();
        assertEquals(day ? R.drawable.iv_clear_day_bg : R.drawable.iv_clear_night_bg, background);
    }

    @Test
    public void pagesShowAgainWhenTheScreenIsRecreated() throws Exception {
        start();
        // recreate() gives a new activity, so the field is replaced. The condition below accepts a
        // missing fragment or view while they are rebuilt.
        activity = controller.recreate().get();
        waitFor(() -> {
            TextView temperature = home() == null || home().getView() == null ? null : (TextView) home().getView().findViewById(R.id.tvTemperature);
            return temperature != null && temperature.getText().length() > 0;
        });
    }

    @Test
    public void hourlyAndDailyForecasts() throws Exception {
        start();
        waitFor(rows(1, 24));
        waitFor(rows(2, 5));
        RecyclerView daily = (RecyclerView) page(2).findViewById(R.id.listDailyWeather);
        // A RecyclerView has no child views until it is measured and laid out, so getChildAt(0)
        // would be null without these two calls.
        daily.measure(0, 0);
        daily.layout(0, 0, 480, 800);
        assertTrue(((TextView) daily.getChildAt(0)).getText().toString().endsWith("°C"));
    }

    @Test
    public void indicatorMarksCurrentPage() throws Exception {
        HomeFragment home = start();
        ViewGroup indicator = (ViewGroup) home.getView().findViewById(R.id.indicator);
        // There is one dot per page. Moving to page 2 must also take the selected state off dot 0.
        assertEquals(3, indicator.getChildCount());
        assertTrue(indicator.getChildAt(0).isSelected());
        pager().setCurrentItem(2);
        assertTrue(indicator.getChildAt(2).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());
    }

    @Test
    public void unknownKeyShowsNoDataOnEachPage() throws Exception {
        HomeFragment home = start();
        waitFor(rows(2, 5));
        for (int position = 0; position < 3; position++) {
            pager().setCurrentItem(position);
            // Key 999 is not in the server's city table, so every forecast path gets a 404 and
            // each page must show tvNodata. Each page is made current in turn before its refresh.
            home.refreshFragemnt("999", "");
            View noData = page(position).findViewById(R.id.tvNodata);
            waitFor(() -> noData.getVisibility() == View.VISIBLE);
        }
    }
}
