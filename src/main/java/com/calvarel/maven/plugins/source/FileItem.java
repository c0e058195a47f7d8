/*
 * Immutable holder of a file with a parent string and a compile source root string; all three
 * fields are public and final.
 */
package com.calvarel.maven.plugins.source;

import java.io.File;

public class FileItem {
    final public String parent;
    final public File file;
    public final String compileSourceRoot;


    public FileItem(String parent, File file, String compileSourceRoot) {
        this.parent = parent;
        this.file = file;
        this.compileSourceRoot = compileSourceRoot;

    }
}
