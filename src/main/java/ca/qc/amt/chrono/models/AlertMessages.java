package ca.qc.amt.chrono.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Patterns;

import ca.qc.amt.chrono.R;

/**
 * Classe contenant les boîtes de dialogue de l'application et les validations qui en affichent.
 */
public class AlertMessages {

    /**
     * Longueurs permises du mot de passe, bornes incluses (mêmes règles qu'à la création du compte).
     */
    private static final int PASSWORD_MIN_LENGTH = 8;
    private static final int PASSWORD_MAX_LENGTH = 15;

    /**
     * Affiche une boîte de dialogue avec un titre, le message et un bouton OK.
     */
    private static void afficherMessage(Context context, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.alert_ok_button, null);
        builder.show();
    }

    /**
     * Affiche le message du serveur. Le bouton OK passe au callback si l'application doit se
     * fermer, ce qui est le cas d'une mise à jour obligatoire.
     * @param activity L'activité qui affiche le message
     * @param message Le message dans la langue de l'utilisateur
     * @param mandatory Vrai si la mise à jour est obligatoire
     * @param completion Le callback appelé à la fermeture du message
     */
    public static void showAppMessage(Activity activity, String message, final boolean mandatory,
                                      final ApiServiceCompletion.PostCheckMessageCompletion completion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                completion.shouldContinueAfterMessage(mandatory);
            }
        });
        builder.show();
    }

    public static void errorAlert(Context context) {
        afficherMessage(context, R.string.alert_technical_problem);
    }

    public static void loginInvalid(Context context) {
        afficherMessage(context, R.string.alert_login_validation);
    }

    public static void accountLocked(Context context) {
        afficherMessage(context, R.string.alert_login_locked);
    }

    public static void accountNotActivated(Context context) {
        afficherMessage(context, R.string.alert_login_not_activation);
    }

    public static void accountAlreadyExists(Context context) {
        afficherMessage(context, R.string.alert_email_existing_validation);
    }

    /**
     * Confirme la création du compte; le bouton OK ferme l'écran de création.
     */
    public static void alertCreationAccount(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(R.string.accountCreated);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.show();
    }

    public static void alertAccountCreationFailed(Context context) {
        afficherMessage(context, R.string.accountFailed);
    }

    public static void alertMaxReached(Context context) {
        afficherMessage(context, R.string.alert_max_alert_reached);
    }

    public static void alertnoconnection(Context context) {
        afficherMessage(context, R.string.alert_create_alert_no_internet);
    }

    public static void alertNotConnected(Context context) {
        afficherMessage(context, R.string.settings_not_connected);
    }

    /**
     * Demande confirmation avant de supprimer toutes les alertes de l'utilisateur. Sur « oui », la
     * boîte de progression est affichée et la suppression est lancée; le callback la ferme.
     */
    public static void deleteNotificationsConfirmation(final Context context, final ProgressDialog progressDialog,
                                                       final ApiServiceCompletion.DeleteAlertCompletion completion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(R.string.alert_delete_alert_confirmation);
        builder.setPositiveButton(R.string.alert_yes_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.show();
                ApiService.deleteAllAlerts(context, completion);
            }
        });
        builder.setNegativeButton(R.string.alert_no_button, null);
        builder.show();
    }

    /**
     * Aucune connexion : propose d'ouvrir les paramètres réseau ou de rester hors ligne.
     */
    public void noInternet(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(R.string.alert_no_internet);
        builder.setPositiveButton(R.string.alert_configure_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        builder.setNegativeButton(R.string.alert_stay_offline_button, null);
        builder.show();
    }

    /**
     * Le mot de passe doit compter de 8 à 15 caractères. Sinon le message d'erreur est affiché.
     * @return vrai si le mot de passe est valide
     */
    public boolean validatePassword(String password, Context context) {
        if (password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
            afficherMessage(context, R.string.alert_password_validation_length);
            return false;
        }
        return true;
    }

    /**
     * Le courriel doit avoir la forme d'une adresse. Sinon le message d'erreur est affiché.
     * @return vrai si le courriel est valide
     */
    public boolean validateEmail(String email, Context context) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            afficherMessage(context, R.string.alert_email_validation);
            return false;
        }
        return true;
    }
}
