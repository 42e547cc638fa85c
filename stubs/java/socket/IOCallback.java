/*
 * Stand-in for the socket.io client library's IOCallback (not the real library): the callbacks
 * SocketClientService implements. The SocketIO stand-in calls onConnect, onMessage(String, ...),
 * onDisconnect and onError; the JSONObject and event variants exist because the service declares
 * them, the stand-in's one-line framing never produces them.
 */
package socket;

import org.json.JSONObject;

public interface IOCallback {

    void onDisconnect();

    void onConnect();

    void onMessage(String data, IOAcknowledge ack);

    void onMessage(JSONObject json, IOAcknowledge ack);

    void on(String event, IOAcknowledge ack, Object... args);

    void onError(SocketIOException socketIOException);
}
