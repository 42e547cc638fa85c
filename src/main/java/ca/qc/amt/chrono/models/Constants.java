/*
 * Holds app-wide limits, plus the service endpoints and account values used by the API background
 * tasks. Each getter fills its private static field on the first call, choosing the test or
 * production value from USE_TEST_ENVIRONEMENT. Later calls return the cached string. An empty
 * field means the value has not been set yet.
 */
package ca.qc.amt.chrono.models;

import android.util.Log;

public class Constants {
    public static final int MAX_ALERTS_LIMIT = 25;
    public static final String APP_VERSION = "1.4.1";
    public static final int MAX_GPS_WAIT_TIMEOUT = 10;

    public static final int MAX_CONNECTION_TIMEOUT = 10000;
    public static final int MAX_SOCKET_TIMEOUT = 5000;

    private static String GTFS_FILES_URL = "";
    private static String SOCKET_URL = "";
    private static String APP_MESSAGE_SERVICE_URL = "";

    private static String API_CRM_LDAP_USERNAME = "";
    private static String API_CRM_LDAP_PASSWORD = "";
    private static String API_CRM_LDAP_URL = "";
    private static String ROOT_WEBSITE_URL = "";

    public static final Boolean IMPORT_GTFS_TO_DB = false;

    /**
     * Every getter below reads this flag to choose between its two values; because it is a final
     * constant, the choice is fixed at build time.
     */
    public static final Boolean USE_TEST_ENVIRONEMENT = false;

    public static String getGtfsFilesRepositoryUrl() {
        // The empty string marks a value that is not yet set, so the log line and the assignment
        // run only on the first call.
        if (GTFS_FILES_URL.length() == 0) {
            if (!USE_TEST_ENVIRONEMENT) {
                Log.i("ChronoApp", "Prod GTFSREPO set");
                GTFS_FILES_URL = "http://svcchrono.example/";
            } else {
                Log.i("ChronoApp", "Dev GTFSREPO set");
                GTFS_FILES_URL = "http://svcchronotest.example/";
            }
        }

        return GTFS_FILES_URL;
    }

    public static String getSocketUrl() {
        if (SOCKET_URL.length() == 0) {

            if (!USE_TEST_ENVIRONEMENT) {
                Log.i("ChronoApp", "Prod SOCKET set");
                SOCKET_URL = "http://svcchrono.example:7778";
            } else {
                Log.i("ChronoApp", "Dev SOCKET set");
                SOCKET_URL = "http://svcchronotest.example:7778";
            }
        }

        return SOCKET_URL;
    }

    public static String getAppMessageServiceUrl() {
        if (APP_MESSAGE_SERVICE_URL.length() == 0) {

            if (!USE_TEST_ENVIRONEMENT) {
                Log.i("ChronoApp", "Prod MESSAGE set");
                // The value ends with VersionBuild=, so callers must append a build number, as
                // CheckForAppMessageBackgroundTask does.
                APP_MESSAGE_SERVICE_URL = "https://svcchrono.example/json/oneway/ObtenirDiffusionParOsVersion?Os=Android&VersionBuild=";
            } else {
                Log.i("ChronoApp", "Dev APP MESSAGE set");
                APP_MESSAGE_SERVICE_URL = "https://svcchronotest.example/json/oneway/ObtenirDiffusionParOsVersion?Os=Android&VersionBuild=";
            }
        }

        return APP_MESSAGE_SERVICE_URL;
    }

    public static String getApiCrmLdapUsername() {
        if (API_CRM_LDAP_USERNAME.length() == 0) {
            if (!USE_TEST_ENVIRONEMENT) {
                Log.i("ChronoApp", "Prod CRMLDAPUSERNAME set");
                API_CRM_LDAP_USERNAME = "svcAccount";
            } else {
                Log.i("ChronoApp", "Dev CRMLDAPUSERNAME set");
                API_CRM_LDAP_USERNAME = "svcAccountTest";
            }
        }

        return API_CRM_LDAP_USERNAME;
    }

    public static String getApiCrmLdapPassword() {
        if (API_CRM_LDAP_PASSWORD.length() == 0) {
            if (!USE_TEST_ENVIRONEMENT) {
                API_CRM_LDAP_PASSWORD = "PROD_PASSWORD_PLACEHOLDER";
            } else {
                API_CRM_LDAP_PASSWORD = "TEST_PASSWORD_PLACEHOLDER";
            }
        }

        return API_CRM_LDAP_PASSWORD;
    }

    /**
     * Base address for the auth, username-check, account-existence and account-creation requests;
     * each of these appends its own path.
     */
    public static String getApiCrmLdapUrl() {
        if (API_CRM_LDAP_URL.length() == 0) {
            if (!USE_TEST_ENVIRONEMENT) {
                API_CRM_LDAP_URL = "https://svcchrono.example";
            } else {
                API_CRM_LDAP_URL = "https://svcchronotest.example";
            }
        }

        return API_CRM_LDAP_URL;
    }

    public static String getRootWebsiteUrl() {
        if (ROOT_WEBSITE_URL.length() == 0) {
            if (!USE_TEST_ENVIRONEMENT) {
                ROOT_WEBSITE_URL = "https://www.chrono.example";
            } else {
                ROOT_WEBSITE_URL = "https://www-test.chrono.example";
            }
        }

        return ROOT_WEBSITE_URL;
    }

}
