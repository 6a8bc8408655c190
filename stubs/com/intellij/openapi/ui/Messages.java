// Stand-in for the IntelliJ IDE's message dialogs: prints the title and message on standard output.
package com.intellij.openapi.ui;

import javax.swing.Icon;
import javax.swing.UIManager;

public class Messages {
    public static void showMessageDialog(String message, String title, Icon icon) {
        // The IDE shows a modal dialog. This stub prints and returns at once.
        System.out.println(title + ": " + message);
    }

    public static Icon getInformationIcon() {
        return UIManager.getIcon("OptionPane.informationIcon");
    }
}
