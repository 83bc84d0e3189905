/*
 * Starts the backend replacement, then runs the app by handing this class to JUnitCore, so that
 * the RobolectricTestRunner named on the class hosts the Android classes. main and the test
 * instance share nothing but JVM system properties. app.server carries the server's address and
 * shell.input carries the optional command file, and both are set before runClasses builds the
 * instance. run applies each command line to a Phone and prints the resulting screen. The run ends
 * at end of input, at quit, or when the last activity has closed; main then prints failure traces,
 * stops the server and exits.
 */
package shell;

import com.evverex.touristchatlite.SplashScreen;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The app's start: the backend replacement on a free loopback port, app.server pointed at it, SplashScreen opened in
 * Robolectric, then one command a line from standard input (or the file given as argument):
 * screen | tap ID-OR-TEXT | type ID TEXT | back | wait SECONDS | shot FILE.png | pick IMAGE-FILE | push KEY=VALUE ... | quit
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppShell {

    public static void main(String[] args) throws Exception {
        // Port 0 lets the server choose a free port. Its url can only reach the test through a
        // system property, because JUnitCore creates the test instance itself.
        BackendServer server = BackendServer.start(0);
        System.setProperty("app.server", server.url());
        // The optional first argument reaches run the same way; without it, run reads standard
        // input.
        if (args.length > 0) System.setProperty("shell.input", args[0]);
        // Blocks until run returns or throws. An exception in run, such as a bad number after
        // wait, becomes a Failure here rather than escaping main.
        Result result = JUnitCore.runClasses(AppShell.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        server.stop();
        // The exit status is 0 only when the test passed, so a script can tell a crashed session
        // from a normal end.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String file = System.getProperty("shell.input");
        BufferedReader in = new BufferedReader(file != null ? new FileReader(file) : new InputStreamReader(System.in));
        Phone phone = new Phone().open(SplashScreen.class, null);
        // Gives the splash screen about two seconds of looper and wall time before the first
        // screen is printed.
        phone.idle(2);
        System.out.print(phone.screen());
        for (String line; (line = in.readLine()) != null; ) {
            // A limit of 3 keeps the text after the second word whole. For example, "type message
            // hello  world" gives words type, message and "hello  world". arg is the whole rest
            // after the command, so "tap Send now" gives arg "Send now".
            String[] words = line.trim().split("\\s+", 3);
            String cmd = words[0];
            String arg = words.length > 1 ? line.trim().substring(cmd.length()).trim() : "";
            System.out.println("> " + line.trim());
            switch (cmd) {
                // A blank line splits to a single empty word; it is echoed but prints no new
                // screen.
                case "":
                    continue;
                case "quit":
                    return;
                case "screen":
                    break;
                case "tap":
                    if (!phone.tap(arg)) System.out.println("(nothing to tap: " + arg + ")");
                    break;
                case "type":
                    // With only an id and no text, words has two entries, and the command is
                    // reported without touching any view.
                    if (words.length < 3 || !phone.type(words[1], words[2])) System.out.println("(nothing to type in: " + arg + ")");
                    break;
                case "back":
                    phone.back();
                    break;
                case "wait":
                    // Fractions are allowed, so 0.5 idles five 100 ms steps; a non-number throws
                    // and ends the run as a failure.
                    phone.idle(Double.parseDouble(arg));
                    break;
                case "pick":
                    if (!phone.pick(arg)) System.out.println("(no request for a picture)");
                    break;
                case "push":
                    // key=value pairs; a value runs up to the next key=
                    List<String> data = new ArrayList<>();
                    // Splits only at whitespace that is followed by a key and "=". So "title=Hi
                    // there body=x" gives "title=Hi there" and "body=x", and data becomes title,
                    // "Hi there", body, x. Pieces without "=" are dropped.
                    for (String pair : arg.split("\\s+(?=[^\\s=]+=)")) {
                        if (pair.contains("=")) data.addAll(List.of(pair.split("=", 2)));
                    }
                    testutil.Firebase.push(data.toArray(new String[0]));
                    // A short idle lets the app react to the pushed message before the screen is
                    // printed.
                    phone.idle(0.3);
                    break;
                case "shot":
                    phone.shot(arg);
                    System.out.println("(saved " + arg + ")");
                    break;
                default:
                    System.out.println("(commands: screen, tap, type, back, wait, shot, pick, push, quit)");
                    // An unknown command prints the help and skips the screen reprint.
                    continue;
            }
            System.out.print(phone.screen());
            // An empty activity stack means the app closed its last activity, so the session ends.
            if (phone.top() == null) return;
        }
    }
}
