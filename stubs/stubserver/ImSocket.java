/*
 * Accepts WebSocket clients on a loopback port, registers each by the uid in its handshake path,
 * keeps the JSON text messages they send and lets the endpoints push JSON text to one user or to
 * all.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the chat server's socket: a WebSocket server on 127.0.0.1 (RFC 6455, text frames
 * of JSON messages, answering pings). It greets each client with its clock, keeps what clients
 * send, and pushes messages to the connected clients.
 */
class ImSocket {
    private static ServerSocket sServer;
    private static final List<Client> CLIENTS = new CopyOnWriteArrayList<>();
    /** The messages clients sent, oldest first. */
    static final List<Map<String, Object>> RECEIVED = new CopyOnWriteArrayList<>();

    static class Client {
        final Socket socket;
        final String uid;

        Client(Socket socket, String uid) {
            this.socket = socket;
            this.uid = uid;
        }
    }

    /** Starts once; answers host:port. */
    static synchronized String start() throws IOException {
        if (sServer == null) {
            sServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = sServer.accept();
                        new Thread(() -> serve(socket), "im-socket").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "im-socket-accept");
            accept.setDaemon(true);
            accept.start();
        }
        return "127.0.0.1:" + sServer.getLocalPort();
    }

    static boolean isConnected(String uid) {
        for (Client client : CLIENTS) {
            if (client.uid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /** Sends the message (a map of ChatMsg's fields) to each client. */
    static void pushAll(Map<String, Object> msg) {
        push(null, msg);
    }

    /** Sends the message (a map of ChatMsg's fields) to each client of the user. */
    static void push(String uid, Map<String, Object> msg) {
        String json = new Gson().toJson(msg);
        for (Client client : CLIENTS) {
            if (uid == null || client.uid.equals(uid)) {
                try {
                    CoreSocket.send(client.socket.getOutputStream(), 1, json.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    CLIENTS.remove(client);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void serve(Socket socket) {
        Client client = null;
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String path = CoreSocket.handshake(in, out);
            String uid = query(path, "uid");
            client = new Client(socket, uid == null ? "" : uid);
            CLIENTS.add(client);
            ImEndpoints.onConnected(client.uid);
            while (true) {
                int[] opcodeHolder = new int[1];
                byte[] payload = CoreSocket.readFrame(in, opcodeHolder);
                if (payload == null) {
                    break;
                }
                int opcode = opcodeHolder[0];
                if (opcode == 8) {
                    CoreSocket.send(out, 8, payload);
                    break;
                } else if (opcode == 9) {
                    CoreSocket.send(out, 10, payload);
                } else if (opcode == 1) {
                    RECEIVED.add(new Gson().fromJson(new String(payload, StandardCharsets.UTF_8), Map.class));
                }
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            if (client != null) {
                CLIENTS.remove(client);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String query(String path, String name) {
        int q = path.indexOf('?');
        if (q < 0) {
            return null;
        }
        List<String> pairs = new ArrayList<>(List.of(path.substring(q + 1).split("&")));
        for (String pair : pairs) {
            if (pair.startsWith(name + "=")) {
                // The value comes back as it stands in the path, without the percent-decoding that
                // standard query parsing applies.
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
