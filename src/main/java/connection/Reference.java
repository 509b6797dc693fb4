/*
 * Holds a final, possibly null referent so that a task posted later can reach the object.
 */
package connection;

/** Refers to an object that the task it is handed to works on. */
public final class Reference {
    public final Object referent;

    public Reference(Object referent) {
        this.referent = referent;
    }
}
