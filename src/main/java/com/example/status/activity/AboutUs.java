package com.example.status.activity;

import androidx.appcompat.app.AppCompatActivity;

/** About us screen: it opens under its manifest label; its content lies outside this code. */
public class AboutUs extends AppCompatActivity {
}
