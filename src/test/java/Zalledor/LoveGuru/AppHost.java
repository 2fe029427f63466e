package Zalledor.LoveGuru;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.Zalledor.LoveGuru.R;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import java.net.BindException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/**
 * What a device does for the app that Robolectric does not: the backend on this machine at
 * R.string.link, Picasso's and Facebook's providers, an ad-id service that cannot be bound, and
 * a main looper to run while Volley answers.
 */
public final class AppHost {
    private static BackendServer server;

    private AppHost() {
    }

    /** Starts stubs/server once per class loader on the port of R.string.link. */
    public static synchronized BackendServer startServer() {
        if (server == null) {
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.link)).getPort();
            server = new BackendServer(Paths.get("stubs/server"));
            try {
                server.start(port);
            } catch (RuntimeException e) {
                if (!(e.getCause() instanceof BindException)) {
                    throw e;
                }
                // Another sandbox of this run already serves the same data on that port.
            }
        }
        return server;
    }

    /** The server and what the host gives the app; call before starting an activity. */
    public static BackendServer prepare() {
        Application app = RuntimeEnvironment.getApplication();
        // A new process for Picasso too: Picasso.get() builds a fresh one on this application.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.Zalledor.LoveGuru.com.squareup.picasso");
        // A new process: Facebook's SDK is not initialized until its provider starts.
        ReflectionHelpers.setStaticField(FacebookSdk.class, "sdkInitialized", false);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.Zalledor.LoveGuru.FacebookInitProvider");
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        serverReachable(true);
        return startServer();
    }

    /**
     * Unreachable, the app's requests to this machine go to surefire's closed proxy port and fail
     * as with no connection; the server itself keeps running.
     */
    public static void serverReachable(boolean reachable) {
        if (reachable) {
            System.clearProperty("http.nonProxyHosts");
        } else {
            System.setProperty("http.nonProxyHosts", "");
        }
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most. A bounded number of
     * tasks at a time: a download's polling thread posts to the looper without pause.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        try {
            while (System.currentTimeMillis() < end) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(50));
                for (int i = 0; i < 1000 && !main.isIdle(); i++) {
                    main.runOneTask();
                }
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }
}
