/*
 * Finds the project's Android application modules and, if there are any, opens a window for
 * picking one. On each run the shared static lists are cleared. Each module whose name is longer
 * than the project name plus one separator character has that prefix stripped. The code then opens
 * <basePath>/<name>/build.gradle and scans it line by line for the application plugin id. Each
 * match adds its name to moduleAppName and its directory to moduleAppInfo, and PanelCommon then
 * reads the list.
 */
package com.fensavik.plugin;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the Android application modules of a project and opens a window to pick one. The static
 * lists are shared with PanelCommon and are cleared each time the action starts.
 */
public class ManifestWriter extends AnAction {
    /**
     * Matching module names in module order; PanelCommon reads element 0, so the list must be
     * non-empty before the window is built.
     */
    public static List<String> moduleAppName = new ArrayList<>();
    /**
     * Maps each matching module name to its directory with a trailing slash, e.g. "app" to
     * "<basePath>/app/".
     */
    public static HashMap<String, String> moduleAppInfo = new HashMap<String, String>();

    public void actionPerformed(AnActionEvent e) {
        // Clearing first keeps names from an earlier run, possibly of another project, out of the
        // picker.
        moduleAppName.clear();
        moduleAppInfo.clear();

        // get which project triggered the action
        Project project=e.getProject();
        // Throws NullPointerException when the event has no project, so the later uses of project
        // need no null checks.
        @NotNull final Module[] mods = ModuleManager.getInstance(Objects.requireNonNull(project)).getModules();
        String output = "";
        String projectName = project.getName();
        for (int i = 0; i < mods.length; i++) {
            if(mods[i].getName().length() > projectName.length() + 1){
                // Assumes module names look like "<project>.<module>": for project "demo", module
                // "demo.app" gives "app". Shorter names are skipped.
                String temp_module_name = (mods[i].getName().substring((project.getName().length())+1));
                String path = "" + project.getBasePath() + "/" + temp_module_name + "/" + "build.gradle";
                InputStream inputStream = null;
                try {
                    File file = new File(path);
                    // A module with no build.gradle at this path is skipped without any message.
                    if(file.exists()) {
                        inputStream = new FileInputStream(file);
                        // Check, does the build file contain "com.android.application"?
                        if(readAndCheckFromInputStream(inputStream)) {
                            moduleAppName.add(temp_module_name);
                            moduleAppInfo.put(temp_module_name, project.getBasePath() + "/" + temp_module_name + "/");
                        }
                    }
                } catch (FileNotFoundException e1) {
                    // A read error is printed and that module is left out, and the loop goes on to
                    // the next module.
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    // Closing in finally releases the file even when reading threw.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            }
        }


        for (String item : moduleAppName) {
            output += "name:" + item+"\n";
        }


        // Shows a dialog instead of the picker, because PanelCommon needs at least one name.
        if (moduleAppName.isEmpty()) {
            Messages.showMessageDialog("No Android application module found in " + projectName, "Information", Messages.getInformationIcon());
            return;
        }
        showWindowChoise();


    }

    /**
     * Returns true at the first line containing the id as a substring, so a commented-out line
     * also matches; try-with-resources closes the reader and with it the given stream.
     */
    private boolean readAndCheckFromInputStream(InputStream inputStream) throws IOException
    {
        try (BufferedReader br
                     = new BufferedReader(new InputStreamReader(inputStream))) {

            String line;
            while ((line = br.readLine()) != null) {
                if(line.contains("com.android.application")){return true;}
            }
            return false;
        }
    }




    private void showWindowChoise(){

        // Builds the frame on the Swing event thread; DISPOSE_ON_CLOSE closes only this window.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("101XP Plugin");
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

            frame.add(new PanelCommon(frame));

            frame.setSize(500, 400);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });



    }



}
