/*
 * Drives the plugin end to end: each test builds a demo project of module folders in a
 * TemporaryFolder, runs the registered action through Launcher.main, and clicks through the
 * windows with doClick. launch, next and save build on one another: launch returns the visible
 * frame, next picks a module and presses NEXT, and save fills the text fields in order and presses
 * SAVE. Windows are looked up through Frame.getFrames, so frames are closed after each test and
 * also mid-test, where a later lookup must not find an earlier window. Results are checked on the
 * manifest files on disk and on ManifestWriter's static fields.
 */
package com.fensavik.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.intellij.ide.Launcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManifestWriterTest {
    private static final String APP = "com.android.application";
    /**
     * The application element is indented four spaces and its children eight, which the expected
     * text in saveWritesTheSettingsIntoTheChosenModulesManifest depends on.
     */
    private static final String MANIFEST = "<manifest>\n    <application>\n        <activity android:name=\".Main\"/>\n    </application>\n</manifest>\n";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void closeWindows() {
        // shownFrame returns the first visible frame, so a window left over from one test would be
        // picked up by the next.
        for (Frame frame : Frame.getFrames()) {
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        }
    }

    @Test
    public void actionListsOnlyApplicationModulesOnce() throws Exception {
        // lib applies the library plugin and docs has no build.gradle, so app is the only module
        // expected; launching twice checks that the static list gains no duplicate.
        module("app", APP);
        module("lib", "com.android.library");
        new File(temp.getRoot(), "demo/docs").mkdirs();
        launch();
        launch();
        assertEquals(List.of("app"), ManifestWriter.moduleAppName);
        // The expected path ends with a separator, which PanelSettings relies on when it appends
        // the manifest path.
        assertEquals(temp.getRoot() + "/demo/app/", ManifestWriter.moduleAppInfo.get("app"));

        // With app's build.gradle gone, no module qualifies, so the launch below is expected to
        // open no window.
        new File(temp.getRoot(), "demo/app/build.gradle").delete();
        closeWindows();
        List<Throwable> thrown = new ArrayList<>();
        // Exceptions thrown on other threads, such as the event thread, are collected here so the
        // test can assert that none occurred.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        assertNull(launch());
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), thrown);
    }

    @Test
    public void saveWritesTheSettingsIntoTheChosenModulesManifest() throws Exception {
        // Two application modules let the test check that only the chosen one is changed.
        File other = module("app", APP);
        File manifest = module("wear", APP);
        save(next("wear"), "1234", "k3y");
        String written = MANIFEST.replace("    </application>", "        <meta-data android:name=\"app_id\" android:value=\"1234\"/>\n"
                + "        <meta-data android:name=\"app_key\" android:value=\"k3y\"/>\n    </application>");
        assertEquals(written, Files.readString(manifest.toPath()));
        assertEquals(MANIFEST, Files.readString(other.toPath()));

        // Saving again with an existing name must replace the entries in place, so only the value
        // changes.
        save(next("wear"), "1234", "other");
        assertEquals(written.replace("k3y", "other"), Files.readString(manifest.toPath()));
    }

    @Test
    public void emptyFieldUnknownModuleOrMissingManifestWritesNothing() throws Exception {
        File manifest = module("app", APP);
        // wear still has a build.gradle but no manifest, so it can be chosen, yet no settings
        // window should open for it.
        module("wear", APP).delete();
        // The empty second field must stop SAVE before anything is written.
        save(next("app"), "1234", "");
        assertEquals(MANIFEST, Files.readString(manifest.toPath()));
        // The settings window left open by the refused save has to be closed so that next finds
        // only new windows.
        closeWindows();
        assertNull(next("nosuch"));
        assertNull(next("wear"));
    }

    private File module(String name, String plugin) throws Exception {
        File folder = new File(temp.getRoot(), "demo/" + name + "/src/main");
        folder.mkdirs();
        // "../../build.gradle" from src/main resolves to demo/<name>/build.gradle, in the module's
        // root folder.
        Files.writeString(new File(folder, "../../build.gradle").toPath(), "apply plugin: '" + plugin + "'\n");
        File manifest = new File(folder, "AndroidManifest.xml");
        Files.writeString(manifest.toPath(), MANIFEST);
        return manifest;
    }

    /** Performs the action as the IDE does and returns the window it opened, or null. */
    private Frame launch() throws Exception {
        Launcher.main(new String[] {temp.getRoot() + "/demo"});
        return shownFrame();
    }

    /** Chooses the module in the chooser, presses NEXT and returns the settings window, or null. */
    private Frame next(String moduleName) throws Exception {
        Frame chooser = launch();
        find(chooser, JComboBox.class).get(0).setSelectedItem(moduleName);
        button(chooser, "NEXT").doClick();
        return shownFrame();
    }

    private static void save(Frame settings, String... values) {
        List<JTextField> fields = find(settings, JTextField.class);
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        button(settings, "SAVE").doClick();
    }

    private static Frame shownFrame() throws Exception {
        // The empty task returns only after the events already queued have run, such as showing a
        // window, so the frames are inspected afterwards.
        SwingUtilities.invokeAndWait(() -> { });
        return Arrays.stream(Frame.getFrames()).filter(Frame::isVisible).findFirst().orElse(null);
    }

    private static JButton button(Container container, String text) {
        // get() throws when no button has that label, which fails the test.
        return find(container, JButton.class).stream().filter(button -> text.equals(button.getText())).findFirst().get();
    }

    /**
     * The search is depth-first in layout order, so index i in save maps to the i-th text field on
     * screen.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }
}
