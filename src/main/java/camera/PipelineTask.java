/*
 * The kind is fixed at construction. Any kind other than 0 throws IllegalArgumentException when
 * the task runs, not when it is built.
 */
package camera;

/** A step run on a pipeline's executor; kind 0 submits the pipeline's current settings. */
public final class PipelineTask implements Runnable {
    public final CameraPipeline pipeline;
    public final int kind;

    public PipelineTask(CameraPipeline pipeline, int kind) {
        this.pipeline = pipeline;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 0) throw new IllegalArgumentException("No pipeline task of kind " + kind);
        pipeline.update();
    }
}
