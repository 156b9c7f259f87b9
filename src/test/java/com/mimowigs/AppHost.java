package com.mimowigs;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: Robolectric as the device. Not in the default test run; start it with
 * {@code mvn -q test -Dtest=AppHost}. It starts the stand-in backend, launches the manifest's
 * launcher activity in the application the manifest names, follows every activity started, then
 * prints the foreground activity with its texts and writes target/start.png. The screen is tall
 * enough to show the whole home page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h3400dp")
public class AppHost {

    /** Says plainly which class the manifest names that is not built yet, before Robolectric tries to load it. */
    @BeforeClass
    public static void checkBuilt() throws Exception {
        // The path is resolved against the working directory, so this runs from the module root,
        // as mvn does.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")));
        // The lazy [^>]*? keeps the match inside one opening tag, so android:name may stand
        // anywhere among its attributes; group 2 is the class name.
        Matcher named = Pattern.compile("<(application|activity)\\s[^>]*?android:name=\"([^\"]+)\"").matcher(manifest);
        while (named.find()) {
            // The first class that does not load fails the run, and later names go unchecked.
            Host.classNamed(named.group(2));
        }
    }

    @Test
    public void start() throws Exception {
        Activity current = Host.launch();
        System.out.println("Foreground activity: " + current.getClass().getName());
        for (String text : Host.texts(current)) {
            System.out.println("  " + text);
        }
        // Relative to the working directory, like the manifest path.
        File png = new File("target/start.png");
        Host.screenshot(current, png);
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
