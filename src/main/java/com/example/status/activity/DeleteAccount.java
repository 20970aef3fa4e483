package com.example.status.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Delete account screen: it opens under its manifest label; its content lies outside this code. */
public class DeleteAccount extends AppCompatActivity {
}
