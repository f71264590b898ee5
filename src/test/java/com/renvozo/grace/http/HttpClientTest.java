/*
 * Exercises HttpClient against a JDK HttpServer on a free local port. /text returns a fixed body,
 * /file serves a 10-byte file and honours a Range start, and one test adds /form to capture a
 * multipart upload. The resume test sets up a half-finished download: the first 4 bytes are on
 * disk and the same offset is recorded in PersistenceFileSQLiteHelper. It then checks that only
 * the rest is fetched and that the record is removed.
 */
package com.renvozo.grace.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.renvozo.grace.http.callback.FileResponseCallback;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.grace.http.utils.PersistenceFileSQLiteHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The OkHttp wrapper: text requests (sync, async) and a download that resumes where it stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    private static final byte[] FILE = "0123456789".getBytes(StandardCharsets.US_ASCII);
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/text", ex -> {
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/file", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Every non-digit is stripped from the header, so a header such as bytes=4- yields 4.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (range != null) {
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-9/10");
            }
            // With from 4 this answers 206 with 6 bytes and Content-Range bytes 4-9/10; with no
            // Range header it answers 200 with all 10 bytes.
            ex.sendResponseHeaders(range == null ? 200 : 206, FILE.length - from);
            ex.getResponseBody().write(FILE, from, FILE.length - from);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void textRequestsSyncAndAsync() throws Exception {
        assertEquals("hello", HttpClient.getInstance().requestSync(new HttpRequest("GET", base + "/text")).bodyString());

        CountDownLatch done = new CountDownLatch(1);
        String[] got = new String[2];
        // No context matches /missing, so the JDK server answers 404, and the client is expected
        // to deliver that through onResponse, not onException.
        HttpClient.getInstance().requestAsync(new HttpRequest("GET", base + "/missing"), new TextResponseCallback() {
            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headerMap, String responseStr) {
                got[0] = String.valueOf(statusCode);
                done.countDown();
            }

            @Override
            public void onException(HttpRequest request, Exception e) {
                got[1] = e.toString();
                done.countDown();
            }
        });
        // The latch waits up to 10 seconds for either callback; got[1] is only set on an exception
        // and is not asserted.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("404", got[0]);
    }

    @Test
    public void formFieldsBesideAFileGoOutAsNamedFormDataParts() throws Exception {
        String[] got = new String[2];
        // Registered after start, which HttpServer allows; it records the content type and raw
        // body for the asserts.
        server.createContext("/form", ex -> {
            got[0] = ex.getRequestHeaders().getFirst("Content-Type");
            got[1] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A length of -1 sends the status with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        Files.write(pic.toPath(), FILE);
        HttpRequest request = new HttpRequest("POST", base + "/form");
        // A file beside a plain field is expected to turn the body into multipart, with status as
        // its own named part.
        request.addForm("status", "hello");
        request.addFile("pic", pic);
        HttpClient.getInstance().requestSync(request);
        assertTrue(got[0], got[0].startsWith("multipart/form-data"));
        assertTrue(got[1], got[1].contains("form-data; name=\"status\""));
    }

    @Test
    public void downloadResumesFromTheRecordedOffset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(context.getCacheDir(), "download.bin");
        try (OutputStream out = new FileOutputStream(target)) {
            // Four bytes on disk match the offset 4 recorded below against the total of 10, so the
            // client should resume at byte 4.
            out.write(FILE, 0, 4);
        }
        String url = base + "/file";
        PersistenceFileSQLiteHelper records = new PersistenceFileSQLiteHelper(context);
        records.insertFileDownloadInfo(url, 10, 4);

        HttpRequest request = new HttpRequest("GET", url);
        request.setRequestSupportFileResumeFromBreakPoint(context);
        long[] written = new long[1];
        HttpClient.getInstance().requestSync(request, new FileResponseCallback(target.getPath()) {
            @Override
            public void onWriteStart(long fileRealLength, long httpFileSize) {
            }

            @Override
            public void onWirte(long fileRealLength, long httpFileSize, long writeLen) {
            }

            @Override
            public void onWriteFinish(long fileRealLength, long httpFileSize, long writeLen) {
                written[0] = writeLen;
            }

            @Override
            public void onException(HttpRequest request, int statusCode, Exception e) {
                // Any failure fails the test from inside the callback.
                throw new AssertionError(e);
            }
        });
        // writeLen counts only this session's bytes: 10 in total minus the 4 already present gives
        // 6.
        assertEquals(6, written[0]);
        assertEquals("0123456789", new String(Files.readAllBytes(target.toPath()), StandardCharsets.US_ASCII));
        // a finished download leaves no record behind
        assertNull(records.queryFileDownloadInfo(url));
        records.closeFileResponseHelper();
    }
}
