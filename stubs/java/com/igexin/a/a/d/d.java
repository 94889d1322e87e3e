// Stand-in for the Getui push SDK's base of background tasks (com.igexin.a.a.d.d), written from the calls of com/igexin/push/f/a/{a,c}.java.
package com.igexin.a.a.d;

/**
 * A unit of work the SDK runs once on a worker thread: a_() runs it (after the preparation e()),
 * f() cancels it, d() marks it done (n), b() tells its kind.
 */
public abstract class d {
    private final int kind;
    private volatile boolean cancelled;
    /** Done. */
    protected volatile boolean n;

    public d(int kind) {
        this.kind = kind;
    }

    /** The preparation a_() runs first. */
    protected abstract void e();

    /** Runs the task; a cancelled task does not run. */
    public void a_() {
        if (cancelled) {
            throw new IllegalStateException("task cancelled");
        }
        e();
    }

    /** Cancels the task. */
    public void f() {
        cancelled = true;
    }

    public int b() {
        return kind;
    }

    /** Marks the task done. */
    public void d() {
        n = true;
    }
}
