package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The forum's sign-in screen, a screen of the larger program; here the registered activity that the Sign in row starts. */
public class ForumSignInActivity extends AppCompatActivity {
}
