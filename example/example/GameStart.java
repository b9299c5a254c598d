// The start: runs the example game under Robolectric with the server replacement (stubs/) up, lets the main looper
// and the SDK's network threads finish, and prints every callback the game received. README: mvn -q test -Dtest=GameStart
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.function.BooleanSupplier;

import servers.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        // Answers "open" for this app's package. It starts before the activity so the SDK's first
        // config request finds the server up.
        ReplacementServer.start(Map.of(RuntimeEnvironment.getApplication().getPackageName(), "open"));
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // server_config is tracked after a server answer and get_server_error after a failure.
        // Either one ends the wait.
        runUntil(() -> tracked("server_config") || tracked("get_server_error"));
        game.received.forEach(callback -> System.out.println("game received: " + callback));
    }

    /** Whether the SDK has tracked this event through SensorsData. */
    public static boolean tracked(String event) {
        return ShadowLog.getLogsForTag("SensorsDataAPI").stream().anyMatch(log -> log.msg.startsWith("track " + event + " "));
    }

    /** Runs the main looper while the SDK's network threads work, until done or 10 s have passed. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s limit. Reaching it returns quietly and fails nothing.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last pass delivers what the network threads posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
