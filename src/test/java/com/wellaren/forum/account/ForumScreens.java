/*
 * Shared base for the screen tests. Before each test it starts a local forum server from a data
 * file on a free port and repoints the configured module's account at it; after each test it stops
 * that server. The static helpers reach the application that Robolectric created and the module's
 * account. They also provide settle, which drains both the main looper and AsyncTask's serial
 * executor, and a reader for a card's texts.
 */
package com.wellaren.forum.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;

import daleeltelegram.telegram.channels.R;
import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the tests and the start share: the forum server stand-in (for each test, with the tests' data), the app
 * pointed at it, and what a screen shows.
 */
public abstract class ForumScreens {
    protected HttpServer server;

    @Before
    public void startTestForum() throws IOException {
        server = startForum("src/test/resources/forum.txt");
    }

    @After
    public void stopForum() {
        server.stop(0);
    }

    /** Starts the forum server stand-in on a free port of this machine and points the forum module at it. */
    public static HttpServer startForum(String dataFile) throws IOException {
        // Port 0 lets the system choose a free port; the actual port is read back from the
        // server's address.
        HttpServer server = ForumServer.start(0, Paths.get(dataFile));
        // The trailing slash is needed because ForumSessionStore appends paths such as
        // "statistics" straight onto this URL.
        account().serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    public static ApplicationContext app() {
        return (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    /** The settings' forum module's account. */
    public static ForumAccount account() {
        return app().forumSessionStore.getAccount(app().getResources().getInteger(R.integer.setting_forum_module_id));
    }

    /** Lets the background loads finish and the main thread run what they hand it. */
    public static void settle() throws InterruptedException {
        // Several rounds cover work that hops between the two threads. Each round idles the main
        // looper, then queues a no-op on the serial executor and waits for it; the no-op runs only
        // after every task queued before it.
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(10, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A card's header title and then its rows' labels, as shown. */
    public static List<String> card(Activity activity, int cardId) {
        ViewGroup card = activity.findViewById(cardId);
        List<String> texts = new ArrayList<String>();
        for (int index = 0; index < card.getChildCount(); index++) {
            View child = card.getChildAt(index);
            // Child 0 is the header and is read through card_header_title; every later child is a
            // row read through row_label.
            texts.add(((TextView) child.findViewById(index == 0 ? R.id.card_header_title : R.id.row_label)).getText().toString());
        }
        return texts;
    }
}
