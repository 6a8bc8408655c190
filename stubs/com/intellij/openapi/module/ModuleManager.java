// Stand-in for the IntelliJ IDE's module manager: the root module, named like the project, and a
// module "<project>.<folder>" for each sub-folder, as the IDE names a Gradle project's modules.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModuleManager {
    private final Project project;

    private ModuleManager(Project project) {
        this.project = project;
    }

    /**
     * Each call returns a new manager, unlike the IDE, which returns the project's single
     * instance.
     */
    public static ModuleManager getInstance(Project project) {
        return new ModuleManager(project);
    }

    public Module[] getModules() {
        List<Module> modules = new ArrayList<>();
        modules.add(new Module(project.getName()));
        // Modules are made from the direct sub-folders, sorted by name. The IDE takes them from
        // the project model instead.
        File[] folders = new File(project.getBasePath()).listFiles(File::isDirectory);
        Arrays.sort(folders);
        for (File folder : folders) {
            modules.add(new Module(project.getName() + "." + folder.getName()));
        }
        return modules.toArray(new Module[0]);
    }
}
