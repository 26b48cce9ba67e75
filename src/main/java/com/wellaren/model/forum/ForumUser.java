/*
 * Filled from the session reply; the four flags are false when the server leaves them out.
 */
package com.wellaren.model.forum;

/** The signed-in member, as the forum's server sent it. */
public class ForumUser {
    public long userId;
    public String userName;
    public String avatarUrl;
    public boolean moderator;
    public boolean disabled;
    public boolean canMessage;
    public boolean canConversation;
}
