/*
 * The counts parsed from the statistics reply are boxed Longs, so an absent key stays null rather
 * than becoming zero.
 */
package com.wellaren.data.forum;

/** A forum's figures; each is null when the server gave none. */
public class ForumStatistics {
    public Long totalThreads;
    public Long totalPosts;
    public Long totalMembers;
    public Long activeMembers;
    public Long totalOnline;
    public Long guestOnline;
}
