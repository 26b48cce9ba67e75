/*
 * Initialises Fresco, copies the theme colours from string resources, and builds the credential
 * helper and the session store once per process. It then registers the single configured forum
 * module with its server URL. Activities reach these objects by casting getApplicationContext to
 * this class, so they are all set before any activity's onCreate runs.
 */
package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellaren.manager.ForumSessionStore;
import com.wellaren.util.CredentialHelper;

import daleeltelegram.telegram.channels.R;

/**
 * The application: the theme and the forum module, read at start from the app's settings (res/values/settings.xml).
 */
public class ApplicationContext extends Application {
    public final Theme theme = new Theme();
    public ForumSessionStore forumSessionStore;
    public CredentialHelper credentialHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco must be initialised before any of its drawee views is inflated.
        Fresco.initialize(this);
        theme.colors.PrimaryBgColor = getString(R.string.setting_primary_bg_color);
        theme.colors.ActionBarBgColor = getString(R.string.setting_action_bar_bg_color);
        credentialHelper = new CredentialHelper(this);
        forumSessionStore = new ForumSessionStore();
        forumSessionStore.addAccount(getResources().getInteger(R.integer.setting_forum_module_id),
                getString(R.string.setting_forum_url));
    }

    public static final class Theme {
        public final Colors colors = new Colors();
    }

    /** The theme's colours: the background, "DARK" or "LIGHT", and the action bar's colour. */
    public static final class Colors {
        public String PrimaryBgColor;
        public String ActionBarBgColor;
    }
}
