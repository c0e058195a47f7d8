/*
 * Has no @props@ marker, so MarkHandler logs it but never calls setResult.
 */
package it;

class Plain {
}
