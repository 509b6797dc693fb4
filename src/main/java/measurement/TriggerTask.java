/*
 * Wraps one kind of trigger work as a Runnable for a TriggerRegistrar. run acts only for kind 3;
 * every other kind returns without doing anything.
 */
package measurement;

/** Trigger work of a kind; kind 3 registers the trigger. */
public final class TriggerTask implements Runnable {
    private final TriggerRegistrar registrar;
    private final int kind;

    public TriggerTask(TriggerRegistrar registrar, int kind) {
        this.registrar = registrar;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            registrar.registerTrigger();
        }
    }
}
