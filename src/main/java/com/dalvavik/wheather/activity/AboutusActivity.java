/*
 * Shows the fixed about screen from the activity_aboutus layout; it reads no data and returns no
 * result.
 */
package com.dalvavik.wheather.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalvavik.wheather.R;

public class AboutusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
    }
}
