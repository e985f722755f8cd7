/*
 * Runs the same flow for every page. onCreateView inflates layout() and calls init. Then, when a
 * location key is saved, refresh sends url(key) through PageTask, and show parses the reply on the
 * main thread. Subclasses supply the four abstract steps, and the shared view fields are set
 * before init runs.
 */
package com.dalvavik.wheather.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvavik.wheather.R;
import com.dalvavik.wheather.Utils.HttpUtility;
import com.dalvavik.wheather.Utils.Utils;
import com.dalvavik.wheather.customclass.ConnectionDetector;

import org.json.JSONException;

/**
 * What pages 1 and 3 share: the connection check, the request of the key's data off the main
 * thread, and the no-data view in place of the content when the reply is empty or unreadable.
 */
public abstract class PageFragment extends Fragment {
	View rootView, contentView;
	TextView noDataView;
	ConnectionDetector connectionDetector;
	/**
	 * Holds the result of the last connection check made by refresh.
	 */
	Boolean isConnected = false;

	static <T extends Fragment> T withArguments(T fragment, int page, String title) {
		Bundle args = new Bundle();
		// The argument keys someInt and someTitle carry the page and title given to newInstance.
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragment.setArguments(args);
		return fragment;
	}

	abstract int layout();

	// finds the views and sets contentView
	abstract void init();

	abstract String url(String key);

	abstract void show(String response) throws JSONException;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(layout(), container, false);
		noDataView = (TextView) rootView.findViewById(R.id.tvNodata);
		connectionDetector = new ConnectionDetector(getActivity());
		init();
		// With no saved valid_key, no request is sent and the page keeps its layout's initial
		// state.
		if (!Utils.getFromUserDefaults(getActivity(), "valid_key").equals("")) {
			refresh(Utils.getFromUserDefaults(getActivity(), "valid_key"));
		}
		return rootView;
	}

	public void refresh(String key) {
		isConnected = connectionDetector.isConnectingToInternet();
		if (isConnected) {
			new PageTask().execute(url(key));
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
		}
	}

	private class PageTask extends HttpUtility.ResponseTask {
		@Override
		protected void onPostExecute(String response) {
			// A reply that arrives after the fragment is detached is dropped, since show needs the
			// fragment's activity and views.
			if (!isAdded()) {
				return;
			}
			try {
				show(response);
				contentView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
				contentView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
		}
	}
}
