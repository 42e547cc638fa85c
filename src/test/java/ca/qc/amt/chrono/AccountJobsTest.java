/*
 * Drives the app's account screens end to end under Robolectric. It uses an AndroidHost that runs
 * text commands such as click, swipe, select, back and network off, along with a stub ApiServer
 * that holds the accounts. Each test starts from Jobs.launch or Jobs.guest, walks through a screen
 * flow, and then checks the activity stack, the dialog messages, which views are visible, and the
 * user that ModelRepository stores in Realm. The helpers at the bottom read the latest
 * AlertDialog, fill fields and press buttons. Direct taps idle the main looper so on-screen checks
 * have finished, while steps that wait on the stub server go through host.perform or host.settle.
 */
package ca.qc.amt.chrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ca.qc.amt.chrono.Enums.AuthStatus;
import ca.qc.amt.chrono.models.ApiService;
import ca.qc.amt.chrono.models.ApiServiceCompletion;
import ca.qc.amt.chrono.models.Constants;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.PrefSingleton;
import ca.qc.amt.chrono.models.Utilisateur;
import ca.qc.amt.chrono.models.UtilisateurAlerte;

import io.realm.Realm;
import io.realm.RealmList;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AndroidHost;
import stubserver.ApiServer;

/** J3-J8 and J24: tutorials, welcome choices, log in, forgotten credentials, sign-up, new password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The skip button shows until the last page, where it is replaced by the start button.
     * Starting leaves only the login welcome screen on the stack and saves the tutorial-seen
     * preference.
     */
    @Test
    public void tutorielIntroductionHuitPagesPuisAccueilDeConnexion() throws Exception {
        AndroidHost host = Jobs.launch();
        IntroductionTutorial tutoriel = (IntroductionTutorial) host.top();
        ViewPager pager = (ViewPager) tutoriel.findViewById(R.id.pager);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(8, ((ViewGroup) tutoriel.findViewById(R.id.pager_indicator_container)).getChildCount());
        assertEquals(View.VISIBLE, tutoriel.findViewById(R.id.skipTutorialButton).getVisibility());
        assertEquals(View.GONE, tutoriel.findViewById(R.id.btn_start_now).getVisibility());

        // Starting the count at 1 gives seven swipes, one for each page after the first, so the
        // pager ends on index 7.
        for (int page = 1; page < 8; page++) {
            host.perform("swipe #pager left");
        }
        assertEquals(7, pager.getCurrentItem());
        assertEquals(View.GONE, tutoriel.findViewById(R.id.skipTutorialButton).getVisibility());
        assertEquals(View.VISIBLE, tutoriel.findViewById(R.id.btn_start_now).getVisibility());
        host.perform("click #btn_start_now");
        assertEquals(HomeLoginActivity.class, host.top().getClass());
        assertEquals(1, host.stack.size());
        assertTrue(PrefSingleton.getInstance().containsPreference("tutorielVue"));
    }

    /**
     * Login with the network off reports a technical problem. After that, both welcome buttons
     * show the no-internet dialog and start no activity, and the user can still continue without
     * an account.
     */
    @Test
    public void horsLigneCreerEtConnecterDonnentNoInternetEtLaConnexionUneErreurTechnique() throws Exception {
        String usager = Jobs.account();
        AndroidHost host = Jobs.launch();
        host.perform("click #skipTutorialButton");
        host.perform("click #init_connecter");
        // The network is cut only after the login screen is open, so the technical-problem alert
        // comes from the login attempt itself.
        host.perform("network off");
        champ(host.top(), R.id.connection_emailfield, usager);
        champ(host.top(), R.id.connection_passfield, Jobs.PASSWORD);
        host.perform("click #connection_connecterButton");
        assertEquals(texte(R.string.alert_technical_problem), message());
        ok();
        host.perform("back");

        // The negative button closes each dialog. getNextStartedActivity returning null shows that
        // neither button launched a screen.
        for (int choix : new int[] {R.id.init_creer, R.id.init_connecter}) {
            appuyer(host.top(), choix);
            assertEquals(texte(R.string.alert_no_internet), message());
            bouton(AlertDialog.BUTTON_NEGATIVE);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // Continuing without an account reaches the lines screen with no user stored.
        host.perform("click #init_autrefois");
        assertEquals(AccueilActivity.class, host.top().getClass());
        assertNull(ModelRepository.obtenirUtilisateurConnecte(host.top()));
    }

    /**
     * Full sign-up path: the new account is refused at login until the stub server activates it.
     * Login then stores the user with the chosen language, the alerts tutorial opens, and a later
     * login brings the profile's alerts into Realm.
     */
    @Test
    public void compteCreeSeConnecteApresActivationEtVoitLeTutorielDesAlertes() throws Exception {
        AndroidHost host = Jobs.launch();
        host.perform("click #skipTutorialButton");
        host.perform("click #init_creer");
        Activity creer = host.top();
        Spinner questions = (Spinner) creer.findViewById(R.id.secretQuestionSpinner);
        assertEquals(4, questions.getAdapter().getCount());
        assertEquals(View.GONE, creer.findViewById(R.id.skipMigrationAccount).getVisibility());
        masque(creer, R.id.passwordField, R.id.confirmPasswordField);
        // nanoTime modulo 1000000 gives a suffix of at most six digits, so repeated runs against
        // the same stub server get a new username. For example, a nanoTime ending in 123456 gives
        // nouveau123456.
        String usager = "nouveau" + System.nanoTime() % 1000000;
        remplir(creer, "Élodie", "Gagnon", usager + "@courriel.example", usager, "motdepasse1", "motdepasse1", "Minou");
        host.perform("select #secretQuestionSpinner Dans quelle ville êtes-vous né?");
        // Choosing English here is what makes the stored language "en" further down.
        host.perform("select #languageSpinner English");
        // Focus leaves the username field so the availability check runs before the button state
        // is checked.
        quitterNomUtilisateur(host);
        assertEquals(View.GONE, creer.findViewById(R.id.usernameErrorLabel).getVisibility());
        assertTrue(creer.findViewById(R.id.signUp_step2_button).isEnabled());
        host.perform("click #signUp_step2_button");
        assertEquals(texte(R.string.accountCreated), message());
        host.perform("click OK");
        assertEquals(HomeLoginActivity.class, host.top().getClass());

        host.perform("click #init_connecter");
        champ(host.top(), R.id.connection_emailfield, usager);
        champ(host.top(), R.id.connection_passfield, "motdepasse1");
        host.perform("click #connection_connecterButton");
        assertEquals(texte(R.string.alert_login_not_activation), message());
        ok();
        // activerCompte returns true once the stub server has activated the account. The same
        // button is then pressed again with the fields still filled in.
        assertTrue(ApiServer.activerCompte(usager));
        host.perform("click #connection_connecterButton");

        // Two entries: the lines screen underneath and the alerts tutorial on top.
        assertEquals(2, host.stack.size());
        assertEquals(AccueilActivity.class, host.stack.get(0).getClass());
        Utilisateur stocke = ModelRepository.obtenirUtilisateurConnecte(host.top());
        assertEquals(usager, stocke.getNomUtilisateur());
        assertEquals("Élodie", stocke.getPrenom());
        assertEquals("motdepasse1", stocke.getMotDePasse());
        assertEquals("en", stocke.getLanguage());
        assertTrue(stocke.isMonAmt());

        // J8: three pages, the button on the last one closes back to the lines.
        AlertsTutorial tutoriel = (AlertsTutorial) host.top();
        ViewPager pager = (ViewPager) tutoriel.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        host.perform("swipe #pager left");
        host.perform("swipe #pager left");
        assertEquals(View.VISIBLE, tutoriel.findViewById(R.id.tutorialFullScreenButton).getVisibility());
        host.perform("click #tutorialFullScreenButton");
        assertEquals(1, host.stack.size());
        assertEquals(AccueilActivity.class, host.top().getClass());

        // The alerts of the CRM profile are stored with the user at the next login.
        final int[] code = {0};
        // Adds an alert for train 108 at stop 10020 through the service rather than the UI. The
        // completion writes its result code into the array, which is read after host.settle.
        ApiService.addUserAlert(108, "10020", host.top(), new ApiServiceCompletion.CreateAlertCompletion() {
            @Override
            public void alertCreated(int resultCode) {
                code[0] = resultCode;
            }
        });
        host.settle();
        assertEquals(200, code[0]);
        // The local user is erased before logging in again, so the alert found afterwards can only
        // come from the server profile.
        Realm realm = Realm.getDefaultInstance();
        ModelRepository.nettoyerUtilisateur(realm);
        realm.close();
        // One-element arrays let the anonymous completions hand results back to the test body.
        final AuthStatus[] statut = {null};
        ApiService.login(usager, "motdepasse1", host.top(), new ApiServiceCompletion.AuthCompletion() {
            @Override
            public void authCompleted(AuthStatus loginStatus, String crmId) {
                statut[0] = loginStatus;
            }
        });
        host.settle();
        assertEquals(AuthStatus.LoginSucceed, statut[0]);
        RealmList<UtilisateurAlerte> alertes = ModelRepository.obtenirUtilisateurConnecte(host.top()).getAlertes();
        assertEquals(1, alertes.size());
        assertEquals(108, alertes.get(0).getTrainId());
        assertEquals("10020", alertes.get(0).getStopId());
    }

    /**
     * A guest who opens the account screen from the menu after the two taps ends up, once signed
     * in, with the lines screen underneath and the alerts tutorial on top.
     */
    @Test
    public void inviteSurUneGareSeConnecteParLesReglagesEtVoitLeTutorielDesAlertes() throws Exception {
        String usager = Jobs.account();
        AndroidHost host = Jobs.guest();
        host.perform("click Val-des-Érables");
        host.perform("click Bois-Joli");
        host.perform("click #abar_menu_icon");
        host.perform("click #compte_button");
        Jobs.signIn(host, usager);
        assertEquals(2, host.stack.size());
        assertEquals(AccueilActivity.class, host.stack.get(0).getClass());
        assertEquals(AlertsTutorial.class, host.top().getClass());
    }

    @Test
    public void connexionVerifieLesChampsPuisDonneInvalideOuVerrouilleEtOublisOuvrentLeSite() throws Exception {
        String usager = Jobs.account();
        String verrouille = Jobs.account();
        assertTrue(ApiServer.verrouillerCompte(verrouille));
        AndroidHost host = Jobs.launch();
        host.perform("click #skipTutorialButton");
        host.perform("click #init_connecter");
        Activity connexion = host.top();
        masque(connexion, R.id.connection_passfield);

        // A username under 4 characters only marks the field; the password rule is 8 to 15.
        champ(connexion, R.id.connection_emailfield, "abc");
        // The four passwords have lengths 7, 8, 15 and 16, one value on each side of both bounds.
        // Only 7 and 16 raise the length alert, which is closed before the next try.
        for (String motDePasse : new String[] {"abcdefg", "abcdefgh", "abcdefghijklmno", "abcdefghijklmnop"}) {
            champ(connexion, R.id.connection_passfield, motDePasse);
            appuyer(connexion, R.id.connection_connecterButton);
            boolean valide = motDePasse.length() >= 8 && motDePasse.length() <= 15;
            // The password is passed as the assertion message, so a failure names the case that
            // misbehaved. A null result means no dialog is showing.
            assertEquals(motDePasse, valide ? null : texte(R.string.alert_password_validation_length), message());
            if (!valide) {
                ok();
            }
        }
        // None of the four attempts leaves the login screen.
        assertEquals(ConnectionActivity.class, host.top().getClass());

        champ(connexion, R.id.connection_emailfield, usager);
        champ(connexion, R.id.connection_passfield, "mauvais123");
        // A wrong password on an existing account and the correct password on a locked account
        // must give two different alerts.
        host.perform("click #connection_connecterButton");
        assertEquals(texte(R.string.alert_login_validation), message());
        ok();
        champ(connexion, R.id.connection_emailfield, verrouille);
        champ(connexion, R.id.connection_passfield, Jobs.PASSWORD);
        host.perform("click #connection_connecterButton");
        assertEquals(texte(R.string.alert_login_locked), message());
        ok();
        assertEquals(ConnectionActivity.class, host.top().getClass());
        // Neither refusal stores a user.
        assertNull(ModelRepository.obtenirUtilisateurConnecte(connexion));

        // J6: both links open the website.
        int[][] liens = {{R.id.forgot_password, R.string.urlPathForgotPassword}, {R.id.forgot_username, R.string.urlPathForgotusername}};
        for (int[] lien : liens) {
            // The intent each link starts is read back from the application shadow. It must be a
            // VIEW intent for the site root followed by the page path.
            connexion.findViewById(lien[0]).performClick();
            Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(Constants.getRootWebsiteUrl() + texte(lien[1]), web.getData().toString());
        }
    }

    /**
     * Each press of the sign-up button reports one rule at a time, and fixing that field moves on
     * to the next rule. Server checks on the e-mail and username come after that, followed by the
     * offline case.
     */
    @Test
    public void inscriptionVerifieLesChampsDansLOrdreDuCodeEtLeNomDUtilisateurLibre() throws Exception {
        String pris = Jobs.account();
        AndroidHost host = Jobs.launch();
        host.perform("click #skipTutorialButton");
        host.perform("click #init_creer");
        Activity creer = host.top();
        String libre = "libre" + System.nanoTime() % 1000000;

        // Required fields come first: only the empty answer is reported, not the bad e-mail etc.
        remplir(creer, "Jean", "Roy", "pas-un-courriel", "ab", "abc", "abcd", "");
        // Every starting value breaks a rule: the e-mail is malformed, the username has 2
        // characters, the passwords have 3 and 4 characters and do not match, and the answer is
        // empty.
        appuyer(creer, R.id.signUp_step2_button);
        assertEquals(View.VISIBLE, creer.findViewById(R.id.secretQuestionAnwserErrorLabel).getVisibility());
        assertNull(message());
        // Then the e-mail (AlertMessages.validateEmail), the match, the username length and
        // characters, the password length.
        champ(creer, R.id.secretQuestionAnwserField, "Rex");
        appuyer(creer, R.id.signUp_step2_button);
        assertEquals(texte(R.string.alert_email_validation), message());
        assertEquals(View.VISIBLE, creer.findViewById(R.id.emailErrorLabel).getVisibility());
        assertEquals(View.GONE, creer.findViewById(R.id.confirmPasswordErrorLabel).getVisibility());
        ok();
        champ(creer, R.id.emailField, libre + "@courriel.example");
        appuyer(creer, R.id.signUp_step2_button);
        assertEquals(View.VISIBLE, creer.findViewById(R.id.confirmPasswordErrorLabel).getVisibility());
        assertEquals(View.GONE, creer.findViewById(R.id.usernameErrorLabel).getVisibility());
        // Once the confirmation matches abc, the next failure is the 2-character username ab.
        champ(creer, R.id.confirmPasswordField, "abc");
        appuyer(creer, R.id.signUp_step2_button);
        assertEquals(texte(R.string.usernameLengthValidation), ((TextView) creer.findViewById(R.id.usernameErrorLabel)).getText().toString());
        assertEquals(View.GONE, creer.findViewById(R.id.passwordErrorLabel).getVisibility());
        // jean_1 is long enough, but the underscore breaks the alphanumeric rule.
        champ(creer, R.id.usernameField, "jean_1");
        appuyer(creer, R.id.signUp_step2_button);
        assertEquals(texte(R.string.usernameAlphaNumericValidation), ((TextView) creer.findViewById(R.id.usernameErrorLabel)).getText().toString());
        assertEquals(View.GONE, creer.findViewById(R.id.passwordErrorLabel).getVisibility());
        // A free alphanumeric username leaves only the 3-character password abc. It fails the
        // length rule through passwordErrorLabel, with no dialog.
        champ(creer, R.id.usernameField, libre);
        appuyer(creer, R.id.signUp_step2_button);
        assertEquals(View.GONE, creer.findViewById(R.id.usernameErrorLabel).getVisibility());
        assertEquals(View.VISIBLE, creer.findViewById(R.id.passwordErrorLabel).getVisibility());
        assertNull(message());

        // The e-mail of an existing account: "already exists".
        champ(creer, R.id.passwordField, "motdepasse1");
        champ(creer, R.id.confirmPasswordField, "motdepasse1");
        champ(creer, R.id.emailField, pris + "@courriel.example");
        quitterNomUtilisateur(host);
        host.perform("click #signUp_step2_button");
        assertEquals(texte(R.string.alert_email_existing_validation), message());
        ok();

        // A taken username is reported when the field is left and keeps the button off.
        champ(creer, R.id.emailField, libre + "@courriel.example");
        champ(creer, R.id.usernameField, pris);
        quitterNomUtilisateur(host);
        assertEquals(View.VISIBLE, creer.findViewById(R.id.usernameErrorLabel).getVisibility());
        // A taken name keeps the button disabled until the field is left again with a free name.
        assertFalse(creer.findViewById(R.id.signUp_step2_button).isEnabled());
        champ(creer, R.id.usernameField, libre);
        quitterNomUtilisateur(host);
        assertEquals(View.GONE, creer.findViewById(R.id.usernameErrorLabel).getVisibility());
        assertTrue(creer.findViewById(R.id.signUp_step2_button).isEnabled());
        // Taken meanwhile (typed last, no focus change): the CRM refuses it and the failure is shown.
        champ(creer, R.id.usernameField, pris);
        host.perform("click #signUp_step2_button");
        assertEquals(texte(R.string.accountFailed), message());
        ok();
        // With the network cut, the same press shows the no-internet alert and the sign-up screen
        // stays on top.
        host.perform("network off");
        appuyer(creer, R.id.signUp_step2_button);
        assertEquals(texte(R.string.alert_no_internet), message());
        assertEquals(CreerCompteActivity.class, host.top().getClass());
    }

    @Test
    public void ancienUtilisateurEstInviteAMigrerEtSonNouveauMotDePasseEstEnregistre() throws Exception {
        AndroidHost host = Jobs.launch();
        // A user of the former accounts (no CRM id), as an earlier version stored it.
        Realm realm = Realm.getDefaultInstance();
        ModelRepository.persisterUtilisateur(realm, new Utilisateur(7, "Anne", "Roy", "anne.roy@courriel.example",
                "ancien12", "fr", "", "anneroy", "", new RealmList<UtilisateurAlerte>()));
        realm.close();
        // The user is saved before the tutorial is closed, so the welcome screen that opens next
        // already sees the former account.
        host.perform("click #closeTutorialButton");
        Activity accueil = host.top();
        assertEquals(HomeLoginActivity.class, accueil.getClass());
        assertEquals(texte(R.string.migrate_to_mon_amt), ((TextView) accueil.findViewById(R.id.init_creer)).getText().toString());
        assertEquals(View.VISIBLE, accueil.findViewById(R.id.migrationBoxLayout).getVisibility());
        assertEquals(View.GONE, accueil.findViewById(R.id.init_connecter).getVisibility());

        host.perform("click #init_creer");
        Activity creer = host.top();
        assertEquals(CreerCompteActivity.class, creer.getClass());
        assertEquals("Anne", ((EditText) creer.findViewById(R.id.firstNameField)).getText().toString());
        assertEquals("anne.roy@courriel.example", ((EditText) creer.findViewById(R.id.emailField)).getText().toString());
        // Only the started intent is checked, so creer is still used for the steps below.
        appuyer(creer, R.id.skipMigrationAccount);
        assertEquals(ConnectionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // J24: the e-mail of an existing account makes the sign-up ask the migrating user to
        // choose between a new password and dropping the old notifications.
        String existant = Jobs.account();
        String usager = "anne" + System.nanoTime() % 1000000;
        remplir(creer, "Anne", "Roy", existant + "@courriel.example", usager, "nouveau123", "nouveau123", "Rex");
        quitterNomUtilisateur(host);
        host.perform("click #signUp_step2_button");
        // Answering Non leads to the new-password screen. Answering Oui further down leads to the
        // notification-removal screen.
        host.perform("click Non");
        assertEquals(CreerComptePasswordActivity.class, host.top().getClass());
        masque(host.top(), R.id.passwordfield);
        champ(host.top(), R.id.passwordfield, "court");
        appuyer(host.top(), R.id.envoyer_button);
        assertEquals(texte(R.string.alert_password_validation_length), message());
        ok();
        assertEquals(CreerComptePasswordActivity.class, host.top().getClass());
        // The rejected short password leaves the stored one unchanged. The valid one then replaces
        // it.
        assertEquals("ancien12", ModelRepository.obtenirUtilisateurConnecte(creer).getMotDePasse());
        champ(host.top(), R.id.passwordfield, "nouveau123");
        host.perform("click #envoyer_button");
        assertEquals(AccueilActivity.class, host.top().getClass());
        assertEquals("nouveau123", ModelRepository.obtenirUtilisateurConnecte(creer).getMotDePasse());

        // Two backs leave the lines screen and the password screen, returning to the sign-up form
        // with its fields still filled in.
        host.perform("back");
        host.perform("back");
        assertEquals(CreerCompteActivity.class, host.top().getClass());
        host.perform("click #signUp_step2_button");
        host.perform("click Oui");
        assertEquals(SuppressionNotificationActivity.class, host.top().getClass());
        masque(host.top(), R.id.passwordfield);
        champ(host.top(), R.id.passwordfield, "court");
        appuyer(host.top(), R.id.envoyer_button);
        assertEquals(texte(R.string.alert_password_validation_length), message());
        ok();
        champ(host.top(), R.id.passwordfield, "nouveau123");
        host.perform("click #envoyer_button");
        assertEquals(AccueilActivity.class, host.top().getClass());

        // Once the new account is created, the welcome screen no longer offers the migration.
        host.perform("back");
        host.perform("back");
        // With a free e-mail, the sign-up succeeds and its OK dialog leads back to the welcome
        // screen.
        champ(creer, R.id.emailField, usager + "@courriel.example");
        host.perform("click #signUp_step2_button");
        host.perform("click OK");
        assertEquals(HomeLoginActivity.class, host.top().getClass());
        // The welcome activity kept from earlier is read again, so the change is checked on that
        // same instance.
        assertEquals(View.VISIBLE, accueil.findViewById(R.id.init_connecter).getVisibility());
        assertEquals(texte(R.string.login_initial_b1), ((TextView) accueil.findViewById(R.id.init_creer)).getText().toString());
    }

    // ---------------------------------------------------------------------------------------

    private static String texte(int id) {
        // Resolves a string resource, so assertions compare against the same text the app shows.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The message of the alert dialog on screen, or null. */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog that is still showing counts. A dialog closed in an earlier step gives
        // null, which lets a test assert that no alert appeared.
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : null;
    }

    /** Taps a button whose answer comes at once (checks made on the screen). */
    private static void appuyer(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper so everything the click posted has run before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the alert dialog on screen with its OK button. */
    private static void ok() {
        bouton(AlertDialog.BUTTON_POSITIVE);
    }

    private static void bouton(int which) {
        // Presses a button of the newest dialog. It must only be called while a dialog exists,
        // because with no dialog the lookup gives null and the call throws.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Password fields hide what is typed. */
    private static void masque(Activity activity, int... ids) {
        for (int id : ids) {
            // Fails unless each listed field masks its input with PasswordTransformationMethod.
            assertTrue(((EditText) activity.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    private static void champ(Activity activity, int id, String valeur) {
        ((EditText) activity.findViewById(id)).setText(valeur);
    }

    private static void remplir(Activity creer, String prenom, String nom, String courriel, String usager,
                                String motDePasse, String confirmation, String reponse) {
        // Filling fields moves no focus, so the username availability check runs only through
        // quitterNomUtilisateur.
        champ(creer, R.id.firstNameField, prenom);
        champ(creer, R.id.lastNameField, nom);
        champ(creer, R.id.emailField, courriel);
        champ(creer, R.id.usernameField, usager);
        champ(creer, R.id.passwordField, motDePasse);
        champ(creer, R.id.confirmPasswordField, confirmation);
        champ(creer, R.id.secretQuestionAnwserField, reponse);
    }

    /** The user leaves the username field (availability check on focus loss). */
    private static void quitterNomUtilisateur(AndroidHost host) throws InterruptedException {
        // Focus goes to the username field first so that the move to the password field is a real
        // loss of focus. settle then waits for the availability reply.
        host.top().findViewById(R.id.usernameField).requestFocus();
        host.top().findViewById(R.id.passwordField).requestFocus();
        host.settle();
    }
}
