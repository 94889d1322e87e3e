// Stand-in for the Getui push SDK's queue of finished tasks (com.igexin.a.a.b.c), written from the calls of com/igexin/push/f/a/{a,c}.java.
package com.igexin.a.a.b;

import com.igexin.a.a.d.d;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Finished tasks are queued by a(); d() works the queue off in order, marking each task done. */
public class c {
    private static final c INSTANCE = new c();
    private final ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<Object>();

    public static c c() {
        return INSTANCE;
    }

    public boolean a(Object task) {
        return queue.offer(task);
    }

    public void d() {
        for (Object task; (task = queue.poll()) != null; ) {
            if (task instanceof d) {
                ((d) task).d();
            }
        }
    }
}
