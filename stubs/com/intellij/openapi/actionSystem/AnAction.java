// Stand-in for the IntelliJ IDE's action base class: only the member this plugin uses.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
    public abstract void actionPerformed(AnActionEvent e);
}
