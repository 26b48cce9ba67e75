/*
 * Shows one forum account's statistics as a list of rows in a single card, or an empty view when
 * nothing can be shown. onActivityCreated reads the module id, looks up the account, hides both
 * views and starts StatisticsLoadTask. The task's doInBackground loads the forum configuration if
 * it is missing and then fetches statistics from the session store. onPostExecute turns each
 * non-null count into a StatisticItem and wraps the items in a StatisticsCard. The refresh menu
 * item and activity result code 111 run the task again, and a theme PrimaryBgColor of "DARK"
 * selects the dark layouts throughout.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.StatisticItem;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.manager.ForumSessionStore.ServiceResult;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.task.BaseAsyncTask.TaskStatus;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import daleeltelegram.telegram.channels.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
	/**
	 * Set in onCreate and read for theme colours and the session store by the views, cards and
	 * task, so nothing here may run before onCreate.
	 */
	protected ApplicationContext appContext;
	/**
	 * Taken from the "ARG_MODULE_ID" argument in onActivityCreated; getLong yields 0 if the key is
	 * absent.
	 */
	protected long moduleId;

	private ForumAccount module;
	/**
	 * The most recent load; the refresh item starts a new one only when this is null or FINISHED.
	 */
	private StatisticsLoadTask loadTask;
	/**
	 * Found through the activity in onActivityCreated; after a load, exactly one of this card and
	 * emptyView is visible.
	 */
	private CardViewNative statsCard;
	private TextView emptyView;

	/**
	 * One statistic row; clicking it toasts the full value, which setupChildView may have
	 * shortened.
	 */
	public final class StatisticsRowCard extends it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject {
		public String label;
		public String value;
		public int iconResId;

		public StatisticsRowCard(it.gmariotti.cardslib.library.internal.Card parentCard) {
			super(parentCard);
			this.setOnItemClickListener(new it.gmariotti.cardslib.library.prototypes.CardWithList.OnItemClickListener() {
				@Override
				public final void onItemClick(it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject card) {
					StatisticsRowCard appCard = (StatisticsRowCard) card;
					Toast.makeText(appContext, appCard.value, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Hides the progress bar once its fade-out ends, so the bar stays visible while it fades.
	 */
	final class HideOnEndListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public HideOnEndListener(ProgressBar prograssBar) {
			this.progressBar = prograssBar;
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The caller must assign items before calling init(), because initChildren iterates it to
	 * build the rows.
	 */
	public final class StatisticsCard extends it.gmariotti.cardslib.library.prototypes.CardWithList {
		private List<it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject> rows;
		List<StatisticItem> items;

		public StatisticsCard(Context context) {
			super(context);
		}

		@Override
		protected final it.gmariotti.cardslib.library.internal.CardHeader initCardHeader() {
			StatisticsHeaderCard headerCard = new StatisticsHeaderCard(mContext);
			headerCard.setTitle(getString(R.string.statistics));
			return headerCard;
		}

		@Override
		protected final void initCard() {
			this.setSwipeable(false);
		}

		@Override
		protected final List<it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject> initChildren() {
			rows = new ArrayList<it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject>();
			// Each item becomes one row in list order, all with the same list icon.
			for (StatisticItem item : items) {
				StatisticsRowCard row = new StatisticsRowCard(this);
				row.label = item.label;
				row.value = item.value;
				row.iconResId = R.drawable.ic_view_list_grey600_18dp;
				rows.add(row);
			}

			return rows;
		}

		@Override
		public final int getChildLayoutId() {
			// Row layout follows the same dark/light theme test as the fragment layout.
			if (appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			} else {
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
		}

		@Override
		public final View setupChildView(it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject card, View convertView) {
			TextView rowLabel = (TextView) convertView.findViewById(R.id.row_label);
			TextView rowValue = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			final StatisticsRowCard customCard = (StatisticsRowCard) card;
			rowLabel.setText(customCard.label);
			// cap to 20 characters
			if (customCard.value.length() > 20) {
				// Example: a 25-character value shows its first 19 characters plus "...", 22
				// characters in all.
				rowValue.setText(customCard.value.substring(0, 19) + "...");
			} else {
				rowValue.setText(customCard.value);
			}

			icon.setImageResource(customCard.iconResId);
			// Fixed blue tint at alpha 200 of 255, whatever the theme.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}

		public final class StatisticsHeaderCard extends it.gmariotti.cardslib.library.internal.CardHeader {
			public String imageUrl;

			public StatisticsHeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public final void setupInnerViewElements(View view) {
				// Icon and title are each looked up and skipped if the layout lacks them.
				if (view != null) {
					SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (icon != null) {
						// With a null or empty imageUrl the header icon is hidden rather than left
						// blank.
						if (TextUtils.isEmpty(imageUrl)) {
							icon.setVisibility(View.GONE);
						} else {
							// A failed image request is logged and the title below is still set.
							try {
								icon.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setAutoPlayAnimations(false)
										.setOldController(icon.getController()).build());
							} catch (Exception e) {
								ErrorLogger.log(e);
							}
						}
					}
					TextView headTitle = (TextView) view.findViewById(R.id.card_header_title);
					if (headTitle != null) {
						// mTitle holds the string set in initCardHeader.
						headTitle.setText(mTitle);
						if (appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
							headTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							headTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		// Cast to the app's own Application subclass, which carries the theme and
		// forumSessionStore.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; the dark or light layout must contain the progress bar the task
		// uses.
		if (appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_statistics_light, null);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.moduleId = getArguments().getLong("ARG_MODULE_ID");
		// The task later reads this account's forum field to decide whether to load the
		// configuration first.
		this.module = appContext.forumSessionStore.getAccount(moduleId);

		// Init cards
		statsCard = ((CardViewNative) getActivity().findViewById(R.id.card_statistics_stats));
		// Both views stay hidden until the first result decides which one to show.
		statsCard.setVisibility(View.GONE);
		emptyView = ((TextView) getActivity().findViewById(R.id.empty));
		emptyView.setVisibility(View.GONE);

		loadTask = new StatisticsLoadTask();
		loadTask.execute();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		try {
			MenuItem metaRefreshIcon = menu.findItem(R.id.menu_refresh);
			// A refresh icon colour is picked that contrasts with the action bar; a malformed
			// ActionBarBgColor makes parseColor throw, which is logged and leaves the menu's
			// default icon.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.theme.colors.ActionBarBgColor)) == Color.WHITE) {
				metaRefreshIcon.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				metaRefreshIcon.setIcon(R.drawable.ic_refresh_black_24dp);
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Prevents a second load while one is pending or running.
			if (loadTask == null || loadTask.status == TaskStatus.FINISHED) {
				loadTask = new StatisticsLoadTask();
				loadTask.execute();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 111 reloads without checking whether a task is already running.
		if (requestCode == 111) {
			loadTask = new StatisticsLoadTask();
			loadTask.execute();
		}
	}

	private final class StatisticsLoadTask extends BaseAsyncTask {
		@Override
		protected final Object doInBackground() {
			return this.loadStatistics();
		}

		private ServiceResult<ForumStatistics> loadStatistics() {
			ServiceResult<ForumStatistics> result = null;
			try {
				// Load the forum configuration first if it is missing
				if (module.forum == null) {
					// Loads the forum configuration before requesting statistics, which are
					// fetched for the same module id.
					appContext.forumSessionStore.loadForum(moduleId);
				}
				result = appContext.forumSessionStore.getStatistics(moduleId);
			} catch (Exception ex) {
				// Any failure is logged and leaves result null, which onPostExecute shows as the
				// empty view.
				ErrorLogger.log(ex);
			}

			return result;
		}

		@Override
		protected final void onPreExecute() {
			try {
				// getView() may be null here; the resulting exception is caught and logged.
				ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
				progress.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected final void onCancelled() {
		}

		@Override
		protected final void onPostExecute(Object obj) {
			ServiceResult<ForumStatistics> result = (ServiceResult<ForumStatistics>) obj;
			// The task can finish after the fragment is detached; then no views are touched and
			// getString is not called.
			if (isAdded()) {
				// Null, failed, or data-less results all show the empty view.
				if (result == null || !result.success || result.data == null) {
					statsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					// A toast appears only for a non-empty message from the service.
					if (result != null && result.message != null && result.message.length() > 0) {
						Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
					}
				} else {
					// Default-locale grouping, e.g. 1234567 becomes "1,234,567" in an English
					// locale.
					DecimalFormat formatter = new DecimalFormat();
					List<StatisticItem> cardItems = new ArrayList<StatisticItem>();
					// Only non-null counts get rows, always in the order threads, posts, members,
					// active members, online, guests.
					if (result.data.totalThreads != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.total_threads);
						item.value = formatter.format(result.data.totalThreads);
						cardItems.add(item);
					}
					if (result.data.totalPosts != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.total_posts);
						item.value = formatter.format(result.data.totalPosts);
						cardItems.add(item);
					}
					if (result.data.totalMembers != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.total_members);
						item.value = formatter.format(result.data.totalMembers);
						cardItems.add(item);
					}
					if (result.data.activeMembers != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.active_members);
						item.value = formatter.format(result.data.activeMembers);
						cardItems.add(item);
					}
					if (result.data.totalOnline != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.total_online);
						item.value = formatter.format(result.data.totalOnline);
						cardItems.add(item);
					}
					if (result.data.guestOnline != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.guest_online);
						item.value = formatter.format(result.data.guestOnline);
						cardItems.add(item);
					}
					// All six counts null yields no rows and the empty view instead of an empty
					// card.
					if (cardItems.size() > 0) {
						StatisticsCard card = new StatisticsCard(appContext);
						card.items = cardItems;
						// items is assigned before init() because initChildren reads it.
						card.init();
						// The first load attaches the card; later loads swap it in place.
						if (statsCard.getCard() == null) {
							statsCard.setCard(card);
						} else {
							statsCard.replaceCard(card);
						}
						statsCard.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					} else {
						statsCard.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}

				try {
					// Progress bar fades out after success and failure alike.
					if (getView() != null) {
						ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
						Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						fadeOut.setAnimationListener(new HideOnEndListener(progress));
						progress.startAnimation(fadeOut);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}
	}
}
