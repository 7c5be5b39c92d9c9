// Stand-in for the app's backend (gateway/API hosts and their log host), which can't be had here.
// A loopback-only HTTP server that answers each request from a JSON file in the folder it is started
// with: a body whose JSON has an "action" is answered from <folder>/<action>.json, any other request
// from <folder>/<path, '/' turned into '_'>.json; with no such file it answers 404 with a JSON error.
// Start: java -cp app/target/classes backend.StandInServer <folder> [port]; it prints its url and
// sets the system property "cytavel.backend", which FetchManager reads in place of the hosts it names.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONObject;

public final class StandInServer {
    public static final String PROPERTY = "cytavel.backend";

    private final HttpServer server;
    private final File folder;

    private StandInServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty(PROPERTY, url());
    }

    /** Starts on a free loopback port, answering from folder. */
    public static StandInServer start(File folder) throws IOException {
        return new StandInServer(folder, 0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        System.clearProperty(PROPERTY);
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String name = null;
        try {
            name = new JSONObject(body).optString("action", null);
        } catch (Exception notJson) {
            // answered by path below
        }
        if (name == null || name.isEmpty()) {
            name = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").replace('/', '_');
        }
        File file = new File(folder, name + ".json");
        int status = 200;
        byte[] answer;
        if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
            answer = Files.readAllBytes(file.toPath());
        } else {
            status = 404;
            answer = ("{\"code\":404,\"msg\":" + JSONObject.quote("no answer for " + name) + "}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "answers");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        StandInServer server = new StandInServer(folder, port);
        System.out.println("stand-in backend at " + server.url() + " answering from " + folder.getAbsolutePath());
    }
}
