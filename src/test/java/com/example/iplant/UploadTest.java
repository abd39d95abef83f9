package com.example.iplant;

import android.app.Activity;
import android.content.Intent;

import Implements.Implements_2;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The option job against the stand-in server of stubs/server, started on a free port. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	private static Process server;
	private static String address;
	private static Path folder;

	private String saved;

	private static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		int port = freePort();
		folder = Files.createTempDirectory("uploads");
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/server/UploadServer.java", "" + port, folder.toString()).redirectErrorStream(true).start();
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		address = "http://127.0.0.1:" + port;
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void pointAppAtServer() {
		saved = System.setProperty("iplant.server", address);
	}

	@After
	public void restoreSetting() {
		System.setProperty("iplant.server", saved);
	}

	private static void pickForUpload(Activity screen, String path) {
		screen.findViewById(R.id.option_Button).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Gallery.pick(path));
	}

	@Test
	public void optionUploadsThePickedPictureAndOpensTheServersPage() throws Exception {
		Activity[] screens = { HomeScreenTest.startHome(),
				Robolectric.buildActivity(SearchActivity.class).setup().get() };
		for (int plant = 1; plant <= 2; plant++) {
			Activity screen = screens[plant - 1];
			String picture = "assets/" + plant + "/leaf.png";
			pickForUpload(screen, picture);
			byte[] sent = Files.readAllBytes(Paths.get(picture));
			assertArrayEquals(sent, Files.readAllBytes(folder.resolve("test.jpg")));
			assertEquals("Stored test.jpg (" + sent.length + " bytes)", ShadowToast.getTextOfLatestToast());
			Intent page = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(address + "/IplantWebset", page.getDataString());
			String html = new String(new URL(page.getDataString()).openStream().readAllBytes(), "UTF-8");
			assertTrue(html, html.contains("<li>test.jpg</li>"));
			}
	}

	@Test
	public void uploadFileStoresTheFileUnderItsName() throws Exception {
		Implements_2.uploadFile(new File("assets/3/leaf_turned.png").getAbsolutePath());
		assertArrayEquals(Files.readAllBytes(Paths.get("assets/3/leaf_turned.png")),
				Files.readAllBytes(folder.resolve("leaf_turned.png")));
	}

	@Test
	public void withNoServerTheTitleShowsTheError() throws Exception {
		System.setProperty("iplant.server", "http://127.0.0.1:" + freePort());
		IPlant_MainActivity home = HomeScreenTest.startHome();
		String title = home.getTitle().toString();
		pickForUpload(home, "assets/1/leaf.png");
		assertNotEquals(title, home.getTitle().toString());
		assertTrue(home.getTitle().toString(), home.getTitle().toString().contains("refused"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
