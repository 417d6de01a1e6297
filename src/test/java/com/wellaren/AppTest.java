package com.wellaren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ufc.live.updates.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import forum.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric with the forum stand-in on the port of the app's config. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ForumServer forum;
	protected ApplicationContext app;

	@Before
	public void startForum() throws Exception {
		forum = ForumServer.start(8765);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopForum() {
		if (forum != null) {
			forum.stop();
		}
	}

	protected MainActivity startMain() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Runs the UI thread until the condition holds, as background loads finish. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException ex) {
				throw new IllegalStateException(ex);
			}
		}
		fail("timed out");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The options menu as the action bar builds it: the activity's items and its fragments'. */
	public static Menu menu(android.support.v4.app.FragmentActivity activity) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	/** The header title and the row labels of a card view, in order. */
	public static List<String> texts(View card) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) card).getChildCount(); i++) {
			View child = ((ViewGroup) card).getChildAt(i);
			TextView text = child.findViewById(i == 0 ? R.id.card_header_title : R.id.row_label);
			texts.add(text.getText().toString());
		}
		return texts;
	}

	/** Taps the card row with this label. */
	public static void click(View card, String label) {
		((ViewGroup) card).getChildAt(texts(card).indexOf(label)).performClick();
		idle();
	}
}
