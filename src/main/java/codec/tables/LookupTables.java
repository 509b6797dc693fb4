package codec.tables;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LookupTables {
    public static final Object nullValue = null;

    public static final Object forward1;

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
        Iterable entries = m.entrySet();
        int expected = l4.u_2.b0(l4.k_2.E0(entries, 10));
        // The capacity never goes below 16, whatever the computed estimate is.
        int capacity = expected < 16 ? 16 : expected;
        LinkedHashMap inverse = new LinkedHashMap<>(capacity);
        // Keys and values must both be Numbers or this throws ClassCastException. If two keys
        // share a value, the one met later in iteration replaces the earlier one, and the inverse
        // quietly loses an entry. In every table built here the values are distinct, so each
        // inverse has as many entries as its source.
        for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
            // intValue() truncates any non-integer Number, so such keys would be merged in the
            // inverse.
            int key = ((Number) entry.getKey()).intValue();
            inverse.put(((Number) entry.getValue()).intValue(), key);
        }
        return inverse;
    }

    /**
     * Looks the key up in forward3, returning 0 when it is absent.
     */
    public static final int lookup(int rd) {
        // forward3 is declared as Object, so it is cast before use. Its values are read as
        // Integer, so a different Number type stored there would make this cast throw.
        Integer value = (Integer) ((Map<Integer, Integer>) (Map) forward3).get(rd);
        // No value in forward3 is 0, so a result of 0 always means the key was absent. For
        // example, lookup(25) gives 60, while lookup(1) gives 0 because 1 is not a key.
        return value != null ? value : 0;

    }

    static {
        // A static final field can be assigned only once, so each forwardN is assigned before its
        // inverse is built from it. The pairs array is reused for the next table only after the
        // current one has been built.
        k4.d_2[] pairs = new k4.d_2[]{
                new k4.d_2(5, 5),
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3),
                new k4.d_2(4, 4),
                new k4.d_2(6, 6)
        };
        forward1 = l4.u_2.d0(pairs);
        inverse1 = invertMap((Map) forward1);
        pairs = new k4.d_2[]{
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3),
                new k4.d_2(4, 4)
        };
        forward2 = l4.u_2.d0(pairs);
        inverse2 = invertMap((Map) forward2);
        // This table has 61 entries. Its keys lie between 0 and 83 with gaps, and its values are
        // the distinct numbers 1 to 61. Key 0 maps to 58, which is not 0, and that is what lets
        // lookup use 0 to mean absent.
        pairs = new k4.d_2[]{
                new k4.d_2(0, 58),
                new k4.d_2(2, 1),
                new k4.d_2(4, 2),
                new k4.d_2(5, 3),
                new k4.d_2(8, 4),
                new k4.d_2(9, 5),
                new k4.d_2(10, 6),
                new k4.d_2(11, 7),
                new k4.d_2(13, 8),
                new k4.d_2(14, 9),
                new k4.d_2(16, 10),
                new k4.d_2(25, 60),
                new k4.d_2(26, 11),
                new k4.d_2(27, 12),
                new k4.d_2(28, 13),
                new k4.d_2(29, 14),
                new k4.d_2(31, 15),
                new k4.d_2(32, 16),
                new k4.d_2(33, 17),
                new k4.d_2(34, 18),
                new k4.d_2(35, 19),
                new k4.d_2(36, 20),
                new k4.d_2(37, 21),
                new k4.d_2(38, 22),
                new k4.d_2(39, 23),
                new k4.d_2(44, 24),
                new k4.d_2(46, 25),
                new k4.d_2(47, 26),
                new k4.d_2(48, 27),
                new k4.d_2(50, 28),
                new k4.d_2(51, 29),
                new k4.d_2(52, 30),
                new k4.d_2(53, 31),
                new k4.d_2(54, 61),
                new k4.d_2(55, 32),
                new k4.d_2(56, 33),
                new k4.d_2(57, 34),
                new k4.d_2(58, 35),
                new k4.d_2(59, 36),
                new k4.d_2(60, 37),
                new k4.d_2(61, 38),
                new k4.d_2(62, 39),
                new k4.d_2(63, 40),
                new k4.d_2(64, 41),
                new k4.d_2(65, 42),
                new k4.d_2(66, 43),
                new k4.d_2(68, 44),
                new k4.d_2(69, 59),
                new k4.d_2(70, 45),
                new k4.d_2(71, 46),
                new k4.d_2(72, 47),
                new k4.d_2(73, 48),
                new k4.d_2(74, 49),
                new k4.d_2(75, 50),
                new k4.d_2(76, 51),
                new k4.d_2(78, 52),
                new k4.d_2(79, 53),
                new k4.d_2(80, 54),
                new k4.d_2(81, 55),
                new k4.d_2(82, 56),
                new k4.d_2(83, 57)
        };
        forward3 = l4.u_2.d0(pairs);
        inverse3 = invertMap((Map) forward3);
        pairs = new k4.d_2[]{
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3),
                new k4.d_2(4, 4)
        };
        forward4 = l4.u_2.d0(pairs);
        inverse4 = invertMap((Map) forward4);
        pairs = new k4.d_2[]{
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3),
                new k4.d_2(4, 4),
                new k4.d_2(5, 5)
        };
        forward5 = l4.u_2.d0(pairs);
        inverse5 = invertMap((Map) forward5);
        pairs = new k4.d_2[]{
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3)
        };
        forward6 = l4.u_2.d0(pairs);
        inverse6 = invertMap((Map) forward6);
        pairs = new k4.d_2[]{
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3),
                new k4.d_2(4, 4),
                new k4.d_2(5, 5),
                new k4.d_2(6, 6),
                new k4.d_2(7, 7),
                new k4.d_2(8, 8),
                new k4.d_2(9, 9),
                new k4.d_2(10, 10)
        };
        forward7 = l4.u_2.d0(pairs);
        inverse7 = invertMap((Map) forward7);
        pairs = new k4.d_2[]{
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3),
                new k4.d_2(4, 4)
        };
        forward8 = l4.u_2.d0(pairs);
        inverse8 = invertMap((Map) forward8);
        // This table and the one for inverse15 are the only small tables that include 0 as a key,
        // so only their inverses answer a query for 0.
        pairs = new k4.d_2[]{
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3),
                new k4.d_2(0, 0)
        };
        forward9 = l4.u_2.d0(pairs);
        inverse9 = invertMap((Map) forward9);
        pairs = new k4.d_2[]{
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3)
        };
        forward10 = l4.u_2.d0(pairs);
        inverse10 = invertMap((Map) forward10);
        pairs = new k4.d_2[]{
                new k4.d_2(1, 1),
                new k4.d_2(2, 2)
        };
        forward11 = l4.u_2.d0(pairs);
        inverse11 = invertMap((Map) forward11);
        pairs = new k4.d_2[]{
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3)
        };
        forward12 = l4.u_2.d0(pairs);
        inverse12 = invertMap((Map) forward12);
        pairs = new k4.d_2[]{
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3),
                new k4.d_2(4, 4),
                new k4.d_2(5, 5),
                new k4.d_2(6, 6)
        };
        forward13 = l4.u_2.d0(pairs);
        inverse13 = invertMap((Map) forward13);
        pairs = new k4.d_2[]{
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3),
                new k4.d_2(4, 4)
        };
        forward14 = l4.u_2.d0(pairs);
        inverse14 = invertMap((Map) forward14);
        pairs = new k4.d_2[]{
                new k4.d_2(0, 0),
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3),
                new k4.d_2(4, 4),
                new k4.d_2(5, 5)
        };
        // No forward field holds the map built here. From this point the numbers shift by one:
        // forward15 pairs with inverse16, forward16 with inverse17, and forward17 with inverse18.
        inverse15 = invertMap(l4.u_2.d0(pairs));
        pairs = new k4.d_2[]{
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3),
                new k4.d_2(4, 4),
                new k4.d_2(5, 5),
                new k4.d_2(6, 6),
                new k4.d_2(7, 7)
        };
        forward15 = l4.u_2.d0(pairs);
        inverse16 = invertMap((Map) forward15);
        // Keys run from 1 to 67 with no gaps, and the values are the numbers 1 to 67, each used
        // once. This keeps inverse17 the same size as forward16 and lets each side be undone by
        // the other.
        pairs = new k4.d_2[]{
                new k4.d_2(1, 26),
                new k4.d_2(2, 27),
                new k4.d_2(3, 28),
                new k4.d_2(4, 1),
                new k4.d_2(5, 29),
                new k4.d_2(6, 2),
                new k4.d_2(7, 3),
                new k4.d_2(8, 4),
                new k4.d_2(9, 30),
                new k4.d_2(10, 31),
                new k4.d_2(11, 32),
                new k4.d_2(12, 33),
                new k4.d_2(13, 5),
                new k4.d_2(14, 6),
                new k4.d_2(15, 7),
                new k4.d_2(16, 8),
                new k4.d_2(17, 34),
                new k4.d_2(18, 9),
                new k4.d_2(19, 10),
                new k4.d_2(20, 11),
                new k4.d_2(21, 12),
                new k4.d_2(22, 13),
                new k4.d_2(23, 35),
                new k4.d_2(24, 62),
                new k4.d_2(25, 36),
                new k4.d_2(26, 37),
                new k4.d_2(27, 38),
                new k4.d_2(28, 39),
                new k4.d_2(29, 40),
                new k4.d_2(30, 41),
                new k4.d_2(31, 42),
                new k4.d_2(32, 43),
                new k4.d_2(33, 44),
                new k4.d_2(34, 45),
                new k4.d_2(35, 46),
                new k4.d_2(36, 47),
                new k4.d_2(37, 48),
                new k4.d_2(38, 64),
                new k4.d_2(39, 67),
                new k4.d_2(40, 14),
                new k4.d_2(41, 49),
                new k4.d_2(42, 50),
                new k4.d_2(43, 51),
                new k4.d_2(44, 66),
                new k4.d_2(45, 15),
                new k4.d_2(46, 16),
                new k4.d_2(47, 17),
                new k4.d_2(48, 52),
                new k4.d_2(49, 53),
                new k4.d_2(50, 54),
                new k4.d_2(51, 55),
                new k4.d_2(52, 18),
                new k4.d_2(53, 19),
                new k4.d_2(54, 20),
                new k4.d_2(55, 57),
                new k4.d_2(56, 58),
                new k4.d_2(57, 59),
                new k4.d_2(58, 56),
                new k4.d_2(59, 60),
                new k4.d_2(60, 21),
                new k4.d_2(61, 61),
                new k4.d_2(62, 22),
                new k4.d_2(63, 23),
                new k4.d_2(64, 24),
                new k4.d_2(65, 63),
                new k4.d_2(66, 25),
                new k4.d_2(67, 65)
        };
        forward16 = l4.u_2.d0(pairs);
        inverse17 = invertMap((Map) forward16);
        pairs = new k4.d_2[]{
                new k4.d_2(1, 1),
                new k4.d_2(2, 2),
                new k4.d_2(3, 3)
        };
        forward17 = l4.u_2.d0(pairs);
        inverse18 = invertMap((Map) forward17);

    }

    /**
     * The class is abstract, so this constructor can only be reached through a subclass. All the
     * tables are static and are filled once, when the class is initialised.
     */
    public LookupTables() {
    }
}
