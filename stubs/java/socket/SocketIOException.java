/*
 * Stand-in for the socket.io client library's SocketIOException (not the real library): the error
 * handed to IOCallback.onError when the SocketIO stand-in cannot connect or loses its connection.
 */
package socket;

public class SocketIOException extends Exception {

    public SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
