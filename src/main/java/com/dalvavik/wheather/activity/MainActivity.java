/*
 * Runs the app's main screen. It finds the device position, turns it into a weather location key,
 * and then hands display to HomeFragment inside a navigation drawer. Startup goes from the
 * permission check to loadLocation, which uses GPS when it can; otherwise it offers location
 * settings or an IP-based lookup through GeoLookupTask. Both paths store latitude, longitude and a
 * geocoded address, then call fetchWeatherKey, whose WeatherKeyTask stores the returned key and
 * builds the drawer on the first success, later only refreshing the fragment. Steps pass values
 * through the Utils store under keys such as latitude, longitude, address and valid_key, and both
 * tasks share the progressDialog field.
 */
package com.dalvavik.wheather.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvavik.wheather.R;
import com.dalvavik.wheather.Utils.HttpUtility;
import com.dalvavik.wheather.Utils.Utils;
import com.dalvavik.wheather.customclass.ConnectionDetector;
import com.dalvavik.wheather.customclass.GPSTracker;
import com.dalvavik.wheather.fragment.HomeFragment;
import com.dalvavik.wheather.service.AlarmReceiver;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    TextView titleView, noDataView;
    Toolbar toolbar;
    RelativeLayout mainLayout;
    FrameLayout contentFrame;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ActionBarDrawerToggle drawerToggle;
    /**
     * Null until setupDrawer runs; handleKeyResponse uses that null state to choose between
     * building the drawer and refreshing the fragment.
     */
    Fragment homeFragment;
    ImageView locationIcon;
    /**
     * Shared by both tasks and replaced on each fetch; each response handler dismisses whichever
     * dialog is stored here at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Only the last started task is kept; each fetch creates a new one.
     */
    WeatherKeyTask keyTask;
    GeoLookupTask locationTask;
    ConnectionDetector connectionDetector;
    Boolean connected = false;
    GPSTracker gpsTracker;
    /**
     * Kept so the next showInterstitialAd call and onDestroy can destroy the current instance.
     */
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permitAll removes every thread policy check for the main thread, so the blocking
        // Geocoder call in getAddress, run on the UI thread from loadLocation and
        // handleLocationResponse, raises no StrictMode penalty. It is set before setupViews starts
        // the location flow.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_main);
        setupViews();
    }

    /*
        @description: all initialisations, view declarations and event listeners
    */
    public void setupViews() {

        // custom_location is reset to empty on every creation and on each tap of the location
        // icon; only a city chosen in AddLocationActivity (request 1 in onActivityResult) sets it
        // to "1".
        Utils.saveToUserDefaults(getApplicationContext(), "custom_location", "");


        connectionDetector = new ConnectionDetector(getApplicationContext());
        // This first reading does not gate any request; each path reads the connection again right
        // before fetching.
        connected = connectionDetector.isConnectingToInternet();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home button is enabled before the drawer exists; the ActionBarDrawerToggle that
        // reacts to it is attached later in setupDrawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        titleView = (TextView) findViewById(R.id.title);
        locationIcon = (ImageView) findViewById(R.id.ivLocation);
        titleView.setText(getResources().getString(R.string.app_name));
        noDataView = (TextView) findViewById(R.id.tvNodata);
        mainLayout = (RelativeLayout) findViewById(R.id.lout_main);
        // Starts the location flow, whose results arrive asynchronously, so the ad requests below
        // run before any key is fetched.
        checkLocationPermission();

        Random r = new Random();
        // nextInt(3) gives 0 to 2, so count is 1 to 3 and the interstitial is requested with a
        // one-in-three chance on each creation.
        int count = r.nextInt(3) + 1;
        if (count == 2) {
            showInterstitialAd();
        }


        // Requested once per creation; when it loads, a view rendered with type HEIGHT_100 is put
        // into native_ad_container.
        nativeAd = new NativeAd(MainActivity.this, getResources().getString(R.string.facebook_native_ad));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

                View adview = NativeAdView.render(MainActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);

                LinearLayout nativeView = (LinearLayout) findViewById(R.id.native_ad_container);

                // addView appends rather than replaces, so each load callback adds one more view
                // to the container.
                nativeView.addView(adview);


            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Initiate a request to load an ad.
        nativeAd.loadAd();
    }

    public void showInterstitialAd() {
        // The earlier interstitial is destroyed before the field is replaced, so only one instance
        // is held here at a time.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_intersial_ad));

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("load", "true1");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                Log.e("load", "truedis");

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Load errors reach the user as a long toast with the ad library's message; no new
                // load is attempted.
                Toast.makeText(MainActivity.this, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown right in this callback, so it appears as soon as loading ends
                // rather than at a chosen moment.
                Log.e("load", "true");
                ((InterstitialAd) ad).show();
            }

            @Override
            public void onAdClicked(Ad ad) {


            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("load", "trueimpre");
            }
        });

        // Loading is asynchronous; the listener above shows the ad when it arrives.
        interstitialAd.loadAd();


    }


    /*
    @description: setup the base layout and extended drawer view implementations
    */
    public void setupDrawer() {

        // Runs from handleKeyResponse when the first key arrives while homeFragment is still null,
        // so the drawer, fragment and location icon listener exist only after a successful key
        // response.
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState matches the toggle icon to the drawer's current open or closed state right
        // after it is attached.
        drawerToggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        homeFragment = new HomeFragment();
        // commitAllowingStateLoss lets this transaction go through even when it runs from a task
        // callback after the activity state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, homeFragment, "home").commitAllowingStateLoss();

        locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random r = new Random();
                // nextInt(5) + 1 gives 1 to 5, so a tap requests an interstitial one time in five.
                int count = r.nextInt(5) + 1;
                if (count == 4) {
                    showInterstitialAd();
                }
                // Clearing custom_location and reloading makes a tap switch from a picked city
                // back to the device position.
                Utils.saveToUserDefaults(getApplicationContext(), "custom_location", "");
                loadLocation();
            }
        });

    }

    /*
    @description: set the day background for 0, otherwise the night background
    */
    public void updateBackground(int isDay) {
        // Any nonzero value, not only 1, selects the night background.
        if (isDay == 0) {
            mainLayout.setBackgroundResource(R.drawable.iv_clear_day_bg);
        } else {
            mainLayout.setBackgroundResource(R.drawable.iv_clear_night_bg);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.nav_location:
                Random r = new Random();
                // One-in-three chance, as in setupViews: count is 1 to 3 and only 2 triggers the
                // ad.
                int count = r.nextInt(3) + 1;
                if (count == 2) {
                    showInterstitialAd();
                }
                Intent intent = new Intent(MainActivity.this, AddLocationActivity.class);
                // Request code 1 is matched in onActivityResult, which stores the picked city's
                // key and name.
                startActivityForResult(intent, 1);
                break;
            case R.id.nav_share:
                shareApp();
                break;
            case R.id.nav_rate:
                rateApp();
                break;
            case R.id.nav_setting:

                Random ra = new Random();
                int count1 = ra.nextInt(3) + 1;
                if (count1 == 2) {
                    showInterstitialAd();
                }

                Intent intent1 = new Intent(MainActivity.this, SettingActivity.class);
                // Request code 15 makes onActivityResult refresh the fragment with the stored
                // valid_key.
                startActivityForResult(intent1, 15);
                break;
            case R.id.nav_feedback:
                sendFeedback();
                break;

            case R.id.nav_about:
                Intent intent2 = new Intent(MainActivity.this, AboutusActivity.class);
                startActivity(intent2);
                break;
        }

        // drawerLayout is assigned in setupDrawer, where this listener is also registered, so this
        // only runs once the drawer exists.
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled, so the navigation view shows it as selected.
        return true;
    }

    /*
    @description: read the gps location and load its data, or ask to enable gps
    */
    public void loadLocation() {
        // A new tracker is built on each call; canGetLocation decides between the GPS path and the
        // settings dialog.
        gpsTracker = new GPSTracker(getApplicationContext(), MainActivity.this);
        if (gpsTracker.canGetLocation()) {

            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            // The coordinates are stored as Double.toString text and read back, so getAddress and
            // the URL in fetchWeatherKey work from the same stored strings.
            Utils.saveToUserDefaults(getApplicationContext(), "latitude", "" + latitude);
            Utils.saveToUserDefaults(getApplicationContext(), "longitude", "" + longitude);
            double lat = Double.parseDouble(Utils.getFromUserDefaults(getApplicationContext(), "latitude"));
            double longi = Double.parseDouble(Utils.getFromUserDefaults(getApplicationContext(), "longitude"));
            // getAddress returns an empty string when the geocoder fails; that empty text is then
            // stored and shown as the title.
            String address = getAddress(lat, longi);
            Utils.saveToUserDefaults(getApplicationContext(), "address", address);
            titleView.setText(Utils.getFromUserDefaults(getApplicationContext(), "address"));
            connected = connectionDetector.isConnectingToInternet();
            if (connected) {
                // Only the online case goes on to the key request; offline, the title shows the
                // address but no weather is fetched.
                fetchWeatherKey();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
            }
        } else {

            // Passing this lets the dialog's SETTING button start the settings screen with request
            // code 589, handled in onActivityResult.
            showGpsDialog(this);

        }
    }

    /*
    @description: check for location permission and load the location when it is granted
    */
    public void checkLocationPermission() {

        // Runtime permission checks exist from API 23; below that, the install-time grant is
        // enough and loadLocation runs at once.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasLocationPermission != android.content.pm.PackageManager.PERMISSION_GRANTED) {

                // Request code 11 ties this to onRequestPermissionsResult, which calls
                // loadLocation only when granted; after a denial nothing further runs and no key
                // is fetched.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
            } else {
                loadLocation();
            }
        } else {
            loadLocation();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:

                // An interrupted request delivers an empty grantResults array, so the length check
                // comes before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {

                    loadLocation();
                }

        }
    }

    /*
    @description: request the location key for the saved coordinates
    */
    private void fetchWeatherKey() {

        // Hides the no-data message left by an earlier failure; handleKeyResponse shows it again
        // if this request fails.
        noDataView.setVisibility(View.GONE);
        // Indeterminate and not cancelable; handleKeyResponse dismisses it through the shared
        // field, and onPreExecute's show on the same dialog changes nothing visible.
        progressDialog = ProgressDialog.show(this, "", "Loading...", true, false);
        // The stored latitude and longitude are joined with %2C, an encoded comma; "51.5" and
        // "-0.12" give q=51.5%2C-0.12.
        String request_url = "https://api.accuweather.com/locations/v1/cities/geoposition/search.json?apikey=YOUR_ACCUWEATHER_API_KEY&q=" + Utils.getFromUserDefaults(getApplicationContext(), "latitude") + "%2C" + Utils.getFromUserDefaults(getApplicationContext(), "longitude") + "&language=en-gb&details=true&toplevel=false";
        keyTask = new WeatherKeyTask();
        // A String[] passed to the raw varargs execute arrives as the params array itself, which
        // is why doInBackground can cast it back to String[].
        keyTask.execute(new String[]{request_url});
    }

    private String getAddress(double latitude, double longitude) {
        String fulladrdress = "";
        // Locale.getDefault makes the address lines come back in the device language.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {

            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1); // at most one result
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {

                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                fulladrdress = strReturnedAddress.toString();
                Log.e("My Current loct", strReturnedAddress.toString());
            } else {
                Log.w("My Current l", "No Address returned!");
            }
        } catch (Exception e) {
            // Any exception, including a geocoder IOException, is only logged and leaves the
            // result empty.
            e.printStackTrace();
            Log.w("My Current ", "Canont get Address!");
        }

        return fulladrdress;
    }

    /*
    @description: show alert dialog for gps disabled status
    */
    public void showGpsDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.gps_text1));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("SETTING", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The settings screen returns no useful result code; onActivityResult reads the
                // provider setting itself a second later.
                activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 589);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // CANCEL falls back to the IP-based lookup in fetchLocation when online, so
                // weather can still load without GPS.
                connected = connectionDetector.isConnectingToInternet();
                if (connected) {
                    fetchLocation();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            }
        });
        builder.show();
    }

    /*
    @description: method to rate the app on play store
    */
    public void rateApp() {
        // The store link is built from the package name, so it always matches the installed app
        // id.
        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /*
    @description: Share the app url with others
    */
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Marks the chosen share activity to be cleared from this task when the task is reset from
        // the launcher.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        String sAux = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

        shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
        // createChooser shows the app picker each time, even if the user set a default for
        // plain-text sends.
        startActivity(Intent.createChooser(shareIntent, "Share link!"));
    }

    /*
    @description: Contact admin for feedback if any
    */
    public void sendFeedback() {

        String subject = "Feedback";

        String mailto = "mailto:" + Uri.encode("feedback@mail.example");

        // ACTION_SENDTO with a mailto URI limits matching apps to email clients; the subject is
        // prefilled.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        try {
            startActivity(Intent.createChooser(emailIntent, "Send email via..."));
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, a toast is shown instead of the activity
            // crashing.
            Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code from the settings screen is not used. One second later, whether location
        // is on is read from LOCATION_PROVIDERS_ALLOWED, and an empty value takes the IP-based path.
        if (requestCode == 589) {
            // Handler() binds to the current thread's looper, the main one here, so run executes
            // on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!android.text.TextUtils.isEmpty(android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED))) {
                        loadLocation();
                    } else {
                        connected = connectionDetector.isConnectingToInternet();
                        if (connected) {
                            fetchLocation();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, 1000);
        }

        // Only RESULT_OK goes on, so a cancelled pick or settings screen keeps the current data.
        // homeFragment is set here because both screens open from the drawer, which exists only
        // after setupDrawer.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                // Records that the title and key now come from a picked city rather than the
                // device position.
                Utils.saveToUserDefaults(getApplicationContext(), "custom_location", "1");

                // data is read without a null check, so AddLocationActivity has to return an
                // intent with "key" and "name" extras whenever it reports RESULT_OK.
                String keyName = data.getStringExtra("key");
                String cityName = data.getStringExtra("name");
                // Only valid_key is replaced; current_key keeps the device position's key set in
                // handleKeyResponse.
                Utils.saveToUserDefaults(getApplicationContext(), "valid_key", keyName);
                Utils.saveToUserDefaults(getApplicationContext(), "address", cityName);
                titleView.setText(cityName);
                ((HomeFragment) homeFragment).refreshFragemnt(keyName, cityName);

            } else if (requestCode == 15) {
                // The settings screen returns no key, so the last valid_key is reused and the name
                // is passed empty.
                String keyName = Utils.getFromUserDefaults(getApplicationContext(), "valid_key");
                ((HomeFragment) homeFragment).refreshFragemnt(keyName, "");

            }
        }
    }

    /*
    @description: task class to fetch the location key from the api and save it to shared preferences
    */
    private class WeatherKeyTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // requestData runs off the main thread, and onPostExecute passes its text back on the
            // UI thread to handleKeyResponse.
            return requestData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleKeyResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            // Needs progressDialog to be set before execute, which fetchWeatherKey does.
            progressDialog.show();
        }

        protected String requestData(String... params) {

            StringBuilder formattedResponse = new StringBuilder();

            String url = params[0];
            try {
                // HttpUtility holds the connection itself: the argument-free read below returns
                // the response to this request and disconnect closes it, so the three calls must
                // stay in this order.
                HttpUtility.sendGetRequest(url);
            } catch (IOException e) {
                // A failed send is only printed and reading still runs; if nothing is read, the
                // result is an empty string.
                e.printStackTrace();
            }

            try {
                String[] response = HttpUtility.readMultipleLinesRespone();
                for (String line : response) {
                    // Lines are joined with no separator, which JSON parsing does not need.
                    formattedResponse.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpUtility.disconnect();
            return formattedResponse.toString();
        }

        protected void handleKeyResponse(String jsonData) {
            // The shared dialog is dismissed first, so it closes on success and on every failure
            // branch alike.
            progressDialog.dismiss();
            {
                try {
                    // An empty response, such as when nothing could be read, counts as no data.
                    if (jsonData.length() > 0) {
                        JSONObject json = new JSONObject(jsonData);
                        if (json != null) {

                            Calendar calendar = Calendar.getInstance();

                            // Only while the stored valid_key is empty, before any key has been
                            // saved by this method or a city pick, is AlarmReceiver.setAlarm
                            // called with 1001 and the current time.
                            if (Utils.getFromUserDefaults(getApplicationContext(), "valid_key").equals("")) {
                                AlarmReceiver alarmReceiver = new AlarmReceiver();
                                alarmReceiver.setAlarm(getApplicationContext(), 1001, calendar);
                            }

                            // The response's Key goes to valid_key, which a city pick may later
                            // replace, and to current_key, which holds the device position's key.
                            Utils.saveToUserDefaults(getApplicationContext(), "valid_key", json.getString("Key"));
                            Utils.saveToUserDefaults(getApplicationContext(), "current_key", json.getString("Key"));
                            // The first success builds the drawer and fragment through
                            // setupDrawer; later ones reload the existing fragment.
                            if (homeFragment != null) {
                                ((HomeFragment) homeFragment).refreshAllData();
                            } else {
                                setupDrawer();
                            }
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object, or has no Key field, lands here and shows
                    // both the no-data view and the toast.
                    e.printStackTrace();
                    noDataView.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /*
    @description: task class to fetch current location data if gps coordinates are not available
    */
    private class GeoLookupTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Same flow as WeatherKeyTask: background text goes to handleLocationResponse on the
            // UI thread.
            return requestData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleLocationResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        protected String requestData(String... params) {

            StringBuilder formattedResponse = new StringBuilder();

            String url = params[0];
            try {
                // Same send, read, disconnect order as in WeatherKeyTask, since the read depends
                // on this request.
                HttpUtility.sendGetRequest(url);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                String[] response = HttpUtility.readMultipleLinesRespone();
                for (String line : response) {
                    formattedResponse.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpUtility.disconnect();
            return formattedResponse.toString();
        }

        protected void handleLocationResponse(String jsonData) {
            progressDialog.dismiss();
            {
                try {
                    if (jsonData.length() > 0) {
                        JSONObject json = new JSONObject(jsonData);
                        // The geoplugin coordinates replace the stored ones, so the rest of this
                        // method repeats loadLocation's GPS path with the IP-based position.
                        Utils.saveToUserDefaults(getApplicationContext(), "latitude", json.getString("geoplugin_latitude"));
                        Utils.saveToUserDefaults(getApplicationContext(), "longitude", json.getString("geoplugin_longitude"));

                        double lat = Double.parseDouble(Utils.getFromUserDefaults(getApplicationContext(), "latitude"));
                        double longi = Double.parseDouble(Utils.getFromUserDefaults(getApplicationContext(), "longitude"));
                        String address = getAddress(lat, longi);
                        Utils.saveToUserDefaults(getApplicationContext(), "address", address);
                        titleView.setText(Utils.getFromUserDefaults(getApplicationContext(), "address"));
                        connected = connectionDetector.isConnectingToInternet();
                        if (connected) {
                            // fetchWeatherKey opens a new progress dialog and stores it in the
                            // shared field, after this one was dismissed above.
                            fetchWeatherKey();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Unlike handleKeyResponse, this branch shows only the toast and leaves
                        // the no-data view as it is.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    @description: look up the current location from geoplugin
    */
    private void fetchLocation() {
        // Stored in the shared field before execute, so onPreExecute and handleLocationResponse
        // act on this dialog.
        progressDialog = ProgressDialog.show(this, "", "Loading...", true, false);
        // The request carries no position, so the service answers for the IP address the request
        // comes from.
        String reqURL = "http://www.geoplugin.net/json.gp";
        locationTask = new GeoLookupTask();
        locationTask.execute(new String[]{reqURL});

    }

    @Override
    protected void onDestroy() {

        // Releases the interstitial held by showInterstitialAd before the activity goes away.
        if (interstitialAd!=null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
