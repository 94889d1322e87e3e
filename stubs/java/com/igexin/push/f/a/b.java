// Stand-in for the Getui push SDK's HTTP task (com.igexin.push.f.a.b), written from the calls of com/igexin/push/f/a/{a,c}.java.
package com.igexin.push.f.a;

/**
 * One HTTP exchange of the SDK: the URL (e_3) and, for a POST, the body (f_2); the runner
 * (a or c) hands back the reply's body or the failure. It is also a task of the SDK's queue.
 */
public abstract class b extends com.igexin.a.a.d.d {
    public String e_3;
    public byte[] f_2;

    public b(String url, byte[] body) {
        super(0);
        e_3 = url;
        f_2 = body;
    }

    @Override
    protected void e() {
    }

    /** The request failed. */
    public abstract void a(Exception e);

    /** The reply's body. */
    public abstract void a(byte[] body);
}
