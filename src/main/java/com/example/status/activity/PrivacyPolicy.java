package com.example.status.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Privacy policy screen: it opens under its manifest label; its content lies outside this code. */
public class PrivacyPolicy extends AppCompatActivity {
}
