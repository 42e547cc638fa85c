/*
 * Bound service that keeps one socket.io connection alive on a background thread. onCreate
 * registers a connectivity receiver and starts the thread, which creates the SocketIO and connects
 * it with ioCallback. The callbacks update isConnected and isThreadConnecting and send
 * RESULT_BROADCAST intents tagged by a "type" extra. subscribeToStop and unsubscribe build signed
 * JSON requests that sendJSON sends at once or queues until onConnect. Errors and network-type
 * changes stop the thread and schedule a reconnect after 5 s.
 */
package ca.qc.amt.chrono;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import ca.qc.amt.chrono.models.Constants;
import ca.qc.amt.chrono.models.GtfsLine;
import ca.qc.amt.chrono.models.GtfsStop;
import ca.qc.amt.chrono.models.PasswordEncryptor;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import socket.IOAcknowledge;
import socket.IOCallback;
import socket.SocketIO;
import socket.SocketIOException;

public class SocketClientService extends Service {

    static String logTag="SOCKET_CLIENT";
    static final String SOCKET_IO_ADDRESS = Constants.getSocketUrl();
    /**
     * The "type" extra is "message", "error", "disconnect" or "connect"; "message" also carries
     * the raw server string under "response".
     */
    public final static String RESULT_BROADCAST = "ca.qc.amt.socket.RESULT_BROADCAST";
    private SocketIO socket;
    private Thread socketThread;
    /**
     * Set by stopThread and recycle; while true, connect() does nothing and a late onConnect drops
     * the new socket.
     */
    private boolean isDisconnecting = false;
    /**
     * True from thread setup until onConnect or onError; while true, sendJSON queues instead of
     * sending.
     */
    private boolean isThreadConnecting = false;
    private final Binder binder = new SocketClientBinder();
    /**
     * Bound to the looper of the creating thread, which for a service is the main thread; it only
     * runs the delayed respawn.
     */
    private final Handler reconnectionHandler = new Handler();
    public GtfsStop currentStop;
    public GtfsLine currentLine;
    public boolean hasSentReconnectMessage = false;
    /**
     * Kept by the callbacks; the public isConnected() method asks the socket instead.
     */
    private boolean isConnected;
    private boolean isThreadStarted;

    /**
     * Requests waiting for a connection; sendJSON fills it and sendQueue flushes it in order, both
     * synchronized on the service.
     */
    private ArrayList<JSONObject> _queue = new ArrayList<JSONObject>();

    /**
     * Ignored while isDisconnecting is set; for example, after onDestroy calls stopThread(false)
     * nothing resets the flag, so connect() stays a no-op.
     */
    public void connect() {
        if(!isDisconnecting) {
            if(!isThreadConnecting && (socket == null || !isConnected)) {
                startThread();
            } else {
                Log.v(logTag, "Already connected");
            }
        }
    }

    public boolean isConnected() {
        return socket != null  && socket.isConnected();
    }

    /**
     * Returned by onBind so bound clients can call the service's public methods directly.
     */
    public class SocketClientBinder extends Binder {
        public SocketClientService getService() {
            return SocketClientService.this;
        }
    }

    private class SocketThread extends Thread {
        @Override
        public void run() {
            // The loop ends once stopThread clears or replaces socketThread, or the thread is
            // interrupted. The setup block runs only while isThreadStarted is false; startThread
            // and stopThread reset that flag.
            while (SocketClientService.this.socketThread == this && !interrupted()) {
                try {

                    // Setup runs once per startThread call; after that each pass only sleeps 300
                    // ms, keeping the thread alive as the current socketThread.
                    if(!SocketClientService.this.isThreadStarted) {
                        SocketClientService.this.isThreadStarted = true;
                        SocketClientService.this.isDisconnecting = false;
                        Log.d("SOCKET THREAD", "Thread Started !");

                        // Fermer l'ancien socket si necessaire
                        recycle();

                        if (socket == null) {
                            Log.d("SOCKET CLIENT", "Start socket connection...");
                            // Creation du nouveau socket
                            try {
                                // Failures here are swallowed, so the socket may be left set but
                                // never connected; recovery then relies on onError or a later
                                // sendJSON.
                                socket = new SocketIO(SOCKET_IO_ADDRESS);
                                socket.connect(ioCallback);
                            } catch (Exception e) {
                            }
                        }

                        isThreadConnecting = true;
                    }

                    try {
                        // An interrupt from stopThread wakes this sleep and ends run.
                        sleep(300);
                    } catch (InterruptedException e) {
                        return;
                    }
                }catch (Exception e) {
                    Log.v(logTag, "Adresse serveur invalide !");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Recycles any current socket and resets isThreadStarted so the new thread runs setup; a
     * previous thread sees socketThread replaced and leaves its loop.
     */
    public void startThread() {
        Log.d(logTag, "Start Thread");

        recycle();

        isThreadStarted = false;
        socketThread = new SocketThread();
        socketThread.start();
    }

    /**
     * isDisconnecting is set first so that an onConnect arriving during teardown drops its socket,
     * and socketThread is cleared before the interrupt so the loop condition fails even if the
     * interrupt lands outside sleep.
     */
    public void stopThread(boolean needToRespawn) {
        Log.d(logTag, "Stop Thread");

        isDisconnecting = true;

        // Fermer l'ancien socket si necessaire
        recycle();
        socket = null;

        if (socketThread != null) {
            final Thread moribund = socketThread;
            socketThread = null;
            moribund.interrupt();
        }

        socketThread = null;
        isThreadStarted = false;

        if (needToRespawn) {
            Log.d("SOCKET THRED", "NEED TO RESPAWN");
            // After 5000 ms the flag is cleared and connect() starts a fresh thread if no socket
            // is connected or connecting.
            reconnectionHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDisconnecting = false;
                    connect();
                }
            }, 5000);
        }
    }

    /**
     * Disconnects a socket that is connected or still connecting, and sets isDisconnecting first
     * so that disconnect is not treated as a live session. The socket reference is dropped either
     * way.
     */
    private void recycle() {
        Log.d("SOCKET THREAD", "Recycle");
        if (socket != null) {
            if(isConnected || isThreadConnecting) {
                try {
                    isDisconnecting = true;
                    socket.disconnect();
                } catch (Exception e) {
                }
            }
            // These flags are reset only when a socket existed; with no socket they keep their
            // values.
            isConnected = false;
            isThreadConnecting = false;
            socket = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("SOCKET Service", "Service created");

        // Registered before the first thread starts, so network changes during the first
        // connection attempt are seen.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, intentFilter);

        startThread();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("SOCKET Service", "Service binded");
        return binder;
    }

    @Override
    public void onDestroy() {
        Log.d("SOCKET Service", "Destroying service");

        clearTimers();
        // false means no respawn is posted after the service is gone; the receiver is unregistered
        // to match onCreate.
        stopThread(false);
        unregisterReceiver(networkStateReceiver);

        super.onDestroy();
    }

    private void clearTimers() {
    }

    private IOCallback ioCallback = new IOCallback() {
        @Override
        public void onMessage(JSONObject json, IOAcknowledge ack) {
        }

        @Override
        public void onMessage(String data, IOAcknowledge ack) {
            try {
                hasSentReconnectMessage = false;

                // Parsing only acts as a check: invalid JSON throws before the broadcast, so only
                // well-formed payloads reach listeners, still as the raw string.
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(RESULT_BROADCAST).putExtra("type", "message").putExtra("response", data);
                sendBroadcast(intent, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SocketIOException socketIOException) {
            Log.w(logTag, "ERROR :: " + socketIOException.getMessage());

            isThreadConnecting = false;

            // Schedules a reconnect in 5 s; isDisconnecting is cleared right after so connect()
            // calls in the meantime are not blocked.
            stopThread(true);
            isDisconnecting = false;

            Intent intent = new Intent(RESULT_BROADCAST).putExtra("type", "error");
            sendBroadcast(intent, null);
        }

        @Override
        public void onDisconnect() {
            Log.w("SocketIO", "disconnected");
            // Only updates the flag and notifies listeners; reconnection here comes from onError
            // or the network receiver.
            isConnected = false;

            Intent intent = new Intent(RESULT_BROADCAST).putExtra("type", "disconnect");
            sendBroadcast(intent, null);
        }

        @Override
        public void onConnect() {
            Log.w("SocketIO", "Connected");
            isConnected = true;
            isThreadConnecting = false;
            // A connection that completes after a stop was requested is disconnected and dropped,
            // and neither the queue flush nor the "connect" broadcast happens.
            if(isDisconnecting) {
                Log.w("SocketIO", "But we try to disconnect !!");
                try {
                    if (socket != null) {
                        Log.w("SocketIO", "Socket is not null");
                        socket.disconnect();
                        socket = null;
                    }
                } catch (Exception e) {}
            } else {
                // The queue is sent before the "connect" broadcast, so requests made while offline
                // reach the server ahead of anything listeners send in reaction.
                sendQueue();

                Intent intent = new Intent(RESULT_BROADCAST).putExtra("type", "connect");
                sendBroadcast(intent, null);
            }
        }

        @Override
        public void on(String event, IOAcknowledge ack, Object... args) {
        }
    };

    /**
     * Three cases: still connecting, the request is queued; connected, it is sent now; otherwise
     * it is queued and a new thread is started. For example, a subscribe after a failed connection
     * is queued, and onConnect sends it.
     */
    private synchronized void sendJSON(JSONObject jsonRequest) {
        if(isThreadConnecting) {
            Log.w("SocketIO", "Adding to queue connecting");
            _queue.add(jsonRequest);
        }  else if(isConnected) {
            Log.w("SocketIO", "Sending without queue");
            socket.send(jsonRequest.toString());
        } else {
            Log.w("SocketIO", "Adding to queue");
            _queue.add(jsonRequest);
            startThread();
        }
    }

    private synchronized void sendQueue() {
        Log.d(logTag, "sending queue");

        if (!_queue.isEmpty()) {
            // Sent in insertion order, then the whole list is cleared in one step.
            for (int i = 0; i < _queue.size(); i++) {
                JSONObject object = _queue.get(i);
                socket.send(object.toString());
            }
            _queue.clear();
        }
    }

    /**
     * Remembers the line and stop in the public fields, then sends a subscribe for the route with
     * the stop's first two stop ids; getStopIds must hold at least two entries, or get(1) throws.
     */
    public void subscribeToStop(GtfsLine currentLine_, GtfsStop currentStop_) {
        currentLine = currentLine_;
        currentStop = currentStop_;

        Date d = new Date();
        long timestamp = d.getTime() + (d.getTimezoneOffset() * 60);

        JSONObject action = new JSONObject();
        try {
            action.put("action", "subscribe");
            action.put("route_id", currentLine_.getRouteId());
            JSONArray stops = new JSONArray();
            stops.put(currentStop_.getStopIds().get(0).getStopId());
            stops.put(currentStop_.getStopIds().get(1).getStopId());
            action.put("stop_ids", stops);
            action.put("timestamp", timestamp);
            PasswordEncryptor encryptor = new PasswordEncryptor();
            // The signature is computed by PasswordEncryptor from the same timestamp value that is
            // put in the request.
            String signature = encryptor.getHashedPass(timestamp);
            action.put("signature", signature);
            sendJSON(action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends no route or stop ids and leaves currentLine and currentStop as they were.
     */
    public void unsubscribe() {
        Date d = new Date();
        long timestamp = d.getTime() + (d.getTimezoneOffset() * 60);

        JSONObject action = new JSONObject();
        try {
            action.put("action", "unsubscribe");
            action.put("timestamp", timestamp);
            PasswordEncryptor encryptor = new PasswordEncryptor();
            String signature = encryptor.getHashedPass(timestamp);
            action.put("signature", signature);
            sendJSON(action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        // Set on loss of connectivity or when the active network type changes; used and cleared on
        // the next broadcast that reports connectivity.
        boolean needToReconnect = false;
        // 1000 marks that no type has been recorded yet; the first active network only records its
        // type. For example, Wi-Fi then mobile: the second broadcast sees a different type and
        // triggers a reconnect.
        int connectionType = 1000;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.w("SOCKET NETWORK BRODCAST", "OTHER ACTION " + action);
                return;
            }

            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (noConnectivity) {
                Log.w("SOCKET NETWORK BRODCAST", "No conectivity");
                needToReconnect = true;
            } else {
                ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo info = mConnectivity.getActiveNetworkInfo();
                if (info != null) {
                    if(connectionType == 1000) {
                        connectionType = info.getType();
                    }
                    if(connectionType != info.getType()) {
                        connectionType = info.getType();
                        needToReconnect = true;
                    }
                }
                if(needToReconnect) {
                    needToReconnect = false;
                    try {
                        Log.w("SOCKET NETWORK BRODCAST", "Socket reconnection...");
                        // Any failure, including a null socket, falls through to stopThread(true),
                        // which rebuilds the connection after 5 s.
                        socket.reconnect();
                    } catch (Exception e) {
                        stopThread(true);
                    }
                }
            }
        }
    };
}
