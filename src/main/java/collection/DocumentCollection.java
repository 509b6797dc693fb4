package collection;

import java.util.TreeMap;

import model.DocumentKey;
import model.MutableDocument;

/** Documents by key, in key order. */
public final class DocumentCollection extends TreeMap<DocumentKey, MutableDocument> {
}
