/*
 * init must run before execute, because execute reads the joined props string and the log that
 * init stores on the instance.
 */
package it.handler;

import com.calvarel.maven.plugins.after.AfterPackageMojo;
import com.calvarel.maven.source.handler.HandlerContext;
import com.calvarel.maven.source.handler.JavaSourceHandler;
import com.calvarel.maven.source.handler.Log;

import java.util.Set;
import java.util.function.Function;

/**
 * Puts it.handler, it.project and it.both in place of @props@, skips roots named "skipped" and
 * registers two after-package tasks.
 */
public class MarkHandler implements JavaSourceHandler {
    /**
     * A missing property is turned into the text "null" by string concatenation.
     */
    private String props;
    private Log log;

    @Override
    public void init(Set<String> keys, Function<String, Object> properties, Log log) {
        // With it.handler=a, it.project=b and it.both=c, this becomes "a,b,c".
        this.props = properties.apply("it.handler") + "," + properties.apply("it.project") + "," + properties.apply("it.both");
        this.log = log;
        // Each lambda receives a project and prints its artifact id; the first also prints its
        // source roots.
        AfterPackageMojo.register(p -> System.out.println("task one in " + p.getArtifactId() + " roots " + p.getCompileSourceRoots()), "one");
        AfterPackageMojo.register(p -> System.out.println("task two in " + p.getArtifactId()), "two");
    }

    @Override
    public boolean isSkip(String compileSourceRoot) {
        return compileSourceRoot.contains("skipped");
    }

    @Override
    public void execute(HandlerContext<String> context) {
        log.info("handler root " + context.getCompileSourceRoot() + " file " + context.getName());
        // The contains check keeps files without the marker unmodified, since setResult would flag
        // them even for identical text.
        if (context.getResult().contains("@props@")) {
            context.setResult(context.getResult().replace("@props@", props));
        }
    }
}
