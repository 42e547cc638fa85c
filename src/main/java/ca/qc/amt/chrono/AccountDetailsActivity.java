/*
 * Shows the stored user's name, email and CRM file number, and lets the user log out, open the
 * profile-editing web page or change their language preference. The language spinner is filled
 * from the languages string array, with position 0 taken as French and position 1 as English. A
 * change is first sent to the server through ApiService, and only when that completes is it
 * written into the local Realm user inside a transaction.
 */
package ca.qc.amt.chrono;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import ca.qc.amt.chrono.models.ApiService;
import ca.qc.amt.chrono.models.ApiServiceCompletion;
import ca.qc.amt.chrono.models.Constants;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.Utilisateur;
import ca.qc.amt.chrono.templates.BaseActivity;
import ca.qc.amt.chrono.views.AMTSpinner;

import java.util.Arrays;
import java.util.List;

public class AccountDetailsActivity extends BaseActivity {

    Spinner languageSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_leave);
        setLayout();
    }


    private void setLayout() {

        languageSpinner = (Spinner) findViewById(R.id.languageSpinner);
        // Arrays.asList gives a fixed-size list over the resource array, which the spinner adapter
        // uses as its items.
        String[] myResArray = getResources().getStringArray(R.array.languages);
        List<String> myResArrayList = Arrays.asList(myResArray);
        AMTSpinner mySpinnerArrayAdapter = new AMTSpinner(this,
                R.layout.spinner, myResArrayList);

        languageSpinner.setAdapter(mySpinnerArrayAdapter);

        ((TextView) findViewById(R.id.tbar_title)).setText(R.string.votre_profil);

        // The user is read once here and captured by the listeners below, which compare against
        // its language.
        final Utilisateur currentUser = ModelRepository.obtenirRealmUtilisateur(getRealmInstance());

        ((TextView) findViewById(R.id.firstNameLabel)).setText(currentUser.getPrenom());
        ((TextView) findViewById(R.id.lastNameLabel)).setText(currentUser.getNom());
        ((TextView) findViewById(R.id.emailLabel)).setText(currentUser.getCourriel());
        ((TextView) findViewById(R.id.crmFileIdLabel)).setText(String.format("#%s", currentUser.getCrmFileId()));

        // Position 1 is English; for any other stored language the spinner stays on its default
        // position 0, French.
        if(currentUser.getLanguage().equalsIgnoreCase("en")){
            languageSpinner.setSelection(1);
        }

        findViewById(R.id.logoutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout only clears the locally stored user and closes this screen; no server
                // call is made here.
                ModelRepository.nettoyerUtilisateur(getRealmInstance());
                finish();
            }
        });

        findViewById(R.id.editAccountButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.getRootWebsiteUrl() + getString(R.string.urlPathEditProfile)));
                startActivity(browserIntent);
            }
        });
        // Android also calls onItemSelected once on first layout, so the guards below stop that
        // call, and any reselection of the current language, from sending a request.
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                final String selectedValue = languageSpinner.getSelectedItem().toString();
                if (currentUser.getLanguage().equalsIgnoreCase("fr") && position == 0) {
                    return;
                }
                if (currentUser.getLanguage().equalsIgnoreCase("en") && position == 1) {
                    return;
                }
                showWaitingProgress();
                // The server receives the French words Anglais or Francais; any label other than
                // english, ignoring case, is sent as Francais.
                ApiService.saveLanguagePreference(selectedValue.equalsIgnoreCase("english") ? "Anglais" : "Francais", AccountDetailsActivity.this, new ApiServiceCompletion.SavePreferenceCompletion() {
                    @Override
                    public void saveCompletion() {

                        hideWaitingProgress();
                        Utilisateur user = ModelRepository.obtenirRealmUtilisateur(getRealmInstance());

                        // Realm objects can only be changed inside a write transaction, so
                        // setLanguage sits between begin and commit.
                        getRealmInstance().beginTransaction();

                        user.setLanguage(selectedValue.equalsIgnoreCase("english") ? "en" : "fr");

                        getRealmInstance().commitTransaction();
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Hides the progress indicator if the selection is cleared.
                hideWaitingProgress();
            }
        });
    }
}
