/*
 * Stand-in for the socket.io client library's SocketIO (not the real library, and not the
 * socket.io protocol): a plain TCP client to the host and port of its URL, made for the
 * replacement socket server in stubs/server (stubserver.SocketServer). Both sides exchange one
 * UTF-8 message per line. connect() opens the connection on a background thread and reports
 * through the IOCallback.
 */
package socket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SocketIO {

    private final URL url;
    private IOCallback callback;
    private Socket socket;
    private volatile boolean connected = false;
    private volatile boolean disconnecting = false;

    public SocketIO(String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    public synchronized void connect(IOCallback callback) {
        this.callback = callback;
        this.disconnecting = false;
        this.socket = new Socket();
        Thread thread = new Thread(new Connexion(socket, callback), "SocketIO " + url);
        thread.setDaemon(true);
        thread.start();
    }

    public boolean isConnected() {
        return connected;
    }

    public void send(String message) {
        try {
            OutputStream out = socket.getOutputStream();
            synchronized (this) {
                out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // The reading thread reports the lost connection.
        }
    }

    public synchronized void disconnect() {
        disconnecting = true;
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    public void reconnect() {
        disconnect();
        connect(callback);
    }

    private class Connexion implements Runnable {
        private final Socket socket;
        private final IOCallback callback;

        Connexion(Socket socket, IOCallback callback) {
            this.socket = socket;
            this.callback = callback;
        }

        @Override
        public void run() {
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            try {
                socket.connect(new InetSocketAddress(url.getHost(), port));
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                synchronized (SocketIO.this) {
                    if (socket != SocketIO.this.socket) {
                        return;
                    }
                    connected = true;
                }
                callback.onConnect();
                String line;
                while ((line = in.readLine()) != null) {
                    callback.onMessage(line, null);
                }
                throw new IOException("Connexion fermee par le serveur");
            } catch (IOException e) {
                boolean wasConnected;
                boolean voulu;
                synchronized (SocketIO.this) {
                    // A socket replaced by reconnect() reports nothing.
                    if (socket != SocketIO.this.socket) {
                        return;
                    }
                    wasConnected = connected;
                    voulu = disconnecting;
                    connected = false;
                }
                if (!voulu) {
                    callback.onError(new SocketIOException(e.getMessage(), e));
                } else if (wasConnected) {
                    callback.onDisconnect();
                }
            }
        }
    }
}
