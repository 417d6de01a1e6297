/*
 * Shows a forum module's account screen as two list cards: one with sign-in, sign-up, messages,
 * conversations, profile and sign-out rows, and one with people and statistics rows. When the
 * activity is created, the fragment reads the module id from its arguments, gets the account from
 * the forum repository, hides both cards and starts LoadAccountTask. That task fetches missing
 * forum config and signs in with stored credentials in the background, then rebuilds both cards
 * from the account and fades out the progress bar. The refresh item, a result with code 111 and a
 * finished sign-out each start a new load, but only when loadTask is null or FINISHED. The cards
 * read the fragment's account, moduleId and appContext fields directly, and search is wired into
 * the action bar only when the account permits it and MainActivity hosts the fragment.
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
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.webview.BaseFragment;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.manager.ForumRepository;
import com.wellaren.util.AsyncLoader;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ufc.live.updates.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject;
import it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject;
import it.gmariotti.cardslib.library.prototypes.CardWithList.OnItemClickListener;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	
	/**
	 * Application object, cast in onCreate; it supplies the theme, forum repository and credential
	 * store that nearly every method and card here reads.
	 */
	protected ApplicationContext appContext;
	/**
	 * Read from ARG_MODULE_ID in onActivityCreated, and sent under the same extra key to every
	 * activity this fragment opens.
	 */
	protected long moduleId;
	/**
	 * Most recent load; refresh, sign-out and activity-result paths start a new one only when this
	 * is null or has status FINISHED.
	 */
	private LoadAccountTask loadTask;
	/**
	 * Assigned in onCreateOptionsMenu; onQueryTextSubmit collapses it, which is only reachable
	 * once the menu has wired the SearchView listeners.
	 */
	protected MenuItem searchItem = null;
	private SearchView searchView;

	/**
	 * Looked up once in onActivityCreated and never reassigned; the cards read its state each time
	 * they are built, and the sign-out dialog sets its user to null.
	 */
	private ForumAccount account;
	/**
	 * Both card views stay GONE until the first load finishes, then are shown with freshly built
	 * cards.
	 */
	private CardViewNative accountCard;
	private CardViewNative forumCard;

	/**
	 * Sets the progress bar to GONE when its fade-out ends, so the bar does not reappear once the
	 * animation stops.
	 */
	final class FadeOutListener implements Animation.AnimationListener {
	    private ProgressBar progressBar;
	    public FadeOutListener(ProgressBar progressBar) {
	        this.progressBar = progressBar;
	    }
	    public void onAnimationStart(Animation anim){
	    }
	    public void onAnimationRepeat(Animation anim){
	    }
	    public void onAnimationEnd(Animation anim){
	        this.progressBar.setVisibility(View.GONE);
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called for this fragment and neither refresh
		// nor search appears.
		setHasOptionsMenu(true);
		// Casts the application object, so the app must run with ApplicationContext as its
		// application class.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the exact string DARK selects the dark layout; any other value falls to the light
		// one, the same rule getChildLayoutId and both headers use.
		if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Get moduleId
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		// Must run before the cards are built, since every card method reads this field.
		account = appContext.forumRepository.getAccount(moduleId);

		// Setup account card
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		// Init account card visibility
		accountCard.setVisibility(View.GONE);

		// Setup forum card
		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		// Init forum card visibility
		forumCard.setVisibility(View.GONE);

		// Load account
		loadTask = new LoadAccountTask();
		// The load always starts here, with no running-task check, because this is the first load
		// for the view.
		loadTask.execute();
	}

	// OnQueryTextListener - Search submit
	public boolean onQueryTextSubmit(String query) {
		// Passes the module id and raw query to the search screen; this fragment does nothing else
		// with the query.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		// Collapsing after launch leaves the search field closed when the user comes back.
		searchItem.collapseActionView();
		return true;
	}

	// OnQueryTextListener
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves text-change handling to the SearchView's default behaviour.
		return false;
	}

	// OnCloseListener
	public boolean onClose() {
		// Returning false lets the SearchView clear and iconify itself as usual.
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);
		try {
			// A missing item yields null, and the resulting exception is caught by the outer catch
			// and logged.
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);

			// The icon color follows the font color chosen for the action bar background. A white
			// font gets white icons and anything else gets black, whether search shows or not. An
			// unparseable color string throws, and the outer catch leaves the menu as inflated.
			int actionBgColor = Color.parseColor(appContext.themeManager.theme.ActionBarBgColor);
			int actionFontColor = ColorUtils.getFontColor(actionBgColor);
			if (actionFontColor == Color.WHITE) {
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
				searchItem.setIcon(R.drawable.ic_search_white_24dp);
			} else {
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
				searchItem.setIcon(R.drawable.ic_search_black_24dp);
			}

			// Show search only when it is allowed or signed in
			if((account.isSearchAllowed() || account.isSignedIn()) && (getActivity() instanceof MainActivity)) {
				searchItem.setVisible(true);
			}
			else {
				searchItem.setVisible(false);
				// Returning here leaves searchView and its listeners unset, so query callbacks
				// only arrive when search is visible.
				return;
			}

			// Associate searchable configuration with the SearchView
			searchView = (SearchView) searchItem.getActionView();
			// An inner catch keeps search setup failures from undoing the icons and visibility
			// already applied.
			try {
				searchView.setIconifiedByDefault(true);
				searchView.setQueryHint(getString(R.string.search_hint));
				SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
				// If the search service is unavailable, searchable info is skipped but the query
				// and close listeners are still attached.
				if (null != searchManager) {
					// Uses the host activity's component, so the searchable configuration is
					// looked up for that activity.
					SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
					searchView.setSearchableInfo(info);
				}
				searchView.setOnQueryTextListener(this);
				searchView.setOnCloseListener(this);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			// Refresh only when no load is running
			if (loadTask == null || loadTask.status == AsyncLoader.Status.FINISHED) {
				loadTask = new LoadAccountTask();
				loadTask.execute();
			}
		}

		// The result comes from super even for refresh, so the item is not reported as consumed
		// here.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * LoadAccountTask
	 */
	private final class LoadAccountTask extends AsyncLoader {

		/**
		 * Shows the progress bar before background work; if the view is gone, the failure is only
		 * logged.
		 */
		@Override
		protected void onPreExecute() {
			try {
				ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected Object doInBackground() {
			// The Boolean from fetchAccount becomes the result, but onPostExecute rebuilds the
			// cards whether it is true or false.
			return fetchAccount();
		}

		@Override
		protected void onPostExecute(Object result) {
			// Activity no longer available
			if (!isAdded()) {
				// Stops the update when the fragment is detached, since getString and the views
				// below need an attached fragment.
				return;
			}

			// A new card on each load makes the header and rows reflect the account as it is after
			// the fetch.
			AccountCard card = new AccountCard(appContext);
			card.init();
			// The first load sets the card on the view. Later loads pass the new card to replaceCard()
			// on the existing view instead.
			if (accountCard.getCard() == null) {
				accountCard.setCard(card);
			} else {
				accountCard.replaceCard(card);
			}
			accountCard.setVisibility(View.VISIBLE);

			ForumCard card1 = new ForumCard(appContext);
			card1.init();
			if (forumCard.getCard() == null) {
				forumCard.setCard(card1);
			} else {
				forumCard.replaceCard(card1);
			}
			forumCard.setVisibility(View.VISIBLE);

			try {
				// A null view skips the fade, which would leave the progress bar shown; the cards
				// are already visible by then.
				if (getView() != null) {
					ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
					Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					animation.setAnimationListener(new FadeOutListener(progressBar));
					progressBar.startAnimation(animation);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {
		}

		/**
		 * Runs three steps in order (config, sign-in, user) and returns true only when none
		 * throws; any exception is logged and gives false.
		 */
		private Boolean fetchAccount() {
			try {
				// Fetch the forum config only when it is missing
				if (account.forumConfig == null) {
					// Config is fetched once; a later refresh with config present skips this call.
					appContext.forumRepository.fetchForumConfig(moduleId);
				}

				// Signin if necessary
				if (account.user == null) {
					// Not signed in yet, try signin with the stored credentials
					if (!appContext.forumRepository.hasSession()) {
						// The credential store is read for this account; after sign-out these are
						// whatever the dialog left there.
						String userName = appContext.credentialStore.getUserName(account);
						String password = appContext.credentialStore.getPassword(account);
						appContext.forumRepository.signIn(userName, password);
					}

					// Try fetch the signed-in user
					appContext.forumRepository.fetchUser(moduleId);
				}

				return true;
			} catch (Exception e) {
				ErrorLogger.log(e);
				return false;
			}
		}
	}

	/**
	 * ClearAccountTask
	 */
	private final class ClearAccountTask extends AsyncLoader {
		private boolean result;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground() {
			// The repository's session and cookies are nulled after signOut returns, whatever
			// value it returned.
			result = appContext.forumRepository.signOut(moduleId);
			ForumRepository repository = appContext.forumRepository;
			repository.session = null;
			repository.sessionCookies = null;
			return null;
		}

		@Override
		protected void onPostExecute(Object response) {
			// Activity no longer available
			try {
				// The isAdded check is wrapped so that any exception here also ends the update
				// instead of starting a load.
				if (!isAdded()) {
					return;
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return;
			}

			// Rebuild the cards for the signed-out account, unless a load is already running
			if (loadTask == null || loadTask.status == AsyncLoader.Status.FINISHED) {
				// The dialog already set account.user to null, so this load runs fetchAccount's
				// sign-in branch and the rebuilt AccountCard shows the signed-out rows.
				loadTask = new LoadAccountTask();
				loadTask.execute();
			}
		}

		@Override
		protected void onCancelled() {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 3 and 7, used below to launch sign-in and sign-up through the host activity, are
		// not matched by this check.
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 triggers a reload of the account, and not while a load is running.
		if (requestCode == 111 && (loadTask == null || loadTask.status == AsyncLoader.Status.FINISHED)) {
			// Refresh account
			loadTask = new LoadAccountTask();
			loadTask.execute();
		}
	}

	/**
	 * AccountCard
	 */
	public final class AccountCard extends CardWithList {

		/**
		 * Rebuilt from scratch by every initChildren call, so rows never carry over between loads.
		 */
		private List<ListObject> items;

		public AccountCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			// Header title and avatar depend on sign-in state when the card is built.
			AccountHeaderCard card = new AccountHeaderCard(getContext());

			// Both conditions are needed to use the user name; a signed-in user with an empty name
			// gets the generic title and no avatar URL, so the default avatar shows.
			if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
				card.setTitle(account.user.userName);
				card.iconUrl = account.user.avatarUrl;
			} else {
				card.setTitle(getString(R.string.account));
			}
			return card;
		}

		@Override
		protected void initCard() {
			a(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			// Rows are added in a fixed order. For example, a signed-out account with
			// signUpEnabled "1" gets Sign in and Sign up, and a signed-in account with messages
			// but no conversations gets Messages, Profile and Sign out.
			items = new ArrayList<ListObject>();

			if (!account.isSignedIn()) {
				AccountItem item1 = new AccountItem(this);
				item1.label = getString(R.string.sign_in);
				item1.action = "SIGNIN";
				item1.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item1);
			}

			// Sign-up appears only for the exact string "1"; null config, null flag or any other
			// value hides it.
			if (!account.isSignedIn() && (account.forumConfig != null && account.forumConfig.signUpEnabled != null && account.forumConfig.signUpEnabled.equals("1"))) {
				AccountItem item1 = new AccountItem(this);
				item1.label = getString(R.string.sign_up);
				item1.action = "SIGNUP";
				item1.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item1);
			}

			// Messages and conversations rows also need the account's own flags, so a signed-in
			// user may see only Profile and Sign out.
			if (account.isSignedIn() && account.hasMessages()) {
				AccountItem item1 = new AccountItem(this);
				item1.label = getString(R.string.messages);
				item1.action = "MESSAGE";
				item1.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(item1);
			}

			if (account.isSignedIn() && account.hasConversations()) {
				AccountItem item1 = new AccountItem(this);
				item1.label = getString(R.string.conversations);
				item1.action = "CONVERSATION";
				item1.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(item1);
			}

			if (account.isSignedIn()) {
				AccountItem item1 = new AccountItem(this);
				item1.label = getString(R.string.profile);
				item1.action = "PROFILE";
				item1.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(item1);
			}

			if (account.isSignedIn()) {
				AccountItem item1 = new AccountItem(this);
				item1.label = getString(R.string.sign_out);
				item1.action = "SIGNOUT";
				item1.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item1);
			}

			return items;
		}

		@Override
		public View setupChildView(ListObject row, View view) {
			TextView labelView = (TextView) view.findViewById(R.id.row_label);
			TextView valueView = (TextView) view.findViewById(R.id.row_value);
			ImageView iconView = (ImageView) view.findViewById(R.id.icon);

			// The cast holds because initChildren adds only AccountItem rows to this card.
			AccountItem item = (AccountItem) row;

			labelView.setText(item.label);
			// initChildren never sets value, so this view gets null text for every row built here.
			valueView.setText(item.value);

			iconView.setImageResource(item.iconRes);
			// The same fixed semi-transparent tint is applied to every icon, whatever the theme.
			iconView.setColorFilter(Color.argb(0xC8, 60, 178, 239));

			return view;
		}

		public int getChildLayoutId() {
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		public final class AccountHeaderCard extends CardHeader {
			/**
			 * Set only for a signed-in user with a non-empty name; otherwise it stays null.
			 */
			public String iconUrl;

			public AccountHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View convertView) {
				// With no header view there is nothing to fill, so both the icon and the title are
				// skipped.
				if (convertView == null) {
					return;
				}

				// ico
				SimpleDraweeView imageView1 = (SimpleDraweeView) convertView.findViewById(R.id.card_header_ico);
				if (imageView1 != null) {
					try {
						// A null or empty URL shows the bundled default avatar matching the theme;
						// any other value is parsed and loaded as a remote image.
						if (TextUtils.isEmpty(this.iconUrl)) {
							if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
								PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_dark)).build());
								controllerBuilder.d = false;
								// Passing the current controller lets the builder reuse it when
								// the header is rebound.
								imageView1.setController(controllerBuilder.setOldController(imageView1.getController()).build());
							} else {
								PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_light)).build());
								controllerBuilder.d = false;
								imageView1.setController(controllerBuilder.setOldController(imageView1.getController()).build());
							}
						} else {
							PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.iconUrl)).build());
							controllerBuilder.d = false;
							imageView1.setController(controllerBuilder.setOldController(imageView1.getController()).build());
						}
					} catch (Exception e) {
						// A failure here is logged and the title below is still set.
						ErrorLogger.log(e);
					}
				}

				// title
				TextView textView1 = (TextView) convertView.findViewById(R.id.card_header_title);
				if (textView1 != null) {
					// Holds the title passed to setTitle in initCardHeader.
					textView1.setText(this.mTitle);

					if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
						textView1.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					} else {
						textView1.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
					}
				}
			}
		}

		public final class AccountItem extends DefaultListObject {

			/**
			 * Chosen by initChildren and matched by exact string in the click listener; an
			 * unmatched action does nothing.
			 */
			public String action;
			public String label;
			public String value;
			public int iconRes;

			public AccountItem(Card card) {
				super(card);
				// Each row gets its own listener, which dispatches on the clicked row's action.
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject row) {
						AccountItem item = (AccountItem) row;
						if (item.action.equals("MESSAGE")) {
							Intent intent1 = new Intent(appContext, ForumMessageActivity.class);
							intent1.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent1);
						} else if (item.action.equals("CONVERSATION")) {
							Intent intent2 = new Intent(appContext, ForumConversationActivity.class);
							intent2.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent2);
						} else if (item.action.equals("SETTINGS")) {
							Intent intent3 = new Intent(appContext, ForumSettingsActivity.class);
							intent3.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent3);
						} else if (item.action.equals("PEOPLE")) {
							Intent intent4 = new Intent(appContext, ForumPeopleActivity.class);
							intent4.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent4);
						} else if (item.action.equals("PROFILE")) {
							// Rechecked at click time because the account can change after the
							// card was built.
							if (account.isSignedIn()) {
								Intent intent5 = new Intent(appContext, ForumProfileActivity.class);
								intent5.putExtra("ARG_MODULE_ID", moduleId);
								intent5.putExtra("ARG_USER_NAME", account.user.userName);
								intent5.putExtra("ARG_USER_ID", account.user.userId);
								appContext.startActivity(intent5);
							}
						} else if (item.action.equals("SIGNIN")) {
							Intent intent6 = new Intent(appContext, ForumSignInActivity.class);
							intent6.putExtra("ARG_MODULE_ID", moduleId);
							// Launched through the host activity with request code 3, so the
							// result goes to the activity.
							getActivity().startActivityForResult(intent6, 3);
						} else if (item.action.equals("SIGNUP")) {
							Intent intent7 = new Intent(appContext, ForumSignUpActivity.class);
							intent7.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent7, 7);
						} else if (item.action.equals("SIGNOUT")) {
							// Only the positive button acts; the negative button just dismisses
							// the dialog.
							new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Remove the signed-in user
											account.user = null;
											// Remove the stored credentials
											appContext.credentialStore.setUserName(account, null);
											// The credentials are cleared before the task starts,
											// so the reload that ClearAccountTask triggers reads
											// the cleared values.
											appContext.credentialStore.setPassword(account, null);

											// Sign out and clear the session
											// immediately
											new ClearAccountTask().execute();

											// Reset menu; resetMenu is the main activity's alone
											if (getActivity() instanceof MainActivity) {
												((MainActivity) (getActivity())).resetMenu();
											}
										}
									}).setNegativeButton(getString(R.string.no), null).show();
						}
					}
				});
			}
		}
	}

	/**
	 * ForumCard
	 */
	public final class ForumCard extends CardWithList {

		private List<ListObject> items;

		public ForumCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			// The title is fixed and no icon URL is set, so this header always hides its icon.
			ForumHeaderCard card = new ForumHeaderCard(getContext());

			card.setTitle(getString(R.string.forum));
			return card;
		}

		@Override
		protected void initCard() {
			// Same setup call as AccountCard's initCard.
			a(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			// For example, a guest with peopleForGuests "0" gets only Statistics, while a
			// signed-in, unrestricted account with config loaded gets People and then Statistics.
			items = new ArrayList<ListObject>();

			// People needs loaded config and an unrestricted account, plus either guest access set
			// to "1" or a signed-in user.
			if (account.forumConfig != null && !account.isRestricted() && ((account.forumConfig.peopleForGuests != null && account.forumConfig.peopleForGuests.equals("1")) || account.isSignedIn())) {
				ForumItem item4 = new ForumItem(this);
				item4.label = getString(R.string.people);
				item4.action = "PEOPLE";
				item4.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(item4);
			}

			// Statistics is added unconditionally, so this card always has at least one row.
			ForumItem item5 = new ForumItem(this);
			item5.label = getString(R.string.statistics);
			item5.action = "STATISTICS";
			item5.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(item5);

			return items;
		}

		@Override
		public View setupChildView(ListObject row, View view) {
			TextView labelView = (TextView) view.findViewById(R.id.row_label);
			TextView valueView = (TextView) view.findViewById(R.id.row_value);
			ImageView iconView = (ImageView) view.findViewById(R.id.icon);

			// The cast holds because initChildren adds only ForumItem rows here.
			ForumItem item = (ForumItem) row;

			labelView.setText(item.label);
			valueView.setText(item.value);

			iconView.setImageResource(item.iconRes);
			// Uses the same icon tint as the account card.
			iconView.setColorFilter(Color.argb(0xC8, 60, 178, 239));

			return view;
		}

		public int getChildLayoutId() {
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		public final class ForumHeaderCard extends CardHeader {
			/**
			 * initCardHeader never assigns this, so setupInnerViewElements takes the hide branch.
			 */
			public String iconUrl;

			public ForumHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View convertView) {
				if (convertView == null) {
					return;
				}

				// ico
				SimpleDraweeView imageView1 = (SimpleDraweeView) convertView.findViewById(R.id.card_header_ico);
				if (imageView1 != null) {
					if (TextUtils.isEmpty(this.iconUrl)) {
						// Unlike the account header, there is no default image; an empty URL hides
						// the icon view entirely.
						imageView1.setVisibility(View.GONE);
					} else {
						try {
							PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.iconUrl)).build());
							controllerBuilder.d = false;
							// Reuses the existing controller, as the account header does.
							imageView1.setController(controllerBuilder.setOldController(imageView1.getController()).build());
						} catch (Exception e) {
							ErrorLogger.log(e);
						}
					}
				}

				// title
				TextView textView1 = (TextView) convertView.findViewById(R.id.card_header_title);
				if (textView1 != null) {
					// Shows the fixed forum title set in initCardHeader.
					textView1.setText(this.mTitle);

					if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
						textView1.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					} else {
						textView1.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
					}
				}
			}
		}

		public final class ForumItem extends DefaultListObject {

			/**
			 * Matched by exact string in the listener below; any other value is ignored.
			 */
			public String action;
			public String label;
			public String value;
			public int iconRes;

			public ForumItem(Card card) {
				super(card);
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject row) {
						ForumItem item = (ForumItem) row;

						// Both actions open a screen with only the module id; PEOPLE is reachable
						// only when initChildren added that row.
						if (item.action.equals("STATISTICS")) {
							Intent intent2 = new Intent(appContext, ForumStatisticsActivity.class);
							intent2.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent2);
						} else if (item.action.equals("PEOPLE")) {
							Intent intent1 = new Intent(appContext, ForumPeopleActivity.class);
							intent1.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent1);
						}
					}
				});
			}
		}
	}
}
