// Stand-in for the Kotlin stdlib's map builders under their shrunk name: hands on to kotlin.collections.MapsKt.
package l4;

import java.util.LinkedHashMap;
import k4.d_2;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class u_2 {
    /** An insertion-ordered map of the pairs (a later pair with the same key wins). */
    public static LinkedHashMap<Object, Object> d0(d_2... pairs) {
        Pair<?, ?>[] all = new Pair<?, ?>[pairs.length];
        for (int i = 0; i < pairs.length; i++) all[i] = pairs[i].pair;
        return MapsKt.linkedMapOf((Pair<Object, Object>[]) all);
    }

    /** The hash map capacity that holds n entries without growing. */
    public static int b0(int n) {
        return MapsKt.mapCapacity(n);
    }
}
