/*
 * Fetches a URL's body as text for the app's background tasks. getResponse runs three static steps
 * in order: sendGetRequest, then readMultipleLinesRespone, then disconnect. All three go through
 * the one shared httpConn field, so a read without an earlier send throws. ResponseTask wraps
 * getResponse in an AsyncTask, so subclasses only handle the reply on the main thread.
 */
package com.dalvavik.wheather.Utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * GET requests over one static connection: sendGetRequest opens it, readMultipleLinesRespone
 * reads its body and disconnect closes it. When the system property wheather.server is set (e.g.
 * http://127.0.0.1:8089), it replaces the scheme and host of every request URL.
 */
public class HttpUtility {

    /**
     * Shared by every caller; null before the first send and after disconnect.
     */
    public static HttpURLConnection httpConn;

    public static void sendGetRequest(String requestURL) throws IOException {
        // Cleared first, so a URL that fails to parse or open leaves no earlier connection behind
        // for the read to use.
        httpConn = null;
        String server = System.getProperty("wheather.server");
        if (server != null) {
            requestURL = server + new URL(requestURL).getFile();
        }
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
    }

    // An error status (e.g. 404) throws IOException here.
    public static String[] readMultipleLinesRespone() throws IOException {
        if (httpConn == null) {
            throw new IOException("No request was sent");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
        List<String> response = new ArrayList<String>();
        String line;
        // readLine drops the line breaks, and getResponse joins the lines with nothing between
        // them.
        while ((line = reader.readLine()) != null) {
            response.add(line);
        }
        reader.close();
        return response.toArray(new String[0]);
    }

    public static void disconnect() {
        if (httpConn != null) {
            httpConn.disconnect();
            httpConn = null;
        }
    }

    /*
    @description: send, read and disconnect in one call; "" when the request fails
    */
    public static String getResponse(String url) {
        StringBuilder response = new StringBuilder();
        try {
            sendGetRequest(url);
            for (String line : readMultipleLinesRespone()) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after an IOException as well, so a failed request still releases its connection.
        disconnect();
        return response.toString();
    }

    /**
     * Fetches the URL given to execute off the main thread; onPostExecute gets the response.
     */
    public abstract static class ResponseTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return getResponse(urls[0]);
        }
    }
}
