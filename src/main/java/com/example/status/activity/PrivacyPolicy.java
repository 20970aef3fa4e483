/*
 * An activity with no members of its own; everything it does comes from AppCompatActivity.
 */
package com.example.status.activity;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicy extends AppCompatActivity {
}
