/*
 * Base class for Robolectric tests. Once per JVM, it starts a local static file host and publishes
 * its URL and the seed path as system properties. Before each test it clears static app state and
 * the FileProvider root cache, then reloads the database from the seed file. waitFor lets tests
 * poll asynchronous results while running the main looper.
 */
package com.fennolor.art.studio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.data.Favorites;
import com.fennolor.art.studio.time.SessionState;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Supplier;

import localhost.StaticFileServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared setup: the local content host, the database seeded from test data, clean statics. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String SEED = "src/test/resources/firebase/seed.json";
    private static StaticFileServer host;
    protected Context context;

    @BeforeClass
    public static void startHost() throws IOException {
        // host is static, so the server starts once and serves every test class in the same JVM.
        if (host == null) {
            host = new StaticFileServer(new File("src/test/resources/server"));
            System.setProperty("app.base.url", host.baseUrl());
            System.setProperty("firebase.seed", SEED);
        }
    }

    @Before
    public void resetState() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Drops any offline flag that an earlier test set, since system properties outlive a
        // single test.
        System.clearProperty("firebase.offline");
        // These static fields keep their values between tests in the same JVM, so each test starts
        // from null.
        SessionState.currentUser = null;
        SessionState.config = null;
        SessionState.lastPost = null;
        SessionState.pendingNotification = null;
        AppData.contentPack = null;
        Favorites.list = null;
        Favorites.flag = false;
        // FileProvider keeps the roots of the first test's folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, reached by reflection so it can be emptied before each
        // test.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        try (Reader reader = new FileReader(SEED)) {
            // Overwrites the whole database tree with the seed, undoing writes made by earlier
            // tests.
            FirebaseDatabase.getInstance().getReference().setValue(new JsonParser().parse(reader));
        }
        // Runs the tasks that the seed write queued on the main looper.
        idle();
    }

    /** Runs the main looper until the value is there (non-null, not false), for up to 5 s. */
    protected static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            T v = value.get();
            // Boolean.FALSE counts as not ready, so boolean conditions can be polled too. On
            // timeout the last value, possibly null or false, is returned for the caller to
            // assert.
            if ((v != null && !Boolean.FALSE.equals(v)) || System.currentTimeMillis() > end) {
                return v;
            }
            try {
                // Sleeping between polls lets work on other threads, such as host responses, make
                // progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
