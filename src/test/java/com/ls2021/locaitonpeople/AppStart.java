/*
 * Works as a launcher for the app on a desktop JVM. It starts the backend server on a given port,
 * then runs the nested Screen test through JUnit, because Robolectric's runner supplies the
 * Android environment. Screen builds the main activity, lets the looper and network replies run
 * for about two seconds, prints the visible view tree and renders the window to a PNG. The process
 * exit status reports whether that test passed.
 */
package com.ls2021.locaitonpeople;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls2021.locaitonpeople.activity.LocaitonMainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

import backend.BackendServer;

/**
 * The start command: runs the backend stand-in on this machine, launches LocaitonMainActivity
 * under Robolectric as the launcher would, prints the shown screen's views and writes
 * target/screen.png.
 */
public class AppStart {
    public static void main(String[] args) throws Exception {
        // The port comes from the first argument; no argument throws
        // ArrayIndexOutOfBoundsException, and a non-numeric one throws NumberFormatException,
        // before anything starts.
        BackendServer.start(Integer.parseInt(args[0]));
        // The failure traces printed below are the only report, since JUnitCore itself prints
        // nothing.
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with 0 when the test passed and 1 when any failure was recorded.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void show() throws Exception {
            Activity main = Robolectric.buildActivity(LocaitonMainActivity.class).setup().get();
            // A hundred rounds of 20 ms of looper time plus 20 ms of real sleep give posted work
            // and replies from background threads about two seconds to arrive before the screen is
            // captured.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            View root = main.getWindow().getDecorView();
            print(root, "");
            // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
            // produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target directory does not exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/screen.png");
        }

        private static void print(View view, String indent) {
            // A view that is not VISIBLE is skipped with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Views without an id have a non-positive id and print no name.
            String id = view.getId() > 0 ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
            if (view instanceof ViewGroup) {
                // Each level of depth adds two spaces of indent.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
