// Stand-in for the Kotlin stdlib's collectionSizeOrDefault under its shrunk name: hands on to CollectionsKt.
package l4;

import kotlin.collections.CollectionsKt;

public final class k_2 {
    /** The iterable's size when it is a Collection, else the default. */
    public static int E0(Iterable<?> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}
