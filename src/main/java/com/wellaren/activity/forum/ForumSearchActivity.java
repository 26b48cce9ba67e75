package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The forum's search results, a screen of the larger program; here the registered activity that the search box starts. */
public class ForumSearchActivity extends AppCompatActivity {
}
