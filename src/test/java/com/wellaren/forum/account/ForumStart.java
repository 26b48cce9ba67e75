/*
 * Runs as a Robolectric test so the real app and MainActivity start without a device. Without the
 * forum.url system property it starts the local server from the bundled data file; otherwise it
 * points the module at the given URL. After settle it prints the two cards' texts instead of
 * asserting anything.
 */
package com.wellaren.forum.account;

import static com.wellaren.forum.account.ForumScreens.card;
import static com.wellaren.forum.account.ForumScreens.settle;

import com.wellaren.activity.MainActivity;

import daleeltelegram.telegram.channels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric creates the app from its manifest and launches MainActivity, as Android would, against the
 * forum server stand-in (or the server that -Dforum.url names); then it prints what the account screen shows. The
 * README's start command runs it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumStart {
    @Test
    public void start() throws Exception {
        String url = System.getProperty("forum.url");
        if (url == null) {
            ForumScreens.startForum("stubs/forumserver/forum.txt");
        } else {
            // The URL must end with a slash, because ForumSessionStore appends paths directly onto
            // it.
            ForumScreens.account().serverUrl = url;
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        System.out.println("Account card: " + card(activity, R.id.card_account));
        System.out.println("Forum card: " + card(activity, R.id.card_forum));
    }
}
