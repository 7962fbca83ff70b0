/*
 * Sends RequestHelper's GET, JSON POST and form or multipart POST, plus two ServerApi calls, to a
 * JDK HttpServer on the loopback interface, then checks which callback fires. The handler copies
 * the method, Content-Type, appToken header and body of the request into fields. It replies with
 * the status and text the test set beforehand. The callback writes its outcome into result, and
 * awaitResult polls for it while idling the main looper.
 */
package com.common.cklibrary.utils.http;

import android.content.Context;

import com.common.cklibrary.common.StorageConfig;
import com.kymjs.common.PreferenceHelper;
import com.kymjs.rxvolley.client.HttpParams;
import com.pribezo.teleprompter.api.ServerApi;
import com.pribezo.teleprompter.utils.AppStorage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * RequestHelper 的三种请求经 RxVolley（OkHttp）发到本机的服务器，按 code 回调成功或失败。
 */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    private HttpServer server;
    private String baseUrl;
    /**
     * status and answer must be set before the request is sent, because the handler reads them
     * while answering; the request fields are written on the server's thread and read by the test
     * after awaitResult.
     */
    private int status;
    private String answer;
    private String method;
    private String contentType;
    private String appToken;
    private String body;

    /** 记下 onSuccess 的内容，或 onFailure 的 "msg|code" */
    private String result;

    /**
     * JUnit creates a new instance for every test, so result starts null each time; failures are
     * flattened to msg|code, e.g. msg -10001 with code -10001 gives -10001|-10001.
     */
    private final ResponseCallback<String> callback = new ResponseCallback<String>() {
        @Override
        public void onSuccess(String response) {
            result = response;
        }

        @Override
        public void onFailure(String msg, int errorCode) {
            result = msg + "|" + errorCode;
        }
    };

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 means the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A single context at / handles every path, so any address under baseUrl reaches this
        // handler.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                method = exchange.getRequestMethod();
                contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                appToken = exchange.getRequestHeaders().getFirst("appToken");
                body = read(exchange.getRequestBody());
                byte[] bytes = answer.getBytes("UTF-8");
                // Content length is the byte count of the UTF-8 answer, not its character count,
                // since answers may hold Chinese text.
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        // The address uses the port actually bound after start.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // Stops without a delay for exchanges still in progress.
        server.stop(0);
    }

    /**
     * Copies the stream in 4 KB chunks until end of stream, then decodes as UTF-8 so multi-byte
     * text compares exactly.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Polls for up to 10 s in 20 ms steps, idling the main looper each time so anything queued
     * there can run; on timeout it returns quietly and the next assertion fails instead.
     */
    private void awaitResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void jsonRequestWithCode200GivesTheWholeAnswer() throws Exception {
        status = 200;
        answer = "{\"code\":200,\"msg\":\"SUCCESS\",\"data\":{\"list\":[]}}";
        HttpParams params = ApiClient.getInstance().getHttpParams();
        params.putHeaders("appToken", "abc");
        params.putJsonParams("{\"likeTitle\":\"标题\"}");
        RequestHelper.postJson(context(), baseUrl + "api/taiben/list", params, callback);
        awaitResult();
        // With body code 200, onSuccess receives the whole answer text, data included.
        assertEquals(answer, result);
        assertEquals("POST", method);
        // startsWith allows a charset suffix after the media type.
        assertTrue(contentType.startsWith("application/json"));
        assertEquals("abc", appToken);
        assertEquals("{\"likeTitle\":\"标题\"}", body);
    }

    @Test
    public void authErrorCodeGoesToOnFailure() throws Exception {
        status = 200;
        answer = "{\"code\":-10001,\"msg\":\"-10001\",\"data\":null}";
        RequestHelper.get(context(), baseUrl + "api/user/info", ApiClient.getInstance().getHttpParams(), callback);
        awaitResult();
        // The body's msg and code reach onFailure even though the HTTP status is 200.
        assertEquals("-10001|-10001", result);
        assertEquals("GET", method);
        // A GET sends no body, so read returns the empty string.
        assertEquals("", body);
    }

    @Test
    public void formRequestWithServerErrorGoesToOnFailure() throws Exception {
        status = 500;
        answer = "error";
        HttpParams params = ApiClient.getInstance().getHttpParams();
        params.put("phone", "13800000000");
        RequestHelper.postForm(context(), baseUrl + "api/user/accessToken", params, callback);
        awaitResult();
        // A 500 status fails with the raw response text as msg and the HTTP status as code.
        assertEquals("error|500", result);
        assertEquals("POST", method);
        // Plain params are sent form-encoded in the body.
        assertEquals("phone=13800000000", body);
    }

    @Test
    public void multipartRequestCarriesTheFileAndOtherCodesFail() throws Exception {
        status = 200;
        answer = "{\"code\":500,\"msg\":\"转换失败\"}";
        File file = new File(context().getCacheDir(), "a.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("台本内容".getBytes("UTF-8"));
        out.close();
        HttpParams params = ApiClient.getInstance().getHttpParams();
        // A File among the params turns the form post into a multipart request.
        params.put("file", file);
        RequestHelper.postForm(context(), baseUrl + "api/convert/file", params, callback);
        awaitResult();
        // Any body code other than 200 fails, here 500 with the body's msg.
        assertEquals("转换失败|500", result);
        assertTrue(contentType.startsWith("multipart/form-data"));
        // The part carries the file name and its UTF-8 contents.
        assertTrue(body.contains("filename=\"a.txt\"") && body.contains("台本内容"));
    }

    @Test
    public void expiredAppTokenFailsWithAuthCodeAndIsCleared() {
        PreferenceHelper.write(context(), StorageConfig.FILENAME, "appToken", "abc");
        // Expiry is in epoch seconds, only 10 s from now, yet the call below is refused.
        PreferenceHelper.write(context(), StorageConfig.FILENAME, "appTokenExpire",
                String.valueOf(System.currentTimeMillis() / 1000 + 10));
        ServerApi.listTaiben(context(), ApiClient.getInstance().getHttpParams(), callback);
        // The failure arrives before the call returns, with no awaitResult, and the stored token
        // is blanked.
        assertEquals("-10001|-10001", result);
        assertEquals("", PreferenceHelper.readString(context(), StorageConfig.FILENAME, "appToken"));
        // method stays null because no request reached the server.
        assertNull(method);
    }

    @Test
    public void downloadFetchesTheGivenAddressIntoItsFile() throws Exception {
        status = 200;
        answer = "视频内容";
        ServerApi.downloadFile(context(), baseUrl + "files/clip.mp4", "clip.mp4", null, callback);
        awaitResult();
        // The expected file comes from AppStorage for the same address, and the success text must
        // contain its absolute path.
        File file = AppStorage.getDownloadFile(context(), baseUrl + "files/clip.mp4");
        assertTrue(result, result.contains(file.getAbsolutePath()));
        assertEquals("GET", method);
        // The saved bytes must equal the served answer.
        assertEquals("视频内容", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}
