/*
 * Shows a forum module's account screen as two cards: one with account actions that depend on
 * sign-in state and permissions, and one with links to forum people and statistics.
 * onActivityCreated reads the module id, takes the account from the session store, hides both
 * cards and starts LoadAccountTask, which fills in missing forum and account data in the
 * background and then builds fresh cards, swaps them in and fades out the progress bar. The
 * options menu reruns that task on refresh and, for signed-in or moderator accounts inside
 * MainActivity, shows a search view that hands submitted queries to ForumSearchActivity. The
 * cards, rows and tasks all read the shared fields appContext, moduleId and account, so onCreate
 * and onActivityCreated must have run before any of them is used.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.manager.ForumSessionStore;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import daleeltelegram.telegram.channels.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject;
import it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject;
import it.gmariotti.cardslib.library.prototypes.CardWithList.OnItemClickListener;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own SearchView listener, so the query and close callbacks below receive the events
 * from the view set up in onCreateOptionsMenu.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Application context cast to the app's own type; it supplies the theme, the session store and
     * the credential helper to every inner class.
     */
    protected ApplicationContext appContext;
    /**
     * Module id taken from the fragment arguments and passed as ARG_MODULE_ID to every activity
     * this screen starts.
     */
    protected long moduleId;
    private CardViewNative accountCard;
    private CardViewNative forumCard;
    /**
     * Most recently started load task, kept so a refresh can be skipped while one is still
     * running.
     */
    private LoadAccountTask loadTask;
    /**
     * Kept so onQueryTextSubmit can collapse the search view after a query is sent.
     */
    protected MenuItem searchMenuItem = null;
    private SearchView searchView;
    /**
     * Account object fetched once in onActivityCreated and then mutated in place by the load and
     * sign-out paths, so cards built later see the current state.
     */
    private ForumAccount account;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu for the fragment, and
        // neither refresh nor search would appear.
        this.setHasOptionsMenu(true);
        // Must be set here, before onCreateView, because the theme check there reads appContext.
        this.appContext = (ApplicationContext) this.getActivity().getApplicationContext();
    }

    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the exact string "DARK" selects the dark layout; any other value, including a
        // different letter case, falls through to the light one.
        if (this.appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_account_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_account_light, null);
        }
    }

    @Override
	public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getLong returns 0 when the key is absent, so a missing argument yields module id
        // 0 rather than an error.
        this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");
        this.account = appContext.forumSessionStore.getAccount(moduleId);

        // Both cards are found through the activity's view tree and are kept hidden until the
        // first load finishes, so the user never sees them half built.
        this.accountCard = (CardViewNative) this.getActivity().findViewById(R.id.card_account);
        this.accountCard.setVisibility(View.GONE);
        this.forumCard = (CardViewNative) this.getActivity().findViewById(R.id.card_forum);
        this.forumCard.setVisibility(View.GONE);

        // A new task is started each time the activity is created, so a recreated fragment reloads
        // rather than reusing old cards.
        loadTask = new LoadAccountTask();
		loadTask.execute();
    }
    
    @Override
	public final void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        // Any exception during menu setup, such as an unparseable action bar color, is logged and
        // leaves the menu as it was inflated.
        try {
            final MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
            searchMenuItem = menu.findItem(R.id.menu_search);
            // Search is offered only when the account is a moderator or signed in and the host is
            // MainActivity; otherwise the item is hidden and the icons keep their defaults.
            if ((account.isModerator() || account.isSignedIn()) && this.getActivity() instanceof MainActivity) {
                searchMenuItem.setVisible(true);

                // setup search
                searchView = (SearchView) searchMenuItem.getActionView();
                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(this.getString(R.string.search_hint));
                    // The searchable configuration is looked up for the host activity's component;
                    // if the search service is unavailable, the view is still set up, just without
                    // that configuration.
                    SearchManager searchManager = (SearchManager) this.appContext.getSystemService(Context.SEARCH_SERVICE);
                    if (null != searchManager) {
                        SearchableInfo searchableInfo = searchManager.getSearchableInfo(this.getActivity().getComponentName());
                        searchView.setSearchableInfo(searchableInfo);
                    }
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                // theme
                if (ColorUtils.getContrastColor(Color.parseColor(this.appContext.theme.colors.ActionBarBgColor)) == Color.WHITE) {
                    refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            } else {
                searchMenuItem.setVisible(false);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    @Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refresh account
        if (requestCode == 111) {
            loadTask = new LoadAccountTask();
            loadTask.execute();
        }

    }

    @Override
	public final boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    		case R.id.menu_refresh:
    	        // A refresh is ignored while a task exists that has not reached FINISHED, so taps
    	        // made during a load never start parallel loads.
    	        if (loadTask == null || loadTask.status == BaseAsyncTask.TaskStatus.FINISHED) {
    				loadTask = new LoadAccountTask();
    				loadTask.execute();
    	        }
    	        break;
    	}
    	// The refresh case still falls through to the superclass, so its return value decides
    	// whether the event counts as handled.
    	return super.onOptionsItemSelected(item);
    }
    
    @Override
	public final boolean onClose() {
        return false;
    }

    @Override
	public final boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(this.appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        this.appContext.startActivity(intent);
        searchMenuItem.collapseActionView();
        return true;
    }

    @Override
	public final boolean onQueryTextChange(String newText) {
        return false;
    }
    
    /**
     * Loads any missing forum or account data off the main thread and then rebuilds both cards
     * from the updated account; the cards are rebuilt whatever refreshSession returns.
     */
    private final class LoadAccountTask extends BaseAsyncTask {

        @Override
		protected void onPreExecute() {

        }

        @Override
		protected Object doInBackground() {
            return refreshSession();
        }

        @Override
		protected void onPostExecute(Object result) {
        	// If the fragment was detached while the background work ran, getString and
        	// getActivity can no longer be used, so the rebuild is dropped.
        	if (!isAdded()) return;

            // account card
        	AccountCard card = new AccountCard(appContext);
			card.init();
			// The first load attaches the card to the view, and later loads replace the card
			// already attached.
			if (accountCard.getCard() == null) {
				accountCard.setCard(card);
			} else {
				accountCard.replaceCard(card);
			}
			accountCard.setVisibility(View.VISIBLE);
			
			// forum card
			ForumStatsCard fcard = new ForumStatsCard(appContext);
			fcard.init();
			if (forumCard.getCard() == null) {
				forumCard.setCard(fcard);
			} else {
				forumCard.replaceCard(fcard);
			}

			forumCard.setVisibility(View.VISIBLE);

			// hide progress
			try {
    			// The progress bar fades out, and the listener hides it once the fade ends;
    			// without a view this step is skipped.
    			if (getView() != null) {
    				ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
    				Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
    				fadeOut.setAnimationListener(new ProgressHideListener(progress));
    				progress.startAnimation(fadeOut);
    			}
            } catch (Exception e) {
            	ErrorLogger.log(e);
            }
        }

        /**
         * Loads the forum if it is not loaded yet, then loads the account if there is no user.
         * Before loading the account it saves a session from the stored name and secret, but only
         * when the store holds none, because loadAccount comes after saveSession. For example,
         * with the forum loaded, user null and no session, it reads both credentials, saves them,
         * loads the account and returns true. Any exception is logged and gives false.
         */
        private Boolean refreshSession() {
        	try {
                if (account.forum == null) appContext.forumSessionStore.loadForum(moduleId);
                if (account.user == null) {
                	if (!appContext.forumSessionStore.hasSession()) {
                    	String name = appContext.credentialHelper.getSessionName(account);
                        String secret = appContext.credentialHelper.getSessionSecret(account);
                        appContext.forumSessionStore.saveSession(name, secret);
    				}
                	appContext.forumSessionStore.loadAccount(moduleId);
                }
        	} catch (Exception e) {
        		ErrorLogger.log(e);
        		return false;
        	}
        	return true;
        }

        /**
         * Shows the progress bar again on cancel; if the view is already gone, the resulting
         * exception is logged.
         */
        @Override
		protected void onCancelled() {
            try {
                ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
    
    /**
     * Hides the given progress bar once its fade-out animation ends, so the bar no longer takes
     * part in the layout.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
		public void onAnimationStart(Animation animation) {
        }

        @Override
		public void onAnimationRepeat(Animation animation) {
        }

        @Override
		public void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }
    }
    
    /**
     * Forum card whose rows link to the people list and the statistics screen for this module.
     */
    public final class ForumStatsCard extends CardWithList {
        private List<ListObject> rows;

        public ForumStatsCard(Context context) {
            super(context);
        }

        @Override
        protected final CardHeader initCardHeader() {
        	// The header is given only a title, so its imageUrl stays unset and
        	// setupInnerViewElements hides the icon.
        	ForumStatsHeaderCard header = new ForumStatsHeaderCard(mContext);
        	header.setTitle(getString(R.string.forum));
            return header;
        }

        @Override
        protected final void initCard() {
        	setSwipeable(false);
        }

        @Override
        protected final List<ListObject> initChildren() {
            // The list is rebuilt from scratch on every init, so rows always reflect the account
            // as it is at build time.
            rows = new ArrayList<ListObject>();

            // Because && binds tighter than ||, the people row needs a loaded forum, either
            // peopleAccess "1" or a signed-in account, and an account that is not disabled. For
            // example, a loaded forum with peopleAccess "0", a signed-in user and no disabled flag
            // shows the row, while a null forum never does.
            if ((account.forum != null && (account.forum.peopleAccess != null && account.forum.peopleAccess.equals("1") || account.isSignedIn())) && !account.isDisabled()) {
                ForumStatsRow peopleRow = new ForumStatsRow(this);
                peopleRow.label = getString(R.string.people);
                peopleRow.key = "PEOPLE";
                peopleRow.iconRes = R.drawable.ic_group_grey600_48dp;
                rows.add(peopleRow);
            }

            // The statistics row is added in every case, so the card always has at least one row.
            ForumStatsRow statRow = new ForumStatsRow(this);
            statRow.label = getString(R.string.statistics);
            statRow.key = "STATISTICS";
            statRow.iconRes = R.drawable.ic_view_list_grey600_18dp;
            rows.add(statRow);
            return rows;
        }

        @Override
        public final View setupChildView(ListObject card, View view) {
            // Binds one row to a view inflated from getChildLayoutId, which is why each row type
            // casts to its own class to reach label, value and icon.
            TextView title = (TextView) view.findViewById(R.id.row_label);
            TextView summary = (TextView) view.findViewById(R.id.row_value);
            ImageView image = (ImageView) view.findViewById(R.id.icon);

            ForumStatsRow mainCard = (ForumStatsRow) card;
            title.setText(mainCard.label);
            summary.setText(mainCard.value);
            image.setImageResource(mainCard.iconRes);
            // Tints each icon with a blue at alpha 200 of 255, so it is slightly translucent.
            image.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
        }

        @Override
        public final int getChildLayoutId() {
            // Row layout follows the same "DARK" check as the fragment layout, so rows match the
            // screen theme.
            if (appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * Header that shows a title colored for the theme and, when imageUrl is set, a picture
         * loaded with Fresco.
         */
        public final class ForumStatsHeaderCard extends CardHeader {

            public String imageUrl;
            
            public ForumStatsHeaderCard(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void setupInnerViewElements(View view) {
                if (view != null) {
                    SimpleDraweeView imageThumbnail = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (imageThumbnail != null) {
                    	// An empty or null URL hides the icon view instead of leaving an empty
                    	// image space.
                    	if (TextUtils.isEmpty(imageUrl)) {
                    		imageThumbnail.setVisibility(View.GONE);
                    	} else {
                        	try {
        						// The old controller is passed in so Fresco can reuse it, and
        						// animations do not start on their own; a URL that fails here is
        						// logged and the icon is left as it was.
        						imageThumbnail.setController(Fresco.newDraweeControllerBuilder()
        								.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setAutoPlayAnimations(false)
        								.setOldController(imageThumbnail.getController()).build());
        					} catch (Exception e) {
        						ErrorLogger.log(e);
        					}
                    	}
                    }

                    TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null) {
                        title.setText(mTitle);
                        // The title color comes from resources picked by the same "DARK" check
                        // used for the layouts.
                        if (appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }
        
        /**
         * Row holding a label, value, icon and key; the click listener set in its constructor
         * chooses the activity to open from the key.
         */
        public final class ForumStatsRow extends DefaultListObject {

            public String label;
            public String value;
            public int iconRes;
            public String key;

            public ForumStatsRow(Card p) {
                super(p);
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                	public final void onItemClick(ListObject card) {
                        ForumStatsRow currentRow = (ForumStatsRow) card;
                        // Each branch opens its activity with only the module id; a key that
                        // matches neither branch does nothing.
                        if (currentRow.key.equals("STATISTICS")) {
                            Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
                        	intent.putExtra("ARG_MODULE_ID", moduleId);
                        	appContext.startActivity(intent);
                        } else if (currentRow.key.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                        	intent.putExtra("ARG_MODULE_ID", moduleId);
                        	appContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Account card whose header and rows depend on whether the account is signed in and on the
     * forum's and account's permissions.
     */
    public final class AccountCard extends CardWithList {
        private List<ListObject> rows;

        public AccountCard(Context context) {
            super(context);
        }

        @Override
        protected final CardHeader initCardHeader() {
        	AccountHeaderCard header = new AccountHeaderCard(mContext);
        	// When signed out, or signed in without a username, the header shows the generic title
        	// and no avatar URL, so AccountHeaderCard falls back to the default avatar.
        	if (!account.isSignedIn() || TextUtils.isEmpty(account.user.userName)) {
        		header.setTitle(getString(R.string.account));
        	} else {
            	header.setTitle(account.user.userName);
            	header.imageUrl = account.user.avatarUrl;
        	}
            
            return header;
        }

        @Override
        protected final void initCard() {
        	setSwipeable(false);
        }

        @Override
        protected final List<ListObject> initChildren() {
            rows = new ArrayList<ListObject>();

            // Rows appear in a fixed order: for a signed-out account, Sign in and then Sign up if
            // allowed; for a signed-in one, Messages, Conversations, Profile, Sign out. For
            // example, a signed-in account that can message but not converse gets Messages,
            // Profile and Sign out.
            if (!account.isSignedIn()) {
                AccountRow signInRow = new AccountRow(this);
                signInRow.label = getString(R.string.sign_in);
                signInRow.key = "SIGNIN";
                signInRow.iconRes = R.drawable.ic_person_grey600_18dp;
                rows.add(signInRow);
			}
            
			// Sign up needs a loaded forum whose signUpAllowed is exactly "1"; a null or other
			// value hides the row.
			if (!account.isSignedIn() && account.forum != null && account.forum.signUpAllowed != null && account.forum.signUpAllowed.equals("1")) {
                AccountRow signUpRow = new AccountRow(this);
                signUpRow.label = getString(R.string.sign_up);
                signUpRow.key = "SIGNUP";
                signUpRow.iconRes = R.drawable.ic_person_grey600_18dp;
                rows.add(signUpRow);
            }
			
			if (account.isSignedIn() && account.canMessage()) {
                AccountRow messageRow = new AccountRow(this);
                messageRow.label = getString(R.string.messages);
                messageRow.key = "MESSAGE";
                messageRow.iconRes = R.drawable.ic_message_grey600_18dp;
                rows.add(messageRow);
			}

            if (account.isSignedIn() && account.canConversation()) {
                AccountRow conversationRow = new AccountRow(this);
                conversationRow.label = getString(R.string.conversations);
                conversationRow.key = "CONVERSATION";
                conversationRow.iconRes = R.drawable.ic_message_grey600_18dp;
                rows.add(conversationRow);
            }

            if (account.isSignedIn()) {
                AccountRow profileRow = new AccountRow(this);
                profileRow.label = getString(R.string.profile);
                profileRow.key = "PROFILE";
                profileRow.iconRes = R.drawable.ic_account_circle_grey600_48dp;
                rows.add(profileRow);
            }
            
            if (account.isSignedIn()) {
                AccountRow signOutRow = new AccountRow(this);
                signOutRow.label = getString(R.string.sign_out);
                signOutRow.key = "SIGNOUT";
                signOutRow.iconRes = R.drawable.ic_person_grey600_18dp;
                rows.add(signOutRow);
            }

			return rows;
        }

        @Override
        public final View setupChildView(ListObject card, View view) {
            TextView title = (TextView) view.findViewById(R.id.row_label);
            TextView summary = (TextView) view.findViewById(R.id.row_value);
            ImageView image = (ImageView) view.findViewById(R.id.icon);

            // Same binding and tint as the forum rows, so both cards look alike.
            AccountRow mainCard = (AccountRow) card;
            title.setText(mainCard.label);
            summary.setText(mainCard.value);
            image.setImageResource(mainCard.iconRes);
            image.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
        }

        @Override
        public final int getChildLayoutId() {
            if (appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * Row for the account card; its click listener sends each key to its screen, or to the
         * sign-out dialog.
         */
        public final class AccountRow extends DefaultListObject {

            public String label;
            public String value;
            public int iconRes;
            public String key;

            public AccountRow(Card p) {
                super(p);
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                	public final void onItemClick(ListObject card) {
                        AccountRow currentRow = (AccountRow) card;
                        if (currentRow.key.equals("MESSAGE")) {
                			Intent intent = new Intent(appContext, ForumMessageActivity.class);
                        	intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
                        } else if (currentRow.key.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
                        	intent.putExtra("ARG_MODULE_ID", moduleId);
                        	appContext.startActivity(intent);
                        } else if (currentRow.key.equals("SETTINGS")) {
                			Intent intent = new Intent(appContext, ForumSettingsActivity.class);
                        	intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
                        } else if (currentRow.key.equals("PEOPLE")) {
                			Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                        	intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
                        } else if (currentRow.key.equals("PROFILE")) {
                			// The sign-in state is checked again at click time, and the current
                			// username and id are passed along with the module id.
                			if (account.isSignedIn()) {
        						Intent intent = new Intent(appContext, ForumProfileActivity.class);
        						intent.putExtra("ARG_MODULE_ID", moduleId);
        						intent.putExtra("ARG_USER_NAME", account.user.userName);
        						intent.putExtra("ARG_USER_ID", account.user.userId);
        						appContext.startActivity(intent);
                			}
                        } else if (currentRow.key.equals("SIGNIN")) {
                        	Intent intent = new Intent(appContext, ForumSignInActivity.class);
                        	intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Started through the host activity with request code 3, so the result
                            // goes to that activity's onActivityResult.
                            getActivity().startActivityForResult(intent, 3);
                        } else if (currentRow.key.equals("SIGNUP")) {
                        	Intent intent = new Intent(appContext, ForumSignUpActivity.class);
                        	intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Also started through the host activity, with request code 7.
                            getActivity().startActivityForResult(intent, 7);
                        } else if (currentRow.key.equals("SIGNOUT")) {
							// Asks for confirmation first; No just closes the dialog, and Yes
							// signs the user out.
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(
									getActivity());
							alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
							alertDialog.setMessage(getString(R.string.sign_out_prompt));
							alertDialog.setPositiveButton(
									getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
                                            // The in-memory user and both stored credentials are
                                            // cleared on the main thread before the background
                                            // task starts, and MainActivity is asked to refresh
                                            // right away without waiting for that task.
                                            account.user = null;
                                            appContext.credentialHelper.setSessionName(account, null);
                                            appContext.credentialHelper.setSessionSecret(account, null);
                                            new ClearSessionTask().execute();
                                            ((MainActivity) getActivity()).refreshAccount();
										}
									});
							alertDialog.setNegativeButton(getString(R.string.no), null);
							alertDialog.show();
                        }
                    }
                });
            }
        }
        
        /**
         * Account header: loads the avatar URL when one is set, otherwise a default avatar
         * drawable chosen by theme.
         */
        public final class AccountHeaderCard extends CardHeader {

            public String imageUrl;
            
            public AccountHeaderCard(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void setupInnerViewElements(View view) {
                if (view != null) {
                    SimpleDraweeView imageThumbnail = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (imageThumbnail != null) {
                    	try {
                    		// With no URL, the default avatar is loaded from a resource through
                    		// the same Fresco path, so the icon is never left empty; any exception
                    		// while setting the controller is logged.
                    		if (TextUtils.isEmpty(imageUrl)) {
                                if (appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
    								imageThumbnail.setController(Fresco.newDraweeControllerBuilder()
    										.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark)
    										.build()).setAutoPlayAnimations(false).setOldController(imageThumbnail.getController()).build());
    							} else {
    								imageThumbnail.setController(Fresco.newDraweeControllerBuilder()
    										.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light)
    										.build()).setAutoPlayAnimations(false).setOldController(imageThumbnail.getController()).build());
    							}
                    		} else {
								imageThumbnail.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setAutoPlayAnimations(false)
										.setOldController(imageThumbnail.getController()).build());
                    		}
						} catch (Exception e) {
                    		ErrorLogger.log(e);
						}
                    }

                    TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null) {
                        title.setText(mTitle);
                        if (appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Clears the stored forum session for this module in the background; the result of
     * clearSession is kept in hasAccount, and nothing else is done after the work finishes.
     */
    private final class ClearSessionTask extends BaseAsyncTask {
        private boolean hasAccount;
		
        @Override
		protected void onPreExecute() {

        }

        @Override
		protected Object doInBackground() {
            // clear session
            hasAccount = appContext.forumSessionStore.clearSession(moduleId);
            // After clearSession, the store's session name and secret fields are also set to null.
            ForumSessionStore store = appContext.forumSessionStore;
            store.sessionName = null;
            store.sessionSecret = null;
            return null;
        }

        @Override
		protected void onPostExecute(Object result) {
        	try {
        		// Only checks that the fragment is still attached, and logs anything that check
        		// throws.
        		if (!isAdded()) return;
        	} catch (Exception e) {
        		ErrorLogger.log(e);
        	}
        }

        @Override
		protected void onCancelled() {
        }
    }
}
