/*
 * Holds one batch id and its list of writes. keys gathers their document keys into a new set on
 * each call, where two writes to one path count once because DocumentKey compares by path.
 */
package mutations;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.DocumentKey;
import mutation.Mutation;

/** One batch of a user's mutation queue. */
public final class MutationGroup {
    public final int batchId;
    public final List<Mutation> mutations;

    public MutationGroup(int batchId, List<Mutation> mutations) {
        this.batchId = batchId;
        this.mutations = mutations;
    }

    /** The documents this batch writes. */
    public Set<DocumentKey> keys() {
        Set<DocumentKey> keys = new HashSet<>();
        for (Mutation m : mutations) {
            keys.add(m.key);
        }
        return keys;
    }
}
