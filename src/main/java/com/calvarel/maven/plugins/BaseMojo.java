/*
 * Common base for this plugin's goals. The final execute runs a fixed sequence: the skip check,
 * help shown once per goal class, a log line, the debug hook, and then the subclass's doWork.
 * Subclasses change behaviour only through doWork, shouldSkip and showhelp.
 */
package com.calvarel.maven.plugins;

import com.calvarel.maven.source.handler.DebugHook;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugin.logging.Log;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

public abstract class BaseMojo extends AbstractMojo {
    /**
     * Project's source encoding
     */
    @Parameter(property = "project.build.sourceEncoding", defaultValue = "UTF-8", required = false)
    protected String sourceEncoding;

    @Parameter(property = "project", required = true, readonly = false)
    protected MavenProject project;

    /**
     * A new random value for each mojo instance; nothing in this class reads it.
     */
    protected String uuid = UUID.randomUUID().toString();

    protected Log log() {
        return getLog();
    }

    /**
     * Static, so it outlives single mojo instances; only the presence of a key is checked, and
     * every stored value is true.
     */
    private static Map<String, Boolean> helpShown = new HashMap<>();

    /**
     * No separator is put between this prefix and the message, so callers add their own spacing.
     */
    protected String logPrefix() {
        return this.getClass().getName() + ":" + project.getArtifact().getId();

    }

    @Override
    public final void execute() throws MojoExecutionException, MojoFailureException {

        if (shouldSkip()) {
            return;
        }

        // The class is marked before showhelp is called, so help is attempted at most once per
        // class, even if showhelp throws.
        if (!helpShown.containsKey(this.getClass().getName())) {
            helpShown.put(this.getClass().getName(), true);
            showhelp();
        }
        info("execute ");
        DebugHook.report(this);
        doWork();
    }


    protected void info(String msg) {
        log().info(logPrefix() + msg);
    }

    /**
     * Cached statically after the first lookup, so reflection runs once for all instances.
     */
    private static Field lifecyclePhasesField;

    protected void showLifecyclePhases() {
        try {
            if (lifecyclePhasesField == null) {
                lifecyclePhasesField = MavenProject.class.getDeclaredField("lifecyclePhases");
                // Lets a field that is not public be read.
                lifecyclePhasesField.setAccessible(true);
            }

            // If any step fails, for example because the field does not exist, the exception is
            // swallowed and nothing is logged.
            Object lifecyclePhases = lifecyclePhasesField.get(project);
            info(" lifecyclePhases=" + lifecyclePhases);

        } catch (Exception e) {

        }
    }

    protected abstract void doWork() throws MojoExecutionException, MojoFailureException;

    /**
     * By default every execution runs; subclasses override this to skip the whole sequence in
     * execute.
     */
    protected boolean shouldSkip() {
        return false;
    }

    /**
     * A no-op by default, called at most once per class from execute.
     */
    protected void showhelp() {
    }

}
