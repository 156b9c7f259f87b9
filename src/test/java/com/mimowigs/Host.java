package com.mimowigs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Does the device's part for the start and the tests: runs the main looper, follows started activities. */
public final class Host {

    /** The resource qualifier that runs the preview build (res/values-mcc100: has_preview_enabled on). */
    public static final String PREVIEW = "mcc100";
    /**
     * Set by the RESUMED callback that launch registers; null until some activity resumes.
     */
    private static Activity resumed;

    private Host() {
    }

    /**
     * Starts the stand-in backend (stubs/backend) once per JVM. It is loaded through the system class
     * loader, outside Robolectric's sandbox, so its threads and clock are the JVM's own.
     */
    public static void startServer() {
        try {
            // Loaded by name through the system loader, so the sandbox does not load its own copy;
            // start is invoked with a null receiver, so it must be static and take no arguments.
            ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer").getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("The stand-in backend did not start", e);
        }
    }

    /**
     * The device's part of a start: the backend runs, the app's data directory exists with no
     * databases in it (the local database is copied again from its asset), and the manifest's
     * launcher activity starts; every activity it starts is followed. Returns the one in front.
     */
    public static Activity launch() {
        return launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The same start from the intent a link sends to the app instead of the launcher's. */
    public static Activity launch(Intent intent) {
        startServer();
        // Each launch adds one more callback; they all write the same field, so earlier ones do no
        // harm.
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback((activity, stage) -> {
            if (stage == Stage.RESUMED) {
                resumed = activity;
            }
        });
        File data = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName());
        // Databases go before the first activity starts, so the app copies its local database from
        // the asset again.
        deleteAll(new File(data, "databases"));
        // Made after the delete, so the directory exists even on a first run when there was
        // nothing to delete.
        data.mkdirs();
        return follow(start(intent), 2000);
    }

    private static void deleteAll(File file) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there
        // and a missing databases directory is no error.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        // Children are deleted first, because File.delete does not remove a directory that still
        // holds files.
        file.delete();
    }

    /** The shown view whose text is exactly text (in the dialog in front first), or null. */
    public static View viewWithText(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts; while it shows, a text it shares with the screen behind
        // is found on the dialog.
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        return found != null ? found : find(activity.getWindow().getDecorView(), text);
    }

    /** From the start: the home screen's menu button opens the drawer, then its item with that name is tapped. */
    public static Activity drawer(String item) {
        return tap(openDrawer(launch()), item);
    }

    /** Taps the home screen's menu button: the drawer opens. */
    public static Activity openDrawer(Activity home) {
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        // Every ImageButton child is clicked; the menu button is one of them, and any other would
        // be clicked too.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // 500 ms without a due message lets the drawer open before its items are looked up.
        idle(500);
        return home;
    }

    /** The shown view under view whose text is exactly text, or null. */
    public static View find(View view, String text) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return null;
        }
        // Only the view's text is trimmed; the match is exact and case-sensitive, and the first
        // hit in child order wins.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the shown view with that text (or its nearest clickable parent, or the list row it is
     * in) as a user would, then follows what it starts; returns the activity in front.
     */
    public static Activity tap(Activity activity, String text) {
        View view = viewWithText(activity, text);
        if (view == null) {
            fail("No \"" + text + "\" on " + activity.getClass().getSimpleName() + ": " + texts(activity));
        }
        // Stops below a list: rows are tapped through performItemClick, which a click on a row's
        // child would not do.
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            // The item id comes from the adapter, so a listener reading it gets what a real tap
            // gives.
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return follow(activity, 1500);
    }

    /** The class a manifest or intent names; fails plainly when that class is not built yet. */
    public static Class<?> classNamed(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            fail(name + " does not compile yet (it is still excluded in pom.xml), so the app cannot start it");
            // Never reached, since fail throws; the compiler needs a return.
            return null;
        }
    }

    /**
     * Runs the main looper, its clock moving with real time, until no message has been due for
     * quietMillis (background requests post their results meanwhile), or for 30 seconds at most.
     */
    public static void idle(long quietMillis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Timed by the wall clock. With quietMillis 500, it returns once no message has been due
        // for 500 ms; a steady stream of messages keeps it running until 30000 ms.
        long begin = System.currentTimeMillis();
        long last = begin;
        long quietSince = begin;
        while (last - quietSince < quietMillis && last - begin < 30000) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and pending messages are left unrun.
                Thread.currentThread().interrupt();
                return;
            }
            long now = System.currentTimeMillis();
            // Checked before idleFor runs the messages, so a message due in this pass counts as
            // activity.
            if (!looper.isIdle()) {
                quietSince = now;
            }
            // The looper's clock moves by the real time that passed, so delayed posts fall due in
            // step with replies arriving on other threads.
            looper.idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** Starts the activity an intent names, as the system would, and returns it resumed. */
    public static Activity start(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classNamed(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, as a system start would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Follows every activity started from here on, until none is started within quietMillis; returns the last. */
    public static Activity follow(Activity current, long quietMillis) {
        while (true) {
            idle(quietMillis);
            // getNextStartedActivity takes the intent out of the queue. An intent with no
            // component ends the loop, and it is gone from the queue afterwards.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                return current;
            }
            // Nothing here pauses or stops the previous activity.
            current = start(next);
        }
    }

    /** The activity resumed last: after a screen recreates itself, its new instance. */
    public static Activity front() {
        return resumed;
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
            // Blank texts are skipped and the others trimmed, so they compare the way find
            // compares.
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
        // At least 1 by 1, because createBitmap rejects a zero size, which a window not yet laid
        // out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality argument is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
