// Stand-in for the app's TCP (long connection) server, which can't be had here. A loopback-only
// server for the frames of com.talrelia.cknetworking.protocol.Protocol (a 4-byte big-endian length,
// then UTF-8 JSON {"code","seq","body"}): a heartbeat ("0000") comes back as it is; any other frame
// with a seq is answered, under the same code and seq, from the same kind of folder as
// StandInServer: a body whose JSON has an "action" from <folder>/<action>.json, else from
// <folder>/tcp_<code>.json (the register frame "0001": tcp_0001.json); with no such file the
// answer's body is {"code":404,"msg":...}. push(code, body) sends a frame to every connected client.
// Start: java -cp app/target/classes:<the android-all jar, for org.json> backend.TcpStandInServer <folder> [port]
// (port 8090 unless given);
// it sets the system property "cytavel.backend.tcp" (host:port), which CKNetworkingHelper.initSocket
// reads in place of the environment's TCP server.
package backend;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONObject;

public final class TcpStandInServer {
    public static final String PROPERTY = "cytavel.backend.tcp";

    private final ServerSocket serverSocket;
    private final File folder;
    private final List<DataOutputStream> clients = new CopyOnWriteArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final AtomicInteger connections = new AtomicInteger();

    private TcpStandInServer(File folder, int port) throws IOException {
        this.folder = folder;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "tcp-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty(PROPERTY, address());
    }

    /** Starts on a free loopback port, answering from folder. */
    public static TcpStandInServer start(File folder) throws IOException {
        return new TcpStandInServer(folder, 0);
    }

    public String address() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** How many connections were taken since the start. */
    public int connections() {
        return connections.get();
    }

    /** Sends a frame without seq (a pushed message) to every connected client. */
    public void push(String code, String body) throws Exception {
        for (DataOutputStream out : clients) {
            write(out, new JSONObject().put("code", code).put("body", body).toString());
        }
    }

    /** Drops every connection, as a server that went away would. */
    public void dropClients() throws IOException {
        for (Socket socket : sockets) {
            socket.close();
        }
    }

    public void stop() throws IOException {
        System.clearProperty(PROPERTY);
        serverSocket.close();
        dropClients();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                connections.incrementAndGet();
                Thread client = new Thread(() -> serve(socket), "tcp-stand-in-client");
                client.setDaemon(true);
                client.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        DataOutputStream out = null;
        try (Socket s = socket) {
            sockets.add(s);
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            clients.add(out);
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                JSONObject request = new JSONObject(new String(frame, StandardCharsets.UTF_8));
                String code = request.getString("code");
                if ("0000".equals(code)) {
                    write(out, request.toString());
                } else if (!request.isNull("seq")) {
                    write(out, new JSONObject().put("code", code).put("seq", request.getString("seq"))
                            .put("body", answer(code, request.optString("body", ""))).toString());
                }
            }
        } catch (Exception gone) {
            // the client left or sent what is no frame
        } finally {
            clients.remove(out);
            sockets.remove(socket);
        }
    }

    private String answer(String code, String body) throws Exception {
        String name = null;
        try {
            name = new JSONObject(body).optString("action", null);
        } catch (Exception notJson) {
            // answered by code below
        }
        if (name == null || name.isEmpty()) {
            name = "tcp_" + code;
        }
        File file = new File(folder, name + ".json");
        if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        return "{\"code\":404,\"msg\":" + JSONObject.quote("no answer for " + name) + "}";
    }

    private static void write(DataOutputStream out, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        File folder = new File(args.length > 0 ? args[0] : "answers");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
        TcpStandInServer server = new TcpStandInServer(folder, port);
        System.out.println("stand-in TCP server at " + server.address() + " answering from " + folder.getAbsolutePath());
        Thread.currentThread().join();
    }
}
