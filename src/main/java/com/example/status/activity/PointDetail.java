package com.example.status.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Points screen: it opens under its manifest label; its content lies outside this code. */
public class PointDetail extends AppCompatActivity {
}
