/*
 * Declares an empty package-private class in package it, with no members.
 */
package it;

class Skip {
}
