/*
 * Robolectric tests of the game screen's own controls. They cover song playback and the play
 * button's picture, the five-coin hint, the links to the shop, setting the song as the ringtone
 * with and without write-settings access, and the banner and interstitial ads. Levels are opened
 * with GameFlowTest.openLevel, and coin balances are seeded in shared preferences first.
 */
package com.wk.guessmusic.m4399;

import static com.wk.guessmusic.m4399.GameFlowTest.openLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Gives the same 500 ms duration to every media source as GameFlowTest does.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/**
	 * Waits in real time, then runs the main looper's queued tasks so the screen's update to the
	 * button applies. After that it reads which drawable resource the button background was made
	 * from.
	 */
	private static int playPicture(GameActivity game) throws InterruptedException {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(game.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId();
	}

	/**
	 * Takes the next started intent off the shadow's queue, so each call sees a new start.
	 */
	private static String startedClass(GameActivity game) {
		return shadowOf(game).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Opening level (0,3) is expected to load song.wav and show the stop picture while it plays.
	 * Each press of the play button switches between the play and stop pictures.
	 */
	@Test
	public void songPlaysAndPlayButtonPausesAndResumes() throws InterruptedException {
		GameActivity game = openLevel(0, 3);
		assertEquals("song.wav", DataTools.currentSongNameIndex);
		assertEquals(R.drawable.stop, playPicture(game));
		game.findViewById(R.id.btn_play).performClick();
		assertEquals(R.drawable.play, playPicture(game));
		game.findViewById(R.id.btn_play).performClick();
		assertEquals(R.drawable.stop, playPicture(game));
	}

	/**
	 * The hint costs 5 coins, taking 12 down to 7 both in storage and on screen, and it passes the
	 * level with the title as the answer.
	 */
	@Test
	public void hintSpendsFiveCoinsAndPasses() {
		DataTools.saveCoinData(context, 12);
		GameActivity game = openLevel(1, 2);
		game.findViewById(R.id.game_btn_help).performClick();
		assertEquals(7, DataTools.loadCoinData(context));
		assertEquals("7", ((TextView) game.findViewById(R.id.tv_coin)).getText().toString());
		Intent passed = shadowOf(game).getNextStartedActivity();
		assertEquals(GuoGuanActivity.class.getName(), passed.getComponent().getClassName());
		assertEquals(GameFlowTest.title(1, 2), passed.getStringExtra("currentAnswer"));
	}

	/**
	 * With 4 coins, fewer than 5, the hint spends nothing and shows a dialog instead. The positive
	 * button opens the shop and closes the dialog. The negative button only closes it, so nothing
	 * is started.
	 */
	@Test
	public void hintWithTooFewCoinsOffersTheShop() {
		DataTools.saveCoinData(context, 4);
		GameActivity game = openLevel(0, 0);
		game.findViewById(R.id.game_btn_help).performClick();
		assertEquals(4, DataTools.loadCoinData(context));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("金币不足5啦！前去获取金币", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_positive).performClick();
		assertEquals(ShopActivity.class.getName(), startedClass(game));
		assertFalse(dialog.isShowing());

		game.findViewById(R.id.game_btn_help).performClick();
		Dialog later = ShadowDialog.getLatestDialog();
		later.findViewById(R.id.dialog_negative).performClick();
		assertFalse(later.isShowing());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void coinAndFreeButtonsOpenTheShop() {
		GameActivity game = openLevel(0, 0);
		game.findViewById(R.id.tv_coin).performClick();
		assertEquals(ShopActivity.class.getName(), startedClass(game));
		game.findViewById(R.id.game_btn_free).performClick();
		assertEquals(ShopActivity.class.getName(), startedClass(game));
	}

	/**
	 * Pressing the ring button should make the default ringtone a URI whose content is as long as
	 * the song asset, meaning the whole file was copied.
	 */
	@Test
	public void songBecomesTheDefaultRingtone() throws Exception {
		GameActivity game = openLevel(0, 0);
		game.findViewById(R.id.game_btn_ring).performClick();
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		assertNotNull(ringtone);
		try (AssetFileDescriptor song = context.getAssets().openFd("song.wav");
				InputStream copy = context.getContentResolver().openInputStream(ringtone)) {
			assertEquals(song.getLength(), copy.readAllBytes().length);
		}
		assertEquals("已设为铃声", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * When the write-settings app op is denied, the ring button opens the write-settings page for
	 * this package and leaves the default ringtone unset.
	 */
	@Test
	public void ringtoneWithoutWriteSettingsOpensThatSettingsPage() {
		shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
				Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
		GameActivity game = openLevel(0, 0);
		game.findViewById(R.id.game_btn_ring).performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
		assertEquals("package:" + context.getPackageName(), intent.getDataString());
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
	}

	/**
	 * The loaded banner view becomes the first child of bannerContainer, and destroying the
	 * activity empties the container. The interstitial stays null at level index 8 and is created
	 * at indices 9 and 19, the tenth and twentieth levels.
	 */
	@Test
	public void bannerShowsUntilDestroyAndInterstitialOnlyOnLevelsTenAndTwenty() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
				new Intent().putExtra("currentGread", 0).putExtra("currentGuan", 8)).setup();
		ViewGroup banner = controller.get().findViewById(R.id.bannerContainer);
		assertEquals("广告", ((TextView) banner.getChildAt(0)).getText().toString());
		assertNull(controller.get().adUnionInterstitial);
		controller.destroy();
		assertEquals(0, banner.getChildCount());

		assertNotNull(openLevel(0, 9).adUnionInterstitial);
		assertNotNull(openLevel(0, 19).adUnionInterstitial);
	}
}
