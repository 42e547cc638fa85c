/*
 * Profile screen. onCreate inflates the layout and loads the stored user through the activity's
 * Realm, then wires three buttons. onResume refreshes the user label and the userExists_ flag, and
 * the alertes and compte click handlers branch on that flag. The action bar, with its back, help
 * and menu icons, is built when the options menu is created.
 */
package ca.qc.amt.chrono;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ca.qc.amt.chrono.models.AlertMessages;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.PrefSingleton;
import ca.qc.amt.chrono.models.Utilisateur;
import ca.qc.amt.chrono.templates.BaseActivity;
import ca.qc.amt.chrono.views.AMTButton;
import ca.qc.amt.chrono.views.AMTInteractiveLayout;
import ca.qc.amt.chrono.views.AMTTextView;

public class SettingsActivity extends BaseActivity {

    /**
     * Sent as the page-view name on every onResume.
     */
    private static final String SCREEN_LABEL = "Mon profil";
    private AMTTextView deconnecterButtonLabel_;
    private AMTInteractiveLayout alertesButton_;
    private AMTInteractiveLayout compteButton_;
    private AMTButton returnButton_;
    /**
     * Set on each onResume and false before the first one; the click handlers read it, so a user
     * who logs in elsewhere is seen only once this screen resumes.
     */
    private boolean userExists_;
    /**
     * Loaded once in onCreate; it may be null or stop being valid later, which is why onResume
     * checks it before reading.
     */
    private Utilisateur user_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Slide-left entry; the back button below finishes with the matching slide-right
        // transition.
        overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_leave);
        TextView title = (TextView) findViewById(R.id.tbar_title);
        title.setText(R.string.votre_profil);

        alertesButton_ = (AMTInteractiveLayout) findViewById(R.id.alertes_button);
        compteButton_ = (AMTInteractiveLayout) findViewById(R.id.compte_button);
        returnButton_ = (AMTButton) findViewById(R.id.return_select);
        deconnecterButtonLabel_ = (AMTTextView) findViewById(R.id.deconnecter_button_label);
        // Fetched with the Realm from getRealmInstance, so the object is tied to that instance's
        // lifetime.
        user_ = ModelRepository.obtenirRealmUtilisateur(getRealmInstance());
        // Must run after the findViewById calls above, since the listeners dereference those
        // fields.
        configureListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((AmtChronoApplication) getApplication()).sendPageView(SCREEN_LABEL);
        // isValid is false once the Realm object is deleted or its Realm is closed; a valid user
        // whose isMonAmt is false still counts as not connected and gets the not-connected label.
        if(user_ != null && user_.isValid() && user_.isMonAmt()) {
            deconnecterButtonLabel_.setText(user_.getNomUtilisateur());
            userExists_ = true;
        } else {
            deconnecterButtonLabel_.setText(R.string.settings_not_connected);
            userExists_ = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu be shown; the action bar is set up here rather than in
        // onCreate.
        configureActionBar();

        return true;
    }

    /**
     * Personnalise les composants de l'action bar.
     */
    private void configureActionBar() {
        ActionBar aBar = getActionBar();
        aBar.setDisplayShowTitleEnabled(false);
        // Passing DISPLAY_SHOW_CUSTOM as both value and mask turns on only the custom view and
        // leaves the other display flags untouched.
        aBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        aBar.setCustomView(R.layout.menu);
        aBar.setDisplayShowHomeEnabled(false);

        // Held in final locals so the anonymous touch listeners below can swap their images.
        final ImageView backImg = (ImageView) findViewById(R.id.abar_back_image);
        final ImageView helpImg = (ImageView) findViewById(R.id.abar_help_image);
        final ImageView menuImg = (ImageView) findViewById(R.id.abar_menu_image);
        this.findViewById(R.id.tbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records "return" as "true" in the shared preferences before finishing with the
                // reverse slide animation.
                PrefSingleton.getInstance().writePreference("return", "true");
                finish();
                overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_right_leave);
            }
        });
        // Shows the hover arrow on press and restores it on up or cancel; returning false leaves
        // the event unconsumed, so the click listener still fires.
        this.findViewById(R.id.tbar_back_button).setOnTouchListener(new View.OnTouchListener(){
            @Override public boolean onTouch(View v, MotionEvent event){
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    backImg.setImageResource(R.drawable.arrow_hover);
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                    backImg.setImageResource(R.drawable.fleche_topbar);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    backImg.setImageResource(R.drawable.fleche_topbar);
                }
                return false;
            }
        });
        this.findViewById(R.id.abar_help_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help stores "return" with the value "return", unlike the back button's "true",
                // then opens the contact screen on top of this one.
                PrefSingleton.getInstance().writePreference("return", "return");
                Intent intent = new Intent(getApplicationContext(), ContactUsActivity.class);
                startActivity(intent);
            }
        });
        this.findViewById(R.id.abar_help_icon).setOnTouchListener(new View.OnTouchListener(){
            @Override public boolean onTouch(View v, MotionEvent event){
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    helpImg.setImageResource(R.drawable.information_bleu);
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                    helpImg.setImageResource(R.drawable.information_blanc);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    helpImg.setImageResource(R.drawable.information_blanc);
                }
                return false;
            }
        });
        // Clicking the menu icon does nothing; it only gets the press feedback from the touch
        // listener below.
        this.findViewById(R.id.abar_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.findViewById(R.id.abar_menu_icon).setOnTouchListener(new View.OnTouchListener(){
            @Override public boolean onTouch(View v, MotionEvent event){
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    menuImg.setImageResource(R.drawable.settings_hover);
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                    menuImg.setImageResource(R.drawable.abar_menu_icon);
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    menuImg.setImageResource(R.drawable.abar_menu_icon);
                }
                return false;
            }
        });
    }


    /**
     * Met en place les listeners.
     */
    public void configureListeners() {
        // Captured as a Context for the AlertMessages calls inside the anonymous listeners.
        final Context activity = this;
        alertesButton_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connected user only an alert is shown, and the alert settings screen
                // is not opened.
                if (userExists_) {
                    Intent intent = new Intent(SettingsActivity.this, AlertesSettingsActivity.class);
                    SettingsActivity.this.startActivity(intent);
                } else  {
                    AlertMessages.alertNotConnected(activity);
                }

            }
        });

        compteButton_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first: offline, neither the account screen nor the login
                // screen opens, whatever userExists_ holds.
                if (hasConnection) {
                    if (userExists_) {
                        Intent intent = new Intent(SettingsActivity.this, AccountDetailsActivity.class);
                        SettingsActivity.this.startActivity(intent);
                    } else  {
                        Intent intent = new Intent(SettingsActivity.this, HomeLoginActivity.class);
                        SettingsActivity.this.startActivity(intent);
                    }
                } else {
                    AlertMessages.alertnoconnection(activity);
                }

            }
        });

        returnButton_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AccueilActivity on top without finishing this screen.
                Intent intent = new Intent(SettingsActivity.this, AccueilActivity.class);
                SettingsActivity.this.startActivity(intent);
            }
        });
    }

}
