/*
 * Checks the switch state that the start screen fetches through NetTools. A local SwitchServer
 * serves a properties file keyed by version code, and each test waits on the static
 * NetTools.showFlag. The flag is reset to -1 before every test, so a value left over from an
 * earlier test cannot satisfy the wait.
 */
package com.wk.guessmusic.m4399;

import static com.wk.guessmusic.m4399.GameFlowTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import switchserver.SwitchServer;

@RunWith(RobolectricTestRunner.class)
public class NetToolsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;

	@Before
	public void setUp() {
		NetTools.showFlag = -1;
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * The server's port comes from the URI in the NetTools.interStr system property.
	 */
	private void startServer(String states) throws Exception {
		File file = File.createTempFile("states", ".properties");
		file.deleteOnExit();
		Files.writeString(file.toPath(), states);
		server = SwitchServer.start(URI.create(System.getProperty("NetTools.interStr")).getPort(), file.getPath());
	}

	/**
	 * Polls up to 100 times at 50 ms intervals, about 5 seconds, then asserts. A timeout fails
	 * with the last value seen.
	 */
	private static void awaitFlag(int expected) throws InterruptedException {
		for (int i = 0; i < 100 && NetTools.showFlag != expected; i++) {
			Thread.sleep(50);
		}
		assertEquals(expected, NetTools.showFlag);
	}

	@Test
	public void startStoresTheServersStateForThisVersion() throws Exception {
		// Only the entry for this app's version code counts, and it holds 0. The 999 entry must be
		// ignored.
		startServer("cg-hw-" + AppUtils.getVersionCode(context) + "=0\ncg-hw-999=5\n");
		open(MainActivity.class, new Intent());
		awaitFlag(0);
	}

	/**
	 * A file without this version's key gives 2, and so does a stopped server.
	 */
	@Test
	public void unknownVersionOrNoServerGivesTwo() throws Exception {
		startServer("cg-hw-999=5\n");
		open(MainActivity.class, new Intent());
		awaitFlag(2);
		server.stop(0);
		server = null;
		NetTools.showFlag = -1;
		open(MainActivity.class, new Intent());
		awaitFlag(2);
	}

	/**
	 * With no active network the flag is 1, and it is asserted right after opening with no wait.
	 */
	@Test
	public void noNetworkKeepsOne() {
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		open(MainActivity.class, new Intent());
		assertEquals(1, NetTools.showFlag);
	}
}
