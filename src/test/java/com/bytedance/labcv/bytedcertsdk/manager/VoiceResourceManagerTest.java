package com.bytedance.labcv.bytedcertsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceResourceManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Request request = new Request.Builder().url("http://localhost/voice.zip").build();
    private final Call call = new OkHttpClient().newCall(request);
    private int code;
    private String message;
    private final ResultCallback callback = (c, m) -> {
        code = c;
        message = m;
    };

    private static byte[] zipOf(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private Response response(int status, String reason, byte[] body) {
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(status).message(reason)
                .body(ResponseBody.create(MediaType.get("application/zip"), body)).build();
    }

    @Test
    public void downloadUnpacksTheZipAndRemembersItsMd5() throws Exception {
        String dir = folder.getRoot().getAbsolutePath();
        byte[] zip = zipOf("voice/blink.mp3", "mp3");
        String md5 = md5(zip);
        assertTrue(VoiceResourceManager.isMd5Changed(dir, md5));

        new DownloadCallback(callback, dir, md5).onResponse(call, response(200, "OK", zip));

        assertEquals(0, code);
        File unpacked = new File(dir + "/voice_resource/resource/voice/blink.mp3");
        assertEquals("mp3", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
        assertFalse(VoiceResourceManager.isMd5Changed(dir, md5));
        assertTrue(VoiceResourceManager.isMd5Changed(dir, "0"));
    }

    @Test
    public void downloadWithWrongMd5IsDropped() throws Exception {
        String dir = folder.getRoot().getAbsolutePath();
        new DownloadCallback(callback, dir, "ffff").onResponse(call, response(200, "OK", zipOf("a.mp3", "a")));

        assertEquals(-1, code);
        assertEquals("md5 mismatch", message);
        assertFalse(new File(dir + "/voice_resource/ori_resource/ffff.zip").exists());
        assertFalse(new File(dir + "/voice_resource/resource").exists());
    }

    @Test
    public void downloadCutShortIsReportedAndFetchedAgainNextTime() throws Exception {
        String dir = folder.getRoot().getAbsolutePath();
        byte[] zip = zipOf("voice/blink.mp3", "mp3");
        String md5 = md5(zip);
        Source cut = new ForwardingSource(new Buffer().write(zip, 0, zip.length / 2)) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                if (read == -1) {
                    throw new IOException("connection reset");
                }
                return read;
            }
        };
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/zip"), zip.length, Okio.buffer(cut))).build();

        new DownloadCallback(callback, dir, md5).onResponse(call, response);

        assertEquals(-1, code);
        assertEquals("connection reset", message);
        assertTrue(VoiceResourceManager.isMd5Changed(dir, md5));
    }

    @Test
    public void httpErrorIsPassedOn() throws Exception {
        new DownloadCallback(callback, folder.getRoot().getAbsolutePath(), "ffff")
                .onResponse(call, response(404, "Not Found", new byte[0]));

        assertEquals(404, code);
        assertEquals("Not Found", message);
    }

    @Test
    public void failedRequestStillUsesTheResourceAlreadyThere() throws Exception {
        String dir = folder.getRoot().getAbsolutePath();
        File saved = new File(dir + "/voice_resource/resource");
        assertTrue(saved.mkdirs());
        message = null;

        VoiceResourceManager.downloadResource(dir, callback);

        assertEquals(saved.getAbsolutePath(), VoiceResourceManager.getResourcePath());
        assertTrue(message != null && code != 0);
    }
}
