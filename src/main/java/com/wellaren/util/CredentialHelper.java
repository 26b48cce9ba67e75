/*
 * Stores two string keys per module in a private preferences file, such as 1.name and 1.secret for
 * module 1. Writes go through apply, so they take effect in memory at once and reach disk later,
 * and a read right after a write sees the new value.
 */
package com.wellaren.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumAccount;

/**
 * Keeps each forum account's session name and secret in SharedPreferences, per module; null clears one.
 */
public class CredentialHelper {
    private final SharedPreferences preferences;

    public CredentialHelper(Context context) {
        preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getSessionName(ForumAccount account) {
        return preferences.getString(account.moduleId + ".name", null);
    }

    public String getSessionSecret(ForumAccount account) {
        return preferences.getString(account.moduleId + ".secret", null);
    }

    public void setSessionName(ForumAccount account, String name) {
        preferences.edit().putString(account.moduleId + ".name", name).apply();
    }

    public void setSessionSecret(ForumAccount account, String secret) {
        preferences.edit().putString(account.moduleId + ".secret", secret).apply();
    }
}
