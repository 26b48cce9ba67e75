/*
 * Ties a module's id and its server's base URL to whatever loadForum and loadAccount have fetched.
 * Every permission check answers false while no user is loaded, so a signed-out account never
 * appears to have any rights.
 */
package com.wellaren.model.forum;

/**
 * A forum module's account on its server: the forum's info and the signed-in user, each null until loaded.
 */
public class ForumAccount {
    public final long moduleId;
    public String serverUrl;
    public Forum forum;
    public ForumUser user;

    public ForumAccount(long moduleId, String serverUrl) {
        this.moduleId = moduleId;
        this.serverUrl = serverUrl;
    }

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isModerator() {
        return user != null && user.moderator;
    }

    public boolean isDisabled() {
        return user != null && user.disabled;
    }

    public boolean canMessage() {
        return user != null && user.canMessage;
    }

    public boolean canConversation() {
        return user != null && user.canConversation;
    }
}
