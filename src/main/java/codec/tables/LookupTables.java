/*
 * Holds fixed integer-to-integer translation tables, built once when the class is initialised, and
 * pairs each one with a reverse table so codes can be mapped both ways. The static initialiser
 * fills a reused Pair array, turns it into a forward map with Kotlin's mapOf, and then passes that
 * map to invertMap, which swaps keys and values into a new LinkedHashMap. Every table is a public
 * static final typed as Object or as a raw LinkedHashMap, so callers must cast before reading.
 * lookup is the only typed accessor; it reads forward3 and falls back to 0.
 */
package codec.tables;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Abstract with only static members, so its tables are used through the class itself; all of them
 * are assigned in the static block, before any static method can run.
 */
public abstract class LookupTables {
    /**
     * Always null; it is a shared constant and no table refers to it.
     */
    public static final Object nullValue = null;

    /**
     * Declared as Object although it holds the map from mapOf, so readers cast it to Map first, as
     * lookup does with forward3.
     */
    public static final Object forward1;

    /**
     * Reverse of forward1, filled by invertMap; its keys are forward1's values and its values are
     * forward1's keys.
     */
    public static final LinkedHashMap inverse1;

    public static final Object forward2;

    public static final LinkedHashMap inverse2;

    public static final Object forward3;

    public static final LinkedHashMap inverse3;

    public static final Object forward4;

    public static final LinkedHashMap inverse4;

    public static final Object forward5;

    public static final LinkedHashMap inverse5;

    public static final Object forward6;

    public static final LinkedHashMap inverse6;

    public static final Object forward7;

    public static final LinkedHashMap inverse7;

    public static final Object forward8;

    public static final LinkedHashMap inverse8;

    public static final Object forward9;

    public static final LinkedHashMap inverse9;

    public static final Object forward10;

    public static final LinkedHashMap inverse10;

    public static final Object forward11;

    public static final LinkedHashMap inverse11;

    public static final Object forward12;

    public static final LinkedHashMap inverse12;

    public static final Object forward13;

    public static final LinkedHashMap inverse13;

    public static final Object forward14;

    public static final LinkedHashMap inverse14;

    /**
     * The numbering shifts from here on: inverse15 comes from an unnamed map of 0 to 5 that has no
     * stored forward field, so forward15 feeds inverse16, forward16 feeds inverse17 and forward17
     * feeds inverse18.
     */
    public static final LinkedHashMap inverse15;

    public static final Object forward15;

    public static final LinkedHashMap inverse16;

    public static final Object forward16;

    public static final LinkedHashMap inverse17;

    public static final Object forward17;

    public static final LinkedHashMap inverse18;

    /**
     * Builds the reverse table: every value of the given map points back to its key.
     */
    public static final LinkedHashMap invertMap(Map m) {
        // Treats the entry set as an Iterable so the Kotlin size helper can read its size; an
        // entry set is a collection, so its real size is used rather than the default of 10.
        Iterable entries = m.entrySet();
        // mapCapacity turns the entry count into a capacity with headroom, so filling the inverse
        // should not force a resize.
        int expected = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
        // The capacity is never below 16; a four-entry table, for example, yields a smaller
        // figure, so 16 is used instead.
        int capacity = expected < 16 ? 16 : expected;
        LinkedHashMap inverse = new LinkedHashMap<>(capacity);
        // Entries are visited in the source map's iteration order, which matters only when two
        // keys share a value.
        for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
            // Keys and values must be Numbers; anything else throws ClassCastException, and a null
            // key or value throws NullPointerException at intValue.
            int key = ((Number) entry.getKey()).intValue();
            // The value becomes the key, so if two source keys share a value the later one
            // overwrites the earlier. Example: forward3's pair 2 to 1 becomes 1 to 2 here.
            inverse.put(((Number) entry.getValue()).intValue(), key);
        }
        // Returns a new map that is independent of the source; changes to either do not affect the
        // other.
        return inverse;
    }

    /**
     * Looks the key up in forward3, returning 0 when it is absent.
     */
    public static final int lookup(int rd) {
        // Boxes rd and reads forward3 through an unchecked cast. For example, rd 0 gives 58 and rd
        // 25 gives 60.
        Integer value = (Integer) ((Map<Integer, Integer>) (Map) forward3).get(rd);
        // No value in forward3 is 0, so a result of 0 means only that the key is absent; for
        // example, rd 1 is not a key and gives 0.
        return value != null ? value : 0;

    }

    static {
        // A single pairs variable is reused for every table; each array is consumed by mapOf
        // before the variable is reassigned, so the maps never share an array.
        Pair[] pairs = new Pair[]{
                new Pair(5, 5),
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3),
                new Pair(4, 4),
                new Pair(6, 6)
        };
        // Each forward map must be assigned before the next line inverts it, because invertMap
        // reads the field's contents.
        forward1 = MapsKt.mapOf(pairs);
        // Identity tables like this one give an inverse with the same pairs as the forward map.
        inverse1 = invertMap((Map) forward1);
        pairs = new Pair[]{
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3),
                new Pair(4, 4)
        };
        forward2 = MapsKt.mapOf(pairs);
        inverse2 = invertMap((Map) forward2);
        // Unlike the small identity tables, forward3 remaps sparse keys between 0 and 83 to values
        // between 1 and 61; some keys, such as 1, 3 and 6, are skipped.
        pairs = new Pair[]{
                new Pair(0, 58),
                new Pair(2, 1),
                new Pair(4, 2),
                new Pair(5, 3),
                new Pair(8, 4),
                new Pair(9, 5),
                new Pair(10, 6),
                new Pair(11, 7),
                new Pair(13, 8),
                new Pair(14, 9),
                new Pair(16, 10),
                new Pair(25, 60),
                new Pair(26, 11),
                new Pair(27, 12),
                new Pair(28, 13),
                new Pair(29, 14),
                new Pair(31, 15),
                new Pair(32, 16),
                new Pair(33, 17),
                new Pair(34, 18),
                new Pair(35, 19),
                new Pair(36, 20),
                new Pair(37, 21),
                new Pair(38, 22),
                new Pair(39, 23),
                new Pair(44, 24),
                new Pair(46, 25),
                new Pair(47, 26),
                new Pair(48, 27),
                new Pair(50, 28),
                new Pair(51, 29),
                new Pair(52, 30),
                new Pair(53, 31),
                new Pair(54, 61),
                new Pair(55, 32),
                new Pair(56, 33),
                new Pair(57, 34),
                new Pair(58, 35),
                new Pair(59, 36),
                new Pair(60, 37),
                new Pair(61, 38),
                new Pair(62, 39),
                new Pair(63, 40),
                new Pair(64, 41),
                new Pair(65, 42),
                new Pair(66, 43),
                new Pair(68, 44),
                new Pair(69, 59),
                new Pair(70, 45),
                new Pair(71, 46),
                new Pair(72, 47),
                new Pair(73, 48),
                new Pair(74, 49),
                new Pair(75, 50),
                new Pair(76, 51),
                new Pair(78, 52),
                new Pair(79, 53),
                new Pair(80, 54),
                new Pair(81, 55),
                new Pair(82, 56),
                new Pair(83, 57)
        };
        // This is the table that lookup reads.
        forward3 = MapsKt.mapOf(pairs);
        // forward3's values appear to be distinct, so inverse3 loses no entries; for example,
        // inverse3 maps 58 back to 0.
        inverse3 = invertMap((Map) forward3);
        pairs = new Pair[]{
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3),
                new Pair(4, 4)
        };
        forward4 = MapsKt.mapOf(pairs);
        inverse4 = invertMap((Map) forward4);
        pairs = new Pair[]{
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3),
                new Pair(4, 4),
                new Pair(5, 5)
        };
        forward5 = MapsKt.mapOf(pairs);
        inverse5 = invertMap((Map) forward5);
        pairs = new Pair[]{
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3)
        };
        forward6 = MapsKt.mapOf(pairs);
        inverse6 = invertMap((Map) forward6);
        pairs = new Pair[]{
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3),
                new Pair(4, 4),
                new Pair(5, 5),
                new Pair(6, 6),
                new Pair(7, 7),
                new Pair(8, 8),
                new Pair(9, 9),
                new Pair(10, 10)
        };
        forward7 = MapsKt.mapOf(pairs);
        inverse7 = invertMap((Map) forward7);
        pairs = new Pair[]{
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3),
                new Pair(4, 4)
        };
        forward8 = MapsKt.mapOf(pairs);
        inverse8 = invertMap((Map) forward8);
        pairs = new Pair[]{
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3),
                new Pair(0, 0)
        };
        // Unlike its neighbours, this table includes 0 as a key, listed last, so inverse9 also
        // maps 0 to 0.
        forward9 = MapsKt.mapOf(pairs);
        inverse9 = invertMap((Map) forward9);
        pairs = new Pair[]{
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3)
        };
        forward10 = MapsKt.mapOf(pairs);
        inverse10 = invertMap((Map) forward10);
        pairs = new Pair[]{
                new Pair(1, 1),
                new Pair(2, 2)
        };
        forward11 = MapsKt.mapOf(pairs);
        inverse11 = invertMap((Map) forward11);
        pairs = new Pair[]{
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3)
        };
        forward12 = MapsKt.mapOf(pairs);
        inverse12 = invertMap((Map) forward12);
        pairs = new Pair[]{
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3),
                new Pair(4, 4),
                new Pair(5, 5),
                new Pair(6, 6)
        };
        forward13 = MapsKt.mapOf(pairs);
        inverse13 = invertMap((Map) forward13);
        pairs = new Pair[]{
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3),
                new Pair(4, 4)
        };
        forward14 = MapsKt.mapOf(pairs);
        inverse14 = invertMap((Map) forward14);
        pairs = new Pair[]{
                new Pair(0, 0),
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3),
                new Pair(4, 4),
                new Pair(5, 5)
        };
        // The forward map built here is never stored, so only its inverse, covering 0 to 5, is
        // kept.
        inverse15 = invertMap(MapsKt.mapOf(pairs));
        pairs = new Pair[]{
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3),
                new Pair(4, 4),
                new Pair(5, 5),
                new Pair(6, 6),
                new Pair(7, 7)
        };
        // forward15 holds the seven-entry identity table, and its reverse is stored under the next
        // number, inverse16.
        forward15 = MapsKt.mapOf(pairs);
        inverse16 = invertMap((Map) forward15);
        // This table is not an identity map: keys 1 to 67 are reordered onto values 1 to 67, for
        // example 1 to 26 and 4 to 1.
        pairs = new Pair[]{
                new Pair(1, 26),
                new Pair(2, 27),
                new Pair(3, 28),
                new Pair(4, 1),
                new Pair(5, 29),
                new Pair(6, 2),
                new Pair(7, 3),
                new Pair(8, 4),
                new Pair(9, 30),
                new Pair(10, 31),
                new Pair(11, 32),
                new Pair(12, 33),
                new Pair(13, 5),
                new Pair(14, 6),
                new Pair(15, 7),
                new Pair(16, 8),
                new Pair(17, 34),
                new Pair(18, 9),
                new Pair(19, 10),
                new Pair(20, 11),
                new Pair(21, 12),
                new Pair(22, 13),
                new Pair(23, 35),
                new Pair(24, 62),
                new Pair(25, 36),
                new Pair(26, 37),
                new Pair(27, 38),
                new Pair(28, 39),
                new Pair(29, 40),
                new Pair(30, 41),
                new Pair(31, 42),
                new Pair(32, 43),
                new Pair(33, 44),
                new Pair(34, 45),
                new Pair(35, 46),
                new Pair(36, 47),
                new Pair(37, 48),
                new Pair(38, 64),
                new Pair(39, 67),
                new Pair(40, 14),
                new Pair(41, 49),
                new Pair(42, 50),
                new Pair(43, 51),
                new Pair(44, 66),
                new Pair(45, 15),
                new Pair(46, 16),
                new Pair(47, 17),
                new Pair(48, 52),
                new Pair(49, 53),
                new Pair(50, 54),
                new Pair(51, 55),
                new Pair(52, 18),
                new Pair(53, 19),
                new Pair(54, 20),
                new Pair(55, 57),
                new Pair(56, 58),
                new Pair(57, 59),
                new Pair(58, 56),
                new Pair(59, 60),
                new Pair(60, 21),
                new Pair(61, 61),
                new Pair(62, 22),
                new Pair(63, 23),
                new Pair(64, 24),
                new Pair(65, 63),
                new Pair(66, 25),
                new Pair(67, 65)
        };
        // forward16's reverse goes to inverse17, which, for example, maps 26 back to 1.
        forward16 = MapsKt.mapOf(pairs);
        inverse17 = invertMap((Map) forward16);
        pairs = new Pair[]{
                new Pair(1, 1),
                new Pair(2, 2),
                new Pair(3, 3)
        };
        // This is the last table; its reverse is inverse18, which has no forward field of the same
        // number.
        forward17 = MapsKt.mapOf(pairs);
        inverse18 = invertMap((Map) forward17);

    }

    /**
     * This constructor runs only through a subclass, since the class is abstract; it sets no
     * state, because all tables are static.
     */
    public LookupTables() {
    }
}
