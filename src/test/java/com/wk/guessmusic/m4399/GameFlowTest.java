/*
 * Robolectric tests that play through the game screens. They open activities with built intents,
 * click grid cells and candidate buttons, and follow each started intent to the next screen. The
 * static helpers here are reused by the other test classes. Progress is kept in shared
 * preferences, so tests that depend on a record save it before opening a screen.
 */
package com.wk.guessmusic.m4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

	/**
	 * These are the 18 candidate buttons in layout order. A level is expected to put one character
	 * on each.
	 */
	static final int[] INPUTS = {R.id.input_1, R.id.input_2, R.id.input_3, R.id.input_4, R.id.input_5, R.id.input_6,
			R.id.input_7, R.id.input_8, R.id.input_9, R.id.input_10, R.id.input_11, R.id.input_12,
			R.id.input_13, R.id.input_14, R.id.input_15, R.id.input_16, R.id.input_17, R.id.input_18};

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Gives every media data source a 500 ms duration, so the game screen's player can prepare
		// whatever song it loads.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so the views are ready once
		// this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent clickCell(Activity grid, int gridId, int position) {
		GridView gridView = grid.findViewById(gridId);
		// getNextStartedActivity removes the intent it returns. A null result means the click
		// started nothing, which is how a locked cell shows up.
		gridView.performItemClick(gridView.getChildAt(position), position, position);
		return shadowOf(grid).getNextStartedActivity();
	}

	static GameActivity openLevel(int gread, int guan) {
		return open(GameActivity.class, new Intent().putExtra("currentGread", gread).putExtra("currentGuan", guan));
	}

	static String title(int gread, int guan) {
		GameData data = new GameData();
		data.answerIndex(gread);
		// An answer entry holds parts separated by '-', and the title is the second part. For
		// example, "a-b" gives "b".
		return data.answer[guan].split("-")[1];
	}

	static void tapCandidate(Activity game, char c) {
		for (int id : INPUTS) {
			Button button = game.findViewById(id);
			// Only visible buttons match. A tapped candidate is expected to hide, so a character
			// that appears twice in a title is taken from a second button.
			if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals(String.valueOf(c))) {
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no candidate " + c);
	}

	static void spell(Activity game, String word) {
		for (char c : word.toCharArray()) {
			tapCandidate(game, c);
		}
	}

	/**
	 * Walks from the start screen through both grids into the first level, solves it, and checks
	 * the pass screen and the level that follows. The level label is one-based: big level 0, level
	 * 0 shows as "1-1".
	 */
	@Test
	public void playsFromStartToNextLevel() {
		MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.main_btn_start).performClick();
		SelectGreadActivity greads = open(SelectGreadActivity.class, shadowOf(main).getNextStartedActivity());
		SelectGuanActivity guans = open(SelectGuanActivity.class, clickCell(greads, R.id.gread_gridView, 0));
		GameActivity game = open(GameActivity.class, clickCell(guans, R.id.guan_gridView, 0));
		assertEquals("1-1", ((TextView) game.findViewById(R.id.tv_guan)).getText().toString());

		spell(game, title(0, 0));
		Intent passed = shadowOf(game).getNextStartedActivity();
		assertEquals(GuoGuanActivity.class.getName(), passed.getComponent().getClassName());
		assertEquals(title(0, 0), passed.getStringExtra("currentAnswer"));

		GuoGuanActivity guoGuan = open(GuoGuanActivity.class, passed);
		// The pass screen has already saved the record in onCreate, before Next is pressed.
		assertEquals(1, DataTools.loadHighGuanData(context, 0));
		guoGuan.findViewById(R.id.guoguan_btn_next).performClick();
		Intent next = shadowOf(guoGuan).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("currentGread", -1));
		assertEquals(1, next.getIntExtra("currentGuan", -1));
	}

	/**
	 * With records of big level 1 and level 2 in big level 1, cells up to and including the record
	 * are open. Big-level cell 2 and level cell 3 are locked, while cells 1 and 2 open.
	 */
	@Test
	public void gridsHaveTheirCellsAndLockThoseBeyondTheRecord() {
		DataTools.saveHighGreadData(context, 1);
		DataTools.saveHighGuanData(context, 1, 2);
		SelectGreadActivity greads = open(SelectGreadActivity.class, new Intent());
		assertEquals(29, ((GridView) greads.findViewById(R.id.gread_gridView)).getAdapter().getCount());
		assertNull(clickCell(greads, R.id.gread_gridView, 2));
		assertEquals("本关暂未解锁，请先通过前面的关卡", ShadowToast.getTextOfLatestToast());
		Intent gread = clickCell(greads, R.id.gread_gridView, 1);
		assertEquals(1, gread.getIntExtra("currentGread", -1));

		SelectGuanActivity guans = open(SelectGuanActivity.class, gread);
		assertEquals(20, ((GridView) guans.findViewById(R.id.guan_gridView)).getAdapter().getCount());
		// Resetting the toast shadow makes the next check see only a toast raised by this grid,
		// since the expected text is the same as before.
		ShadowToast.reset();
		assertNull(clickCell(guans, R.id.guan_gridView, 3));
		assertEquals("本关暂未解锁，请先通过前面的关卡", ShadowToast.getTextOfLatestToast());
		Intent guan = clickCell(guans, R.id.guan_gridView, 2);
		assertEquals(1, guan.getIntExtra("currentGread", -1));
		assertEquals(2, guan.getIntExtra("currentGuan", -1));
	}

	/**
	 * Opening big level 2, level 4 shows "3-5" and the seeded coin count of 7. Answer slots are
	 * visible for exactly the title's length, up to seven. Every character of the title must be
	 * among the candidates.
	 */
	@Test
	public void levelShowsTitleSlotsAndCandidates() {
		DataTools.saveCoinData(context, 7);
		GameActivity game = openLevel(2, 4);
		String title = title(2, 4);
		assertEquals("3-5", ((TextView) game.findViewById(R.id.tv_guan)).getText().toString());
		assertEquals("7", ((TextView) game.findViewById(R.id.tv_coin)).getText().toString());
		assertEquals(View.VISIBLE, game.findViewById(R.id.answ_1).getVisibility());
		int[] slots = {R.id.answ_1, R.id.answ_2, R.id.answ_3, R.id.answ_4, R.id.answ_5, R.id.answ_6, R.id.answ_7};
		for (int i = 0; i < slots.length; i++) {
			assertEquals(i < title.length() ? View.VISIBLE : View.GONE, game.findViewById(slots[i]).getVisibility());
		}
		StringBuilder candidates = new StringBuilder();
		for (int id : INPUTS) {
			candidates.append(((Button) game.findViewById(id)).getText());
		}
		assertEquals(18, candidates.length());
		for (char c : title.toCharArray()) {
			assertTrue(candidates.indexOf(String.valueOf(c)) >= 0);
		}
	}

	/**
	 * Fills every slot but the last one, then taps a candidate that is not in the title to make a
	 * wrong full answer. This is expected to raise a toast and start nothing. Tapping the filled
	 * last slot clears it and brings that candidate back, and then the right character completes
	 * the level.
	 */
	@Test
	public void wrongTitleToastsAndAFilledSlotGivesItsCharacterBack() {
		GameActivity game = openLevel(0, 0);
		String title = title(0, 0);
		Button wrong = null;
		for (int id : INPUTS) {
			Button button = game.findViewById(id);
			// The last button in order whose character is not in the title is kept as the wrong
			// choice.
			if (title.indexOf(button.getText().toString()) < 0) {
				wrong = button;
			}
		}
		spell(game, title.substring(0, title.length() - 1));
		wrong.performClick();
		assertEquals("猜错了", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());

		Button last = game.findViewById(new int[] {R.id.answ_1, R.id.answ_2, R.id.answ_3, R.id.answ_4,
				R.id.answ_5, R.id.answ_6, R.id.answ_7}[title.length() - 1]);
		last.performClick();
		assertEquals("", last.getText().toString());
		assertEquals(View.VISIBLE, wrong.getVisibility());
		tapCandidate(game, title.charAt(title.length() - 1));
		assertEquals(GuoGuanActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Only currentGread and currentGuan affect the saved progress. The coin and answer extras are
	 * just for display.
	 */
	private GuoGuanActivity pass(int gread, int guan) {
		return open(GuoGuanActivity.class, new Intent().putExtra("currentGread", gread).putExtra("currentGuan", guan)
				.putExtra("currentCoin", 3).putExtra("currentAnswer", "晴天"));
	}

	/**
	 * Traces each branch of saveProgress. Passing (3,19) raises the big-level record to 4, and
	 * passing (1,19) leaves it at 4. A level record of 10 survives passing level 4. Passing
	 * (28,19) raises the clear count from 2 to 3 without touching the big-level record, and its
	 * Next goes to the start screen. Passing (5,19) continues at (6,0).
	 */
	@Test
	public void passingSavesProgressWithoutLoweringIt() {
		pass(3, 19);
		assertEquals(4, DataTools.loadHighGreadData(context));
		pass(1, 19);
		assertEquals(4, DataTools.loadHighGreadData(context));
		DataTools.saveHighGuanData(context, 2, 10);
		pass(2, 4);
		assertEquals(10, DataTools.loadHighGuanData(context, 2));

		DataTools.saveTongGuanTime(context, 2);
		GuoGuanActivity last = pass(28, 19);
		assertEquals(3, DataTools.loadTongGuanTime(context));
		assertEquals(4, DataTools.loadHighGreadData(context));
		last.findViewById(R.id.guoguan_btn_next).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());

		GuoGuanActivity endOfBigLevel = pass(5, 19);
		endOfBigLevel.findViewById(R.id.guoguan_btn_next).performClick();
		Intent next = shadowOf(endOfBigLevel).getNextStartedActivity();
		assertEquals(6, next.getIntExtra("currentGread", -1));
		assertEquals(0, next.getIntExtra("currentGuan", -1));
	}

	/**
	 * Back on a level is expected to start the start screen with FLAG_ACTIVITY_CLEAR_TOP. The mask
	 * test checks that flag alone, whatever other flags are set.
	 */
	@Test
	public void backKeyReturnsToStart() {
		GameActivity game = openLevel(0, 0);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
