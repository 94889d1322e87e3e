/*
 * Tests two HTTP task runners against the stub server, plus the singleton audio player against
 * Robolectric's fake media player. Each runner is given a Task and run synchronously through a_(),
 * after which the test reads the body or exception the Task kept. The player test plays a stored
 * two-byte file whose length Robolectric fakes, then advances the main looper so that playback
 * reaches its end.
 */
package com.briverix.readingtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.igexin.push.f.a.a;
import com.igexin.push.f.a.b;
import com.igexin.push.f.a.c;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.StubServer;

/** The push SDK's HTTP tasks (com/igexin/push/f/a: a over HttpClient, c over HttpURLConnection) and the audio player. */
@RunWith(RobolectricTestRunner.class)
public class PushAndPlayerTest {
    final StubServer server = Backend.start();

    @After
    public void stop() {
        server.stop();
    }

    /** An HTTP task of the SDK that keeps what it is handed. */
    static class Task extends b {
        /**
         * Set by the byte-array override; it stays null when that override is never called.
         */
        byte[] body;
        /**
         * Set by the exception override; the 404 case reads its message.
         */
        Exception error;

        Task(String url, byte[] post) {
            super(url, post);
        }

        @Override
        public void a(Exception e) {
            error = e;
        }

        @Override
        public void a(byte[] data) {
            body = data;
        }
    }

    @Test
    public void pushTasksGetAndPostAndReportFailures() throws Exception {
        Task page = new Task(server.url("ice/im/info?userId=1001"), null);
        new a(page).a_();
        // A task with no post body still gets the page back.
        assertTrue(new String(page.body, StandardCharsets.UTF_8).contains("春季运动会通知"));
        Task form = new Task(server.url("study/WorkAction.a?searchWorkListToPageThree"), "id=1001&type=1&homeWorkName=".getBytes(StandardCharsets.UTF_8));
        new c(form).a_();
        assertEquals("{\"code\":\"01\",\"lastPage\":true,\"content\":[]}", new String(form.body, StandardCharsets.UTF_8));

        Task missing = new Task(server.url("no/such/page"), new byte[]{1});
        try {
            new a(missing).a_();
            // The 404 must both reach the Task's exception override and be thrown out of a_().
            fail();
        } catch (Exception e) {
            assertEquals("Http response code is : 404", missing.error.getMessage());
        }
        int closed;
        // Binding port 0 gets a free port. Once the socket closes, nothing listens on it, so
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            new c(new Task("http://127.0.0.1:" + closed + "/", null)).a_();
            fail();
        } catch (Exception e) {
            // The runner retries, and its final message reports three attempts.
            assertEquals("http request exception, try times = 3", e.getMessage());
        }
    }

    @Test
    public void playerPlaysAStoredRecordingToTheEnd() {
        // saveFile returns a root-relative path, so substring(1) drops the leading slash. The fake
        // player never decodes the two bytes.
        String url = server.url(server.store().saveFile("word.mp3", new byte[]{(byte) 0xFF, (byte) 0xF3}).substring(1));
        // Every source is reported as 2000 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        PlayerManage player = PlayerManage.getInstance(null);
        boolean[] done = new boolean[1];
        player.setOnPrepared(mp -> player.play());
        player.setOnCompletion(mp -> done[0] = true);
        player.playUrl(url);
        // Runs the queued prepare callback, which starts playback through setOnPrepared.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        player.play();
        // Three seconds of fake time is past the 2000 ms length, so the completion listener fires
        // and playback stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(done[0]);
        assertFalse(player.isPlaying());
    }
}
