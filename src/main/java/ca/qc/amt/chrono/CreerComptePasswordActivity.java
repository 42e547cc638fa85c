/*
 * Lets a user set a new password. The send button validates the typed text through
 * AlertMessages.validatePassword and, only if it passes, stores it on the current user through
 * ModelRepository and opens AccueilActivity. CreerCompteActivity opens this screen from the No
 * button of its existing-account dialog.
 */
package ca.qc.amt.chrono;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ca.qc.amt.chrono.models.AlertMessages;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.templates.BaseRegistrationActivity;

public class CreerComptePasswordActivity extends BaseRegistrationActivity {

	private static final String SCREEN_LABEL = "Oublie du mot de passe";
	private Button passButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creer_compte_password);

		TextView titleLabel = (TextView) findViewById(R.id.tbar_title);
		titleLabel.setText(R.string.mot_de_passe);
		
		passButton = (Button)findViewById(R.id.connection_oubli);

		configureListeners();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reports the page view on every resume, not only on first creation.
		AmtChronoApplication application = (AmtChronoApplication) getApplication();
		application.sendPageView(SCREEN_LABEL);
	}

	private void configureListeners()
	{
		final Context activity = this;
		findViewById(R.id.envoyer_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				AlertMessages al = new AlertMessages();
				EditText text = (EditText)findViewById(R.id.passwordfield);
				// An invalid password leads to nothing further here; the screen stays open for
				// another try.
				boolean valide = al.validatePassword(text.getText().toString(), activity);
				if(valide)
				{
					// The password is stored before navigating. This activity is not finished and
					// remains under AccueilActivity.
					ModelRepository.changerMotDePasseUtilisateurEnCours(getRealmInstance(), text.getText().toString());

					Intent intent = new Intent(getApplicationContext(), AccueilActivity.class);
					
					CreerComptePasswordActivity.this.overridePendingTransition(R.anim.slide_left_leave,
                            R.anim.slide_left_enter);
					
					startActivity(intent);
				}

			}
		});
	}
}
