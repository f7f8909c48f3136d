/*
 * Robolectric tests of the shop screen: coin rewards, the rating links, the shop page, and the
 * title search. Tests check the stored balance, and where it matters the coin text on screen as
 * well.
 */
package com.wk.guessmusic.m4399;

import static com.wk.guessmusic.m4399.GameFlowTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Coins are saved before opening, so the screen starts with this balance.
	 */
	private ShopActivity openShop(int coins) {
		DataTools.saveCoinData(context, coins);
		return open(ShopActivity.class, new Intent(context, ShopActivity.class));
	}

	private static String coinText(ShopActivity shop) {
		return ((TextView) shop.findViewById(R.id.shop_tvcoin)).getText().toString();
	}

	/**
	 * Opens the search panel, submits the name, and returns the message of the newest dialog.
	 */
	private static String searchMessage(ShopActivity shop, String name) {
		shop.findViewById(R.id.gameRank).performClick();
		((EditText) shop.findViewById(R.id.shop_et_name)).setText(name);
		shop.findViewById(R.id.shop_btn_checkname).performClick();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
	}

	/**
	 * Watching a video adds 20 coins, so 3 becomes 23.
	 */
	@Test
	public void videoGivesTwentyCoins() {
		ShopActivity shop = openShop(3);
		shop.findViewById(R.id.getcoin).performClick();
		assertEquals(23, DataTools.loadCoinData(context));
		assertEquals("23", coinText(shop));
	}

	/**
	 * The first sign-in of the day adds 300 coins and stores today as yyyyMMdd. A second press the
	 * same day only shows a toast.
	 */
	@Test
	public void signInGivesCoinsOnceADay() {
		ShopActivity shop = openShop(0);
		shop.findViewById(R.id.shop_btn_free).performClick();
		assertEquals(300, DataTools.loadCoinData(context));
		assertEquals(DataTools.getCurrentDate(), DataTools.loadSignData(context));
		shop.findViewById(R.id.shop_btn_free).performClick();
		assertEquals("您已领取过今天的登陆奖励！请明天再来", ShadowToast.getTextOfLatestToast());
		assertEquals(300, DataTools.loadCoinData(context));
		assertEquals("300", coinText(shop));
	}

	/**
	 * With the store package installed, rating starts a view intent aimed at that package. After
	 * two presses the balance is 305, so the 300-coin reward was given once.
	 */
	@Test
	public void ratingOpensTheStoreAppAndGivesCoinsOnce() {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.m4399.gamecenter";
		shadowOf(context.getPackageManager()).installPackage(store);
		ShopActivity shop = openShop(5);
		shop.findViewById(R.id.say_good).performClick();
		Intent detail = shadowOf(shop).getNextStartedActivity();
		assertEquals("m4399://gameDetail?package=com.wk.guessmusic.m4399", detail.getDataString());
		assertEquals("com.m4399.gamecenter", detail.getPackage());
		shop.findViewById(R.id.say_good).performClick();
		assertEquals(305, DataTools.loadCoinData(context));
	}

	/**
	 * With neither the store app nor any handler for the market scheme, nothing starts and no
	 * coins are given. Once a market handler is registered, the market URI from SayGoodTool is
	 * started and 300 coins are added.
	 */
	@Test
	public void ratingFallsBackToTheMarketAndWithoutOneDoesNothing() {
		ShopActivity shop = openShop(0);
		shop.findViewById(R.id.say_good).performClick();
		assertNull(shadowOf(shop).getNextStartedActivity());
		assertEquals(0, DataTools.loadCoinData(context));

		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		ComponentName market = new ComponentName("some.market", "some.market.Details");
		pm.addActivityIfNotPresent(market);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("market");
		pm.addIntentFilterForActivity(market, filter);
		shop.findViewById(R.id.say_good).performClick();
		assertEquals("market://details?id=com.wk.guessmusic.m4399", shadowOf(shop).getNextStartedActivity().getDataString());
		assertEquals(300, DataTools.loadCoinData(context));
	}

	@Test
	public void myShopOpensItsPage() {
		ShopActivity shop = openShop(0);
		shop.findViewById(R.id.game_myshop).performClick();
		Intent intent = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://shop.example/page/home?shopId=00000000", intent.getDataString());
	}

	/**
	 * The search panel stays hidden until it is used. The title of big level 3, level 6 is
	 * reported as 4 and 7, counted from one.
	 */
	@Test
	public void titleSearchNamesItsLevel() {
		ShopActivity shop = openShop(0);
		assertEquals(View.GONE, shop.findViewById(R.id.shop_rl_check).getVisibility());
		String title = GameFlowTest.title(3, 6);
		assertEquals(title + "在第4大关下第7小关，去评论区给他/她加油祝福吧！", searchMessage(shop, title));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.shop_rl_check).getVisibility());
	}

	/**
	 * An unknown name produces a message that quotes the name. Input made only of spaces counts as
	 * empty and gives a toast instead of a dialog.
	 */
	@Test
	public void titleSearchRefusesEmptyAndUnknownNames() {
		ShopActivity shop = openShop(0);
		assertEquals("没有的歌 暂未收录，去评论区留言名字，让小编下次添加吧！", searchMessage(shop, "没有的歌"));
		((EditText) shop.findViewById(R.id.shop_et_name)).setText("  ");
		shop.findViewById(R.id.shop_btn_checkname).performClick();
		assertEquals("请输入名字后再查询", ShadowToast.getTextOfLatestToast());
	}
}
