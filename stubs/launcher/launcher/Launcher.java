// The start: boots the game's Java side under Robolectric (the Android host) beside the game
// server's stand-in, then takes the Unity scripts' calls from standard input, one a line.
package launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class Launcher {
    /**
     * args[0], when given, is a data URI for the launch intent.
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("launcher.uri", args[0]);
        }
        Result result = new JUnitCore().run(Session.class);
        if (!result.wasSuccessful()) {
            result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
