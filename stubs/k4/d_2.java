// Stand-in for the Kotlin stdlib's Pair under its shrunk name: holds a kotlin.Pair of the two values.
package k4;

public final class d_2 {
    public final kotlin.Pair<Object, Object> pair;

    public d_2(Object first, Object second) {
        pair = new kotlin.Pair<>(first, second);
    }
}
