package com.example.status.activity;

import androidx.appcompat.app.AppCompatActivity;

/** FAQ screen: it opens under its manifest label; its content lies outside this code. */
public class Faq extends AppCompatActivity {
}
