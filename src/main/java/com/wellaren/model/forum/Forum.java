/*
 * Both fields hold the server's strings, or null when the server sent none; nothing here
 * interprets them.
 */
package com.wellaren.model.forum;

/** A forum's info: whether people may be listed and whether sign-up is open, "1" for yes. */
public class Forum {
    public String peopleAccess;
    public String signUpAllowed;
}
