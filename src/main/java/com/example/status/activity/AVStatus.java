package com.example.status.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Account verification status screen: it opens under its manifest label; its content lies outside this code. */
public class AVStatus extends AppCompatActivity {
}
