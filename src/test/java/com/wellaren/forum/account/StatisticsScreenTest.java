/*
 * Opens ForumStatisticsActivity for module 1 against the local server and checks the statistics
 * card: its labels and formatted values in order, and the empty view and toasts when the server
 * refuses, cannot be reached or gives no figures. It also checks how long values are cut, and that
 * refresh and result 111 each reload only one at a time.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.StatisticItem;

import daleeltelegram.telegram.channels.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class StatisticsScreenTest extends ForumScreens {
    private static ForumStatisticsActivity launch() throws Exception {
        // The extra is put as a long to match getLongExtra; an int extra would be read as the
        // default 0.
        Intent intent = new Intent(app(), ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
        ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static List<String> values(ViewGroup card) {
        List<String> values = new ArrayList<String>();
        // The loop starts at 1 to skip the header, and reads each row's row_value.
        for (int index = 1; index < card.getChildCount(); index++) {
            values.add(((TextView) card.getChildAt(index).findViewById(R.id.row_value)).getText().toString());
        }
        return values;
    }

    private static void assertEmptyView(Activity activity) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
    }

    @Test
    public void loadShowsTheForumsFiguresInOrder() throws Exception {
        ForumStatisticsActivity activity = launch();
        assertNotNull(account().forum);
        assertEquals(asList("Statistics", "Threads", "Posts", "Members", "Active members", "Online", "Guests online"),
                card(activity, R.id.card_statistics_stats));
        // Values are grouped with commas. Up to 20 characters stay whole, while longer ones keep
        // their first 19 and get "...", so the 25-character 1,234,567,890,123,456,789 shows as
        // 1,234,567,890,123,4...
        assertEquals(asList("1,234,567,890,123,4...", "1,215", "3", "2", "2", "2"),
                values(activity.findViewById(R.id.card_statistics_stats)));
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void refusalsUnreachableServersAndMissingFiguresShowTheEmptyView() throws Exception {
        String url = account().serverUrl;
        // An unknown path gets an error status from the server; its message is shown as a toast
        // and the empty view replaces the card.
        account().serverUrl = url + "elsewhere/";
        assertEmptyView(launch());
        assertEquals("No such request: /elsewhere/statistics", ShadowToast.getTextOfLatestToast());

        // With the server stopped the connection fails; the toast count stays at one, so an
        // unreachable server adds no toast.
        server.stop(0);
        account().serverUrl = url;
        assertEmptyView(launch());
        assertEquals(1, ShadowToast.shownToastCount());

        // An empty data file gives a server that answers but has no figures, which also leads to
        // the empty view.
        server = startForum(Files.createTempFile("forum", ".txt").toString());
        assertEmptyView(launch());
    }

    @Test
    public void aLongValueIsCutAndTappingItsRowShowsItWhole() throws Exception {
        ForumStatisticsActivity activity = launch();
        ViewGroup card = activity.findViewById(R.id.card_statistics_stats);
        card.getChildAt(1).performClick();
        assertEquals("1,234,567,890,123,456,789", ShadowToast.getTextOfLatestToast());

        ForumStatisticsFragment fragment = (ForumStatisticsFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // StatisticsCard is an inner class, so it is built against this fragment; its items must
        // be set before init.
        ForumStatisticsFragment.StatisticsCard cut = fragment.new StatisticsCard(app());
        cut.items = new ArrayList<StatisticItem>();
        // A 20-character value stays whole and a 21-character one becomes its first 19 characters
        // plus "...", which fixes the limit at 20.
        for (String value : asList("12345678901234567890", "123456789012345678901")) {
            StatisticItem item = new StatisticItem();
            item.label = "Figure";
            item.value = value;
            cut.items.add(item);
        }
        cut.init();
        ((CardViewNative) card).replaceCard(cut);
        assertEquals(asList("12345678901234567890", "1234567890123456789..."), values(card));
    }

    @Test
    public void refreshReloadsOnceAtATimeAndSoDoesResult111() throws Exception {
        // Every load against the unknown path ends in a toast, so the toast count counts loads.
        account().serverUrl += "elsewhere/";
        ForumStatisticsActivity activity = launch();
        assertEquals(R.drawable.ic_refresh_white_24dp,
                shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
        CountDownLatch gate = new CountDownLatch(1);
        // This task blocks AsyncTask's serial executor until the gate opens, so both refresh
        // clicks arrive while a load is still queued.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        gate.countDown();
        settle();
        // One toast comes from launch and one from the two clicks, so the second click was refused
        // while a load was pending.
        assertEquals(2, ShadowToast.shownToastCount());

        // Request 111 reloads even with result code 0, which is RESULT_CANCELED, adding a third
        // toast.
        activity.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, 0, null);
        settle();
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
