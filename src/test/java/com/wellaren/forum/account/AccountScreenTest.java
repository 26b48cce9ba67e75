/*
 * Drives the account screen through MainActivity against the local forum server that ForumScreens
 * starts. Each test stores credentials in preferences first, then waits with settle for the
 * background loads to finish. The tests check which rows the account and forum cards list, which
 * activity a row or menu item starts and with which extras and request codes, and how the sign-out
 * dialog and activity results change the session.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.util.ColorUtils;

import daleeltelegram.telegram.channels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest extends ForumScreens {
    /** Stores the account's credentials, as the sign-in screen of the larger program would. */
    private static void storeCredentials(String name, String secret) {
        app().credentialHelper.setSessionName(account(), name);
        app().credentialHelper.setSessionSecret(account(), secret);
    }

    /**
     * Credentials are stored before setup creates the activity and its fragment; settle then waits
     * until the cards reflect the loaded account.
     */
    private static MainActivity launch(String name, String secret) throws Exception {
        storeCredentials(name, secret);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    private static void tap(Activity activity, int cardId, String label) {
        ViewGroup card = activity.findViewById(cardId);
        // The loop starts at 1 because child 0 of a card is its header, and every row whose label
        // matches is clicked, not only the first.
        for (int index = 1; index < card.getChildCount(); index++) {
            if (((TextView) card.getChildAt(index).findViewById(R.id.row_label)).getText().equals(label)) {
                card.getChildAt(index).performClick();
            }
        }
    }

    private static Fragment fragment(MainActivity activity) {
        // MainActivity.host places the fragment in android.R.id.content, so it is found there.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void loadSignsInWithTheStoredCredentialsInTheDarkTheme() throws Exception {
        // Set before launch, so the screen is built on the dark background and its header and row
        // labels are expected in white.
        app().theme.colors.PrimaryBgColor = "DARK";
        MainActivity activity = launch("alice", "wonder");
        assertEquals("alice", app().forumSessionStore.sessionName);
        // peopleAccess from the default data shows that the forum info was loaded during launch as
        // well as the session.
        assertEquals("0", account().forum.peopleAccess);
        assertEquals("alice", card(activity, R.id.card_account).get(0));
        TextView title = activity.findViewById(R.id.card_header_title);
        TextView label = activity.findViewById(R.id.row_label);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(Color.WHITE, label.getCurrentTextColor());
    }

    @Test
    public void signedOutCardsOfferSignInAndTheOpenSignUp() throws Exception {
        MainActivity activity = launch(null, null);
        // With no stored session, the account card offers sign-in and the open sign-up, and the
        // forum card leaves out People.
        assertEquals(asList("Account", "Sign in", "Sign up"), card(activity, R.id.card_account));
        assertEquals(asList("Forum", "Statistics"), card(activity, R.id.card_forum));
    }

    @Test
    public void openPeopleAndClosedSignUpChangeTheSignedOutCards() throws Exception {
        // A one-line data file for the local server: peopleAccess=1 shows People, and
        // signUpAllowed=0 hides Sign up.
        Path data = Files.createTempFile("forum", ".txt");
        Files.write(data, asList("forum peopleAccess=1 signUpAllowed=0"));
        // The server from @Before is replaced; startForum repoints the account at the new port,
        // and stopForum later stops the replacement through the same field.
        server.stop(0);
        server = startForum(data.toString());
        MainActivity activity = launch(null, null);
        assertEquals(asList("Account", "Sign in"), card(activity, R.id.card_account));
        assertEquals(asList("Forum", "People", "Statistics"), card(activity, R.id.card_forum));
    }

    @Test
    public void signedInCardsFollowWhatTheMemberMayDo() throws Exception {
        MainActivity alice = launch("alice", "wonder");
        assertEquals(asList("alice", "Messages", "Conversations", "Profile", "Sign out"), card(alice, R.id.card_account));
        assertEquals(asList("Forum", "People", "Statistics"), card(alice, R.id.card_forum));

        // The account and the session store belong to the one application object and outlive each
        // activity, so the previous member's user and the shared session name are cleared before
        // the next launch.
        account().user = null;
        app().forumSessionStore.sessionName = null;
        MainActivity bob = launch("bob", "builder");
        assertEquals(asList("bob", "Profile", "Sign out"), card(bob, R.id.card_account));

        account().user = null;
        app().forumSessionStore.sessionName = null;
        MainActivity mallory = launch("mallory", "intruder");
        assertEquals("mallory", card(mallory, R.id.card_account).get(0));
        assertEquals(asList("Forum", "Statistics"), card(mallory, R.id.card_forum));
    }

    @Test
    public void refusedCredentialsLeaveTheAccountSignedOut() throws Exception {
        // The server refuses the wrong secret, so loadAccount leaves the user null.
        MainActivity activity = launch("alice", "guess");
        assertFalse(account().isSignedIn());
        assertEquals(asList("Account", "Sign in", "Sign up"), card(activity, R.id.card_account));
    }

    @Test
    public void rowsOpenTheirScreensWithTheModule() throws Exception {
        MainActivity activity = launch("alice", "wonder");
        // screens and labels run in step; the first three rows are on the account card and the
        // rest on the forum card.
        Class<?>[] screens = {ForumMessageActivity.class, ForumConversationActivity.class, ForumProfileActivity.class,
                ForumPeopleActivity.class, ForumStatisticsActivity.class};
        String[] labels = {"Messages", "Conversations", "Profile", "People", "Statistics"};
        for (int index = 0; index < labels.length; index++) {
            tap(activity, index < 3 ? R.id.card_account : R.id.card_forum, labels[index]);
            // Each tap's intent is taken off the queue before the next tap, so the index lines up
            // with the screen.
            Intent intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(screens[index].getName(), intent.getComponent().getClassName());
            assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
            // The Profile row also carries the member's name and the id 7 that the server gave
            // her.
            if (index == 2) {
                assertEquals("alice", intent.getStringExtra("ARG_USER_NAME"));
                assertEquals(7, intent.getLongExtra("ARG_USER_ID", 0));
            }
        }
    }

    @Test
    public void signInAndSignUpStartThroughTheHostForResult() throws Exception {
        MainActivity activity = launch(null, null);
        tap(activity, R.id.card_account, "Sign in");
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        tap(activity, R.id.card_account, "Sign up");
        IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // 3 is the sign-in request code that onlyAResultForRequest111Reloads feeds back to show
        // that it does not reload.
        assertEquals(3, signIn.requestCode);
        assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertEquals(7, signUp.requestCode);
        assertEquals(1, signUp.intent.getLongExtra("ARG_MODULE_ID", 0));
    }

    @Test
    public void signOutAsksThenForgetsTheAccountAndEndsTheSession() throws Exception {
        MainActivity activity = launch("alice", "wonder");
        // The server counts three online before sign-out and two after a confirmed one, which
        // shows that session/end reached it.
        assertEquals(3, (long) app().forumSessionStore.getStatistics(1).data.totalOnline);
        tap(activity, R.id.card_account, "Sign out");
        // The negative button cancels, so the session and the card are expected to stay as they
        // were; only the positive button signs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("alice", card(activity, R.id.card_account).get(0));

        tap(activity, R.id.card_account, "Sign out");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(asList("Account", "Sign in", "Sign up"), card(activity, R.id.card_account));
        assertNull(app().credentialHelper.getSessionName(account()));
        assertNull(app().credentialHelper.getSessionSecret(account()));
        assertEquals(2, (long) app().forumSessionStore.getStatistics(1).data.totalOnline);
    }

    @Test
    public void menuRefreshesAndSearchesOnceSignedIn() throws Exception {
        MainActivity activity = launch(null, null);
        // Invalidating the menu and idling the main looper rebuild the options menu so that the
        // search item's visibility reflects the current account.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());

        // The credentials are stored after launch, so only the refresh item can pick them up.
        storeCredentials("alice", "wonder");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        settle();
        assertEquals("alice", card(activity, R.id.card_account).get(0));

        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        assertEquals(R.drawable.ic_search_white_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
        ((SearchView) search.getActionView()).setQuery("welcome", true);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("welcome", intent.getStringExtra("ARG_SEARCH_QUERY"));
        assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
    }

    @Test
    public void onlyAResultForRequest111Reloads() throws Exception {
        MainActivity activity = launch(null, null);
        storeCredentials("alice", "wonder");
        // Although credentials are now stored, a result for request 3 leaves the card showing
        // Account.
        fragment(activity).onActivityResult(3, Activity.RESULT_OK, null);
        settle();
        assertEquals("Account", card(activity, R.id.card_account).get(0));
        fragment(activity).onActivityResult(111, Activity.RESULT_OK, null);
        settle();
        assertEquals("alice", card(activity, R.id.card_account).get(0));
    }

    @Test
    public void contrastColourIsWhiteOnDarkAndBlackOnLight() {
        // #3F51B5 is red 63, green 81 and blue 181: 18.8 + 47.5 + 20.6 gives about 87.0, below
        // 128, so white. #FFEB3B (255, 235, 59) gives about 220.9, so black.
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.parseColor("#3F51B5")));
        assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.parseColor("#FFEB3B")));
    }
}
