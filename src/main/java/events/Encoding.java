package events;

/** The name of the format events are stored in. */
public final class Encoding {
    public final String name;

    public Encoding(String name) {
        this.name = name;
    }
}
