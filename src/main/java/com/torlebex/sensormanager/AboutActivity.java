/*
 * Sets R.layout.about as the whole screen once the base AppCompatActivity onCreate has run, and
 * keeps no state of its own.
 */
package com.torlebex.sensormanager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the app's name and what it does.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }
}
