/*
 * Shows a 24-hour hourly forecast for one location key as a RecyclerView list. init checks
 * connectivity and loads with the key saved under "valid_key", while refresh reloads with a key
 * from the caller; both go through loadForecast. loadForecast builds the request URL for the saved
 * temperature unit and runs a ForecastTask. In the background the task calls HttpUtility's static
 * send, read and disconnect methods in that order. On the UI thread it parses the JSON array into
 * HourlyData objects and passes them to a new HourlyAdapter, or shows the no-data text view
 * instead.
 */
package com.dalvavik.wheather.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvavik.wheather.R;
import com.dalvavik.wheather.Utils.HttpUtility;
import com.dalvavik.wheather.Utils.Utils;
import com.dalvavik.wheather.adapter.HourlyAdapter;
import com.dalvavik.wheather.customclass.ConnectionDetector;
import com.dalvavik.wheather.customclass.SimpleDividerItemDecoration;
import com.dalvavik.wheather.objects.HourlyData;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondFragment extends Fragment {
	View rootView;
	ArrayList<HourlyData> hourlyDataList;
	RecyclerView recyclerView;
	LinearLayoutManager layoutManager ;
	HourlyAdapter adapter;
	ConnectionDetector connectionDetector;
	/**
	 * Holds the result of the latest connectivity check, made in init or refresh.
	 */
	Boolean isConnected = false;
	TextView noDataView;
	ForecastTask forecastTask;

	// newInstance constructor for creating fragment with arguments
	public static SecondFragment newInstance(int page, String title) {
		SecondFragment fragmentSecond = new SecondFragment();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentSecond.setArguments(args);
		return fragmentSecond;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_second, container, false);

		init();

		return rootView;
	}

	public void init(){
		connectionDetector = new ConnectionDetector(getActivity());
		isConnected = connectionDetector.isConnectingToInternet();

		noDataView = (TextView)rootView.findViewById(R.id.tvNodata);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.listDailyWeather);
		layoutManager = new LinearLayoutManager(getActivity());

		 RecyclerView.ItemDecoration itemDecoration = new SimpleDividerItemDecoration(
				getActivity());
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setLayoutManager(layoutManager);

		// With no connection only a toast appears and the list stays empty. With a connection but
		// no saved "valid_key", nothing loads until refresh is called.
		if (isConnected) {
			if(!Utils.getFromUserDefaults(getActivity(), "valid_key").equals("")) {

				loadForecast(Utils.getFromUserDefaults(getActivity(),"valid_key"));

			}
		} else {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.no_data),
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Connectivity is checked again on every call, so a connection restored after init lets the
	 * reload run. init must have run first, because it creates connectionDetector.
	 */
	public void refresh(String key){

		isConnected = connectionDetector.isConnectingToInternet();
		if (isConnected) {
			loadForecast(key);

		} else {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.no_data),
					Toast.LENGTH_SHORT).show();

		}

	}

	private  void loadForecast(String locationKey)
	{
		// The list is shown and the no-data view hidden before each request, which clears an
		// earlier no-data state. parseResponse hides the list again if the reply is unusable.
		recyclerView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
         String url;
		// Only the exact stored value "Metric" adds metric=true; any other value builds the URL
		// without it.
		if (Utils.getUnitFromUserDefaults(getActivity(),"temparature_unit").equals("Metric")){
			url = "https://api.accuweather.com/forecasts/v1/hourly/24hour/" + locationKey + "?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-GB&details=true&metric=true";
		}
				else {
			     url = "https://api.accuweather.com/forecasts/v1/hourly/24hour/" + locationKey + "?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-GB&details=true";
		}
		// log without the query so the api key stays out of the log
		Log.e("url",url.substring(0, url.indexOf('?')));
		// Each call starts its own task, because an AsyncTask instance can be executed only once.
		forecastTask = new ForecastTask();
		forecastTask.execute(new String[]{url});


	}



	/**
	 * Raw AsyncTask: parameters and result are plain Object, so the subclass casts its input and
	 * output itself.
	 */
	private class ForecastTask extends AsyncTask { 
		@Override protected void onPreExecute() { 

		}

	 @Override protected Object doInBackground(Object... urls) {
			// The cast works because execute was given a String[], and the raw varargs call passes
			// that same array through.
			return fetchResponse((String[])urls) ; 
		}

		@Override protected void onPostExecute(Object result) {
			// Runs on the UI thread, so parsing can update the views directly; the result is the
			// string built by fetchResponse.
			parseResponse((String)result);

		}

		/**
		 * Errors while sending or reading are printed and swallowed, so a failed request returns
		 * an empty or partial string instead of throwing. disconnect runs in every case. Lines are
		 * joined without separators, which JSON parsing does not need.
		 */
		protected String fetchResponse(String... urls) {
			StringBuilder response = new StringBuilder();
			try {

				HttpUtility.sendGetRequest(urls[0]);

			}
			catch (IOException e) {
				e.printStackTrace();
			}
			String[] response1;
			try {
				response1 = HttpUtility.readMultipleLinesRespone();
				for (String line : response1) {
					response.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			HttpUtility.disconnect();
			return response.toString();
		}

	protected void parseResponse(String response) {
			
			// Each reply builds a new list, so results never pile up across refreshes.
			hourlyDataList = new ArrayList<HourlyData>();

		  
		   try {
	        	
	        	// An empty reply shows the no-data view, and so does text that is not a JSON array.
	        	if (response.length() > 0) {
					JSONArray reader = new JSONArray(response);
					
					// An empty array such as [] takes the else branch and shows the no-data view.
					if(reader.length() > 0 && reader != null){
					
					for (int i =0; i<reader.length(); i++) {

		                   // Any missing key or nested object throws JSONException, which drops
		                   // the whole list and shows the no-data view. Every field is stored as
		                   // a string.
		                   JSONObject obj = reader.getJSONObject(i);
		                   HourlyData hData = new HourlyData();
		                   
		                   // getString also accepts numbers and booleans and returns their text,
		                   // so numeric fields such as "WeatherIcon" arrive as strings.
		                   hData.setEpochDateTime(obj.getString("EpochDateTime"));
		                   hData.setWeatherIcon(obj.getString("WeatherIcon"));
		                   hData.setIconPhrase(obj.getString("IconPhrase"));
		                   hData.setIsDaylight(obj.getString("IsDaylight"));
		                   hData.setRelativeHumidity(obj.getString("RelativeHumidity"));
		                   hData.setUVIndex(obj.getString("UVIndex"));
		                   hData.setPrecipitationProbability(obj.getString("PrecipitationProbability"));
		                   hData.setRainProbability(obj.getString("RainProbability"));
		                   hData.setSnowProbability(obj.getString("SnowProbability"));
		                   hData.setIceProbability(obj.getString("IceProbability"));
		                   hData.setCloudCover(obj.getString("CloudCover"));
		                   
		                   JSONObject freelFeelObj =obj.getJSONObject("RealFeelTemperature");
		                   hData.setTempVaule(freelFeelObj.getString("Value"));
		                   hData.setTempUnit(freelFeelObj.getString("Unit"));
		                   
		                   JSONObject drewpointObj =obj.getJSONObject("DewPoint");
		                   hData.setDewVaule(drewpointObj.getString("Value"));
		                   hData.setDewUnit(drewpointObj.getString("Unit"));
		                   
		                   JSONObject windObj =obj.getJSONObject("Wind");
		                   // Direction gives the bearing in "Degrees" plus its "Localized" name;
		                   // Speed gives a value and a unit.
		                   JSONObject windDircet =windObj.getJSONObject("Direction");
		                   JSONObject windSpd =windObj.getJSONObject("Speed");
		                   hData.setWindSpeedValue(windSpd.getString("Value"));
		                   hData.setWindSpeedUnit(windSpd.getString("Unit"));
		                   hData.setWindDegree(windDircet.getString("Degrees"));
		                   hData.setWindDirection(windDircet.getString("Localized"));
		                   
		                   JSONObject liquObj =obj.getJSONObject("TotalLiquid");
		                   hData.setLiquidValue(liquObj.getString("Value"));
		                   hData.setLiquidUnit(liquObj.getString("Unit"));
		                   
		                   
		                   JSONObject rainObj =obj.getJSONObject("Rain");
		                   hData.setRainValue(rainObj.getString("Value"));
		                   hData.setRainUnit(rainObj.getString("Unit"));
		                   
		                   JSONObject snowObj =obj.getJSONObject("Snow");
		                   hData.setSnowVaule(snowObj.getString("Value"));
		                   hData.setSnowUnit(snowObj.getString("Unit"));
		                   
		                   JSONObject iceObj =obj.getJSONObject("Ice");
		                   hData.setIceVaule(iceObj.getString("Value"));
		                   hData.setIceUnit(iceObj.getString("Unit"));

		                   hourlyDataList.add(hData);
		               
						
					}
					
					// Setting a new adapter swaps in the whole new list rather than updating the
					// old one.
					adapter = new HourlyAdapter(getActivity(), hourlyDataList);
					recyclerView.setAdapter(adapter);
					
					}else {
						recyclerView.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);
					}
				} else {
					recyclerView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}

	        	
			} catch (JSONException e1) {

				e1.printStackTrace();
				// On any parse failure the list is hidden, so rows from an earlier reply are not
				// left on screen.
				recyclerView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
		  
		}

	}

}
