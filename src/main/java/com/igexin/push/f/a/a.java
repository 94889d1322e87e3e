/*
 * Runs one HTTP exchange on a background thread for the b object given to the constructor: a GET
 * on its e_3 URI when f_2 is null, otherwise a POST with f_2 as the body. A transport failure or a
 * non-200 status is passed to that object's a(Exception) and then rethrown unchecked. A 200 body
 * goes to its a(byte[]), then the object is passed to com.igexin.a.a.b.c.c().a followed by d().
 * The request is kept in a field so f() can abort it mid-flight, and the client's connection
 * manager is shut down in finally.
 */
package com.igexin.push.f.a;

import android.os.Process;

import com.igexin.a.a.d.d;

import java.io.ByteArrayInputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class a extends d {

    public b a = null;
    /**
     * Set just before execute, so f() can abort the request that is running.
     */
    public HttpRequestBase b;
    public HttpClient c_3;

    public a(b _task) {
        super(0);

        a = _task;
    }

    @Override
    protected void e() {}

    @Override
    public final void a_() {
        HttpClient client = null;
        try {

            super.a_();

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // With no URI there is nothing to send; the method returns without any callback.
            if (a == null || a.e_3 == null) {
                return;
            }

            client = new DefaultHttpClient();
            c_3 = client;

            HttpResponse response;
            try {
                if (a.f_2 == null) {
                    // URI.create throws on a malformed string; the catch below reports it and
                    // rethrows.
                    HttpRequestBase request = new HttpGet(URI.create(a.e_3));
                    b = request;
                    response = c_3.execute(request);
                } else {
                    HttpPost post = new HttpPost(URI.create(a.e_3));
                    b = post;
                    ByteArrayInputStream bis = new ByteArrayInputStream(a.f_2);
                    // Passing the length gives the entity a known content length instead of a
                    // chunked body.
                    post.setEntity(new InputStreamEntity(bis, a.f_2.length));
                    response = c_3.execute(post);

                }
            } catch (Exception e) {
                a.a(e);
                throw e;
            }

            // Only 200 counts as success; a 204 or a 301 is reported and thrown like any failure.
            if (response.getStatusLine().getStatusCode() != 200) {
                Exception exception = new Exception("Http response code is : " + response.getStatusLine().getStatusCode());
                a.a(exception);
                throw exception;
            }

            try {
                // The whole body is read into memory before being handed on.
                byte[] resultByte = EntityUtils.toByteArray(response.getEntity());
                a.a(resultByte);
                com.igexin.a.a.b.c.c().a(a);
                com.igexin.a.a.b.c.c().d();

            } catch (Exception e) {
                a.a(e);
                throw e;
            }
        } catch (Throwable t) {
            // Exceptions caught here were already reported, so they pass on unchanged instead of
            // being reported twice.
            throw sneakyThrow(t);
        } finally {
            if (client != null) {
                // Also runs on the early return above, where client is still null.
                client.getConnectionManager().shutdown();
            }
        }

    }

    @Override
    public void f() {
        super.f();

        // Null if f() runs before a request was built.
        if (b != null) {
            b.abort();
        }
        c_3 = null;
    }

    @Override
    public final int b() {
        return -2147483639;
    }


    @Override
    public void d() {
        n = true;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown as is; the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
