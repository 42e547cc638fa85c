/*
 * Stand-in for the socket.io client library's IOAcknowledge (not the real library): the app only
 * receives it in its IOCallback methods and never calls it, so it has no members.
 */
package socket;

public interface IOAcknowledge {
}
