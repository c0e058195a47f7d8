package com.calvarel.maven.source.handler;

import java.io.InputStream;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * SPI for other files, registered in META-INF/services/com.calvarel.maven.source.handler.ExtSourceHandler.
 * Only files whose lowercased extension it supports reach execute.
 */
public interface ExtSourceHandler {
    default void init(Set<String> keys, Function<String, Object> properties, Log log) {
    }

    default boolean isSkip(String compileSourceRoot) {
        return false;
    }

    boolean support(String extName);

    void execute(HandlerContext<Supplier<InputStream>> context);
}
