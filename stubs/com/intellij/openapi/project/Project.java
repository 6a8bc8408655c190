// Stand-in for the IntelliJ IDE's project: a project folder, named like the folder.
package com.intellij.openapi.project;

import java.nio.file.Path;

/**
 * In the IDE, Project is an interface and its name need not match the folder.
 */
public class Project {
    private final Path folder;

    public Project(String folder) {
        this.folder = Path.of(folder).toAbsolutePath().normalize();
    }

    public String getName() {
        return folder.getFileName().toString();
    }

    public String getBasePath() {
        return folder.toString();
    }
}
