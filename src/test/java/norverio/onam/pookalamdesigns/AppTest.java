/*
 * Starts the stub server as a separate java process, reused while it stays alive, and collects its
 * output lines. Also provides helpers that drive Robolectric screens: waiting while idling the
 * main looper, faking a drag, scrolling rows into view, choosing menu items and category tabs, and
 * reading texts, dialog titles and row counts. Tests poll through waitFor so the main looper keeps
 * running while answers from the server arrive.
 */
package norverio.onam.pookalamdesigns;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import norverio.onam.pookalamdesigns.Activities.Home;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stub server of stubs/server, started once on the port that
 * URL_Conlfig names, and waiting on the main looper while the app's requests run.
 */
public class AppTest {
    /**
     * Must equal the port in URL_Conlfig's base URL, because the app reaches the server only
     * through that URL.
     */
    static final int PORT = 8089;
    /**
     * The reader thread appends to this list while tests may read it, hence a copy-on-write list.
     */
    static final List<String> serverOutput = new CopyOnWriteArrayList<>();
    private static Process server;

    static void startServer() throws Exception {
        // A live server is reused across tests and classes. One that has stopped, for example
        // after stopServer, is started again.
        if (server != null && server.isAlive()) {
            return;
        }
        server = new ProcessBuilder("java", "stubs/server/StubServer.java", String.valueOf(PORT))
                .redirectErrorStream(true).start();
        // The hook kills the server when the JVM exits, even if no test stopped it.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // This final local holds the process for the lambda, because the field may later point to
        // a newer one.
        Process started = server;
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
                for (String line; (line = out.readLine()) != null; ) {
                    serverOutput.add(line);
                }
            } catch (IOException ignored) {
            }
        });
        // As a daemon thread, the reader never keeps the JVM running.
        reader.setDaemon(true);
        reader.start();
        // The server counts as ready only once its port accepts a TCP connection, since a started
        // process may still be booting.
        waitFor("the stub server", () -> {
            try (Socket ignored = new Socket("localhost", PORT)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    static void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            // Waiting for the process to exit frees the port before a test binds it itself.
            server.waitFor();
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            // Fails the test once 20 seconds have passed with the condition still false.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The looper is idled only on the main looper's thread; on any other thread the loop
            // just sleeps.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Moving the looper clock on by 100 ms runs posted work and any delayed messages
                // falling due in that span.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            Thread.sleep(50);
        }
        // A last idle runs whatever was still queued when the condition became true.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A drag on the list, as a finger gives it. */
    static void drag(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Pressing at 80% of the height and moving up 100 pixels drags the content upward, toward
        // later rows. In a 1000-pixel view that is a press at 800 and a release at 700.
        float y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        // The release comes 900 ms after the press.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 900, MotionEvent.ACTION_UP, x, y - 100, 0));
    }

    /** Home as the launcher starts it, showing the feed of one category. */
    static Home startHome(int category) throws Exception {
        startServer();
        // setup() takes the activity through create, start, resume and becoming visible.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        selectCategory(home, category);
        return home;
    }

    static Home homeWithFeed(int category, int rows) throws Exception {
        Home home = startHome(category);
        // The count must be exactly equal: a feed with any other number of rows times out.
        waitFor("the feed", () -> rows(home.getWindow().getDecorView(), R.id.recycler_view) == rows);
        return home;
    }

    /** A row of the list shown, scrolled into view. */
    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        // Idling lets the layout bind the scrolled-to row. findViewHolderForAdapterPosition gives
        // null for a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static CharSequence text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText();
    }

    /** An item of the options menu, chosen as a finger chooses it. */
    static void chooseMenuItem(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void selectCategory(Activity activity, int position) {
        TabLayout categories = activity.findViewById(R.id.category_tabs);
        categories.getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CharSequence dialogTitle() {
        // Reads the title view of the most recent AppCompat dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText();
    }

    static int rows(View root, int recyclerId) {
        RecyclerView list = root.findViewById(recyclerId);
        // Returns 0 while there is no list or no adapter, so polling can begin before the feed
        // arrives.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
