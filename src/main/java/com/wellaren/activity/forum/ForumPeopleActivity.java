package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The forum's people list, a screen of the larger program; here the registered activity that the People row starts. */
public class ForumPeopleActivity extends AppCompatActivity {
}
