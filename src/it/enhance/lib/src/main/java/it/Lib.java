/*
 * Markerless class, so MarkHandler logs it without setting a new result.
 */
package it;

class Lib {
}
