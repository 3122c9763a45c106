package com.bridaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridaza.logic.AccountLogic;
import com.bridaza.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Runs the app under Robolectric as Android would: the backend stand-in on 127.0.0.1, started
 * services run, started activities open, the main looper delivers broadcasts and handler messages.
 */
public final class Host {
    /**
     * Keyed by service class name, so each service has at most one live instance, as on a device.
     */
    private static final Map<String, ServiceController<? extends Service>> sServices = new HashMap<>();

    /** Starts the stand-in with its data files as shipped, and the app as a fresh process. */
    public static StandInServer server() throws Exception {
        StandInServer server = StandInServer.start();
        // Singletons are cleared after the data reset, so the app's next getInstance calls meet
        // only the fresh data.
        server.reset();
        end();
        return server;
    }

    /** The app as Robolectric hosts it (robolectric.properties): its process ends with each test. */
    public static class App extends Application {
        @Override
        public void onTerminate() {
            try {
                end(); // before Robolectric clears the main looper, so nothing posted later reaches the next test
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Ends the app's services and workers, and its singletons with them. */
    private static void end() throws Exception {
        // Each running service gets onDestroy, as when the process ends.
        for (ServiceController<? extends Service> c : sServices.values()) {
            c.destroy();
        }
        sServices.clear();
        for (String name : new String[] {"data.InitData", "logic.AccountLogic", "logic.LoadLogic", "logic.MallLogic",
                "logic.MoreLogic", "logic.NewsLogic", "logic.PushHandlerLogic", "logic.QuotesChartLogic",
                "logic.QuotesMainLogic", "logic.RemindLogic", "logic.ServicesLogic", "logic.WidgetLogic"}) {
            Class<?> cls = Class.forName("com.bridaza." + name);
            for (Field field : cls.getDeclaredFields()) {
                // Only static fields of the class's own type, its instance fields, are cleared.
                // Other statics keep their values.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        CountDownLatch tasks = new CountDownLatch(1); // runs after the AsyncTasks started before it
        // SERIAL_EXECUTOR runs one task at a time in submission order.
        AsyncTask.SERIAL_EXECUTOR.execute(tasks::countDown);
        // A timeout is not reported; the wait goes on to the threads.
        tasks.await(5, TimeUnit.SECONDS);
        // the workers see the fresh logic's run flags off and end, as on leaving a screen
        long end = System.currentTimeMillis() + 5000;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches only Thread subclasses declared in the app's package. Plain Threads running
            // a Runnable are not waited for.
            if (thread.getClass().getName().startsWith("com.bridaza")) {
                // At least 1 ms, since join(0) would wait forever once the deadline has passed.
                thread.join(Math.max(1, end - System.currentTimeMillis()));
                if (thread.isAlive()) {
                    // A thread still running is only reported, never stopped.
                    System.out.println("LEFTOVER " + thread.getClass().getName());
                }
            }
        }
    }

    /** Logs the stand-in's seeded account in through the app's own AccountLogic. */
    public static void login() {
        AccountLogic account = AccountLogic.getInstance();
        account.setUserName("13800000000");
        account.setUserPwd("123456");
        // The result is read right after the call, with no pumping, so the login has to finish
        // within it.
        account.login(app());
        if (!account.isHasLogin()) {
            throw new AssertionError("login failed: " + account.getLoginResult().getData());
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Delivers what is pending on the main looper and runs the services started meanwhile. */
    public static void pump() {
        ShadowApplication shadow = shadowOf(app());
        // At most 20 rounds, so services that keep starting each other cannot loop forever.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent stop;
            // Stops are handled before starts, so a stopped service is destroyed before its name
            // is started again.
            while ((stop = shadow.getNextStoppedService()) != null) {
                ServiceController<? extends Service> c = sServices.remove(stop.getComponent().getClassName());
                if (c != null) {
                    c.destroy();
                }
            }
            // One start per round, then the looper is idled again to deliver what that start
            // posted.
            Intent start = shadow.getNextStartedService();
            if (start == null) {
                return;
            }
            runService(start);
        }
    }

    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = sServices.get(name);
        // A service that called stopSelf is rebuilt, as Android creates a new instance on the next
        // start.
        if (c == null || shadowOf(c.get()).isStoppedBySelf()) {
            try {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            sServices.put(name, c);
        }
        // Every start uses flags 0 and start id 1.
        c.withIntent(intent).startCommand(0, 1);
    }

    /** Pumps until the condition holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // The pump comes before the check, so work already pending counts.
            pump();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // Gives background threads time between rounds.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Opens the activity started last, after waiting for one to be started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        Intent[] started = new Intent[1];
        // Each check takes one started intent off the queue; intents for other classes are
        // dropped.
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(expected.getName()));
        if (started[0] == null) {
            throw new AssertionError("not started: " + expected.getSimpleName());
        }
        // setup() takes the activity through create, start, resume and visible.
        return (T) Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The visible text of a screen, one view a line. */
    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Invisible or gone views are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth-first order; TextViews with empty text add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Whether each text in the view stands out from the nearest solid colour behind it. */
    public static boolean readable(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!readable(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        if (!(view instanceof TextView)) {
            return true;
        }
        // Walks from the text view itself up to the first parent that is not a View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // Only a ColorDrawable counts, and the nearest one decides. Alpha is ignored.
            if (v.getBackground() instanceof ColorDrawable) {
                int behind = ((ColorDrawable) v.getBackground()).getColor();
                // The luma difference must be at least 64 of 255. White text (255) on 0xFF808080
                // (128) differs by 127 and passes.
                return Math.abs(luma(behind) - luma(((TextView) view).getCurrentTextColor())) >= 64;
            }
        }
        // Text with no solid colour behind it counts as readable.
        return true;
    }

    private static int luma(int color) {
        // Weights per thousand. Pure red gives 255 * 299 / 1000 = 76.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    /** Prints a screen's text and saves its picture as target/screens/NAME.png. */
    public static String show(Activity activity, String name) throws Exception {
        String text = text(activity);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")\n" + text);
        View root = activity.getWindow().getDecorView();
        // At least 1 x 1, since createBitmap rejects a zero size before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The path is relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return text;
    }
}
