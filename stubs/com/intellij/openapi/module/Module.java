// Stand-in for the IntelliJ IDE's module: only its name.
package com.intellij.openapi.module;

public class Module {
    private final String name;

    /**
     * In the IDE, Module is an interface.
     */
    Module(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
