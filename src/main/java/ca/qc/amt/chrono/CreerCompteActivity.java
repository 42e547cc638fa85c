/*
 * Runs the account sign-up form. onCreate binds the fields and wires the listeners, then starts
 * fetching the secret questions. When focus leaves the username field, a server check runs, and
 * the submit button stays locked until that check reports the name is free. Submitting runs the
 * local checks in a fixed order, then createAccount asks the server whether the account already
 * exists before creating it. When the intent carries migrationMode, a skip link to
 * ConnectionActivity appears, and an existing account opens a dialog leading to
 * SuppressionNotificationActivity or CreerComptePasswordActivity. Every server error goes through
 * showErrorMessage, which closes the screen.
 */
package ca.qc.amt.chrono;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ca.qc.amt.chrono.models.AlertMessages;
import ca.qc.amt.chrono.models.ApiService;
import ca.qc.amt.chrono.models.ApiServiceCompletion;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.SecretQuestion;
import ca.qc.amt.chrono.models.Utilisateur;
import ca.qc.amt.chrono.templates.BaseRegistrationActivity;
import ca.qc.amt.chrono.views.AMTEditText;
import ca.qc.amt.chrono.views.AMTSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreerCompteActivity extends BaseRegistrationActivity{

    /**
     * Sent as the page-view name each time the screen resumes, not only when it is first created.
     */
    private static final String SCREEN_LABEL = "Créer mon compte Mon AMT";

    AMTEditText firstNameField;
    AMTEditText lastNameField;
    AMTEditText emailfield;
    AMTEditText usernameField;
    AMTEditText passwordField;
    AMTEditText confirmPasswordField;
    AMTEditText secretQuestionAnwserField;

    Spinner languageSpinner;
    Spinner secretQuestionSpinner;

    TextView firstNameErrorLabel;
    TextView lastNameErrorLabel;
    TextView emailErrorTextView;
    TextView usernameErrorLabel;
    TextView passwordErrorLabel;
    TextView confirmPasswordErrorLabel;
    TextView secretQuestionAnwserErrorLabel;

    CheckBox optinCheckbox;

    /**
     * Used only by validateEmail; the other handlers each create their own AlertMessages.
     */
    AlertMessages am = new AlertMessages();
    /**
     * Shown while the username check runs. It is assigned after the focus listener that uses it is
     * set, which works because the listener only reads it later, when focus leaves the field.
     */
    ProgressBar usernameValidationProgress;

    /**
     * Built once by initializeDialog and shown only from createAccount, when migrationMode is set
     * and the server reports that the account already exists.
     */
    private AlertDialog.Builder builder;

    /**
     * Null until the secret-question fetch returns a non-empty list. Its order matches the spinner
     * entries, so createAccount can index it with the spinner's selected position.
     */
    ArrayList<SecretQuestion> secretQuestions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creer_compte);

        // Fades the form from fully transparent to opaque over 1200 ms, starting 100 ms after it
        // is attached.
        final Animation anim = new AlphaAnimation(0.00f, 1.00f);
        anim.setDuration(1200);
        anim.setStartOffset(100);

        final View formLayout = this.findViewById(R.id.linearLayout1);
        formLayout.setAnimation(anim);

        TextView titleLabel = (TextView) findViewById(R.id.tbar_title);
        titleLabel.setText(R.string.creer_compte);

        this.firstNameField = (AMTEditText) findViewById(R.id.firstNameField);
        this.firstNameErrorLabel = (TextView) findViewById(R.id.firstNameErrorLabel);

        this.lastNameField = (AMTEditText) findViewById(R.id.lastNameField);
        this.lastNameErrorLabel = (TextView) findViewById(R.id.lastNameErrorLabel);

        this.emailfield = (AMTEditText) findViewById(R.id.emailField);
        this.emailErrorTextView = (TextView) findViewById(R.id.emailErrorLabel);

        this.usernameField = (AMTEditText) findViewById(R.id.usernameField);
        this.usernameErrorLabel = (TextView) findViewById(R.id.usernameErrorLabel);

        this.usernameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only a non-empty name is checked. Leaving an emptied field sends no request and
                // leaves the submit button in whatever state it was.
                if (!hasFocus && CreerCompteActivity.this.usernameField.getText().toString().length() > 0) {
                    usernameValidationProgress.setVisibility(View.VISIBLE);
                    // The field and the submit button are disabled while the request runs, so the
                    // name cannot change or be submitted before the answer arrives.
                    CreerCompteActivity.this.usernameField.setEnabled(false);
                    findViewById(R.id.signUp_step2_button).setEnabled(false);

                    ApiService.checkIfUsernameAlreadyExists(CreerCompteActivity.this.usernameField.getText().toString(), CreerCompteActivity.this, new ApiServiceCompletion.UsernameValidationCompletion() {
                        @Override
                        public void checkForUsernameCompleted(boolean alreadyExists, boolean hasError) {
                            // The field is re-enabled on every outcome, but the submit button only
                            // when the name is free. After a taken name, the button stays disabled
                            // until focus leaves the field again holding a free name.
                            usernameValidationProgress.setVisibility(View.GONE);
                            CreerCompteActivity.this.usernameField.setEnabled(true);

                            if (hasError) {
                                // A failed check closes the whole screen, not just this field.
                                showErrorMessage();
                            } else if (alreadyExists){
                                usernameErrorLabel.setText(R.string.usernameAlreadyTaken);
                                usernameErrorLabel.setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.signUp_step2_button).setEnabled(true);
                                usernameErrorLabel.setVisibility(View.GONE);
                           }
                        }
                    });
                }
            }
        });

        this.passwordField = (AMTEditText) findViewById(R.id.passwordField);
        this.passwordErrorLabel = (TextView) findViewById(R.id.passwordErrorLabel);

        this.confirmPasswordField = (AMTEditText) findViewById(R.id.confirmPasswordField);
        this.confirmPasswordErrorLabel = (TextView) findViewById(R.id.confirmPasswordErrorLabel);

        this.secretQuestionAnwserField = (AMTEditText) findViewById(R.id.secretQuestionAnwserField);
        this.secretQuestionAnwserErrorLabel = (TextView) findViewById(R.id.secretQuestionAnwserErrorLabel);

        this.optinCheckbox = (CheckBox) findViewById(R.id.optinMailing);

        this.usernameValidationProgress = (ProgressBar) findViewById(R.id.usernameValidationProgress);

        // The extra is set by HomeLoginActivity from its migration mode; without it, the skip box
        // stays in its layout state and the dialog is never shown.
        if (getIntent().getBooleanExtra("migrationMode", false))
        {
            View migrationBox = findViewById(R.id.skipMigrationAccount);
            migrationBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Connectivity is tested at click time, so a network lost after the screen
                    // opened still shows the no-internet alert instead of opening
                    // ConnectionActivity.
                    if (hasConnection())
                    {
                        Intent intent = new Intent(CreerCompteActivity.this, ConnectionActivity.class);
                        startActivity(intent);
                    } else {
                        AlertMessages am = new AlertMessages();
                        am.noInternet(CreerCompteActivity.this);
                    }
                }
            });

            migrationBox.setVisibility(View.VISIBLE);
        }

        initializeDialog();

        initializeListeners();

        // Starts the secret-question request and shows the waiting progress until it answers.
        initializeSpinners();

        EditText email = (EditText) findViewById(R.id.emailField);
        // Gives the email field a 45 px left padding, the same value validateRequiredTextField
        // applies to an empty field.
        email.setPadding(45, 0, 0, 0);

        // A connected user whose isMonAmt is false gets first name, last name and email prefilled.
        // With no connected user, or one where isMonAmt is true, the form starts empty.
        Utilisateur utilisateur = ModelRepository.obtenirUtilisateurConnecte(getRealmInstance());
        if (utilisateur != null && !utilisateur.isMonAmt())
        {
            firstNameField.setText(utilisateur.getPrenom());
            lastNameField.setText(utilisateur.getNom());
            emailfield.setText(utilisateur.getCourriel());
        }
    }

    /**
     * Shared failure path for the server calls on this screen. It hides the waiting progress,
     * shows a long toast and finishes the activity, so no half-completed form stays open.
     */
    private void showErrorMessage()
    {
        hideWaitingProgress();
        Toast.makeText(this, R.string.generic_server_error, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The language list comes from resources. Secret questions are requested in the locale given
     * by R.string.localeCode. A null or empty list counts as a failure and closes the screen, as
     * createAccount needs a question to pick.
     */
    private void initializeSpinners() {
        languageSpinner = (Spinner)findViewById(R.id.languageSpinner);
        String[] myResArray = getResources().getStringArray(R.array.languages);
        // Arrays.asList gives a fixed-size view of the resource array, which is enough because the
        // adapter only reads it.
        List<String> myResArrayList = Arrays.asList(myResArray);
        AMTSpinner mySpinnerArrayAdapter = new AMTSpinner(this, R.layout.spinner, myResArrayList);
        languageSpinner.setAdapter(mySpinnerArrayAdapter);

        secretQuestionSpinner = (Spinner)findViewById(R.id.secretQuestionSpinner);

        showWaitingProgress();
        ApiService.getSecretQuestionList(getString(R.string.localeCode), this, new ApiServiceCompletion.SecretQuestionListCompletion() {
            @Override
            public void secretQuestionListFetched(ArrayList<SecretQuestion> secretQuestionList) {
                hideWaitingProgress();

                if (secretQuestionList == null || secretQuestionList.isEmpty())
                {
                    showErrorMessage();
                }
                else
                {
                    secretQuestions = secretQuestionList;
                    // Question texts are copied in list order, so spinner position i shows
                    // secretQuestions.get(i).
                    ArrayList<String> questions = new ArrayList<String>(CreerCompteActivity.this.secretQuestions.size());

                    for (SecretQuestion current : CreerCompteActivity.this.secretQuestions)
                    {
                        questions.add(current.getQuestion());
                    }

                    AMTSpinner mySpinnerArrayAdapter = new AMTSpinner(CreerCompteActivity.this, R.layout.spinner, questions);
                    secretQuestionSpinner.setAdapter(mySpinnerArrayAdapter);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        AmtChronoApplication application = (AmtChronoApplication) getApplication();
        application.sendPageView(SCREEN_LABEL);
    }

    /**
     * Prepares the dialog but does not show it. Yes opens SuppressionNotificationActivity and No
     * opens CreerComptePasswordActivity; both use the slide-left transition and leave this
     * activity running.
     */
    public void initializeDialog() {
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Alerte");
        builder.setMessage("Votre compte existe deja dans Alerte Train. Voulez-vous supprimer toutes les alertes SMS/Courriel pour recevoir des alertes push?");
        builder.setIcon(android.R.drawable.ic_dialog_alert);

            builder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getApplicationContext(), SuppressionNotificationActivity.class);
                    CreerCompteActivity.this.overridePendingTransition(R.anim.slide_left_leave,
                            R.anim.slide_left_enter);

                    startActivity(intent);

                }
            });

            builder.setNegativeButton("Non", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getApplicationContext(), CreerComptePasswordActivity.class);
                    CreerCompteActivity.this.overridePendingTransition(R.anim.slide_left_leave,
                            R.anim.slide_left_enter);

                    startActivity(intent);

                }
            });
    }

    /**
     * Wires the submit button to a validation chain that stops at the first failing rule. Each
     * failure shows that field's label and moves focus to it. createAccount runs only when every
     * rule passes. With no connection, only the no-internet alert is shown.
     */
    public void initializeListeners()
    {
        final Context activity = this;
        View signUpButton = findViewById(R.id.signUp_step2_button);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                if (hasConnection()) {
                    // The && chain stops at the first empty field, so only that field shows its
                    // label and takes focus. The email format is checked only once every field is
                    // filled.
                    if (validateRequiredTextField(CreerCompteActivity.this.firstNameField, CreerCompteActivity.this.firstNameErrorLabel) &&
                            validateRequiredTextField(CreerCompteActivity.this.lastNameField, CreerCompteActivity.this.lastNameErrorLabel) &&
                            validateRequiredTextField(CreerCompteActivity.this.emailfield, CreerCompteActivity.this.emailErrorTextView) &&
                            validateRequiredTextField(CreerCompteActivity.this.usernameField, CreerCompteActivity.this.usernameErrorLabel) &&
                            validateRequiredTextField(CreerCompteActivity.this.passwordField, CreerCompteActivity.this.passwordErrorLabel) &&
                            validateRequiredTextField(CreerCompteActivity.this.confirmPasswordField, CreerCompteActivity.this.confirmPasswordErrorLabel) &&
                            validateRequiredTextField(CreerCompteActivity.this.secretQuestionAnwserField, CreerCompteActivity.this.secretQuestionAnwserErrorLabel) &&
                            validateEmail(activity)) {

                        // A mismatch shows the confirmation label but moves focus to the password
                        // field.
                        if (!CreerCompteActivity.this.passwordField.getText().toString().equals(CreerCompteActivity.this.confirmPasswordField.getText().toString())) {
                            CreerCompteActivity.this.confirmPasswordErrorLabel.setVisibility(View.VISIBLE);
                            CreerCompteActivity.this.passwordField.requestFocus();
                        } else {
                            CreerCompteActivity.this.confirmPasswordErrorLabel.setVisibility(View.GONE);
                            // Length 4 to 30 inclusive: abc (3 characters) fails, abc1 (4) passes.
                            if (!validateTextFieldLength(CreerCompteActivity.this.usernameField, 4, 30)) {
                                CreerCompteActivity.this.usernameErrorLabel.setText(getString(R.string.usernameLengthValidation));
                                CreerCompteActivity.this.usernameErrorLabel.setVisibility(View.VISIBLE);
                                CreerCompteActivity.this.usernameField.requestFocus();
                            } else {
                                CreerCompteActivity.this.usernameErrorLabel.setVisibility(View.GONE);
                                // matches requires the whole string to be ASCII letters or digits.
                                // abc1 passes; ab_c1 or a name with an accented letter fails.
                                if (!CreerCompteActivity.this.usernameField.getText().toString().matches("[A-Za-z0-9]+")) {
                                    CreerCompteActivity.this.usernameErrorLabel.setText(getString(R.string.usernameAlphaNumericValidation));
                                    CreerCompteActivity.this.usernameErrorLabel.setVisibility(View.VISIBLE);
                                    CreerCompteActivity.this.usernameField.requestFocus();
                                } else {
                                    CreerCompteActivity.this.usernameErrorLabel.setVisibility(View.GONE);
                                    // Length 8 to 15 inclusive: secret12 (8 characters) passes, a
                                    // 16-character password fails.
                                    if (!validateTextFieldLength(CreerCompteActivity.this.passwordField, 8, 15)) {
                                        CreerCompteActivity.this.passwordErrorLabel.setText(getString(R.string.passwordLengthValidation));
                                        CreerCompteActivity.this.passwordErrorLabel.setVisibility(View.VISIBLE);
                                        CreerCompteActivity.this.passwordField.requestFocus();
                                    } else {
                                        CreerCompteActivity.this.passwordErrorLabel.setVisibility(View.GONE);
                                        // Reached only when every check above has passed and each
                                        // error label has been hidden.
                                        createAccount();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    AlertMessages am = new AlertMessages();
                    am.noInternet(activity);
                }
            }
        });
    }

    /**
     * Checks with the server whether an account with these names, email and username already
     * exists. Only if it does not is the account created. When it does exist, the dialog is shown
     * in migration mode and an alert otherwise. The waiting progress stays visible across both
     * requests.
     */
    private void createAccount() {
        // The spinner position indexes secretQuestions directly, relying on the matching order. It
        // is read before the request, so the question selected at submit time is the one sent.
        final SecretQuestion question = CreerCompteActivity.this.secretQuestions.get(secretQuestionSpinner.getSelectedItemPosition());

        showWaitingProgress();

        ApiService.validateIfAccountWasPreviouslyCreated(firstNameField.getText().toString(),
            lastNameField.getText().toString(), emailfield.getText().toString(), usernameField.getText().toString(), CreerCompteActivity.this,
                    new ApiServiceCompletion.AccountWasPreviouslyCreatedCompletion() {
                        @Override
                        public void checkForAccountExistanceCompleted(boolean accountWasPreviouslyCreated, boolean hasError) {
                            if (hasError)
                            {
                                showErrorMessage();
                            } else if (!accountWasPreviouslyCreated)
                            {
                                // The language entry is compared to english ignoring case: English
                                // is sent as Anglais, and any other entry as Francais. The opt-in
                                // checkbox state and the chosen question's id are sent along with
                                // the form values.
                                ApiService.createAccount(firstNameField.getText().toString(),
                                        lastNameField.getText().toString(),
                                        emailfield.getText().toString(),
                                        usernameField.getText().toString(),
                                        passwordField.getText().toString(),
                                        question.getId(),
                                        secretQuestionAnwserField.getText().toString(),
                                        optinCheckbox.isChecked(),
                                        languageSpinner.getSelectedItem().toString().equalsIgnoreCase("english") ? "Anglais" : "Francais",
                                        CreerCompteActivity.this,
                                        new ApiServiceCompletion.AccountCreationCompletion() {
                                            @Override
                                            public void accountCreated(boolean wasCreated, boolean hasError) {
                                                hideWaitingProgress();
                                                // A wasCreated of false without an error is a
                                                // refusal. It shows its own alert and keeps the
                                                // screen open, unlike a server error, which closes
                                                // it.
                                                if (hasError)
                                                {
                                                    showErrorMessage();
                                                } else if (wasCreated) {
                                                    // The migration is recorded before the success alert
                                                    // is shown.
                                                    markAsAccountWasMigrated();
                                                    AlertMessages.alertCreationAccount(CreerCompteActivity.this);
                                                }
                                                else {
                                                    AlertMessages.alertAccountCreationFailed(CreerCompteActivity.this);
                                                }
                                            }
                                        });
                            }
                            else
                            {
                                hideWaitingProgress();
                                // A migrating user whose account already exists chooses between
                                // dropping the old notifications and a new password.
                                if (getIntent().getBooleanExtra("migrationMode", false))
                                    builder.show();
                                else
                                    AlertMessages.accountAlreadyExists(CreerCompteActivity.this);
                            }
                        }
                });
    }

    /**
     * Delegates the format test to the shared AlertMessages. On failure it shows the email label,
     * focuses the field and returns false.
     */
    private boolean validateEmail(Context currentcontext) {
        boolean validationResult = false;

        if (!am.validateEmail(emailfield.getText().toString(), currentcontext)) {
            CreerCompteActivity.this.emailErrorTextView.setVisibility(View.VISIBLE);
            CreerCompteActivity.this.emailfield.requestFocus();
        } else {
            CreerCompteActivity.this.emailErrorTextView.setVisibility(View.GONE);
            validationResult = true;
        }

        return validationResult;
    }

    /**
     * Emptiness means length zero, so a field holding only spaces counts as filled. An empty field
     * gets the 45 px left padding, shows its label and takes focus. A filled one hides its label,
     * gets the amt_grey background and returns true.
     */
    private Boolean validateRequiredTextField(EditText field, TextView textView) {
        Boolean validationResult = false;
        if (field.getText().length() == 0) {
            field.setPadding(45, 0, 0, 0);
            textView.setVisibility(View.VISIBLE);
            field.requestFocus();
        } else {
            textView.setVisibility(View.GONE);
            field.setBackgroundColor(getResources().getColor(R.color.amt_grey));
            validationResult = true;
        }
        return validationResult;
    }

    /**
     * Inclusive bounds on the raw text length, with no trimming, so leading or trailing spaces
     * count.
     */
    private Boolean validateTextFieldLength(EditText field, int minlength, int maxlength) {
        return field.getText().length() >= minlength && field.getText().length() <= maxlength;
    }
}
