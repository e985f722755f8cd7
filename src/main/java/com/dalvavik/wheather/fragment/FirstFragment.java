/*
 * Fills page 1 from the current conditions request: PageFragment sends url's request, then calls
 * show with the reply. readConditions, readTemperature and conditionsUrl are static, so
 * AlarmReceiver builds its notification from the same request and parsing.
 */
package com.dalvavik.wheather.fragment;

import android.content.Context;
import android.widget.TextView;

import com.dalvavik.wheather.R;
import com.dalvavik.wheather.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page 1: the current conditions of the key. Day or night turns HomeFragment's background.
 */
public class FirstFragment extends PageFragment {
	TextView weatherTextView, temperatureView;

	public static FirstFragment newInstance(int page, String title) {
		return withArguments(new FirstFragment(), page, title);
	}

	@Override
	int layout() {
		return R.layout.fragment_first;
	}

	@Override
	void init() {
		// contentView must be set here, because PageFragment swaps it with the no-data view.
		contentView = rootView.findViewById(R.id.loutCurrent);
		weatherTextView = (TextView) rootView.findViewById(R.id.tvWeatherText);
		temperatureView = (TextView) rootView.findViewById(R.id.tvTemperature);
	}

	@Override
	String url(String key) {
		return conditionsUrl(key);
	}

	@Override
	void show(String response) throws JSONException {
		// Any JSONException from these reads makes PageFragment show the no-data view instead.
		JSONObject conditions = readConditions(response);
		weatherTextView.setText(conditions.getString("WeatherText"));
		temperatureView.setText(readTemperature(getActivity(), conditions));
		HomeFragment home = (HomeFragment) getActivity().getSupportFragmentManager().findFragmentByTag("home");
		if (home != null) {
			// IsDayTime true passes 0 and false passes 1.
			home.changeBack(conditions.getBoolean("IsDayTime") ? 0 : 1);
		}
	}

	public static String conditionsUrl(String locationKey) {
		return "https://api.accuweather.com/currentconditions/v1/" + locationKey + ".json?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-gb&details=true";
	}

	/*
	@description: the first observation of a current conditions reply; an empty reply throws
	*/
	public static JSONObject readConditions(String response) throws JSONException {
		// A reply that isn't a JSON array, or has no element, throws JSONException.
		return new JSONArray(response).getJSONObject(0);
	}

	/*
	@description: the temperature in the unit of temparature_unit, e.g. "12.5°C"
	*/
	public static String readTemperature(Context context, JSONObject conditions) throws JSONException {
		// The saved unit names the sub-object, "Metric" or "Imperial". With Imperial saved and
		// {"Value":54.5,"Unit":"F"} under it, the result is 54.5°F.
		JSONObject temperature = conditions.getJSONObject("Temperature").getJSONObject(Utils.getUnitFromUserDefaults(context, "temparature_unit"));
		return temperature.getString("Value") + "°" + temperature.getString("Unit");
	}
}
