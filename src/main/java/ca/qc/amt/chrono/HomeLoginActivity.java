/*
 * Shows the first authentication choice screen, with a random background and three buttons. Each
 * resume checks for a connected user whose isMonAmt is false and whose account was not yet
 * migrated, which puts the screen in migration mode. That mode relabels the create button, shows
 * the migration box, hides the sign-in button, and is passed to CreerCompteActivity as the
 * migrationMode extra. The third button writes a return preference and opens AccueilActivity.
 */
package ca.qc.amt.chrono;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import ca.qc.amt.chrono.models.AlertMessages;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.PrefSingleton;
import ca.qc.amt.chrono.models.Utilisateur;
import ca.qc.amt.chrono.templates.KingActivity;

import java.util.Random;

public class HomeLoginActivity extends KingActivity {

	private static final String SCREEN_LABEL = "Écran de choix d'authentification";
	private Button creerButton;
	private Button seConnecterButton;
	private Button autrefoisButton;

    /**
     * Set on every onResume, before any click can read it, and null until the first resume.
     */
    Boolean isMigrationMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initial_login);

		creerButton = (Button)findViewById(R.id.init_creer);
		seConnecterButton = (Button)findViewById(R.id.init_connecter);
		autrefoisButton = (Button)findViewById(R.id.init_autrefois);
		
		getActionBar().hide();
		
		configureListeners();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		AmtChronoApplication application = (AmtChronoApplication) getApplication();
		application.sendPageView(SCREEN_LABEL);

        // Checked in onResume rather than onCreate, so a migration recorded on another screen
        // changes the buttons when the user comes back.
        Utilisateur utilisateur = ModelRepository.obtenirUtilisateurConnecte(getRealmInstance());
        if (utilisateur != null && !utilisateur.isMonAmt() && !accountWasMigrated())
        {
            creerButton.setText(R.string.migrate_to_mon_amt);
            findViewById(R.id.migrationBoxLayout).setVisibility(View.VISIBLE);
            seConnecterButton.setVisibility(View.GONE);
            isMigrationMode = true;
        } else {
            creerButton.setText(R.string.login_initial_b1);
            // INVISIBLE keeps the migration box's space in the layout, unlike GONE, which removes
            // it.
            findViewById(R.id.migrationBoxLayout).setVisibility(View.INVISIBLE);
            seConnecterButton.setVisibility(View.VISIBLE);
            isMigrationMode = false;
        }

		setRandomBackground();
	}

	private void setRandomBackground()
	{
		Integer[] backgroundImages = {R.drawable.bg_accueil_01, R.drawable.bg_accueil_02, R.drawable.bg_accueil_03};

		Random randomGenerator = new Random();
		// nextInt(3) returns 0, 1 or 2, one index per drawable, so each background is equally
		// likely.
		int randomNumber = randomGenerator.nextInt(backgroundImages.length);

		final View root = findViewById(R.id.activityParentLayout);
		root.setBackgroundResource(backgroundImages[randomNumber]);
	}
	
	private void configureListeners()
	{
		final Context activity = this;
		creerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Connectivity is tested at click time; offline, the no-internet alert is shown
				// and the screen stays here.
				if (hasConnection()) {
				    ((AmtChronoApplication) getApplication()).sendEvent("Inscription", "Type", "Classique");
					Intent intent = new Intent(getApplicationContext(), CreerCompteActivity.class);
					// Carries the mode computed in onResume, which makes CreerCompteActivity show
					// its skip link and, for an existing account, its dialog.
					intent.putExtra("migrationMode", isMigrationMode);

					HomeLoginActivity.this.overridePendingTransition(R.anim.slide_left_leave,
							R.anim.slide_left_enter);
					startActivity(intent);
				} else {
					AlertMessages am = new AlertMessages();
					am.noInternet(activity);
				}
			}
		});

		seConnecterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (hasConnection()) {
					Intent intent = new Intent(getApplicationContext(), ConnectionActivity.class);
					HomeLoginActivity.this.overridePendingTransition(R.anim.slide_left_leave,
                            R.anim.slide_left_enter);
					startActivity(intent);
				} else {
					AlertMessages am = new AlertMessages();
					am.noInternet(activity);
				}
			}
		});
		

		autrefoisButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				try {
	                // Both the key and the value are the literal return. The preference is written
	                // before AccueilActivity starts.
	                PrefSingleton.getInstance().writePreference("return", "return");
	                Intent intent = new Intent(getApplicationContext(), AccueilActivity.class);
	                HomeLoginActivity.this.overridePendingTransition(R.anim.slide_left_leave,
                            R.anim.slide_left_enter);
	                startActivity(intent);
		

                } catch (NullPointerException e) {
	            	// A NullPointerException from any step in the try relaunches the app's launch
	            	// activity with FLAG_ACTIVITY_CLEAR_TOP and finishes this one.
	            	Log.d("AMTChrono", "HomeLoginActivity - onCreate // FLAG_ACTIVITY_CLEAR_TOP");
	            	Intent restartIntent = getBaseContext().getPackageManager()
	                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
	                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(restartIntent);
	            	finish();
	            }
			}
		});
	}
}
