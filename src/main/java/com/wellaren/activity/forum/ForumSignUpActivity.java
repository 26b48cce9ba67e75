package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The forum's sign-up screen, a screen of the larger program; here the registered activity that the Sign up row starts. */
public class ForumSignUpActivity extends AppCompatActivity {
}
