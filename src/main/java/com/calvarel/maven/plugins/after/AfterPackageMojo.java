/*
 * Runs callbacks that other code registered through a static method against the current project,
 * by default in the pre-integration-test phase. doWork copies the shared list and clears it before
 * running anything, so each registration runs once. Tasks registered while the tasks run wait for
 * a later execution. Tasks run newest first, and a failing task does not stop the rest.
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

@Mojo(name = "after-package",
        defaultPhase = LifecyclePhase.PRE_INTEGRATION_TEST,
        requiresDependencyResolution = ResolutionScope.COMPILE,
        instantiationStrategy = InstantiationStrategy.SINGLETON,
        threadSafe = false)
public class AfterPackageMojo extends BaseMojo {

    /**
     * Static, so registrations from any caller in the same class loader collect here until the
     * next doWork.
     */
    private static List<Task<MavenProject>> tasks = new ArrayList<>();

    @Override
    protected void doWork() throws MojoExecutionException, MojoFailureException {

        List<Task<MavenProject>> toRun = new ArrayList<>();
        toRun.addAll(tasks);
        // The list is cleared before any task runs, so a task that registers another one does not
        // change this loop.
        tasks.clear();

        MojoExecutionException failure = null;
        // Runs in reverse order of registration: if A, B and C were registered, C runs first, then
        // B, then A.
        for (int i = toRun.size() - 1; i >= 0; i--) {

            Task<MavenProject> task = toRun.get(i);
            try {

                // A failing task is logged and does not stop the rest; the first failure then
                // fails the build.
                task.consumer.accept(project);
            } catch (Exception e) {
                log().error("after-package task failed: " + task.title, e);
                // Only the first failure in run order is kept. If C and A both fail, C's exception
                // is thrown after A has also run.
                if (failure == null) {
                    failure = new MojoExecutionException("after-package task failed: " + task.title, e);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }


    public static void register(Consumer<MavenProject> consumer, String title) {

        // A null consumer is ignored; a null title is allowed and shows as "null" in messages.
        if (consumer != null) {
            tasks.add(new Task<>(title, consumer));
        }
    }
}
