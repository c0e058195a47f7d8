/*
 * Handlers are loaded once through init; the caller then checks isSkip and support before calling
 * execute per file. Each execute builds one HandlerContext that every eligible handler reads and
 * updates in turn, so one handler's result is the next one's input.
 */
package com.calvarel.maven.source.handler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Runs the JavaSourceHandler and ExtSourceHandler implementations found by ServiceLoader, in load
 * order. A handler's exception is not caught here.
 */
public class SourceHandler {
    private final List<JavaSourceHandler> javaHandlers = new ArrayList<>();
    private final List<ExtSourceHandler> extHandlers = new ArrayList<>();

    public void init(ClassLoader cl, Set<String> keys, Function<String, Object> properties, Log log) {
        // Each handler is initialised before it is added, so an init that throws stops loading the
        // rest.
        for (JavaSourceHandler handler : ServiceLoader.load(JavaSourceHandler.class, cl)) {
            handler.init(keys, properties, log);
            javaHandlers.add(handler);
        }
        for (ExtSourceHandler handler : ServiceLoader.load(ExtSourceHandler.class, cl)) {
            handler.init(keys, properties, log);
            extHandlers.add(handler);
        }
        log.info("JavaSourceHandler loaded: " + javaHandlers + ", ExtSourceHandler loaded: " + extHandlers);
    }

    /**
     * True when no loaded handler takes the root, so the root stays as it is.
     */
    public boolean isSkip(String compileSourceRoot) {
        // allMatch on an empty list is true, so with no handlers loaded every root is skipped.
        return javaHandlers.stream().allMatch(h -> h.isSkip(compileSourceRoot))
                && extHandlers.stream().allMatch(h -> h.isSkip(compileSourceRoot));
    }

    public boolean support(String extName) {
        // anyMatch on an empty list is false, so with no ext handlers no extension is supported.
        return extHandlers.stream().anyMatch(h -> h.support(extName));
    }

    public HandlerContext<String> execute(String compileSourceRoot, String parent, String name, String javaText) {
        // Length is the char count of the text, not its byte size.
        HandlerContext<String> context = new HandlerContext<>(compileSourceRoot, parent, name, "java", javaText.length(), javaText);
        for (JavaSourceHandler handler : javaHandlers) {
            // Skip is checked per handler, so one root can reach some handlers and not others.
            if (!handler.isSkip(compileSourceRoot)) {
                handler.execute(context);
            }
        }
        return context;
    }

    public HandlerContext<Supplier<InputStream>> execute(String compileSourceRoot, String parent, String name, String extName,
            long length, Supplier<InputStream> supplier) {
        HandlerContext<Supplier<InputStream>> context = new HandlerContext<>(compileSourceRoot, parent, name, extName, length, supplier);
        for (ExtSourceHandler handler : extHandlers) {
            // A handler runs only when it takes the root and also supports the extension.
            if (!handler.isSkip(compileSourceRoot) && handler.support(extName)) {
                handler.execute(context);
            }
        }
        return context;
    }
}
