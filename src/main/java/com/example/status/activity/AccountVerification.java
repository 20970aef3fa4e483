/*
 * Adds nothing to AppCompatActivity; the settings verification row starts it with the user's name
 * in the extra "name".
 */
package com.example.status.activity;

import androidx.appcompat.app.AppCompatActivity;

public class AccountVerification extends AppCompatActivity {
}
