/*
 * Binds a list of HourlyData to RecyclerView rows inflated from row_hourly. Each bind reads one
 * item by position and formats its text values into four TextViews. The list is held by reference,
 * so whoever changes it must call the adapter's notify methods.
 */
package com.dalvavik.wheather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavik.wheather.R;
import com.dalvavik.wheather.objects.HourlyData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A row an hour: the hour, its phrase, the temperature with its unit and the chance of
 * precipitation.
 */
public class HourlyAdapter extends RecyclerView.Adapter<HourlyAdapter.ViewHolder> {

	private final Context context;
	private final List<HourlyData> hourlyDataList;
	/**
	 * One formatter per adapter, using the device's locale and time zone.
	 */
	private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

	public HourlyAdapter(Context context, List<HourlyData> hourlyDataList) {
		this.context = context;
		this.hourlyDataList = hourlyDataList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_hourly, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		HourlyData hData = hourlyDataList.get(position);
		// EpochDateTime holds seconds, and ×1000 gives milliseconds: "3600" becomes 3600000, shown
		// as 01:00 in UTC. A null or non-numeric value throws NumberFormatException.
		holder.time.setText(hourFormat.format(new Date(Long.parseLong(hData.getEpochDateTime()) * 1000)));
		holder.phrase.setText(hData.getIconPhrase());
		// For example, "12.5" and "C" give 12.5°C.
		holder.temperature.setText(hData.getTempVaule() + "°" + hData.getTempUnit());
		holder.rain.setText(hData.getPrecipitationProbability() + "%");
	}

	@Override
	public int getItemCount() {
		return hourlyDataList.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView time, phrase, temperature, rain;

		ViewHolder(View view) {
			super(view);
			time = (TextView) view.findViewById(R.id.tvTime);
			phrase = (TextView) view.findViewById(R.id.tvPhrase);
			temperature = (TextView) view.findViewById(R.id.tvTemp);
			rain = (TextView) view.findViewById(R.id.tvRain);
		}
	}
}
