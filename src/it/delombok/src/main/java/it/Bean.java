/*
 * Lombok getter bean whose field default carries the @props@ marker.
 */
package it;

@lombok.Getter
public class Bean {
    private String name = "@props@";
}
