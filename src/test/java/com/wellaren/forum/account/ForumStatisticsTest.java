/*
 * Tests the forum statistics screen against the local forum server. open() goes from the main
 * screen's forum card to the statistics activity and waits for an answer. The tests then check the
 * row labels and values, the toast when a row is tapped, reloads after sign-ins, how long values
 * are cut, and what shows when the server is stopped or answers with an error. open() sets the
 * activity field, and each test reads it afterwards.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ufc.live.updates.R;
import com.wellaren.AppTest;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.Module;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ForumStatisticsTest extends AppTest {
	/**
	 * Set by open(), so open() must run first in every test that uses it.
	 */
	private ForumStatisticsActivity activity;

	/** Opens the statistics screen from the forum card, as the user does. */
	private View open() {
		ViewGroup content = startMain().findViewById(android.R.id.content);
		// The card is waited for rather than clicked at once, because its visibility changes after
		// startMain returns.
		waitFor(() -> content.findViewById(R.id.card_forum).getVisibility() == View.VISIBLE);
		click(content.findViewById(R.id.card_forum), "Statistics");
		// Robolectric only records the started Intent, so the test replays it into a new activity
		// that it builds itself.
		Intent intent = shadowOf(app).getNextStartedActivity();
		activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
		View card = activity.findViewById(R.id.card_statistics_stats);
		View empty = activity.findViewById(R.id.empty);
		// Either the card or the empty view shows once the statistics call has answered or failed,
		// so this one wait serves the success and the failure tests. The card is returned even
		// when it is hidden.
		waitFor(() -> card.getVisibility() == View.VISIBLE || empty.getVisibility() == View.VISIBLE);
		return card;
	}

	private static List<String> values(View card) {
		List<String> values = new ArrayList<String>();
		// Starts at child 1 because child 0 is the "Statistics" heading, which texts() lists first
		// and which has no value.
		for (int i = 1; i < ((ViewGroup) card).getChildCount(); i++) {
			values.add(((TextView) ((ViewGroup) card).getChildAt(i).findViewById(R.id.row_value)).getText().toString());
		}
		return values;
	}

	@Test
	public void rowsShowTheForumsCountsAndReload() throws Exception {
		View card = open();
		// The stand-in counts 3 threads with 1,261 replies, 3 members, 2 of them authors, no
		// session, and reports no guests.
		assertEquals(Arrays.asList("Statistics", "Threads", "Posts", "Members", "Active members", "Online"), texts(card));
		// Posts is 1,264, not 1,261, because the server counts each thread's opening post as well:
		// 3 threads plus 1,261 replies.
		assertEquals(Arrays.asList("3", "1,264", "3", "2", "0"), values(card));
		click(card, "Posts");
		assertEquals("1,264", ShadowToast.getTextOfLatestToast());

		// A sign-in opens a server session, so after the refresh the Online value (the fifth row,
		// index 4) becomes 1.
		app.forumRepository.signIn("alice", "wonderland");
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(activity).findItem(R.id.menu_refresh));
		waitFor(() -> values(card).get(4).equals("1"));

		app.forumRepository.signIn("carol", "singer");
		// A result handed to the fragment also reloads. With a second member signed in, the server
		// counts two distinct members in its sessions, so Online reaches 2.
		activity.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, 0, null);
		waitFor(() -> values(card).get(4).equals("2"));
	}

	@Test
	public void longValuesAreCutInTheRowAndShownWholeInTheToast() {
		open();
		ForumStatisticsFragment fragment = (ForumStatisticsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Inner classes need an enclosing instance, which is why the test uses fragment.new and
		// card.new.
		ForumStatisticsFragment.StatisticsCard card = fragment.new StatisticsCard(app);
		ForumStatisticsFragment.StatisticsCard.StatisticsRow row = card.new StatisticsRow(card);
		row.value = "1,234,567,890,123,456,789";
		View view = View.inflate(app, R.layout.forum_statistics_cardwithlist_item_light, null);
		card.setupChildView(row, view);
		// The 25-character value keeps only its first 19 characters plus "...", while the toast
		// below shows it whole.
		assertEquals("1,234,567,890,123,4...", ((TextView) view.findViewById(R.id.row_value)).getText().toString());
		row.listener.onItemClick(row);
		assertEquals("1,234,567,890,123,456,789", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noAnswerShowsTheEmptyViewWithoutAToast() {
		// With the server stopped the statistics call gets no answer, so the empty view shows and,
		// unlike a server error, no toast appears.
		forum.stop();
		View card = open();
		assertEquals(View.GONE, card.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anErrorShowsTheEmptyViewAndTheForumsMessage() throws Exception {
		View card = open();
		// The new forum address ends in old/, so the next call's path is old/statistics. The
		// server doesn't know that call and answers 404, with success false and the message that
		// the toast then shows.
		app.dataManager.modules.set(0, new Module(new JSONObject("{id: 1, Guid: forum, title: Forum, Forum: 'http://localhost:8765/forum/old/'}")));
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(activity).findItem(R.id.menu_refresh));
		// Waits on the card rather than the empty view, because the empty view is already checked
		// as visible right after.
		waitFor(() -> card.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertEquals("Unknown call: old/statistics", ShadowToast.getTextOfLatestToast());
	}
}
