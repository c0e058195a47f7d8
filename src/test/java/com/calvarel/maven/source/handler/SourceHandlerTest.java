/*
 * Drives SourceHandler with test handlers loaded through ServiceLoader, checking chained results,
 * per-root skipping and extension routing. A no-op log proxy and null-returning properties keep
 * init free of outside setup.
 */
package com.calvarel.maven.source.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/**
 * The handlers come from META-INF/services in the test resources: First, then Second, then Txt.
 */
class SourceHandlerTest {

    /**
     * Skips every root starting with "skip-" and appends 1.
     */
    public static class First implements JavaSourceHandler {
        @Override
        public boolean isSkip(String compileSourceRoot) {
            return compileSourceRoot.startsWith("skip-");
        }

        @Override
        public void execute(HandlerContext<String> context) {
            context.setResult(context.getResult() + "1");
        }
    }

    /**
     * Skips only "skip-all" and appends 2.
     */
    public static class Second implements JavaSourceHandler {
        @Override
        public boolean isSkip(String compileSourceRoot) {
            return compileSourceRoot.equals("skip-all");
        }

        @Override
        public void execute(HandlerContext<String> context) {
            context.setResult(context.getResult() + "2");
        }
    }

    /**
     * Takes txt files outside "skip-all" and swaps in a one-byte stream.
     */
    public static class Txt implements ExtSourceHandler {
        @Override
        public boolean isSkip(String compileSourceRoot) {
            return compileSourceRoot.equals("skip-all");
        }

        @Override
        public boolean support(String extName) {
            return "txt".equals(extName);
        }

        @Override
        public void execute(HandlerContext<Supplier<InputStream>> context) {
            context.setResult(() -> new ByteArrayInputStream(new byte[] {1}));
        }
    }

    private static SourceHandler load(ClassLoader cl) {
        SourceHandler handler = new SourceHandler();
        // Every Log call returns null, which fits its void methods.
        Log log = (Log) Proxy.newProxyInstance(Log.class.getClassLoader(), new Class<?>[] {Log.class}, (proxy, method, args) -> null);
        // The empty key set and null-returning properties are enough, since none of these handlers
        // override init.
        handler.init(cl, Collections.emptySet(), k -> null, log);
        return handler;
    }

    @Test
    void handlersRunInLoadOrderAndChain() {
        SourceHandler handler = load(getClass().getClassLoader());
        HandlerContext<String> context = handler.execute("root", "./a", "A.java", "x");
        // "x" becomes "x1" through First, then "x12" through Second.
        assertEquals("x12", context.getResult());
        assertTrue(context.isModify());
        // First skips "skip-first", so only Second appends.
        assertEquals("x2", handler.execute("skip-first", "./a", "A.java", "x").getResult());
    }

    @Test
    void rootIsSkippedOnlyWhenNoHandlerTakesIt() {
        // A loader with no URLs and the bootstrap parent finds no service files, so allMatch over
        // empty lists skips the root.
        assertTrue(load(new URLClassLoader(new URL[0], null)).isSkip("root"));
        SourceHandler handler = load(getClass().getClassLoader());
        // Second still takes "skip-first", so the root is kept.
        assertFalse(handler.isSkip("skip-first"));
        // All three handlers skip "skip-all".
        assertTrue(handler.isSkip("skip-all"));
    }

    @Test
    void extFilesGoOnlyToHandlersThatSupportThem() {
        SourceHandler handler = load(getClass().getClassLoader());
        assertTrue(handler.support("txt"));
        assertFalse(handler.support("md"));
        // Txt runs for txt and calls setResult, so the context is modified.
        assertTrue(handler.execute("root", ".", "a.txt", "txt", 1, () -> null).isModify());
        // No handler supports md, so the supplier is kept and isModify stays false.
        assertFalse(handler.execute("root", ".", "a.md", "md", 1, () -> null).isModify());
    }
}
