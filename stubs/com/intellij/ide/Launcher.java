// Stand-in for the IntelliJ IDE's part: creates the action registered in META-INF/plugin.xml and
// performs it on the project folder given as the first argument.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class Launcher {
    public static void main(String[] args) throws Exception {
        Element action = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(Launcher.class.getResourceAsStream("/META-INF/plugin.xml"))
                .getElementsByTagName("action").item(0);
        AnAction plugin = (AnAction) Class.forName(action.getAttribute("class")).getDeclaredConstructor().newInstance();
        plugin.actionPerformed(new AnActionEvent(new Project(args[0])));
    }
}
