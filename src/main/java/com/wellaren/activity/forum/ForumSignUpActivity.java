package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** A screen of the larger program (the forum's sign-up); here only the activity that its row starts. */
public class ForumSignUpActivity extends AppCompatActivity {
}
