package stubserver;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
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
                    send(client.socket.getOutputStream(), 1, json.getBytes(StandardCharsets.UTF_8));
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
            String head = readHead(in);
            String path = head.substring(head.indexOf(' ') + 1, head.indexOf(' ', head.indexOf(' ') + 1));
            String uid = query(path, "uid");
            String key = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            client = new Client(socket, uid == null ? "" : uid);
            CLIENTS.add(client);
            ImEndpoints.onConnected(client.uid);
            while (true) {
                int b0 = in.read();
                if (b0 < 0) {
                    break;
                }
                int opcode = b0 & 0x0f;
                int b1 = in.read();
                long length = b1 & 0x7f;
                if (length == 126) {
                    length = (in.read() << 8) | in.read();
                } else if (length == 127) {
                    length = 0;
                    for (int i = 0; i < 8; i++) {
                        length = (length << 8) | in.read();
                    }
                }
                byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
                byte[] payload = in.readNBytes((int) length);
                for (int i = 0; mask != null && i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (opcode == 8) {
                    send(out, 8, payload);
                    break;
                } else if (opcode == 9) {
                    send(out, 10, payload);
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

    private static synchronized void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xff);
        }
        frame.write(payload);
        out.write(frame.toByteArray());
        out.flush();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int c;
        while (matched < 4 && (c = in.read()) >= 0) {
            head.write(c);
            matched = (c == '\r' || c == '\n') ? matched + 1 : 0;
        }
        return head.toString(StandardCharsets.UTF_8);
    }

    private static String query(String path, String name) {
        int q = path.indexOf('?');
        if (q < 0) {
            return null;
        }
        List<String> pairs = new ArrayList<>(List.of(path.substring(q + 1).split("&")));
        for (String pair : pairs) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
