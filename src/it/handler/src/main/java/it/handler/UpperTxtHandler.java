/*
 * The supplier is drained once in execute and replaced by one that serves the new bytes from
 * memory, so any later handler reads the changed content.
 */
package it.handler;

import com.calvarel.maven.source.handler.ExtSourceHandler;
import com.calvarel.maven.source.handler.HandlerContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Locale;
import java.util.function.Supplier;

/**
 * Upper-cases .txt files behind "TXT:"; skips roots named "skipped" as MarkHandler does.
 */
public class UpperTxtHandler implements ExtSourceHandler {
    @Override
    public boolean isSkip(String compileSourceRoot) {
        return compileSourceRoot.contains("skipped");
    }

    @Override
    public boolean support(String extName) {
        return "txt".equals(extName);
    }

    @Override
    public void execute(HandlerContext<Supplier<InputStream>> context) {
        // Try-with-resources closes the original stream after it is read whole.
        try (InputStream in = context.getResult().get()) {
            // Locale.ROOT keeps case mapping independent of the default locale; "ab" becomes
            // "TXT:AB".
            byte[] upper = ("TXT:" + new String(in.readAllBytes(), "UTF-8").toUpperCase(Locale.ROOT)).getBytes("UTF-8");
            context.setResult(() -> new ByteArrayInputStream(upper));
        } catch (IOException e) {
            // IOException is wrapped because execute cannot declare checked exceptions.
            throw new UncheckedIOException(e);
        }
    }
}
