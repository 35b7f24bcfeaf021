// Base of the stand-ins for the app's back-end servers, which can't be had here: a small HTTP
// server on 127.0.0.1 (a free port) that hands each request to the subclass and answers its JSON.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zt.publicmodule.core.util.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public abstract class StandInServer {

    private HttpServer server;

    /**
     * Starts the server and returns its root, e.g. "http://127.0.0.1:40123".
     */
    public synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The JSON reply to one request; path has no query, query may be null.
     */
    protected abstract String handle(String method, String path, String query, String body) throws Exception;

    /**
     * The same from the raw body, which handle() gets as UTF-8 text; a stand-in that keeps
     * uploaded files reads their bytes here.
     */
    protected String handle(String method, String path, String query, byte[] body) throws Exception {
        return handle(method, path, query, new String(body, StandardCharsets.UTF_8));
    }

    /**
     * A picture (PNG) this server keeps at the path, answered instead of JSON, or null.
     */
    protected byte[] picture(String path) {
        return null;
    }

    /**
     * WeChat's PayReq fields for an unpaid order, signed with the merchant key (MD5 over the
     * fields in order, "package" for packageValue, then "key=").
     */
    protected static Map<String, Object> wechatPayReq(String appid, String partnerid, String orderNo, String key) {
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("appid", appid);
        pay.put("noncestr", Md5Util.md5(orderNo + System.nanoTime()).substring(0, 16));
        pay.put("packageValue", "Sign=WXPay");
        pay.put("partnerid", partnerid);
        pay.put("prepayid", "wx" + orderNo);
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> e : pay.entrySet()) {
            signed.append(e.getKey().replace("packageValue", "package")).append('=').append(e.getValue()).append('&');
        }
        pay.put("sign", Md5Util.md5(signed + "key=" + key).toUpperCase());
        return pay;
    }

    /** The request that CMB's web page takes: version, charset and the page's request data. */
    protected static Map<String, Object> cmbPage(Map<String, ?> reqData) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("version", "1.0");
        page.put("charset", "UTF-8");
        page.put("reqData", reqData);
        return page;
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply = null;
        byte[] bytes = picture(exchange.getRequestURI().getPath());
        if (bytes == null) {
            try {
                reply = handle(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        exchange.getRequestURI().getRawQuery(), readBytes(exchange.getRequestBody()));
                if (reply == null) {
                    status = 404;
                    reply = "{\"error\":\"not found\"}";
                }
            } catch (Exception e) {
                status = 500;
                reply = "{\"error\":\"" + e + "\"}";
            }
            bytes = reply.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", reply == null ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    protected static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
