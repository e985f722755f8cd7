/*
 * Fills page 3 from the five-day forecast request, turning each day into one line of text shown
 * through DailyAdapter. PageFragment sends url's request and calls show. Each reply gets a new
 * adapter, so no rows are kept between refreshes.
 */
package com.dalvavik.wheather.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavik.wheather.R;
import com.dalvavik.wheather.Utils.Utils;
import com.dalvavik.wheather.customclass.SimpleDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page 3: the daily forecast, a row a day with its date, the day's phrase and min/max.
 */
public class ThirdFragment extends PageFragment {
	RecyclerView recyclerView;

	public static ThirdFragment newInstance(int page, String title) {
		return withArguments(new ThirdFragment(), page, title);
	}

	@Override
	int layout() {
		return R.layout.fragment_second;
	}

	@Override
	void init() {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.listDailyWeather);
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// contentView is the list itself, so a bad reply hides the whole list.
		contentView = recyclerView;
	}

	@Override
	String url(String key) {
		// As on page 2, only the "Metric" setting adds metric=true.
		String url = "https://api.accuweather.com/forecasts/v1/daily/5day/" + key + "?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-GB&details=true";
		// For example, key 999 with Metric saved ends with
		// …/daily/5day/999?…&details=true&metric=true, while Imperial leaves the URL as built.
		return Utils.getUnitFromUserDefaults(getActivity(), "temparature_unit").equals("Metric") ? url + "&metric=true" : url;
	}

	@Override
	void show(String response) throws JSONException {
		JSONArray days = new JSONObject(response).getJSONArray("DailyForecasts");
		if (days.length() == 0) {
			// Thrown so an empty forecast shows the no-data view, just like an unreadable reply.
			throw new JSONException("No days in the forecast");
		}
		List<String> rows = new ArrayList<String>();
		// Created on each call, using the device's locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
		for (int i = 0; i < days.length(); i++) {
			JSONObject day = days.getJSONObject(i);
			JSONObject temperature = day.getJSONObject("Temperature");
			JSONObject max = temperature.getJSONObject("Maximum");
			// EpochDate is in seconds, so ×1000 gives milliseconds. Only the maximum's unit is
			// printed: Sunny with Minimum 10 and Maximum 20 C gives the formatted day followed by
			// "   Sunny   10° / 20°C".
			rows.add(dateFormat.format(new Date(day.getLong("EpochDate") * 1000)) + "   " + day.getJSONObject("Day").getString("IconPhrase")
					+ "   " + temperature.getJSONObject("Minimum").getString("Value") + "° / " + max.getString("Value") + "°" + max.getString("Unit"));
		}
		recyclerView.setAdapter(new DailyAdapter(rows));
	}

	static class DailyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final List<String> rows;

		DailyAdapter(List<String> rows) {
			this.rows = rows;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The root of
			// simple_list_item_1 is a TextView, and onBindViewHolder's cast relies on that.
			return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false)) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((TextView) holder.itemView).setText(rows.get(position));
		}

		@Override
		public int getItemCount() {
			return rows.size();
		}
	}
}
