package com.calvarel.maven.source.handler;

import java.lang.reflect.Field;

import org.apache.maven.plugin.Mojo;

/**
 * The debug report: with debug logging on (mvn -X), logs each field of the mojo, its own and
 * inherited, as name=value.
 */
public final class DebugHook {
    private DebugHook() {
    }

    public static void report(Object mojo) {
        org.apache.maven.plugin.logging.Log log = ((Mojo) mojo).getLog();
        if (!log.isDebugEnabled()) {
            return;
        }
        for (Class<?> c = mojo.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    log.debug(field.getName() + "=" + field.get(mojo));
                } catch (Exception e) {
                    log.debug(field.getName() + "=? " + e);
                }
            }
        }
    }
}
