/*
 * Builds a Swing panel that shows one text field per key of the bundled settings.json, pre-filled
 * with that key's value, and on SAVE writes every field as a meta-data element into the chosen
 * module's AndroidManifest.xml. The constructor finds the module's folder through
 * ManifestWriter.moduleAppInfo and throws IOException before building any component when the
 * module or its manifest is unknown. The SAVE listener reads the manifest as text, passes it
 * through withMetaData once per field, writes the file, and then disposes the frame it was given.
 */
package com.fensavik.plugin;

import com.intellij.openapi.ui.Messages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Second window: edit the settings of settings.json and SAVE them as meta-data into the chosen
 * module's AndroidManifest.xml.
 */
class PanelSettings extends JPanel {

    public PanelSettings(String moduleName, JFrame frame) throws IOException, JSONException {

        String modulePath = ManifestWriter.moduleAppInfo.get(moduleName);
        if (modulePath == null) {
            throw new IOException("no Android application module named " + moduleName);
        }
        // modulePath is joined with no separator, so the stored path must end with one:
        // ".../demo/app/" gives ".../demo/app/src/main/AndroidManifest.xml".
        File manifest = new File(modulePath + "src/main/AndroidManifest.xml");
        if (!manifest.exists()) {
            throw new IOException("no manifest at " + manifest);
        }
        JSONObject settings;
        try (InputStream inputStream = PanelSettings.class.getResourceAsStream("/settings.json")) {
            settings = new JSONObject(new JSONTokener(inputStream));
        }

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(new JLabel("Module: " + moduleName));

        Map<String, JTextField> fields = new LinkedHashMap<>();
        // The TreeSet sorts the keys, so fields appear alphabetically, and the LinkedHashMap keeps
        // that order for SAVE, so app_id is written before app_key.
        for (String name : new TreeSet<>(settings.keySet())) {
            buttonPanel.add(new JLabel(name));
            JTextField field = new JTextField(settings.getString(name));
            fields.put(name, field);
            buttonPanel.add(field);
        }

        JButton button = new JButton("SAVE");
        button.addActionListener(e -> {
            try {
                // The manifest is read again on each click, so changes made to it after the window
                // opened are kept.
                String text = Files.readString(manifest.toPath());
                for (Map.Entry<String, JTextField> field : fields.entrySet()) {
                    // An empty field returns before the write below, so edits already applied to
                    // text are dropped and the file stays as it was.
                    if (field.getValue().getText().isEmpty()) {
                        Messages.showMessageDialog("Fill in " + field.getKey(), "Information", Messages.getInformationIcon());
                        return;
                    }
                    text = withMetaData(text, field.getKey(), field.getValue().getText());
                }
                Files.writeString(manifest.toPath(), text);
                Messages.showMessageDialog("Settings written to " + manifest, "Information", Messages.getInformationIcon());
                frame.dispose();
            } catch (IOException ee) {
                Messages.showMessageDialog("SAVE fail IOException e:" + ee.getMessage(), "Information", Messages.getInformationIcon());
            }
        });
        buttonPanel.add(button);
        setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        add(buttonPanel);
    }

    /** Replaces the meta-data entry of that name, else adds one at the end of the application. */
    private static String withMetaData(String manifest, String name, String value) {
        // The value is inserted as typed.
        String entry = "<meta-data android:name=\"" + name + "\" android:value=\"" + value + "\"/>";
        // Pattern.quote makes characters such as '.' in the name match literally, and [^>]* allows
        // other attributes on either side of android:name; only self-closing elements match.
        Matcher matcher = Pattern.compile("<meta-data[^>]*android:name=\"" + Pattern.quote(name) + "\"[^>]*/>").matcher(manifest);
        // Only the first matching element is replaced.
        if (matcher.find()) {
            return manifest.substring(0, matcher.start()) + entry + manifest.substring(matcher.end());
        }
        // The text before the last </application> already ends with its four-space indent, so "
        // " + entry gives the entry eight spaces, and "\n    " puts the closing tag back at four.
        int end = manifest.lastIndexOf("</application>");
        return manifest.substring(0, end) + "    " + entry + "\n    " + manifest.substring(end);
    }
}
