package com.nortaza.medical.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.MedicalServer;

/**
 * Runs the app under Robolectric against the server stand-in, started once in this JVM on a free
 * loopback port before the application is created; each test starts from the seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static MedicalServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = MedicalServer.shared();
		System.setProperty("remote.url", server.url());
	}

	@Before
	public void resetServer() {
		server.reset();
	}

	/** Lets the main looper and the app's background work run until done, for at most 10 s. */
	protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Moves the main looper's clock on, running what falls due. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
