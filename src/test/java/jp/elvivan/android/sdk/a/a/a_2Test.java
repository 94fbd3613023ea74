package jp.elvivan.android.sdk.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import jp.elvivan.android.sdk.api.ApiRequestFuture;
import jp.elvivan.android.sdk.api.FutureStatus;
import jp.elvivan.android.sdk.model.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The sign-in API client merges identical requests in flight; the sign-in service can't be had, so each fails. */
@RunWith(RobolectricTestRunner.class)
public class a_2Test {
	@Test
	public void identicalRequestsInFlightShareOneFuture() throws Exception {
		a_2 client = new a_2();
		// Listeners may run on the client's worker thread while this thread reads, hence a
		// thread-safe list.
		List<FutureStatus> heard = new CopyOnWriteArrayList<FutureStatus>();
		ApiRequestFuture<Profile> first, second;
		// holding the client's lock keeps the first request in flight (its worker can't retire it yet)
		synchronized (client) {
			first = client.getMyProfile(f -> heard.add(f.getStatus()));
			second = client.getMyProfile(f -> heard.add(f.getStatus()));
		}
		assertSame(first, second);
		// Waits at most five seconds for both listeners, so the assertion below fails rather than
		// hangs.
		long end = System.currentTimeMillis() + 5000;
		while (heard.size() < 2 && System.currentTimeMillis() < end) Thread.sleep(10);
		assertEquals(List.of(FutureStatus.FAILED, FutureStatus.FAILED), heard);
		// Requests with different arguments are not merged.
		assertNotSame(client.getFriends(1, 20, null), client.getFriends(21, 20, null));
	}
}
