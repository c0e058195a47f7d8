/*
 * Its root path contains "skipped", so MarkHandler and UpperTxtHandler pass over it.
 */
package it;

class Skipped {
    String s = "@props@";
}
