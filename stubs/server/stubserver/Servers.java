/*
 * Starts the replacement servers that stand in for the app's outside services (not the real
 * ones): GtfsFileServer on port 80, ApiServer (HTTPS) on port 443, SocketServer on port 7778, all
 * on this machine's loopback. The hosts of Constants reach them through the hosts file
 * stubs/hosts given to the JVM with -Djdk.net.hosts.file=stubs/hosts. Run from the repository
 * root: the timetable files are read from src/main/assets/gtfs.
 */
package stubserver;

public class Servers {

    private static boolean demarres = false;

    /** Starts the three servers once; returns when all three listen. */
    public static synchronized void start() throws Exception {
        if (demarres) {
            return;
        }
        GtfsFileServer.demarrer(80);
        ApiServer.demarrer(443);
        SocketServer.demarrer(7778);
        demarres = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Serveurs de remplacement prets: GTFS :80, API :443, socket :7778");
        Thread.currentThread().join();
    }
}
