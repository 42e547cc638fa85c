package ca.qc.amt.chrono.models;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Méthodes utilitaires pour les tâches en arrière-plan.
 */
public class Helpers {

    /**
     * Même vérification que KingActivity.isNetworkConnected : vrai seulement si un réseau actif
     * est connecté.
     */
    public static boolean hasInternetAccess(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
