/*
 * Starts the upload server as a separate JVM process on a free local port, with a fresh temporary
 * folder. Each test then drives the app's option button through Robolectric on the home and search
 * screens. It checks the bytes stored in that folder, the toast and the page the app opens. Every
 * test points the app at a server through the iplant.server system property, which is set before
 * and put back after each test. Two tests use a bare ServerSocket instead, to control when the
 * reply comes or to see the app close its connection.
 */
package com.example.iplant;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The option job against the stand-in server of stubs/server, started on a free port. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	/**
	 * All tests in the class share these, so files stored by one test stay in the folder for the
	 * next.
	 */
	private static Process server;
	private static String address;
	private static Path folder;

	private String saved;

	/**
	 * Binding port 0 lets the system choose an unused port. The socket is closed before the number
	 * is returned, so nothing listens there until someone binds it.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		int port = freePort();
		folder = Files.createTempDirectory("uploads");
		// Runs the server's source file directly with the Java installation running the tests,
		// passing the port and the folder as its two arguments. Stderr is merged so that a failed
		// start still prints a line.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/server/UploadServer.java", "" + port, folder.toString()).redirectErrorStream(true).start();
		// Blocks until the server prints its first line, which it does only once it is listening,
		// so no test connects too early.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		address = "http://127.0.0.1:" + port;
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void pointAppAtServer() {
		// Keeps the previous value so restoreSetting can put it back after tests that change the
		// property themselves.
		saved = System.setProperty("iplant.server", address);
	}

	@After
	public void restoreSetting() {
		System.setProperty("iplant.server", saved);
	}

	private static void pickForUpload(Activity screen, String path) {
		screen.findViewById(R.id.option_Button).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		// Answers the intent started by the click with RESULT_OK and the data from Gallery.pick,
		// as if the file at path had been chosen.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Gallery.pick(path));
	}

	/** The upload runs off the screen's thread: waits for the page it opens, then shows what it posted. */
	private static Intent awaitPage(Activity screen) throws InterruptedException {
		Intent page = null;
		// Polls up to 200 times, every 25 ms, about 5 s in all. If no activity has started by
		// then, the result is null, as in the no-server test.
		for (int i = 0; i < 200 && page == null; i++) {
			Thread.sleep(25);
			page = shadowOf(screen).getNextStartedActivity();
		}
		// Runs what the upload posted back to the main thread, such as a toast or a title change,
		// before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	private static Activity[] uploadScreens() {
		return new Activity[] { HomeScreenTest.startHome(), Robolectric.buildActivity(SearchActivity.class).setup().get() };
	}

	@Test
	public void optionUploadsThePickedPictureAndOpensTheServersPage() throws Exception {
		Activity[] screens = uploadScreens();
		// Pass 1 uploads assets/1/leaf.png from the home screen, and pass 2 uploads
		// assets/2/leaf.png from the search screen.
		for (int plant = 1; plant <= 2; plant++) {
			Activity screen = screens[plant - 1];
			String picture = "assets/" + plant + "/leaf.png";
			pickForUpload(screen, picture);
			Intent page = awaitPage(screen);
			byte[] sent = Files.readAllBytes(Paths.get(picture));
			// The server receives every pick under the name test.jpg. Pass 2 therefore overwrites
			// pass 1, and each pass compares against its own picture.
			assertArrayEquals(sent, Files.readAllBytes(folder.resolve("test.jpg")));
			// The toast should show the server's one-line answer without its newline, e.g. "Stored
			// test.jpg (1234 bytes)" for a 1234-byte picture.
			assertEquals("Stored test.jpg (" + sent.length + " bytes)", ShadowToast.getTextOfLatestToast());
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(address + "/IplantWebset", page.getDataString());
			String html = new String(new URL(page.getDataString()).openStream().readAllBytes(), "UTF-8");
			assertTrue(html, html.contains("<li>test.jpg</li>"));
			}
	}

	@Test
	public void uploadFileStoresTheFileUnderItsName() throws Exception {
		// Called directly, the upload keeps the file's own name, unlike the button flow.
		Implements_2.uploadFile(new File("assets/3/leaf_turned.png").getAbsolutePath());
		assertArrayEquals(Files.readAllBytes(Paths.get("assets/3/leaf_turned.png")),
				Files.readAllBytes(folder.resolve("leaf_turned.png")));
	}

	@Test
	public void withNoServerTheTitleShowsTheError() throws Exception {
		// A port just released by freePort has no listener, so the connection is refused.
		System.setProperty("iplant.server", "http://127.0.0.1:" + freePort());
		IPlant_MainActivity home = HomeScreenTest.startHome();
		String title = home.getTitle().toString();
		pickForUpload(home, "assets/1/leaf.png");
		awaitPage(home);
		assertNotEquals(title, home.getTitle().toString());
		assertTrue(home.getTitle().toString(), home.getTitle().toString().contains("refused"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theScreenIsFreeWhileTheServerAnswers() throws Exception {
		try (ServerSocket raw = new ServerSocket(0)) {
			System.setProperty("iplant.server", "http://127.0.0.1:" + raw.getLocalPort());
			for (Activity screen : uploadScreens()) {
				CountDownLatch screenFree = new CountDownLatch(1);
				// answers once the screen has its thread back, or after 5 s: says which
				Future<Boolean> answered = Executors.newSingleThreadExecutor().submit(() -> {
					try (Socket connection = raw.accept()) {
						boolean free = screenFree.await(5, TimeUnit.SECONDS);
						StringBuilder request = new StringBuilder();
						// Reads the whole request, up to the closing multipart delimiter, before
						// replying, so the app is never answered while it is still writing.
						for (int c; !request.toString().endsWith("--******--\r\n")
								&& (c = connection.getInputStream().read()) != -1;) {
							request.append((char) c);
						}
						connection.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 3\r\n\r\nOK\n".getBytes());
						return free;
					}
				});
				pickForUpload(screen, "assets/1/leaf.png");
				screenFree.countDown();
				assertTrue(answered.get());
				awaitPage(screen);
				assertEquals("OK", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	/** The next connection to raw: the app has closed it, not left it open. */
	private static void assertClosedByApp(ServerSocket raw) throws Exception {
		try (Socket connection = raw.accept()) {
			// A read of -1 means the app closed its side. The 5 s timeout makes a connection left
			// open fail with an exception instead of hanging.
			connection.setSoTimeout(5000);
			assertEquals(-1, connection.getInputStream().read());
		}
	}

	@Test
	public void anUploadThatFailsMidwayClosesItsConnection() throws Exception {
		try (ServerSocket raw = new ServerSocket(0)) {
			System.setProperty("iplant.server", "http://127.0.0.1:" + raw.getLocalPort());
			// a picked file that can't be read: the upload fails once its connection is open
			for (Activity screen : uploadScreens()) {
				// The picked file does not exist. Each screen must still close the connection it
				// opened, and the direct uploadFile call below must do the same.
				pickForUpload(screen, "assets/1/gone.png");
				assertClosedByApp(raw);
			}
			Implements_2.uploadFile("assets/1/gone.png");
			assertClosedByApp(raw);
		}
	}
}
