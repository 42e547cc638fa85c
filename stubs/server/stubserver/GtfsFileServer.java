/*
 * Replacement for the app's GTFS file server (Constants.getGtfsFilesRepositoryUrl(), port 80), not
 * the real service: serves by name the timetable JSON files of src/main/assets/gtfs (read at each
 * request) the way GtfsImport asks for them: Last-Modified from the file's time, 304 when
 * If-Modified-Since is not older than the file, gzip when Accept-Encoding asks for it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class GtfsFileServer {

    static final File DOSSIER_GTFS = new File("src/main/assets/gtfs");

    private static final DateTimeFormatter FORMAT_HTTP =
        DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

    static HttpServer demarrer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    servir(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static void servir(HttpExchange exchange) throws IOException {
        String nom = exchange.getRequestURI().getPath().substring(1);
        File fichier = new File(DOSSIER_GTFS, nom);
        if (!exchange.getRequestMethod().equals("GET") || nom.contains("/") || !fichier.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }

        // HTTP dates carry whole seconds.
        long modifie = fichier.lastModified() / 1000 * 1000;
        exchange.getResponseHeaders().set("Last-Modified", FORMAT_HTTP.format(Instant.ofEpochMilli(modifie)));

        String depuis = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (depuis != null) {
            try {
                long dateClient = ZonedDateTime.parse(depuis, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
                if (dateClient >= modifie) {
                    exchange.sendResponseHeaders(304, -1);
                    return;
                }
            } catch (DateTimeParseException e) {
                // A date that cannot be read is ignored, as HTTP says.
            }
        }

        byte[] contenu = Files.readAllBytes(fichier.toPath());
        String encodages = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        // Any header that contains "gzip" counts here, even "gzip;q=0", which HTTP treats as
        // refusing gzip, so such a client still gets a compressed body.
        if (encodages != null && encodages.toLowerCase(Locale.US).contains("gzip")) {
            ByteArrayOutputStream compresse = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(compresse);
            gzip.write(contenu);
            gzip.close();
            contenu = compresse.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, contenu.length);
        OutputStream out = exchange.getResponseBody();
        out.write(contenu);
        out.close();
    }
}
