/*
 * Gives every test class one shared StubServer, started once and set as the JVM's HTTP proxy
 * before any test runs. Before each test it clears the AppConfig singleton so config state does
 * not carry over. waitFor lets the Robolectric main looper and real background threads make
 * progress, and tests call it after any action that finishes on another thread or in a posted
 * message.
 */
package com.tortetec.yuxinews;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Runs the app under Robolectric with the server stand-in as the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so it is started once when AppTestBase loads and shared by every subclass; a start
	 * failure becomes IllegalStateException and fails class initialisation.
	 */
	protected static final StubServer server = startServer();

	private static StubServer startServer() {
		try {
			// Port 0 lets the operating system choose a free port.
			StubServer s = new StubServer(0);
			s.useAsProxy();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A phone keeps one Application for its process; each test has a new one, so the singletons that hold it start again. */
	@Before
	public void resetSingletons() throws Exception {
		// Writes null into the private static appConfig field by reflection; if that field is
		// renamed, getDeclaredField throws NoSuchFieldException and every test fails in setup.
		Field f = AppConfig.class.getDeclaredField("appConfig");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Lets the main looper, its clock and the app's background threads run at least once and until done holds (10 s at most). */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked only after a step, so even waitFor(() -> true) idles the looper
		// and sleeps once, which several tests use to flush posted work.
		do {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idleFor moves the looper clock ahead 10 ms and runs what became due, so delayed
			// messages fire; the sleep gives real threads time to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (!done.getAsBoolean());
	}
}
