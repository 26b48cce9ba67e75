/*
 * Shows the statistics fragment for the module id that the intent carries, through
 * MainActivity.host, so the action bar and the argument are set the same way as on the account
 * screen.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.activity.MainActivity;
import com.wellaren.forum.account.ForumStatisticsFragment;

/** The statistics screen of the forum module that the intent's ARG_MODULE_ID names. */
public class ForumStatisticsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A missing extra gives module id 0.
            MainActivity.host(this, new ForumStatisticsFragment(), getIntent().getLongExtra("ARG_MODULE_ID", 0));
        }
    }
}
