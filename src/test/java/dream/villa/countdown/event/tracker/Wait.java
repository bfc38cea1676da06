/*
 * Advances Robolectric's main looper so that callbacks posted from background threads get
 * delivered.
 */
package dream.villa.countdown.event.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, for answers that come from Volley's threads. */
public class Wait {
    public static boolean until(BooleanSupplier done) {
        // At most 300 rounds, each advancing the looper clock 20 ms and sleeping 10 ms, so a false
        // result takes at least 3 s.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return done.getAsBoolean();
    }

    public static void idle(int millis) {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() > end);
    }
}
