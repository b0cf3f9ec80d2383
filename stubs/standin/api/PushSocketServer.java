/*
 * Stand-in for the main app's push websocket server (AppConfig.wsHost): accepts websocket connections under
 * /android/<deviceId> on loopback (RFC 6455 handshake and framing over a plain ServerSocket) and sends text
 * frames to the sockets of one device.
 */
package standin.api;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a daemon accept thread on an ephemeral loopback port and one daemon thread per accepted
 * socket; each thread does the upgrade handshake, files its Connection under the device id from
 * the path in a shared concurrent map, then blocks reading frames until the socket ends and it
 * removes itself. send() can run on any thread alongside these, since each Connection serializes
 * its own writes. stop() closes the listener and every registered socket, which ends the accept
 * loop and the reader threads.
 */
public class PushSocketServer {
    private static final String PATH = "/android/";
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket serverSocket;
    private final Map<String, List<Connection>> connections = new ConcurrentHashMap<>();

    public PushSocketServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "standin-ws-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Devices with an open socket. */
    public List<String> connectedDevices() {
        List<String> devices = new ArrayList<>();
        for (Map.Entry<String, List<Connection>> e : connections.entrySet()) {
            if (!e.getValue().isEmpty()) devices.add(e.getKey());
        }
        return devices;
    }

    /** Sends a text frame to every socket of the device; returns how many got it. */
    public int send(String deviceId, String text) {
        int sent = 0;
        List<Connection> list = connections.get(deviceId);
        if (list == null) return 0;
        for (Connection c : list) {
            if (c.sendFrame(0x1, text.getBytes(StandardCharsets.UTF_8))) sent++;
        }
        return sent;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (List<Connection> list : connections.values()) {
            for (Connection c : list) c.close();
        }
        connections.clear();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "standin-ws-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Connection connection = null;
        String deviceId = null;
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            String requestLine = readLine(in);
            String key = null;
            boolean upgrade = false;
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Sec-WebSocket-Key")) key = value;
                if (name.equalsIgnoreCase("Upgrade")) upgrade = value.equalsIgnoreCase("websocket");
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            String path = parts.length > 1 ? parts[1] : "";
            if (parts.length < 2 || !"GET".equals(parts[0]) || !path.startsWith(PATH)
                    || path.length() == PATH.length() || !upgrade || key == null) {
                out.write(("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
                socket.close();
                return;
            }
            deviceId = path.substring(PATH.length());
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            connection = new Connection(socket, out);
            connections.computeIfAbsent(deviceId, k -> new CopyOnWriteArrayList<>()).add(connection);
            readFrames(new DataInputStream(in), connection);
        } catch (Exception ignored) {
            // the socket ended
        } finally {
            if (connection != null) {
                List<Connection> list = connections.get(deviceId);
                if (list != null) list.remove(connection);
                connection.close();
            }
        }
    }

    /** Reads the client's (masked) frames: answers ping and close, ignores the rest. */
    private void readFrames(DataInputStream in, Connection connection) throws IOException {
        while (true) {
            int b0 = in.readUnsignedByte();
            int b1 = in.readUnsignedByte();
            int opcode = b0 & 0x0F;
            long length = b1 & 0x7F;
            if (length == 126) length = in.readUnsignedShort();
            else if (length == 127) length = in.readLong();
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) in.readFully(mask);
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
            if (opcode == 0x8) {
                connection.sendFrame(0x8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                return;
            } else if (opcode == 0x9) {
                connection.sendFrame(0xA, payload);
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') sb.append((char) c);
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    private static class Connection {
        private final Socket socket;
        private final OutputStream out;

        Connection(Socket socket, OutputStream out) {
            this.socket = socket;
            this.out = out;
        }

        /** Server frames are sent whole (FIN) and unmasked. */
        synchronized boolean sendFrame(int opcode, byte[] payload) {
            try {
                out.write(0x80 | opcode);
                if (payload.length < 126) {
                    out.write(payload.length);
                } else if (payload.length <= 0xFFFF) {
                    out.write(126);
                    out.write(payload.length >>> 8);
                    out.write(payload.length & 0xFF);
                } else {
                    out.write(127);
                    for (int shift = 56; shift >= 0; shift -= 8) out.write((int) ((long) payload.length >>> shift) & 0xFF);
                }
                out.write(payload);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
