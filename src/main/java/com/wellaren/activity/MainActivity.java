/*
 * Shows the configured forum module's account screen at launch, and gives other activities the
 * shared host method for showing any forum module's fragment. host colours the action bar from the
 * application's theme, passes the module id to the fragment as ARG_MODULE_ID and swaps the
 * fragment into the activity's content view. refreshAccount hosts a fresh account fragment each
 * time it is called, so the cards are rebuilt from the account's current state.
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

import daleeltelegram.telegram.channels.R;

/** The launcher: the account screen of the settings' forum module. */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hosting happens only on a fresh start, because after a recreation the fragment manager
        // restores the hosted fragment itself.
        if (savedInstanceState == null) {
            refreshAccount();
        }
    }

    /** Shows the account screen anew, so that its cards show the account as it now is. */
    public void refreshAccount() {
        host(this, new ForumAccountFragment(), getResources().getInteger(R.integer.setting_forum_module_id));
    }

    /** Shows a forum module's fragment as the activity's content, under an action bar of the theme's colour. */
    public static void host(AppCompatActivity activity, Fragment fragment, long moduleId) {
        ApplicationContext appContext = (ApplicationContext) activity.getApplicationContext();
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
        // ActionBarBgColor must hold a colour such as #RRGGBB.
        activity.getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(appContext.theme.colors.ActionBarBgColor)));
        Bundle arguments = new Bundle();
        arguments.putLong("ARG_MODULE_ID", moduleId);
        fragment.setArguments(arguments);
        // commit is asynchronous: the new fragment is attached when the main looper next runs the
        // transaction, not before this method returns.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
