package com.obbero.cat;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ZzClockProbeTest {
	@Test
	public void probe() throws Exception {
		long a = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		long b = System.currentTimeMillis();
		Thread.sleep(300);
		long c = System.currentTimeMillis();
		System.out.println("PROBE " + a + " " + (b - a) + " " + (c - b) + " uptime " + android.os.SystemClock.uptimeMillis());
	}
}
