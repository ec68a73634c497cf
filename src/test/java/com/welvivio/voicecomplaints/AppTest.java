package com.welvivio.voicecomplaints;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.HttpServer;
import com.welvivio.portal.PortalServer;
import com.welvivio.voicecomplaints.contants.Config;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: one portal stand-in server for the run, and the statics reset per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static PortalServer server;
    private static HttpServer fake;

    /** Starts the stand-in server once and points Config.URL at it (before Config is first read). */
    public static PortalServer server() throws IOException {
        // Port 0 picks a free port. The server and the portal.url property are set once per JVM.
        if (server == null) {
            server = PortalServer.start(0);
            System.setProperty("portal.url", server.url());
        }
        return server;
    }

    @Before
    public void resetStatics() throws IOException {
        server();
        // Utils must know the application before SPUtils is used.
        Utils.init(RuntimeEnvironment.getApplication());
        // Stored values, such as the zone tree under addressData, must not carry over between
        // tests.
        SPUtils.getInstance().clear();
        // A click posts the re-enabling of ButterKnife's clicks; an earlier test's looper may have dropped it.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // A null default makes EventBus build a fresh bus, which drops subscribers left by earlier
        // tests' activities.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The helper singletons are cleared by class name, so each test builds them again for its
        // own application.
        for (String helper : new String[]{"ui.helper.CompoundHelper", "ui.helper.IESS_DiscernHelper",
                "ui.helper.DiscernHelper"}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                    "com.welvivio.voicecomplaints." + helper), "helper", null);
        }
    }

    /** Points Config.URL, for this test, at a portal answering body to every request, or at none for null. */
    public static void portal(String body) throws IOException {
        // Loopback on a free port. Every request gets a 200 with body, whatever its path.
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        fake.start();
        Config.URL = "http://127.0.0.1:" + fake.getAddress().getPort() + "/";
        // For a null body the server stops at once, so Config.URL names a port nothing answers on.
        if (body == null) fake.stop(0);
    }

    @After
    public void restorePortal() {
        // Config.URL goes back to the shared server even in tests that never called portal().
        Config.URL = server.url();
        if (fake != null) fake.stop(0);
        fake = null;
    }

    /** Advances the paused main looper by ms of simulated time. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Advances the looper and real time (up to 5 s) until done: OkHttp and the NLP worker run on real threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 250 rounds of 10 ms simulated time plus 20 ms real time. That is about 5 s
        // real and 2.5 s on the looper.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(20);
        }
        // Fails the test if done never became true.
        assertTrue(done.getAsBoolean());
    }

    /** Text of the latest toast (utilcode's ToastUtils draws its own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown.
        if (toast == null) return null;
        TextView text = toast.getView().findViewById(android.R.id.message);
        return text.getText().toString();
    }
}
