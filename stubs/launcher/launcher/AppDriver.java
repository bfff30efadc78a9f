// The OS and the Unity scripts for the launcher: runs scheduled jobs, lets the main looper and
// background work finish, calls the game's public static bridge methods and reports what the
// Unity stand-in was told, which notifications were posted, which activities were started and
// which toasts were shown.
package launcher;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class AppDriver {
    private static final String[] PACKAGES = {"com.game.puzzle.escape.island.story",
            "com.game.puzzle.escape.island.story.adbridge", "com.game.puzzle.escape.island.story.notification",
            "com.game.puzzle.escape.island.story.analytics", "com.game.puzzle.escape.island.story.ads"};

    private final Application app;
    private int unityLinesSeen;
    private int toastsSeen;
    private final List<Notification> notificationsSeen = new ArrayList<>();

    public AppDriver(Application app) {
        this.app = app;
    }

    /**
     * Starts each pending job's service and job, as the job scheduler does once its constraints
     * are met.
     */
    @SuppressWarnings("unchecked")
    public void runScheduledJobs() throws Exception {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            Class<? extends JobService> type = (Class<? extends JobService>) Class.forName(job.getService().getClassName());
            JobService service = Robolectric.setupService(type);
            service.onStartJob(new JobParameters(null, null, job.getId(), new PersistableBundle(), new Bundle(),
                    null, 0, false, false, false, null, null, null));
        }
    }

    /**
     * Runs the main looper until the app's log has been quiet for a while (at most about 10 s).
     */
    public void settle() throws InterruptedException {
        int lastSize = -1;
        int quietRounds = 0;
        for (int i = 0; i < 200 && quietRounds < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int size = ShadowLog.getLogs().size();
            quietRounds = size == lastSize ? quietRounds + 1 : 0;
            lastSize = size;
            Thread.sleep(50);
        }
    }

    /**
     * "Class.method arg ..." with the class's simple name; the args are converted to the
     * parameter types of the public static method of that name and count.
     */
    public Object call(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        int dot = words[0].lastIndexOf('.');
        Class<?> type = findClass(words[0].substring(0, dot));
        String name = words[0].substring(dot + 1);
        for (Method method : type.getMethods()) {
            // Picks by name and argument count alone, in getMethods order, while Unity's
            // AndroidJavaClass.CallStatic also matches the types of the arguments it is given.
            if (method.getName().equals(name) && method.getParameterCount() == words.length - 1) {
                Class<?>[] params = method.getParameterTypes();
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    args[i] = convert(params[i], words[i + 1]);
                }
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }

    private static Class<?> findClass(String simpleName) throws ClassNotFoundException {
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + "." + simpleName);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(simpleName);
    }

    private static Object convert(Class<?> type, String word) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        } else if (type == double.class) {
            return Double.parseDouble(word);
        }
        // Any other parameter type gets the word as a String, and the word null gives null;
        // because the line is split on whitespace, a string containing spaces can't be passed,
        // unlike from a Unity script.
        return "null".equals(word) ? null : word;
    }

    /**
     * Prints what reached the Unity stand-in, the notifications posted, the activities started and
     * the toast shown since the last report.
     */
    public void report(PrintStream out) {
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        for (int i = unityLinesSeen; i < unity.size(); i++) {
            out.println("unity: " + unity.get(i).msg);
        }
        unityLinesSeen = unity.size();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (!notificationsSeen.contains(notification)) {
                notificationsSeen.add(notification);
                out.println("notification: [" + notification.getChannelId() + "] "
                        + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                        + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            out.println("started: " + (inner == null ? describe(started)
                    : "chooser \"" + started.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\" " + describe(inner)));
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static String describe(Intent intent) {
        return intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
                + (intent.hasExtra(Intent.EXTRA_SUBJECT) ? " subject: " + intent.getStringExtra(Intent.EXTRA_SUBJECT) : "")
                + (intent.hasExtra(Intent.EXTRA_TEXT) ? " text: " + intent.getStringExtra(Intent.EXTRA_TEXT) : "");
    }
}
