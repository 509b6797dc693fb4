/*
 * A single-method callback, so a lambda can serve as the reply handler.
 */
package messaging;

/** Receives the reply to a message sent over a channel. */
public interface MessageReply<T> {
    void reply(T message);
}
