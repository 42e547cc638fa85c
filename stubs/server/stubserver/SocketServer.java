/*
 * Replacement for the app's real-time socket server (Constants.getSocketUrl(), port 7778), not the
 * real service, speaking the framing of the socket.SocketIO stand-in: one UTF-8 JSON message per
 * line. A client subscribes to a line (SocketClientService.subscribeToStop) or unsubscribes, both
 * signed as PasswordEncryptor does (lowercase hex HMAC-SHA256 of the timestamp). Subscribers get
 * the VehiclePosition of the line's trains that run now, worked out from the timetable files of
 * src/main/assets/gtfs (read at each round), at once and then every few seconds, and the Alert
 * messages an operator posts with publierAlerte (or the /admin/alerte path of ApiServer).
 */
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SocketServer {

    private static final byte[] CLE_SIGNATURE = "amt-chrono-socket".getBytes(StandardCharsets.UTF_8);
    static final long INTERVALLE_POSITIONS = 5000;

    private static final Object ETAT = new Object();
    private static final List<Abonne> clients = new ArrayList<>();
    private static final List<Map<String, Object>> alertes = new ArrayList<>();
    private static int prochaineAlerte = 1;

    private static class Abonne {
        final Socket socket;
        final OutputStream out;
        // null while not subscribed
        volatile Integer routeId;
        // trains sent since the subscription, with their last position
        Map<Integer, double[]> trainsEnvoyes = new LinkedHashMap<>();

        Abonne(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void envoyer(Object message) {
            try {
                out.write((Json.ecrire(message) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // The reading thread sees the closed connection and drops the client.
            }
        }
    }

    static ServerSocket demarrer(int port) throws IOException {
        final ServerSocket serveur = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        demarrerFil("SocketServer accept", new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = serveur.accept();
                        demarrerFil("SocketServer client", new Runnable() {
                            @Override
                            public void run() {
                                servir(socket);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        demarrerFil("SocketServer positions", new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(INTERVALLE_POSITIONS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    List<Abonne> abonnes;
                    synchronized (ETAT) {
                        abonnes = new ArrayList<>(clients);
                    }
                    for (Abonne abonne : abonnes) {
                        envoyerPositions(abonne);
                    }
                }
            }
        });
        return serveur;
    }

    private static void demarrerFil(String nom, Runnable runnable) {
        Thread thread = new Thread(runnable, nom);
        thread.setDaemon(true);
        thread.start();
    }

    /** Posts an alert to the subscribers of the train's line, now and at their next subscriptions. Returns its alert_id. */
    public static int publierAlerte(int trainId, String stopId, String effect, String messageFr, String messageEn) {
        Map<String, Object> alerte;
        List<Abonne> abonnes;
        synchronized (ETAT) {
            alerte = Json.obj(
                "type", "Alert",
                "alert_id", prochaineAlerte++,
                "train_id", trainId,
                "stop_id", stopId,
                "effect", effect,
                "header", Json.obj("fr", messageFr, "en", messageEn));
            alertes.add(alerte);
            abonnes = new ArrayList<>(clients);
        }
        for (Abonne abonne : abonnes) {
            Integer routeId = abonne.routeId;
            if (routeId != null && trainsDeLaLigne(routeId).contains(trainId)) {
                abonne.envoyer(alerte);
            }
        }
        return ((Number) alerte.get("alert_id")).intValue();
    }

    private static void servir(Socket socket) {
        Abonne abonne = null;
        try {
            abonne = new Abonne(socket);
            synchronized (ETAT) {
                clients.add(abonne);
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String ligne;
            while ((ligne = in.readLine()) != null) {
                Map<String, Object> requete;
                try {
                    requete = Json.objet(Json.lire(ligne));
                } catch (RuntimeException e) {
                    continue;
                }
                traiter(abonne, requete);
            }
        } catch (IOException e) {
            // connection lost
        } finally {
            synchronized (ETAT) {
                clients.remove(abonne);
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private static void traiter(Abonne abonne, Map<String, Object> requete) throws IOException {
        Object action = requete.get("action");
        if (!"subscribe".equals(action) && !"unsubscribe".equals(action)) {
            return;
        }
        if (!signatureValide(requete.get("timestamp"), requete.get("signature"))) {
            abonne.envoyer(Json.obj("status", "error", "message", "signature"));
            return;
        }

        if (action.equals("subscribe")) {
            int routeId = ((Number) requete.get("route_id")).intValue();
            synchronized (abonne) {
                abonne.routeId = routeId;
                abonne.trainsEnvoyes = new LinkedHashMap<>();
            }
            abonne.envoyer(Json.obj("status", "ok"));
            Set<Integer> trains = trainsDeLaLigne(routeId);
            List<Map<String, Object>> copie;
            synchronized (ETAT) {
                copie = new ArrayList<>(alertes);
            }
            for (Map<String, Object> alerte : copie) {
                if (trains.contains(((Number) alerte.get("train_id")).intValue())) {
                    abonne.envoyer(alerte);
                }
            }
            envoyerPositions(abonne);
        } else {
            synchronized (abonne) {
                abonne.routeId = null;
                abonne.trainsEnvoyes = new LinkedHashMap<>();
            }
            abonne.envoyer(Json.obj("status", "ok"));
        }
    }

    static boolean signatureValide(Object timestamp, Object signature) {
        if (timestamp == null || signature == null) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(CLE_SIGNATURE, "HmacSHA256"));
            byte[] hash = mac.doFinal(String.valueOf(timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equals(signature);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the positions of the trains running now, and "deleted" for those that stopped running. */
    private static void envoyerPositions(Abonne abonne) {
        synchronized (abonne) {
            if (abonne.routeId == null) {
                return;
            }
            Map<Integer, double[]> positions;
            try {
                positions = positionsDesTrains(abonne.routeId);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            for (Map.Entry<Integer, double[]> train : abonne.trainsEnvoyes.entrySet()) {
                if (!positions.containsKey(train.getKey())) {
                    Map<String, Object> message = position(train.getKey(), train.getValue());
                    message.put("deleted", true);
                    abonne.envoyer(message);
                }
            }
            for (Map.Entry<Integer, double[]> train : positions.entrySet()) {
                abonne.envoyer(position(train.getKey(), train.getValue()));
            }
            abonne.trainsEnvoyes = positions;
        }
    }

    private static Map<String, Object> position(int trainId, double[] latLon) {
        return Json.obj(
            "type", "VehiclePosition",
            "train_id", trainId,
            "position", Json.obj("latitude", latLon[0], "longitude", latLon[1]));
    }

    // =========================
    // Timetable
    // =========================

    private static Map<String, Object> lireFichier(String nom) throws IOException {
        byte[] octets = Files.readAllBytes(new File(GtfsFileServer.DOSSIER_GTFS, nom).toPath());
        return Json.objet(Json.lire(new String(octets, StandardCharsets.UTF_8)));
    }

    /** The line of root.json with this route_id, or null. */
    private static Map<String, Object> ligne(int routeId) throws IOException {
        for (Object ligne : Json.liste(lireFichier("root.json").get("lignes"))) {
            if (((Number) Json.objet(ligne).get("route_id")).intValue() == routeId) {
                return Json.objet(ligne);
            }
        }
        return null;
    }

    private static Set<Integer> trainsDeLaLigne(int routeId) {
        Set<Integer> trains = new HashSet<>();
        try {
            Map<String, Object> ligne = ligne(routeId);
            if (ligne != null) {
                for (Object trip : Json.liste(lireFichier((String) ligne.get("json")).get("trips"))) {
                    trains.add(((Number) Json.objet(trip).get("train_id")).intValue());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return trains;
    }

    /** Today's schedule key of a trip's "service" ("mon".."sun"), after the line's holidays. */
    private static String jourDeService(Map<String, Object> ligne, LocalDate aujourdhui) {
        String jour = aujourdhui.getDayOfWeek().name().substring(0, 3).toLowerCase(Locale.ROOT);
        String date = aujourdhui.format(DateTimeFormatter.ofPattern("dd-MM"));
        for (Object objet : Json.liste(ligne.get("holidays"))) {
            Map<String, Object> ferie = Json.objet(objet);
            if (date.equals(ferie.get("day"))) {
                if ("dim".equals(ferie.get("schedule"))) {
                    jour = "sun";
                } else if ("sam".equals(ferie.get("schedule"))) {
                    jour = "sat";
                } else if ("lun-ven".equals(ferie.get("schedule"))) {
                    jour = "mon";
                }
            }
        }
        return jour;
    }

    /** Times in the files are HHMMSS numbers. */
    private static int secondes(Object heure) {
        int hhmmss = ((Number) heure).intValue();
        return hhmmss / 10000 * 3600 + hhmmss / 100 % 100 * 60 + hhmmss % 100;
    }

    /** train_id -> {latitude, longitude} of the line's trains that run now. */
    static Map<Integer, double[]> positionsDesTrains(int routeId) throws IOException {
        Map<Integer, double[]> positions = new LinkedHashMap<>();
        Map<String, Object> ligne = ligne(routeId);
        if (ligne == null) {
            return positions;
        }
        LocalDate aujourdhui = LocalDate.now();
        int maintenant = LocalTime.now().toSecondOfDay();

        Map<String, Object> fichier = lireFichier((String) ligne.get("json"));
        Map<String, double[]> coordonnees = new LinkedHashMap<>();
        for (Object objet : Json.liste(fichier.get("stops"))) {
            Map<String, Object> stop = Json.objet(objet);
            double[] latLon = {((Number) stop.get("lat")).doubleValue(), ((Number) stop.get("lon")).doubleValue()};
            for (Object stopId : Json.liste(stop.get("stop_ids"))) {
                coordonnees.put((String) stopId, latLon);
            }
        }

        // Today's service, then yesterday's, whose trains after midnight are timed 24:xx and on.
        for (int veille = 0; veille <= 1; veille++) {
            LocalDate jourDeService = aujourdhui.minusDays(veille);
            String date = jourDeService.format(DateTimeFormatter.BASIC_ISO_DATE);
            String jour = jourDeService(ligne, jourDeService);
            for (Object objet : Json.liste(fichier.get("trips"))) {
                Map<String, Object> trip = Json.objet(objet);
                // The app does not import the trips of service 08.
                if ("08".equals(trip.get("service_id"))
                    || ((Number) Json.objet(trip.get("service")).get(jour)).intValue() != 1
                    || date.compareTo((String) trip.get("start_date")) < 0
                    || date.compareTo((String) trip.get("end_date")) > 0) {
                    continue;
                }
                double[] latLon = positionSurLeTrajet(Json.liste(trip.get("schedule")), coordonnees, maintenant + veille * 86400);
                if (latLon != null) {
                    positions.put(((Number) trip.get("train_id")).intValue(), latLon);
                }
            }
        }
        return positions;
    }

    /** At a stop between its arrival and departure, else interpolated between two stops; null outside the trip. */
    private static double[] positionSurLeTrajet(List<Object> horaire, Map<String, double[]> coordonnees, int maintenant) {
        for (int i = 0; i < horaire.size(); i++) {
            Map<String, Object> arret = Json.objet(horaire.get(i));
            int arrivee = secondes(arret.get("arrival_time"));
            int depart = secondes(arret.get("departure_time"));
            if (maintenant < arrivee) {
                return null;
            }
            double[] ici = coordonnees.get(arret.get("stop_id"));
            if (maintenant <= depart) {
                return ici;
            }
            if (i + 1 < horaire.size()) {
                Map<String, Object> suivant = Json.objet(horaire.get(i + 1));
                int arriveeSuivante = secondes(suivant.get("arrival_time"));
                if (maintenant < arriveeSuivante) {
                    double[] la = coordonnees.get(suivant.get("stop_id"));
                    double f = (double) (maintenant - depart) / (arriveeSuivante - depart);
                    return new double[]{ici[0] + f * (la[0] - ici[0]), ici[1] + f * (la[1] - ici[1])};
                }
            }
        }
        return null;
    }
}
