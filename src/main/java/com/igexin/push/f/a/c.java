/*
 * Does the same exchange as the HttpClient version but with HttpURLConnection and up to three
 * attempts. a_() uses a(String) for a GET when f_2 is null, otherwise a(String, byte[]) for a
 * POST; each helper reads the whole reply into a byte array and returns null on any exception. A
 * non-null result goes to the b object's a(byte[]) and then to com.igexin.a.a.b.c.c().a and d(),
 * ending the loop. Three null results end in an exception. The open connection sits in field b so
 * g() can disconnect it after each attempt or when f() cancels.
 */
package com.igexin.push.f.a;

import android.os.Process;

import com.igexin.a.a.d.d;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class c extends d {

    public b a ;

    /**
     * Called from both helpers' finally blocks and from f(); b is cleared only when disconnect
     * does not throw.
     */
    private void g() {
        if (b != null) {
            try {
                b.disconnect();
                b = null;
            } catch (Exception e) {
                // ingore
            }
        }
    }

    /**
     * A new URLConnection defaults to GET, so no method is set here.
     */
    private byte[] a(String url) {
        InputStream is = null;
        ByteArrayOutputStream baout = null;
        try {
            URL u = new URL(url);
            // getInputStream throws for error statuses such as 404 or 500, so those attempts
            // return null and count as failures.
            b = (HttpURLConnection) u.openConnection();
            is = b.getInputStream();

            baout = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks: a 2500-byte body arrives as 1024, 1024 and 452.
            byte[] buf = new byte[1024];
            int len = -1;

            while ((len = is.read(buf)) != -1) {
                baout.write(buf, 0, len);
            }

            return baout.toByteArray();
        } catch (Exception e) {
            // ingore
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                // ingnore
            }

            try {
                if (baout != null) {
                    baout.close();
                }
            } catch (Exception e) {
                // ingnore
            }

            g();
        }
        // Reached only after an exception, which is swallowed.
        return null;
    }

    private HttpURLConnection b;
    /**
     * Set by f() so that the retry loop in a_() stops instead of trying again.
     */
    private volatile boolean canceled;
    /**
     * POSTs data and returns the reply body, or null on any exception.
     */
    private byte[] a(String url, byte[] data) {
        DataOutputStream dos = null;
        InputStream is = null;
        ByteArrayOutputStream baout = null;

        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            b = conn;

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            // A redirect reply is not followed to its target.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            conn.connect();

            dos = new DataOutputStream(conn.getOutputStream());
            dos.write(data, 0, data.length);
            dos.flush();

            is = conn.getInputStream();

            baout = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = -1;

            while ((len = is.read(buf)) != -1) {
                baout.write(buf, 0, len);
            }

            return baout.toByteArray();
        } catch (Exception e) {
            // ignore
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (Exception e) {
                // ignore
            }

            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
                // ingore
            }

            try {
                if (baout != null)
                    baout.close();
            } catch (Exception e) {
                // ingnore

            }

            g();
        }
        return null;
    }

    public c(b _task) {
        super(0);
        a = _task;
    }
    @Override
    protected void e() {

    }

    @Override
    public final void a_() {
        try {

            super.a_();

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (a == null || a.e_3 == null) {
                return;
            }

            // Trace with three failures: i = 0 and 1 return null and loop; at i = 2 the exception
            // reads "try times = 3".
            for (int i = 0; i < 3; i++) {
                // Checked before each attempt so a cancel between attempts stops further requests.
                if (canceled) {
                    break;
                }
                byte[] bytes = null;
                if (a.f_2 == null) {
                    bytes = a(a.e_3);
                } else {
                    bytes = a(a.e_3, a.f_2);
                }

                if (bytes != null) {
                    a.a(bytes);
                    com.igexin.a.a.b.c.c().a(a);
                    com.igexin.a.a.b.c.c().d();

                    break;
                }

                // A cancel during an attempt disconnects it, the helper returns null, and the loop
                // ends here without throwing.
                if (canceled) {
                    break;
                }
                if (i == 2) {
                    throw new Exception("http request exception, try times = " + (i+1));
                }
            }
        } catch (Throwable t) {
            // Unchecked rethrow, since a_() declares no checked exceptions.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void f() {
        super.f();

        // Set before disconnecting, so when the read fails from that disconnect, the loop sees the
        // flag and does not retry.
        canceled = true;
        g();
    }

    @Override
    public final int b() {
        return -2147483638;
    }

    @Override
    public void d() {
        n = true;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
