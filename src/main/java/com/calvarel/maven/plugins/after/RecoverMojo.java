/*
 * Uses the same static-registry pattern as the after-package goal, bound by default to
 * process-classes. Registered callbacks are copied, the list is cleared, and each callback runs
 * newest first against the project. Unlike after-package, an exception from a task does not fail
 * the build. The whole goal is skipped when nothing is registered.
 */
package com.calvarel.maven.plugins.after;

import com.calvarel.maven.plugins.BaseMojo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.InstantiationStrategy;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.ResolutionScope;
import org.apache.maven.project.MavenProject;

@Mojo(name = "recover",
        defaultPhase = LifecyclePhase.PROCESS_CLASSES,
        requiresDependencyResolution = ResolutionScope.COMPILE,
        instantiationStrategy = InstantiationStrategy.SINGLETON,
        threadSafe = false)
public class RecoverMojo extends BaseMojo {

    private static List<Task<MavenProject>> tasks = new ArrayList<>();

    @Override
    protected void doWork() throws MojoExecutionException, MojoFailureException {

        List<Task<MavenProject>> toRun = new ArrayList<>();
        toRun.addAll(tasks);
        tasks.clear();

        // Runs newest first, so the last task registered runs first.
        for (int i = toRun.size() - 1; i >= 0; i--) {

            Task<MavenProject> task = toRun.get(i);
            try {
                // Logged before the task runs, so the title still appears when the task throws.
                log().info("recover :" + task.title);
                task.consumer.accept(project);
            } catch (Exception e) {

            }
        }
    }


    public static void register(Consumer<MavenProject> consumer, String title) {

        // A null consumer is ignored, so it never causes a skip-blocking entry.
        if (consumer != null) {
            tasks.add(new Task<>(title, consumer));
        }
    }

    @Override
    protected boolean shouldSkip() {
        // Checked in execute before anything else, so with no tasks the help, log line and debug
        // hook are skipped too.
        return tasks.isEmpty();
    }
}
