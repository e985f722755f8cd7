/*
 * Lets the user type a city, runs the weather service's city search off the main thread and lists
 * the matches; tapping one returns it to the caller. keys and names are filled in the same order
 * as the shown labels, so one list position indexes all three. Each search clears both lists
 * before refilling them.
 */
package com.dalvavik.wheather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvavik.wheather.R;
import com.dalvavik.wheather.Utils.HttpUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds cities by name; a pick finishes with RESULT_OK and the extras "key" and "name".
 */
public class AddLocationActivity extends AppCompatActivity {

    EditText cityView;
    ListView cityList;
    /**
     * Runs parallel to names and to the adapter's labels: entry i of each is the same city.
     */
    List<String> keys = new ArrayList<String>();
    List<String> names = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        cityView = (EditText) findViewById(R.id.etCity);
        cityList = (ListView) findViewById(R.id.lvCities);
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty in searchCity.
                searchCity(cityView.getText().toString().trim());
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position is valid in keys because each label was added after its key in the same
                // loop.
                data.putExtra("key", keys.get(position));
                data.putExtra("name", names.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    public void searchCity(String name) {
        if (name.length() == 0) {
            Toast.makeText(this, "Enter a city name", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // URLEncoder turns spaces into + and escapes other characters, so "New York" is sent
            // as q=New+York.
            new SearchTask().execute("https://api.accuweather.com/locations/v1/cities/search.json?apikey=YOUR_ACCUWEATHER_API_KEY&q=" + URLEncoder.encode(name, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private class SearchTask extends HttpUtility.ResponseTask {
        @Override
        protected void onPostExecute(String response) {
            keys.clear();
            names.clear();
            List<String> labels = new ArrayList<String>();
            try {
                // A failed request's reply is not a JSON array, so this throws and no rows are
                // added.
                JSONArray cities = new JSONArray(response);
                for (int i = 0; i < cities.length(); i++) {
                    JSONObject city = cities.getJSONObject(i);
                    keys.add(city.getString("Key"));
                    names.add(city.getString("LocalizedName"));
                    // Label example: LocalizedName London with country LocalizedName United
                    // Kingdom shows as "London, United Kingdom".
                    labels.add(city.getString("LocalizedName") + ", " + city.getJSONObject("Country").getString("LocalizedName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Shown both for no matches and for an unreadable reply. The adapter is still
            // replaced, which clears earlier results.
            if (labels.isEmpty()) {
                Toast.makeText(AddLocationActivity.this, getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
            }
            cityList.setAdapter(new ArrayAdapter<String>(AddLocationActivity.this, android.R.layout.simple_list_item_1, labels));
        }
    }
}
