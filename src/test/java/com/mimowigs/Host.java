package com.mimowigs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Does the device's part for the start and the tests: runs the main looper, follows started activities. */
public final class Host {

    private Host() {
    }

    /**
     * Starts the stand-in backend (stubs/backend) once per JVM. It is loaded through the system class
     * loader, outside Robolectric's sandbox, so its threads and clock are the JVM's own.
     */
    public static void startServer() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer").getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("The stand-in backend did not start", e);
        }
    }

    /** The class a manifest or intent names; fails plainly when that class is not built yet. */
    public static Class<?> classNamed(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            fail(name + " does not compile yet (it is still excluded in pom.xml), so the app cannot start it");
            return null;
        }
    }

    /** Runs the main looper until it stays idle for quietMillis, letting background requests post their results. */
    public static void idle(long quietMillis) {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            if (shadowOf(Looper.getMainLooper()).getScheduler().size() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the activity an intent names, as the system would, and returns it resumed. */
    public static Activity start(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classNamed(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Follows every activity started from here on, until none is started within quietMillis; returns the last. */
    public static Activity follow(Activity current, long quietMillis) {
        while (true) {
            idle(quietMillis);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                return current;
            }
            current = start(next);
        }
    }

    /** The texts the activity shows, in screen order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
