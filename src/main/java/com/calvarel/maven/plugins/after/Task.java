/*
 * Pairs a callback with the title used in log and error messages.
 */
package com.calvarel.maven.plugins.after;

import java.util.function.Consumer;

class Task<T> {
   final String title;
   final Consumer<T> consumer;

    public Task(String title, Consumer<T> consumer) {
        this.title = title;
        this.consumer = consumer;
    }
}
