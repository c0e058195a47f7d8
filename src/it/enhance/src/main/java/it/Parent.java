/**
 * Empty class in the default package, with no marker for handlers to replace.
 */
class Parent {}
