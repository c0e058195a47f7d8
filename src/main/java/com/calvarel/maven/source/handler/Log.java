package com.calvarel.maven.source.handler;

/**
 * The build log as handed to the handlers.
 */
public interface Log {
    void warn(String content);

    void debug(String content);

    void info(String content);

    void error(CharSequence content, Throwable error);
}
