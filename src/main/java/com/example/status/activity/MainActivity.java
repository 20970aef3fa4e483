/*
 * Keeps one fragment at a time in frameLayout_main, chosen by the bottom navigation's selected
 * item.
 */
package com.example.status.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.adivasi_video.status.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.ui.ReferenceCodeFragment;
import app.ui.SettingFragment;

/**
 * Hosts the settings and reference code screens under one toolbar, which the screens title
 * through the static {@link #o}, and switches between them with the bottom navigation.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Reassigned in every onCreate, so it points at the toolbar of the MainActivity created last.
     */
    public static Toolbar o;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        o = findViewById(R.id.toolbar_main);
        setSupportActionBar(o);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigation_main);
        bottomNavigationView.setOnItemSelectedListener(item -> {
            // Any item other than nav_reference_code shows settings, and every selection builds a
            // new fragment, so a screen keeps no state across switches.
            showFragment(item.getItemId() == R.id.nav_reference_code
                    ? new ReferenceCodeFragment() : new SettingFragment());
            return true;
        });
        // On recreation the fragment manager restores the shown fragment itself; showing settings
        // again would replace it.
        if (savedInstanceState == null) {
            showFragment(new SettingFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // commit is asynchronous, so the fragment appears only once the main looper runs, which is
        // why the tests idle after starting.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_main, fragment).commit();
    }
}
