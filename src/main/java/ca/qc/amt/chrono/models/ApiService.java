package ca.qc.amt.chrono.models;

import android.content.Context;
import android.util.Base64;

import ca.qc.amt.chrono.Enums.AuthProvider;
import ca.qc.amt.chrono.Enums.AuthStatus;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.HttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe contenant toutes les methodes necessaires pour l'utilisation d'Api REST
 */
public class ApiService {

    private static HttpClient ldapClientInstance;
    private static HttpClient crmClientInstance;

    /**
     * Methode utilisée pour la connexion à l'application
     * @param username Le nom d'utilisateur
     * @param password Le mot de passe de l'utilisateur
     * @param context Le context du thread UI où la methode est appelée
     * @param completion Le callback asynchrone utilisé pour retourner le resultat à la methode qui a appellé
     */
    public static void login(final String username, final String password, final Context context, final ApiServiceCompletion.AuthCompletion completion) {
        auth(AuthProvider.CRM, username, password, context, new ApiServiceCompletion.AuthCompletion() {
            /**
             * Methode handler qui reçoit les résultats de la connexion.
             * Si la connexion est réussie, met à jour le profil utilisateur.
             * Sinon lance le callback de la methode
             * @param loginStatus Le statut du login
             * @param crmId L'ID de l'utilisateur
             */
            @Override
            public void authCompleted(AuthStatus loginStatus, String crmId) {
                if (loginStatus == AuthStatus.LoginSucceed) {
                    CreateOrUpdateCrmProfileBackgroundTask createOrUpdateCrmProfileBackgroundTask = new CreateOrUpdateCrmProfileBackgroundTask();
                    createOrUpdateCrmProfileBackgroundTask.execute(crmId, context, completion, username, password);
                } else {
                    if (completion != null) {
                        completion.authCompleted(loginStatus, crmId);
                    }
                }
            }
        });
    }

    /**
     * Methode utilisée pour l'authentification à l'API
     * @param provider Le provider
     * @param username Le nom d'utilisateur
     * @param password Le mot de passe de l'utilisateur
     * @param context Le context du thread UI où la methode est appelée.
     * @param completion Le callback asynchrone utilisé pour retourner le resultat à la methode qui a appellé
     */
    public static void auth(final AuthProvider provider, final String username, final String password, final Context context, final ApiServiceCompletion.AuthCompletion completion) {
        AuthBackgroundTask authBackgroundTask = new AuthBackgroundTask();
        authBackgroundTask.execute(provider, username, password, context, completion);
    }

    /**
     * Methode utilisée pour recevoir la liste des questions secrètes
     * @param lang Langue de l'utilisateur
     * @param context Le context du thread UI où la methode est appelée.
     * @param completion Le callback asynchrone utilisé pour retourner le resultat à la methode qui a appellé
     */
    public static void getSecretQuestionList(final String lang, final Context context, final ApiServiceCompletion.SecretQuestionListCompletion completion) {
        auth(AuthProvider.LDAP, Constants.getApiCrmLdapUsername(), Constants.getApiCrmLdapPassword(), context, new ApiServiceCompletion.AuthCompletion() {
            @Override
            public void authCompleted(AuthStatus loginStatus, String crmId) {
                if (loginStatus == AuthStatus.LoginSucceed) {
                    SecretQuestionListBackgroundTask backgroundTask = new SecretQuestionListBackgroundTask();
                    backgroundTask.execute(lang, context, completion);
                } else {
                    completion.secretQuestionListFetched(null);
                }
            }
        });
    }

    /**
     * Methode utilisée pour créer l'usager
     * @param fname Le prénom de l'utilisateur
     * @param lname Le nom de famille de l'utilisateur
     * @param email Le courriel de l'utilisateur
     * @param username Le nom d'utilisateur
     * @param password Le mot de passe de l'utilisateur
     * @param questionId Id de la question secrète choisie par l'utilisateur
     * @param questionAnswer Réponse à la question privée
     * @param optin Choix d'adhésion (opt-in) de l'utilisateur
     * @param language Langue choisie par l'utilisateur
     * @param context Le context du thread UI où la methode est appelée.
     * @param completion Le callback asynchrone utilisé pour retourner le resultat à la methode qui a appellé
     */
    public static void createAccount(final String fname, final String lname, final String email, final String username,
                                     final String password, final String questionId, final String questionAnswer,
                                     final boolean optin, final String language, final Context context,
                                     final ApiServiceCompletion.AccountCreationCompletion completion) {
        CreateAccountBackgroundTask backgroundTask = new CreateAccountBackgroundTask();

        Object[] passedParams = {fname, lname, email, username, password, questionId, questionAnswer, language, optin, context, completion};

        backgroundTask.execute(passedParams);
    }

    /**
     * Methode utilisée pour verifier si un nom d'utilisateur existe déjà.
     * @param username Le nom d'utilisateur désiré par l'utisateur
     * @param context Le context du thread UI où la methode est appelée.
     * @param completion Le callback asynchrone utilisé pour retourner le resultat à la methode qui a appellé
     */
    public static void checkIfUsernameAlreadyExists(String username, Context context, ApiServiceCompletion.UsernameValidationCompletion completion) {
        CheckForUsernameBackgroundTask backgroundTask = new CheckForUsernameBackgroundTask();
        Object[] passedParams = {username, context, completion};
        backgroundTask.execute(passedParams);
    }

    /**
     * Methode utilisée pour verifier si un compte a été précédement crée lorsque l'utilisateur essaie de crée un compte Mon AMT
     * @param firstName Le prénom de l'utilisateur
     * @param lastName Le nom de famille de l'utilisateur
     * @param email Le courriel de l'utilisateur
     * @param username Le nom d'utilisateur
     * @param context Le context du thread UI où la methode est appelée.
     * @param completion Le callback asynchrone utilisé pour retourner le resultat à la methode qui a appellé
     */
    public static void validateIfAccountWasPreviouslyCreated(String firstName, String lastName, String email,
                                                             String username, Context context, ApiServiceCompletion.AccountWasPreviouslyCreatedCompletion completion) {

        CheckForAccountExistanceBackgroundTask backgroundTask = new CheckForAccountExistanceBackgroundTask();

        Object[] passedObjects = {firstName, lastName, email, username, context, completion};

        backgroundTask.execute(passedObjects);
    }

    /**
     * Methode utilisée pour ajouter une alerte pour un utilisateur
     * @param trainId Le numéro du train
     * @param stopId Le numéro de la station
     * @param context Le context du thread UI où la methode est appelée.
     * @param completion Le callback asynchrone utilisé pour retourner le resultat à la methode qui a appellé
     */
    public static void addUserAlert(int trainId, String stopId, Context context, ApiServiceCompletion.CreateAlertCompletion completion) {
        CreateAlertBackgroundTask backgroundTask = new CreateAlertBackgroundTask();
        Object[] params = {trainId, stopId, context, completion};
        backgroundTask.execute(params);
    }

    /**
     * Methode utilisée pour effacer une alerte d'un utilisateur
     * @param trainId Le numéro du train
     * @param stopId Le numéro de la station
     * @param context Le context du thread UI où la methode est appelée.
     * @param completion Le callback asynchrone utilisé pour retourner le resultat à la methode qui a appellé
     */
    public static void deleteUserAlert(int trainId, String stopId, Context context, ApiServiceCompletion.DeleteAlertCompletion completion) {
        DeleteAlertBackgroundTask backgroundTask = new DeleteAlertBackgroundTask();
        Object[] params = {trainId, stopId, context, completion};
        backgroundTask.execute(params);
    }

    /**
     * Methode utilisée pour supprimer toutes les alertes de l'utilisateur
     * @param context Le context du thread UI où la methode est appelée.
     * @param completion Le callback asynchrone utilisé pour retourner le resultat à la methode qui a appellé
     */
    public static void deleteAllAlerts(Context context, ApiServiceCompletion.DeleteAlertCompletion completion) {
        DeleteAllAlertsBackgroundTask backgroundTask = new DeleteAllAlertsBackgroundTask();
        backgroundTask.execute(context, completion);
    }

    /**
     * Methode utilisée pour la verification des messages provenant du serveur
     * @param context Le context du thread UI où la methode est appelée.
     * @param checkAppMessageCompletion Le callback asynchrone utilisé pour retourner le resultat à la methode qui a appellé
     * @param postCheckMessageCompletion Le callback asynchrone utilisé à la fin de l'appel de la methode
     */
    public static void checkForAppMessage(Context context, ApiServiceCompletion.CheckAppMessageCompletion checkAppMessageCompletion,
                                          ApiServiceCompletion.PostCheckMessageCompletion postCheckMessageCompletion) {
        CheckForAppMessageBackgroundTask checkForAppMessageBackgroundTask = new CheckForAppMessageBackgroundTask();
        Object[] params = new Object[]{context, checkAppMessageCompletion, postCheckMessageCompletion};
        checkForAppMessageBackgroundTask.execute(params);
    }

    /**
     * Methode utilisée pour enregistrer la préférence de l'utilisateur
     * @param language Préférence de langue choisie par l'utilisateur
     * @param context Le context du thread UI où la methode est appelée.
     * @param completion Le callback asynchrone utilisé pour retourner le resultat à la methode qui a appellé
     */
    public static void saveLanguagePreference(String language, Context context, ApiServiceCompletion.SavePreferenceCompletion completion) {
        SaveLanguagePreferenceBackgroundTask backgroundTask = new SaveLanguagePreferenceBackgroundTask();
        backgroundTask.execute(language, context, completion);
    }

    //<editor-fold desc="Utils">

    /**
     * Methode utilisée pour la configuration de base d'une instance HttpClient.
     * @return une instance HttpClient
     */
    protected static HttpClient getHttpClientInstance() {

        HttpClient instance = MySSLSocketFactory.getNewHttpClient();
        instance.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");

        return instance;
    }

    /**
     * Methode utilisée pour la configuration de base d'une instance HttpClient pour le LDAP.
     * @return une instance HttpClient
     */
    protected static HttpClient getLdapClientInstance() {

        if (ldapClientInstance == null) {
            ldapClientInstance = MySSLSocketFactory.getNewHttpClient();
            ldapClientInstance.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
        }

        return ldapClientInstance;
    }

    /**
     * Methode utilisée pour la configuration de base d'une instance HttpClient pour le CRM.
     * @return une instance HttpClient
     */
    protected static HttpClient getCrmClientInstance() {

        if (crmClientInstance == null) {
            crmClientInstance = MySSLSocketFactory.getNewHttpClient();
            crmClientInstance.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
        }

        return crmClientInstance;
    }

    /**
     * Methode utilisée pour ajouter les alertes au profil utilisateur.
     * @param alerts Tableau d'alertes
     * @param utilisateur L'utilisateur actuel recevant les alertes
     * @throws JSONException
     */
    protected static void appendUserAlerts(JSONArray alerts, Utilisateur utilisateur) throws JSONException {
        JSONObject alertObj;

        for (int i = 0; i < alerts.length(); i++) {
            alertObj = alerts.getJSONObject(i);
            utilisateur.getAlertes().add(new UtilisateurAlerte(alertObj.getInt("preferenceAlerteUsagerID"), alertObj.getInt("idTrain"), alertObj.getString("idArret")));

        }
    }

    /**
     * Méthode utilisée pour ajouter les paramètres d'authentification à la requête.
     * @param currentUser Le profil utilisateur
     * @param post la requête post.
     */
    protected static void appendUserCredentials(Utilisateur currentUser, AbstractHttpMessage post) throws UnsupportedEncodingException {
        String userPass = currentUser.getCourriel() + ":" + currentUser.getMotDePasse();
        final String basicAuth = "Basic " + Base64.encodeToString(userPass.getBytes(), Base64.NO_WRAP);
        post.addHeader("Authorization", basicAuth);
    }

    //</editor-fold>
}
