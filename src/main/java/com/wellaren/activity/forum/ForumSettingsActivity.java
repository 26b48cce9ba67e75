package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The forum's forum settings, a screen of the larger program; here the registered activity that the Settings row starts. */
public class ForumSettingsActivity extends AppCompatActivity {
}
