package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** A screen of the larger program (the forum's settings); here only the activity that a SETTINGS row starts. */
public class ForumSettingsActivity extends AppCompatActivity {
}
