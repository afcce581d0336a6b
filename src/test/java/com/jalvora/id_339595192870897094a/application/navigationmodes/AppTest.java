/*
 * Shared helpers for the navigation-mode Robolectric tests. They build app json in the
 * single-quoted form Gson accepts, write it to the cache file the application reads, and start an
 * activity with the dl_url extra. They also settle the main looper and a sliding pane, serve stub
 * files over HTTP and poll for a condition.
 */
package com.jalvora.id_339595192870897094a.application.navigationmodes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvora.id_339595192870897094a.ApplicationSpottr;
import com.sun.net.httpserver.HttpServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String ID = "339595192870897094a";

    // start module b, a module of an unregistered type, one settings module
    static String app(String mode, String startType, boolean modules) {
        // mode sets the navigation mode. modules=false gives an empty modules list but keeps the
        // settings module, so the menus then hold only S.
        return "{'name':'Test','navigation_mode':'" + mode + "','start':{'id':'b','type':'" + startType + "'},"
                + "'content':{'colors':{'topbar_buttons':'#00FF00','background':'#FFFFFF'}},'modules':["
                + (modules ? "{'id':'a','name':'A','mod_type':'content'},{'id':'b','name':'B','mod_type':'content'},{'id':'x','name':'X','mod_type':'nope'}" : "")
                + "],'settings':[{'id':'s','name':'S','mod_type':'settings'}]}";
    }

    static File appFile() {
        return ((ApplicationSpottr) RuntimeEnvironment.getApplication()).getAppFile(ID);
    }

    static void cache(String json) throws Exception {
        // Writes to the same path loadApp reads, so the cached app shows without a download.
        Files.write(appFile().toPath(), json.getBytes());
    }

    // in touch mode, as on a phone, no view takes focus by itself
    static <T extends Activity> ActivityController<T> start(Class<T> mode, Intent intent) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return Robolectric.buildActivity(mode, intent.putExtra("dl_url", ID)).setup();
    }

    static void settle(View pane) {
        // Advancing the looper clock by a second lets delayed pane work run, and computeScroll
        // then finishes the slide.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        pane.computeScroll();
        shadowOf(getMainLooper()).idle();
    }

    static HttpServer serveStubs() throws Exception {
        // Serves files under the local stubs directory by request path; for example, a request for
        // /x/app.json reads stubs/x/app.json.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8339), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(new File("stubs" + exchange.getRequestURI().getPath()).toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Polls at most 100 times, 50 ms apart, about 5 s in all, and returns without failing if
        // the condition never holds, so the caller's own checks decide the result.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }
}
