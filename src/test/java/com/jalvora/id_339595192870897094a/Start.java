/*
 * Runs LauncherActivity to learn which activity it would start, then builds and sets up that
 * activity from the started intent. This happens twice, and the first activity is torn down before
 * the second launch. Each launch spends about three seconds of wall time advancing the main looper
 * so the worker's background downloads can finish and be delivered. It then prints the title, the
 * menu rows with the checked one marked, and the module shown, using the sliding-pane ids when
 * that layout exists and the grid ids otherwise.
 */
package com.jalvora.id_339595192870897094a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: launches the app as Android would, twice (the
 * first launch downloads the app, the second starts from the cache), prints what the screen shows
 * and writes target/screen.png. No test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        ActivityController<? extends Activity> controller = null;
        for (int launch = 1; launch <= 2; launch++) {
            if (controller != null) {
                // Destroys the first launch's activity before the second launch begins.
                controller.pause().stop().destroy();
            }
            InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
            // setupActivity runs the launcher's onCreate, which only starts an intent; the shadow
            // records that intent instead of launching it, so it is read back here.
            Intent intent = shadowOf(Robolectric.setupActivity(LauncherActivity.class)).getNextStartedActivity();
            controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            Activity activity = controller.get();
            // Sleeping lets the AsyncTask thread make progress in real time, while idleFor runs
            // the main-thread work it posts; 30 rounds of 100 ms give about 3 s.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            View pane = activity.findViewById(R.id.sliding_pane_layout);
            if (pane != null) {
                // Advances the pane's scroll so any slide settles before the rows and the screen
                // are read.
                pane.computeScroll();
                shadowOf(getMainLooper()).idle();
            }

            System.out.println("launch " + launch + ": " + activity.getClass().getSimpleName() + ", title: " + ((TextView) activity.findViewById(R.id.actionbar_title)).getText());
            AbsListView menu = activity.findViewById(pane != null ? R.id.navigation_pane : R.id.grid_menu);
            // A missing menu prints no rows.
            for (int i = 0; menu != null && i < menu.getCount(); i++) {
                System.out.println("  menu row: " + menu.getItemAtPosition(i) + (i == menu.getCheckedItemPosition() ? " (selected)" : ""));
            }
            Fragment shown = activity.getFragmentManager().findFragmentById(pane != null ? R.id.container_slidingpane : R.id.grid_container);
            if (shown != null) {
                System.out.println("  module shown: " + ((TextView) shown.getView()).getText());
            }
        }

        // Only the second launch's screen is drawn.
        View screen = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
