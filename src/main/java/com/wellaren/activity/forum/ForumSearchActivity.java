package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** A screen of the larger program (the forum's search); here only the activity that the search box starts. */
public class ForumSearchActivity extends AppCompatActivity {
}
