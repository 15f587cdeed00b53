/*
 * The tests assert that a text spoken through TtsUtil logs one begin and one end, one speak line,
 * and status changes from init to exited only. The state value of c is checked step by step:
 * exiting accepts only exited, and exited accepts nothing. They also check how the crt, timeout
 * and plr parameters act, and that the static time check throws SpeechError type 2 once the limit
 * has passed.
 */
package com.iflytek.msc.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;

import com.iflytek.speech.SpeechError;
import com.tordalin.util.TtsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The speech session (com.iflytek.msc.c.c) that runs each spoken text, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class SpeechSessionTest {

	/** A session whose body notes the thread it ran on. */
	static class Session extends c {
		/**
		 * Written on whichever thread runs the body and read on the test thread, so volatile makes
		 * the write visible.
		 */
		volatile Thread ranOn;

		Session(String params) {
			super(RuntimeEnvironment.getApplication());
			a(params);
		}

		@Override
		protected void a() {
			ranOn = Thread.currentThread();
		}
	}

	private static List<String> logs(String tag) {
		List<String> texts = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			texts.add(item.msg);
		}
		return texts;
	}

	/**
	 * Polls every 20 ms for up to 15 s and fails the test if the state never reaches exited.
	 */
	private static void awaitExited(c session) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (session.e() != c.a.exited) {
			assertTrue("session did not end", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void aSpokenTextRunsOneSessionThatTheListenerHearsBeginAndEnd() throws Exception {
		TtsUtil.speak(RuntimeEnvironment.getApplication(), "前方路口右转");
		long end = System.currentTimeMillis() + 15000;
		while (!logs("MSynthesizerPlayerListener").contains("into onEnd()")) {
			assertTrue("no end heard", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		assertEquals("[into onEndBegin, into onEnd()]", logs("MSynthesizerPlayerListener").toString());
		assertEquals("[speak: 前方路口右转]", logs("SynthesizerPlayer").toString());
		List<String> status = new ArrayList<String>();
		for (String msg : logs("MSC")) {
			// "setStatus success=" is 18 characters long, so "setStatus success=init" yields
			// "init".
			if (msg.startsWith("setStatus success=")) {
				status.add(msg.substring(18));
			}
		}
		assertEquals("[init, exited]", status.toString());
	}

	@Test
	public void exitedStaysAndExitingOnlyBecomesExited() {
		Session session = new Session("");
		assertEquals(c.a.idle, session.e());
		session.a(c.a.init);
		assertEquals(c.a.init, session.e());
		session.c();
		assertTrue(session.exitCalled);
		assertEquals(c.a.exiting, session.e());
		session.a(c.a.init);
		assertEquals(c.a.exiting, session.e());
		session.a(c.a.exited);
		assertEquals(c.a.exited, session.e());
		session.a(c.a.init);
		assertEquals(c.a.exited, session.e());
	}

	@Test
	public void crtPicksTheCallersThreadOrANewOneAndTimeoutAndPlrAreRead() throws Exception {
		Session inline = new Session("crt=false,timeout=500,plr=true");
		inline.g();
		assertSame(Thread.currentThread(), inline.ranOn);
		assertEquals(c.a.exited, inline.e());
		assertEquals(500, inline.timeout);
		assertTrue(inline.plr);

		// "volume=80" sets none of crt, timeout or plr, so the checks below show the defaults: a
		// new thread, 20000 and false.
		Session threaded = new Session("volume=80");
		threaded.g();
		awaitExited(threaded);
		assertNotNull(threaded.ranOn);
		assertNotSame(Thread.currentThread(), threaded.ranOn);
		assertEquals(20000, threaded.timeout);
		assertFalse(threaded.plr);
	}

	@Test
	public void timeoutCheckThrowsOnceTheTimeIsPast() throws Exception {
		// A start time of now with a 1000 ms limit must pass without throwing.
		c.a(SystemClock.elapsedRealtime(), 1000);
		try {
			// Started 1001 ms ago, one ms past the 1000 ms limit, so it must throw.
			c.a(SystemClock.elapsedRealtime() - 1001, 1000);
			fail("no SpeechError");
		} catch (SpeechError expected) {
			assertEquals(2, expected.getErrorType());
		}
	}
}
