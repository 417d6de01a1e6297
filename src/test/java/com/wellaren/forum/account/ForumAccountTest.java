package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ufc.live.updates.R;
import com.wellaren.AppTest;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.forum.ForumAccount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class ForumAccountTest extends AppTest {
	private MainActivity activity;

	private View card(int id) {
		return activity.findViewById(id);
	}

	private ForumAccount storeCredentials(String userName, String password) {
		ForumAccount account = app.forumRepository.getAccount(1);
		app.credentialStore.setUserName(account, userName);
		app.credentialStore.setPassword(account, password);
		return account;
	}

	private MainActivity start(String userName, String password) {
		storeCredentials(userName, password);
		activity = startMain();
		waitFor(() -> card(R.id.card_account).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static int icon(Menu menu, int id) {
		return shadowOf(menu.findItem(id).getIcon()).getCreatedFromResId();
	}

	@Test
	public void signedOutShowsSignInAndSignUp() {
		start(null, null);
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(card(R.id.card_account)));
		assertEquals(R.drawable.default_avatar_light, icon((ImageView) card(R.id.card_account).findViewById(R.id.card_header_ico)));
		// The stand-in allows people only to signed-in members.
		assertEquals(Arrays.asList("Forum", "Statistics"), texts(card(R.id.card_forum)));
		Menu menu = menu(activity);
		assertFalse(menu.findItem(R.id.menu_search).isVisible());
		assertEquals(R.drawable.ic_refresh_white_24dp, icon(menu, R.id.menu_refresh));

		click(card(R.id.card_account), "Sign up");
		IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
		assertEquals(7, signUp.requestCode);
	}

	@Test
	public void darkThemeGivesDarkLayoutsAndBlackIconsOnALightBar() {
		app.themeManager.theme.PrimaryBgColor = "DARK";
		app.themeManager.theme.ActionBarBgColor = "#FFEB3B";
		start(null, null);
		View content = activity.findViewById(android.R.id.content);
		assertEquals(0xFF212121, ((ColorDrawable) ((android.view.ViewGroup) content).getChildAt(0).getBackground()).getColor());
		assertEquals(R.drawable.default_avatar_dark, icon((ImageView) card(R.id.card_account).findViewById(R.id.card_header_ico)));
		assertEquals(0xFFFFFFFF, ((TextView) card(R.id.card_account).findViewById(R.id.card_header_title)).getCurrentTextColor());
		assertEquals(R.drawable.ic_refresh_black_24dp, icon(menu(activity), R.id.menu_refresh));
	}

	@Test
	public void signInThroughTheFormShowsTheSignedInCard() {
		start(null, null);
		click(card(R.id.card_account), "Sign in");
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(3, request.requestCode);

		Activity form = Robolectric.buildActivity(ForumSignInActivity.class, request.intent).setup().get();
		((TextView) form.findViewById(R.id.user_name)).setText("alice");
		((TextView) form.findViewById(R.id.password)).setText("wonderland");
		form.findViewById(R.id.sign_in).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);

		waitFor(() -> texts(card(R.id.card_account)).contains("alice"));
		// The stand-in has messages and no conversations.
		assertEquals(Arrays.asList("alice", "Messages", "Profile", "Sign out"), texts(card(R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(card(R.id.card_forum)));
		assertTrue(menu(activity).findItem(R.id.menu_search).isVisible());
		ImageView avatar = card(R.id.card_account).findViewById(R.id.card_header_ico);
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void wrongPasswordLeavesTheCardSignedOut() {
		start("alice", "wrong");
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(card(R.id.card_account)));
		assertFalse(app.forumRepository.hasSession());
	}

	@Test
	public void restrictedMemberGetsNoPeople() {
		start("bob", "builder");
		assertEquals(Arrays.asList("Forum", "Statistics"), texts(card(R.id.card_forum)));
	}

	@Test
	public void cardItemsOpenTheirScreens() {
		start("alice", "wonderland");
		String[][] expected = { { "Messages", ForumMessageActivity.class.getName() },
				{ "Profile", ForumProfileActivity.class.getName() } };
		for (String[] item : expected) {
			click(card(R.id.card_account), item[0]);
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(item[1], intent.getComponent().getClassName());
			assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
		}
		click(card(R.id.card_account), "Profile");
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals(1, profile.getLongExtra("ARG_USER_ID", 0));

		click(card(R.id.card_forum), "People");
		assertEquals(ForumPeopleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(card(R.id.card_forum), "Statistics");
		Intent statistics = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
		assertEquals(1, statistics.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void signOutEndsTheSessionAndForgetsTheCredentials() throws Exception {
		start("alice", "wonderland");
		assertEquals(1L, (long) app.forumRepository.getStatistics(1).data.totalOnline);

		click(card(R.id.card_account), "Sign out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> app.forumRepository.session == null);

		ForumAccount account = app.forumRepository.getAccount(1);
		assertNull(account.user);
		assertNull(app.credentialStore.getUserName(account));
		assertNull(app.credentialStore.getPassword(account));
		assertNull(app.forumRepository.sessionCookies);
		assertEquals(0L, (long) app.forumRepository.getStatistics(1).data.totalOnline);
		assertFalse(menu(activity).findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void signOutWorksInAnotherHost() {
		ForumAccount account = storeCredentials("alice", "wonderland");
		ForumProfileActivity host = Robolectric.buildActivity(ForumProfileActivity.class).setup().get();
		ForumAccountFragment fragment = new ForumAccountFragment();
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", 1);
		fragment.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
		waitFor(() -> texts(host.findViewById(R.id.card_account)).contains("Sign out"));

		click(host.findViewById(R.id.card_account), "Sign out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> app.forumRepository.session == null);
		assertNull(account.user);
	}

	@Test
	public void submittedSearchOpensTheSearchScreen() {
		start("alice", "wonderland");
		SearchView searchView = (SearchView) menu(activity).findItem(R.id.menu_search).getActionView();
		searchView.setQuery("match", true);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("match", intent.getStringExtra("ARG_SEARCH_QUERY"));
	}

	@Test
	public void refreshReloadsTheAccount() {
		start(null, null);
		ForumAccount account = app.forumRepository.getAccount(1);
		app.credentialStore.setUserName(account, "carol");
		app.credentialStore.setPassword(account, "singer");
		activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu(activity).findItem(R.id.menu_refresh));
		waitFor(() -> texts(card(R.id.card_account)).contains("carol"));
	}
}
