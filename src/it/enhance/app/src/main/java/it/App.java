/*
 * Constant holding @props@, which MarkHandler swaps for its joined properties.
 */
package it;

public class App {
    public static final String PROPS = "@props@";
}
