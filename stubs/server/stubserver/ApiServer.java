/*
 * Replacement for the app's account and alert API (Constants.getApiCrmLdapUrl()) and its app
 * message service (Constants.getAppMessageServiceUrl()), over HTTPS on port 443 with a
 * self-signed certificate made at start; not the real services. Accounts, sessions, alerts and
 * app messages live in memory. The requests and answers are those of AuthBackgroundTask,
 * ApiService and the models' *BackgroundTask classes. Additions for tests and operators:
 * activerCompte, verrouillerCompte, publierMessage (static) and the /admin/ paths.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    // The LDAP service account of Constants.getApiCrmLdapUsername() / getApiCrmLdapPassword().
    // Those getters log through android.util.Log, which only works inside Robolectric, so the
    // values are repeated here.
    static final String COMPTE_SERVICE = "svcAccount";
    static final String MOT_DE_PASSE_SERVICE = "PROD_PASSWORD_PLACEHOLDER";

    // Constants.MAX_ALERTS_LIMIT
    static final int MAX_ALERTES = 25;

    static class Compte {
        String prenom;
        String nom;
        String courriel;
        String nomUtilisateur;
        String motDePasse;
        String questionId;
        String reponse;
        boolean optin;
        String langue;
        String crmId;
        String noFiche;
        Integer profilId;
        boolean active;
        boolean verrouille;
        List<Map<String, Object>> alertes = new ArrayList<>();
    }

    private static final Object ETAT = new Object();
    // by lower-case user name
    private static final Map<String, Compte> comptes = new HashMap<>();
    // session cookie -> account; a session of the LDAP service account maps to null
    private static final Map<String, Compte> sessions = new HashMap<>();
    // build number -> message
    private static final Map<String, Map<String, Object>> messages = new HashMap<>();
    private static int prochainNoFiche = 100001;
    private static int prochainProfil = 1;
    private static int prochaineAlerte = 1;
    private static int prochainMessage = 1;

    private static final String[][] QUESTIONS = {
        {"1", "Quel est le nom de votre premier animal de compagnie?", "What is the name of your first pet?"},
        {"2", "Dans quelle ville êtes-vous né?", "In what city were you born?"},
        {"3", "Quel est le nom de fille de votre mère?", "What is your mother's maiden name?"},
        {"4", "Quel était le nom de votre école primaire?", "What was the name of your elementary school?"},
    };

    static HttpsServer demarrer(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(contexteSsl()));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    traiter(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    repondre(exchange, 400, erreur("RequeteInvalide"));
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** A self-signed certificate for the hosts of Constants, made by keytool in a temp keystore. */
    private static SSLContext contexteSsl() throws Exception {
        File keystore = File.createTempFile("stubserver", ".p12");
        keystore.delete();
        keystore.deleteOnExit();
        char[] motDePasse = UUID.randomUUID().toString().toCharArray();
        Process keytool = new ProcessBuilder(
            new File(System.getProperty("java.home"), "bin/keytool").getPath(),
            "-genkeypair", "-alias", "svcchrono", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
            "-dname", "CN=svcchrono.example", "-ext", "san=dns:svcchrono.example,dns:svcchronotest.example",
            "-storetype", "PKCS12", "-keystore", keystore.getPath(),
            "-storepass", new String(motDePasse), "-keypass", new String(motDePasse))
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool a echoue");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keystore);
        ks.load(in, motDePasse);
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, motDePasse);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    // =========================
    // For tests and operators
    // =========================

    /** Ends the wait for activation of an account. Returns false when there is no such account. */
    public static boolean activerCompte(String nomUtilisateur) {
        synchronized (ETAT) {
            Compte compte = comptes.get(nomUtilisateur.toLowerCase(Locale.ROOT));
            if (compte == null) {
                return false;
            }
            compte.active = true;
            return true;
        }
    }

    /** Locks an account. Returns false when there is no such account. */
    public static boolean verrouillerCompte(String nomUtilisateur) {
        synchronized (ETAT) {
            Compte compte = comptes.get(nomUtilisateur.toLowerCase(Locale.ROOT));
            if (compte == null) {
                return false;
            }
            compte.verrouille = true;
            return true;
        }
    }

    /** Posts the app message of a build (replacing the previous one); returns its MessageId. */
    public static int publierMessage(int versionBuild, String messageFr, String messageEn, boolean forceMiseAJour) {
        synchronized (ETAT) {
            int id = prochainMessage++;
            messages.put(String.valueOf(versionBuild), Json.obj(
                "MessageId", id,
                "MessageFr", messageFr,
                "MessageAn", messageEn,
                "ForceMiseAJour", forceMiseAJour));
            return id;
        }
    }

    // =========================
    // Requests
    // =========================

    private static void traiter(HttpExchange exchange) throws IOException {
        String chemin = exchange.getRequestURI().getPath();

        if (chemin.equals("/json/oneway/ObtenirDiffusionParOsVersion")) {
            Map<String, String> query = formulaire(exchange.getRequestURI().getRawQuery());
            synchronized (ETAT) {
                repondre(exchange, 200, Json.obj("Entite", messages.get(query.get("VersionBuild"))));
            }
            return;
        }
        if (!exchange.getRequestMethod().equals("POST")) {
            repondre(exchange, 404, erreur("Introuvable"));
            return;
        }

        byte[] octets = exchange.getRequestBody().readAllBytes();
        String typeContenu = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = null;
        Map<String, Object> json = null;
        if (typeContenu != null && typeContenu.startsWith("application/x-www-form-urlencoded")) {
            form = formulaire(new String(octets, StandardCharsets.US_ASCII));
        } else if (octets.length > 0) {
            // JSON without a charset is UTF-8.
            json = Json.objet(Json.lire(new String(octets, charset(typeContenu))));
        }

        synchronized (ETAT) {
            if (chemin.equals("/auth")) {
                auth(exchange, form);
            } else if (chemin.startsWith("/admin/")) {
                admin(exchange, chemin, form);
            } else if (chemin.startsWith("/ws/CRM_")) {
                // Account creation services: open to a session of the LDAP service account.
                String session = session(exchange);
                if (session == null || !sessions.containsKey(session) || sessions.get(session) != null) {
                    repondre(exchange, 401, erreur("NonAuthentifie"));
                } else {
                    servicesCompte(exchange, chemin, form, json);
                }
            } else {
                // User services: open to the session of the account that logged in with the CRM.
                Compte compte = sessions.get(session(exchange));
                if (compte == null) {
                    repondre(exchange, 401, erreur("NonAuthentifie"));
                } else {
                    servicesUsager(exchange, chemin, compte, json);
                }
            }
        }
    }

    private static void auth(HttpExchange exchange, Map<String, String> form) throws IOException {
        String nomUtilisateur = form.get("UserName");
        String motDePasse = form.get("Password");

        if ("ldap".equals(form.get("Provider"))) {
            if (COMPTE_SERVICE.equals(nomUtilisateur) && MOT_DE_PASSE_SERVICE.equals(motDePasse)) {
                ouvrirSession(exchange, null);
                repondre(exchange, 200, Json.obj("UserName", nomUtilisateur, "ReferrerUrl", ""));
            } else {
                repondre(exchange, 401, erreur("NonTraite"));
            }
            return;
        }

        Compte compte = comptes.get(nomUtilisateur.toLowerCase(Locale.ROOT));
        if (compte == null) {
            repondre(exchange, 401, erreur("CompteIntrouvable"));
        } else if (compte.verrouille) {
            repondre(exchange, 401, erreur("CompteVerrouile"));
        } else if (!compte.motDePasse.equals(motDePasse)) {
            repondre(exchange, 401, erreur("NonTraite"));
        } else if (!compte.active) {
            repondre(exchange, 401, erreur("EnAttenteConfirmation"));
        } else {
            ouvrirSession(exchange, compte);
            repondre(exchange, 200, Json.obj("UserName", compte.nomUtilisateur, "ReferrerUrl", compte.crmId));
        }
    }

    private static void servicesCompte(HttpExchange exchange, String chemin, Map<String, String> form, Map<String, Object> json) throws IOException {
        if (chemin.equals("/ws/CRM_ObtenirListeQuestionsSecretes")) {
            int langue = "1036".equals(form.get("langueid")) ? 1 : 2;
            List<Object> questions = new ArrayList<>();
            for (String[] question : QUESTIONS) {
                questions.add(Json.obj("Id", question[0], "Libelle", question[langue]));
            }
            repondre(exchange, 200, Json.obj("Entite", questions));

        } else if (chemin.equals("/ws/CRM_ValiderDisponibiliteNomUsager")) {
            // Entite is true when the name is taken.
            repondre(exchange, 200, Json.obj("Entite", comptes.containsKey(form.get("nomTentatif").toLowerCase(Locale.ROOT))));

        } else if (chemin.equals("/ws/CRM_ValiderExistanceContactAvecCompteMonAMT")) {
            Map<String, Object> contact = Json.objet(json.get("ContactPourValidation"));
            // 0: a contact with this email already has an account; 2: none.
            repondre(exchange, 200, Json.obj("Entite", compteParCourriel((String) contact.get("Courriel")) != null ? 0 : 2));

        } else if (chemin.equals("/ws/CRM_CreerCompteMonAMT")) {
            Map<String, Object> contact = Json.objet(json.get("contact"));
            List<Object> succes = new ArrayList<>();
            List<Object> echecs = new ArrayList<>();
            String nomUtilisateur = (String) contact.get("NomUtilisateur");
            if (comptes.containsKey(nomUtilisateur.toLowerCase(Locale.ROOT))) {
                echecs.add(Json.obj("InfoComplementaire", "NomUtilisateurNonDisponible"));
            } else if (compteParCourriel((String) contact.get("Courriel")) != null) {
                echecs.add(Json.obj("InfoComplementaire", "CourrielDejaUtilise"));
            } else {
                Compte compte = new Compte();
                compte.prenom = (String) contact.get("Prenom");
                compte.nom = (String) contact.get("Nom");
                compte.courriel = (String) contact.get("Courriel");
                compte.nomUtilisateur = nomUtilisateur;
                compte.motDePasse = (String) contact.get("MotDePasse");
                compte.questionId = (String) contact.get("QuestionSecreteId");
                compte.reponse = (String) contact.get("ReponseQuestionSecrete");
                compte.optin = Boolean.TRUE.equals(contact.get("PeutCommuniquerAvecLeClient"));
                compte.langue = (String) contact.get("Langue");
                compte.crmId = UUID.randomUUID().toString();
                compte.noFiche = String.valueOf(prochainNoFiche++);
                // The account waits for activation (the link the user is sent).
                compte.active = false;
                comptes.put(nomUtilisateur.toLowerCase(Locale.ROOT), compte);
                succes.add(Json.obj("InfoComplementaire", compte.noFiche));
            }
            repondre(exchange, 200, Json.obj("Entite", Json.obj("Succes", succes, "Echecs", echecs)));

        } else {
            repondre(exchange, 404, erreur("Introuvable"));
        }
    }

    private static void servicesUsager(HttpExchange exchange, String chemin, Compte compte, Map<String, Object> json) throws IOException {
        if (chemin.equals("/ws/ProfileUsager_CreationOuMiseAjourProfilUsager")) {
            Map<String, Object> profil = Json.objet(json.get("ProfilUsager"));
            if (!compte.crmId.equals(profil.get("CrmClientID"))) {
                repondre(exchange, 403, erreur("AccesRefuse"));
                return;
            }
            if (compte.profilId == null) {
                compte.profilId = prochainProfil++;
            }
            repondre(exchange, 200, Json.obj("Entite", Json.obj(
                "ProfilUsagerID", compte.profilId,
                "Oslangue", "Anglais".equals(compte.langue) ? "en" : "fr",
                "Courriel", compte.courriel,
                "Prenom", compte.prenom,
                "Nom", compte.nom,
                "NoFiche", compte.noFiche,
                "PreferenceAlerteUsagers", new ArrayList<Object>(compte.alertes))));

        } else if (chemin.equals("/ws/PreferenceAlerteUsager_AjouterUneAlerte")) {
            Map<String, Object> alerte = Json.objet(json.get("Alerte"));
            // preferenceAlerteUsagerID carries the user's ProfilUsagerID here.
            if (compte.profilId == null || compte.profilId.longValue() != ((Number) alerte.get("preferenceAlerteUsagerID")).longValue()) {
                repondre(exchange, 403, erreur("AccesRefuse"));
            } else if (compte.alertes.size() >= MAX_ALERTES) {
                repondre(exchange, 412, erreur("NombreMaximumAlertesAtteint"));
            } else {
                int id = prochaineAlerte++;
                compte.alertes.add(Json.obj(
                    "preferenceAlerteUsagerID", id,
                    "idTrain", ((Number) alerte.get("idTrain")).intValue(),
                    "idArret", alerte.get("idArret")));
                repondre(exchange, 200, Json.obj("Entite", id));
            }

        } else if (chemin.equals("/ws/PreferenceAlerteUsager_SupprimerUneAlerte")) {
            long id = ((Number) json.get("alerteId")).longValue();
            Iterator<Map<String, Object>> it = compte.alertes.iterator();
            while (it.hasNext()) {
                if (((Number) it.next().get("preferenceAlerteUsagerID")).longValue() == id) {
                    it.remove();
                    repondre(exchange, 200, Json.obj("Entite", true));
                    return;
                }
            }
            repondre(exchange, 404, erreur("AlerteIntrouvable"));

        } else if (chemin.equals("/ws/PreferenceAlerteUsager_SupprimerTouteLesAlerte")) {
            compte.alertes.clear();
            repondre(exchange, 200, Json.obj("Entite", true));

        } else if (chemin.equals("/ws/contact/CRM_ModifierContactLangueDeCommunication")) {
            compte.langue = (String) json.get("Langue");
            repondre(exchange, 200, Json.obj("Entite", true));

        } else {
            repondre(exchange, 404, erreur("Introuvable"));
        }
    }

    private static void admin(HttpExchange exchange, String chemin, Map<String, String> form) throws IOException {
        if (chemin.equals("/admin/activer") || chemin.equals("/admin/verrouiller")) {
            boolean trouve = chemin.equals("/admin/activer")
                ? activerCompte(form.get("NomUtilisateur"))
                : verrouillerCompte(form.get("NomUtilisateur"));
            repondre(exchange, trouve ? 200 : 404, trouve ? Json.obj("Entite", true) : erreur("CompteIntrouvable"));
        } else if (chemin.equals("/admin/message")) {
            int id = publierMessage(Integer.parseInt(form.get("VersionBuild")), form.get("MessageFr"), form.get("MessageAn"),
                Boolean.parseBoolean(form.get("ForceMiseAJour")));
            repondre(exchange, 200, Json.obj("Entite", id));
        } else if (chemin.equals("/admin/alerte")) {
            int id = SocketServer.publierAlerte(Integer.parseInt(form.get("train_id")), form.get("stop_id"), form.get("effect"),
                form.get("fr"), form.get("en"));
            repondre(exchange, 200, Json.obj("Entite", id));
        } else {
            repondre(exchange, 404, erreur("Introuvable"));
        }
    }

    // =========================
    // Utils
    // =========================

    private static Compte compteParCourriel(String courriel) {
        for (Compte compte : comptes.values()) {
            if (compte.courriel.equalsIgnoreCase(courriel)) {
                return compte;
            }
        }
        return null;
    }

    private static void ouvrirSession(HttpExchange exchange, Compte compte) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, compte);
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
    }

    private static String session(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String ligne : cookies) {
                for (String cookie : ligne.split(";")) {
                    String[] cleValeur = cookie.trim().split("=", 2);
                    if (cleValeur[0].equals("session") && cleValeur.length == 2) {
                        return cleValeur[1];
                    }
                }
            }
        }
        return null;
    }

    private static Map<String, Object> erreur(String message) {
        return Json.obj("ResponseStatus", Json.obj("ErrorCode", message, "Message", message));
    }

    private static Map<String, String> formulaire(String texte) {
        Map<String, String> valeurs = new LinkedHashMap<>();
        if (texte != null && texte.length() > 0) {
            for (String paire : texte.split("&")) {
                String[] cleValeur = paire.split("=", 2);
                valeurs.put(URLDecoder.decode(cleValeur[0], StandardCharsets.UTF_8),
                    cleValeur.length == 2 ? URLDecoder.decode(cleValeur[1], StandardCharsets.UTF_8) : "");
            }
        }
        return valeurs;
    }

    private static String charset(String typeContenu) {
        if (typeContenu != null && typeContenu.toLowerCase(Locale.ROOT).contains("charset=")) {
            return typeContenu.substring(typeContenu.toLowerCase(Locale.ROOT).indexOf("charset=") + 8).trim();
        }
        return "UTF-8";
    }

    private static void repondre(HttpExchange exchange, int code, Object corps) throws IOException {
        byte[] octets = Json.ecrire(corps).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, octets.length);
        OutputStream out = exchange.getResponseBody();
        out.write(octets);
        out.close();
    }
}
