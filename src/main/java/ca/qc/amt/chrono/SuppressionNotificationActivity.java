/*
 * Password screen: the envoyer button reads the password field and hands it to
 * AlertMessages.validatePassword, and only on success opens AccueilActivity.
 */
package ca.qc.amt.chrono;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ca.qc.amt.chrono.models.AlertMessages;
import ca.qc.amt.chrono.templates.BaseRegistrationActivity;

public class SuppressionNotificationActivity extends BaseRegistrationActivity {

    private Button passButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suppression_notification);
        TextView title = (TextView) findViewById(R.id.tbar_title);
        title.setText(R.string.mot_de_passe);

        // Looked up here, but this class attaches no listener to it.
        passButton = (Button) findViewById(R.id.connection_oubli);
        configureListeners();
    }

    private void configureListeners(){
        findViewById(R.id.envoyer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When validation fails, nothing happens here; any feedback to the user comes from
                // AlertMessages.
                boolean valide = validatePassword();

                if (valide) {
                    Intent intent = new Intent(getApplicationContext(), AccueilActivity.class);
                    overridePendingTransition(R.anim.slide_left_leave, R.anim.slide_left_enter);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads the field when the button is clicked, so the current text is checked, and passes this
     * activity as the context for validation.
     */
    private boolean validatePassword(){
        AlertMessages alertMessages = new AlertMessages();

        EditText passwordField = (EditText) findViewById(R.id.passwordfield);

        String pass = passwordField.getText().toString();

        return alertMessages.validatePassword(pass, this);
    }
}
