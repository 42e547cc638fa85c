/*
 * Runs the sign-in screen. A tap on the connect button checks the fields on the device, outlines
 * any invalid field, and only when both pass calls ApiService.login behind a progress indicator.
 * The login callback turns each failure AuthStatus into an alert; any other status opens the
 * post-login activity stack. Two more buttons open the website's forgotten-password and
 * forgotten-username pages in a browser. openStackAfterLogin is static so it can be called without
 * this screen's instance; it opens the home screen, with the alerts tutorial on top on first use,
 * and records that first use in the "UserLocalData" preferences.
 */
package ca.qc.amt.chrono;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ca.qc.amt.chrono.Enums.AuthStatus;
import ca.qc.amt.chrono.models.AlertMessages;
import ca.qc.amt.chrono.models.ApiService;
import ca.qc.amt.chrono.models.ApiServiceCompletion;
import ca.qc.amt.chrono.models.Constants;
import ca.qc.amt.chrono.templates.BaseRegistrationActivity;
import ca.qc.amt.chrono.views.AMTEditText;

import io.realm.Realm;

public class ConnectionActivity extends BaseRegistrationActivity {
    /**
     * Sent as a page view from onResume, so each return to this screen is counted again.
     */
    private static final String SCREEN_LABEL = "Écran d'authentification";

    private Button connecterButton;
    private Button passButton;
    private Button usernameButton;
    private AMTEditText emailField;
    private AMTEditText passField;

    /**
     * Used only for the instance method validatePassword; the alert helpers are static and called
     * on the class.
     */
    private AlertMessages am = new AlertMessages();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);

        //Titre barre de navigation
        TextView title = (TextView) findViewById(R.id.tbar_title);
        title.setText(R.string.meconnecter);

        connecterButton = (Button) findViewById(R.id.connection_connecterButton);
        passButton = (Button) findViewById(R.id.forgot_password);
        usernameButton = (Button) findViewById(R.id.forgot_username);
        emailField = (AMTEditText) findViewById(R.id.connection_emailfield);
        passField = (AMTEditText) findViewById(R.id.connection_passfield);

        //Donner le padding initial
        emailField.setPadding(45, 0, 0, 0);
        // Left padding of 45 is set here and set again whenever a field gets the bordered
        // drawable, because a drawable background can replace the view's padding with its own.
        passField.setPadding(45, 0, 0, 0);

        configureListeners();

    //Eviter de focus sur le mot de passe
        passField.clearFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Set screen analytics
        AmtChronoApplication app = (AmtChronoApplication) getApplication();
        app.sendPageView(SCREEN_LABEL);
    }

    private void configureListeners(){
        // Captured because inside the anonymous listeners `this` is the listener, not the
        // activity.
        final Context activity = this;
        //Connexion
        connecterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = emailField.getText().toString();
                String pw = passField.getText().toString();

                //Validations
                boolean usernameOk = (username.length()>= 4);

                boolean passOk = am.validatePassword(pw, activity);

                // Each tap resets every valid field to the flat grey colour, so a border left by
                // an earlier failed attempt is removed once that field is fixed.
                if (!usernameOk){
                    emailField.setBackgroundResource(R.drawable.grey_input_blue_border);
                    emailField.setPadding(45, 0, 0, 0);
                } else {
                    emailField.setBackgroundColor(getResources().getColor(R.color.amt_grey));
                }

                if (!passOk){
                    passField.setBackgroundResource(R.drawable.grey_input_blue_border);
                    passField.setPadding(45,0,0,0);
                } else {
                    passField.setBackgroundColor(getResources().getColor(R.color.amt_grey));
                }

                // Both checks run before this test, so both invalid fields are outlined on the
                // same tap.
                if (passOk && usernameOk) { //Connexion si valide

                    showWaitingProgress();

                    ApiService.login(username, pw, activity, new ApiServiceCompletion.AuthCompletion() {
                        @Override
                        public void authCompleted(AuthStatus loginStatus, String crmId) {
                            // The progress indicator is hidden first, whatever status comes back,
                            // so it never stays up after an alert.
                            hideWaitingProgress();

                            if (loginStatus == AuthStatus.AuthApiError) {
                                AlertMessages.errorAlert(ConnectionActivity.this);
                            }
                            else if (loginStatus == AuthStatus.LoginFailed) {
                                AlertMessages.loginInvalid(activity);
                            }
                            else if (loginStatus == AuthStatus.AccountLocked) {
                                AlertMessages.accountLocked(activity);
                            }
                            else if (loginStatus == AuthStatus.AuthWaitingActivation) {
                                AlertMessages.accountNotActivated(activity);
                            }
                            else {
                                // Reached for every status other than the four handled above,
                                // including a successful login.
                                openStackAfterLogin(ConnectionActivity.this, getRealmInstance());
                            }
                        }
                    });
                }
            }
        });

        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The address is the root website URL with the path string resource appended.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.getRootWebsiteUrl() + getText(R.string.urlPathForgotPassword)));
                startActivity(browserIntent);
            }
        });

        usernameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent browserIntent = new Intent ( Intent.ACTION_VIEW, Uri.parse(Constants.getRootWebsiteUrl() + getText(R.string.urlPathForgotusername)));
                    startActivity(browserIntent);
                }
            });

    }

    /**
     * Opens the home screen and, if the alerts tutorial has not been flagged as seen, puts the
     * tutorial on top of it in the same stack.
     */
    protected static void openStackAfterLogin(Context context, Realm currentRealm){

        Intent intent_accueil = new Intent(context, AccueilActivity.class);
        Intent intent_alertTuto = new Intent(context, AlertsTutorial.class);
        SharedPreferences settings = context.getSharedPreferences("UserLocalData", Context.MODE_PRIVATE);
        boolean hasSeenAlertTutorial = settings.getBoolean("hasSeenAlertTutorial",false);
        TaskStackBuilder taskStack = TaskStackBuilder.from(context);
        // The first intent added is the bottom of the stack, so Back from the tutorial returns to
        // the home screen.
        taskStack.addNextIntent(intent_accueil);
        if (!hasSeenAlertTutorial)
        {
            taskStack.addNextIntent(intent_alertTuto);
            // The flag is written when the stack is built, not when the tutorial is closed, so the
            // tutorial is queued at most once even if the user leaves it at once; apply() saves
            // without blocking.
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("hasSeenAlertTutorial", true);
            editor.apply();
        }
        taskStack.startActivities();
    }
}
