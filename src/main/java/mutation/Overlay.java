/*
 * Pairs one Mutation with the highest batch id it covers; both are fixed at construction.
 */
package mutation;

/** The mutation that gives a document its local view, from batches up to largestBatchId. */
public final class Overlay {
    public final int largestBatchId;
    public final Mutation mutation;

    public Overlay(int largestBatchId, Mutation mutation) {
        this.largestBatchId = largestBatchId;
        this.mutation = mutation;
    }
}
