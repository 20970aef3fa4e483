/*
 * Maps the stored theme string to a night mode before the activity is created, then forwards to
 * MainActivity at once.
 */
package com.example.status.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import util.AppUtil;

/** The launcher: applies the stored theme mode, then opens MainActivity. */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so this start already uses the chosen mode; any other value,
        // including the default "system", follows the device.
        switch (new AppUtil(this).getThemeMode()) {
            case "light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing leaves only MainActivity on the back stack.
        finish();
    }
}
