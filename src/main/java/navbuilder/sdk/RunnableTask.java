/*
 * Holds a Runnable in task and passes 5 to the IntBox constructor.
 */
package navbuilder.sdk;

public final class RunnableTask extends IntBox {
    Runnable task;

    public RunnableTask(Runnable r) {
        super(5);
        task = r;
    }
}
