/*
 * Shows the saved temperature unit as a checked radio button and saves every change at once. Pages
 * that read temparature_unit then see the new unit on their next request.
 */
package com.dalvavik.wheather.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.dalvavik.wheather.R;
import com.dalvavik.wheather.Utils.Utils;

/**
 * Picks the temperature unit, Metric or Imperial, saved as temparature_unit.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        RadioGroup unitGroup = (RadioGroup) findViewById(R.id.rgUnit);
        boolean metric = Utils.getUnitFromUserDefaults(this, "temparature_unit").equals("Metric");
        // Checked before the listener is attached, so setting the starting state neither saves nor
        // sets a result.
        unitGroup.check(metric ? R.id.rbMetric : R.id.rbImperial);
        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Utils.saveToUserDefaults(getApplicationContext(), "temparature_unit", checkedId == R.id.rbMetric ? "Metric" : "Imperial");
                // RESULT_OK tells the caller that the unit was changed at least once.
                setResult(RESULT_OK);
            }
        });
    }
}
