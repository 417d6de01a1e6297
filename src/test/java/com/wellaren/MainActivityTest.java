package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Window;

import com.wellaren.activity.MainActivity;
import com.wellaren.forum.account.ForumAccountFragment;
import com.wellaren.webview.WebFragment;

import org.junit.Test;

public class MainActivityTest extends AppTest {
	@Test
	public void startsOnTheFirstModuleAndSwitchesToAnother() {
		MainActivity activity = startMain();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ForumAccountFragment);

		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(activity).findItem(1));
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof WebFragment);
		assertEquals("News", activity.getTitle().toString());
	}
}
