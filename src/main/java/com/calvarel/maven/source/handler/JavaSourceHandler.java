/*
 * Contract for handlers of .java text: init once at load, then execute per file unless isSkip
 * holds for its root.
 */
package com.calvarel.maven.source.handler;

import java.util.Set;
import java.util.function.Function;

/**
 * SPI for .java files, registered in META-INF/services/com.calvarel.maven.source.handler.JavaSourceHandler.
 */
public interface JavaSourceHandler {
    default void init(Set<String> keys, Function<String, Object> properties, Log log) {
    }

    /**
     * By default every root is taken.
     */
    default boolean isSkip(String compileSourceRoot) {
        return false;
    }

    void execute(HandlerContext<String> context);
}
