/*
 * Three constants whose declaration order fixes their ordinals, with DEFAULT at 0.
 */
package transport;

/** How urgently a context's events are sent. */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
