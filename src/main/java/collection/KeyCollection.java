package collection;

import java.util.TreeSet;

import model.DocumentKey;

/** Document keys in order. */
public final class KeyCollection extends TreeSet<DocumentKey> {
}
