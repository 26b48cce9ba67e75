package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The forum's conversations screen, a screen of the larger program; here the registered activity that the Conversations row starts. */
public class ForumConversationActivity extends AppCompatActivity {
}
