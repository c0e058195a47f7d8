package com.calvarel.maven.source.handler;

/**
 * One file's handling. The result starts as the input, so each handler reads getResult() and may
 * set a new one; setResult also marks the file modified.
 */
public class HandlerContext<T> {
    private final String compileSourceRoot;
    private final String parent;
    private final String name;
    private final String extName;
    private final long length;
    private T result;
    private boolean modify;

    public HandlerContext(String compileSourceRoot, String parent, String name, String extName, long length, T result) {
        this.compileSourceRoot = compileSourceRoot;
        this.parent = parent;
        this.name = name;
        this.extName = extName;
        this.length = length;
        this.result = result;
    }

    public String getCompileSourceRoot() {
        return compileSourceRoot;
    }

    /**
     * Folder relative to the root, such as "./com/a".
     */
    public String getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public String getExtName() {
        return extName;
    }

    public long getLength() {
        return length;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
        this.modify = true;
    }

    public boolean isModify() {
        return modify;
    }
}
