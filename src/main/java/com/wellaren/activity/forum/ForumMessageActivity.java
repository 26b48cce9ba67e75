package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The forum's messages screen, a screen of the larger program; here the registered activity that the Messages row starts. */
public class ForumMessageActivity extends AppCompatActivity {
}
