package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The forum's member profile, a screen of the larger program; here the registered activity that the Profile row starts. */
public class ForumProfileActivity extends AppCompatActivity {
}
