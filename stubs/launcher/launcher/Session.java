// The launcher's one run: the store's catalog, app start, the sync job, then a line of standard input per call.
package launcher;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.game.puzzle.escape.island.story.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Session {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameServer server = GameServer.start(app, true);
        for (String product : Files.readAllLines(Paths.get("stubs/store.txt"))) {
            String[] words = product.trim().split("\\s+", 2);
            if (words.length == 2 && !words[0].startsWith("#")) {
                BillingClient.addProduct(words[0], words[1]);
            }
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, UnityPlayerActivity.class);
        if (System.getProperty("launcher.uri") != null) {
            intent.setData(Uri.parse(System.getProperty("launcher.uri")));
        }
        AppDriver driver = new AppDriver(app);
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        driver.runScheduledJobs();
        driver.settle();
        driver.report(System.out);
        System.out.println("ready");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                if (line.equals("pause")) {
                    controller.pause();
                } else if (line.equals("resume")) {
                    controller.resume();
                } else if (line.equals("quit")) {
                    controller.pause().stop().destroy();
                } else {
                    System.out.println("-> " + driver.call(line));
                }
            } catch (Exception e) {
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            driver.settle();
            driver.report(System.out);
            if (line.equals("quit")) {
                break;
            }
        }
        server.stop();
    }
}
