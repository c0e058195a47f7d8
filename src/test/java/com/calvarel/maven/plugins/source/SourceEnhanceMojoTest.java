/*
 * Checks how extension names are cut from file names, including multi-dot and dotless cases.
 */
package com.calvarel.maven.plugins.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SourceEnhanceMojoTest {

    @Test
    void extName() {
        assertEquals("tar.gz", SourceEnhanceMojo.extName("a.tar.gz"));
        assertEquals("bak", SourceEnhanceMojo.extName("x.tar.gz.bak"));
        // A dot that appears only in a folder name yields no extension.
        assertEquals("", SourceEnhanceMojo.extName("dir.v1/file"));
        assertEquals("", SourceEnhanceMojo.extName("README"));
    }
}
