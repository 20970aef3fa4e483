package com.example.status.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Contact us screen: it opens under its manifest label; its content lies outside this code. */
public class ContactUs extends AppCompatActivity {
}
