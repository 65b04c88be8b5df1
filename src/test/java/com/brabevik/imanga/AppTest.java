/*
 * Base class for the app's Robolectric tests. Before each test it clears WorkManager's cached
 * instances and starts an HTTP server on a free local port. It then points the lookupServer and
 * updateUrl settings at that server, so fetches are answered from the answers map by request path.
 * Subclasses launch the entry activity, run the main looper, and read or tap views by their shown
 * text.
 */
package com.brabevik.imanga;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the app as its launcher does; every network look-up goes to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Canned bodies keyed by request path. With lookupServer set, fetch keeps only the URL's
     * encoded path, so a key like "/update" matches whatever host was asked. A missing key answers
     * 404, which fetch turns into an IOException.
     */
    protected final Map<String, String> answers = new HashMap<>();
    protected SharedPreferences sp;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // WorkManager keeps one instance a process, but each test has a new application.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field f = WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            // The target is null because both fields are static.
            f.set(null, null);
        }
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String body = answers.get(x.getRequestURI().getPath());
            // A length of -1 sends no body; otherwise the declared length must equal the byte
            // count written next.
            x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.getBytes().length);
            x.getResponseBody().write(body == null ? new byte[0] : body.getBytes());
            x.close();
        });
        server.start();
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes at once, so both values are stored before any activity is built.
        sp.edit().putString("lookupServer", local).putString("updateUrl", local + "/update").commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    protected static EntranceAC launch() {
        // setup runs the lifecycle through resume and visible, so the first screen is attached
        // when this returns.
        return Robolectric.buildActivity(EntranceAC.class).setup().get();
    }

    /** A later launch, opening the start screen stored as firstLaunch. */
    protected EntranceAC launchWith(String firstLaunch) {
        sp.edit().putBoolean("appNotFirstLaunch", false).putString("firstLaunch", firstLaunch).commit();
        return launch();
    }

    protected static void idle(long ms) {
        // Runs main-looper tasks due within ms and advances the clock by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits up to 5 s for what another thread does. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s. On timeout it returns without failing, leaving the
        // caller's assertions to fail. idle(0) runs callbacks that background threads post to the
        // main looper.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
    }

    /** All the text that a view shows. */
    protected static String text(View v) {
        // Walks depth-first; each TextView's text, including subclasses such as buttons, ends with
        // a newline before the children follow.
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Taps what shows this text. */
    protected static void tap(View v, String label) {
        // Only exact matches are clicked, and the walk continues after a match, so every view with
        // this label is clicked.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
            v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tap(((ViewGroup) v).getChildAt(i), label);
        }
    }
}
