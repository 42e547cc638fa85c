/*
 * Shows the contact and help screen: buttons to dial a phone number, open an FAQ page, open the
 * main Twitter account, and up to six per-route rows built from the GtfsLine list in the local
 * Realm. onCreate loads the routes, inflates the layout, stores each row's views in four parallel
 * arrays, then wires the fixed buttons, fills the title bar and fills the route rows from routes_.
 * The action bar is replaced in onCreateOptionsMenu by a custom view with back, help and settings
 * icons. Their touch listeners swap images for pressed feedback, and back and settings each write
 * a "return" preference through PrefSingleton before leaving.
 */
package ca.qc.amt.chrono;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.qc.amt.chrono.models.GtfsLine;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.PrefSingleton;
import ca.qc.amt.chrono.templates.BaseActivity;
import ca.qc.amt.chrono.views.AMTTextView;

import java.util.List;

public class ContactUsActivity extends BaseActivity {

    /**
     * Main account button, kept apart from the per-route row arrays.
     */
    LinearLayout buttonsTwitAmt_;

    /**
     * Parallel arrays: index i in buttons_, lines_, titles_ and arrows_ refers to the same
     * on-screen row.
     */
    LinearLayout[] buttons_;
    RelativeLayout[] lines_;
    AMTTextView[] titles_;
    ImageView[] arrows_;
    LinearLayout phoneButton_;
    LinearLayout faqButton;
    /**
     * Read once in onCreate; later changes to the Realm data are not shown until the activity is
     * created again.
     */
    List<GtfsLine> routes_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Transition to the class
        overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_leave);

        // Query the lines

        routes_ = ModelRepository.obtenirLignes(getRealmInstance());
        // The arrays are sized by the layout's six line rows, filled below; configurePageLayout
        // fills as many rows as there are routes, up to six.
        int nbRoutes = 6;
        // Must come before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.activity_contact_us);

        buttons_ = new LinearLayout[nbRoutes];
        lines_ = new RelativeLayout[nbRoutes];
        titles_ = new AMTTextView[nbRoutes];
        arrows_ = new ImageView[nbRoutes];

        buttonsTwitAmt_ = (LinearLayout) findViewById(R.id.twitter_button0);

        buttons_[0] = (LinearLayout) findViewById(R.id.twitter_button1);
        lines_[0] = (RelativeLayout) findViewById(R.id.twitter_button1_leftLine);
        titles_[0] = (AMTTextView) findViewById(R.id.twitter_button1_text);
        arrows_[0] = (ImageView) findViewById(R.id.twitter_button1_arrow);

        buttons_[1] = (LinearLayout) findViewById(R.id.twitter_button2);
        lines_[1] = (RelativeLayout) findViewById(R.id.twitter_button2_leftLine);
        titles_[1] = (AMTTextView) findViewById(R.id.twitter_button2_text);
        arrows_[1] = (ImageView) findViewById(R.id.twitter_button2_arrow);

        buttons_[2] = (LinearLayout) findViewById(R.id.twitter_button3);
        lines_[2] = (RelativeLayout) findViewById(R.id.twitter_button3_leftLine);
        titles_[2] = (AMTTextView) findViewById(R.id.twitter_button3_text);
        arrows_[2] = (ImageView) findViewById(R.id.twitter_button3_arrow);

        buttons_[3] = (LinearLayout) findViewById(R.id.twitter_button4);
        lines_[3] = (RelativeLayout) findViewById(R.id.twitter_button4_leftLine);
        titles_[3] = (AMTTextView) findViewById(R.id.twitter_button4_text);
        arrows_[3] = (ImageView) findViewById(R.id.twitter_button4_arrow);

        buttons_[4] = (LinearLayout) findViewById(R.id.twitter_button5);
        lines_[4] = (RelativeLayout) findViewById(R.id.twitter_button5_leftLine);
        titles_[4] = (AMTTextView) findViewById(R.id.twitter_button5_text);
        arrows_[4] = (ImageView) findViewById(R.id.twitter_button5_arrow);

        buttons_[5] = (LinearLayout) findViewById(R.id.twitter_button6);
        lines_[5] = (RelativeLayout) findViewById(R.id.twitter_button6_leftLine);
        titles_[5] = (AMTTextView) findViewById(R.id.twitter_button6_text);
        arrows_[5] = (ImageView) findViewById(R.id.twitter_button6_arrow);
        phoneButton_ = (LinearLayout) findViewById(R.id.phone_button);
        faqButton = (LinearLayout) findViewById(R.id.faq_button);

        // configurePageLayout runs last and needs both the row arrays and routes_ filled.
        configureListeners();
        configureTitleBar();
        configurePageLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Set screen analytics
        final String SCREEN_LABEL="Contactez-nous";
        AmtChronoApplication app = (AmtChronoApplication) getApplication();
        app.sendPageView(SCREEN_LABEL);
    }

    public void configureListeners(){


        phoneButton_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:15555550100"));
                startActivity(callIntent);
            }
        });

        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://www.transit.example/faq"));
                startActivity(browserIntent);
            }
        });

        buttonsTwitAmt_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://www.twitter.com/transit_news") );
                startActivity(browse);
            }
        });
    }

    public void configureTitleBar() {

        TextView title = (TextView) findViewById(R.id.tbar_title);
        title.setText(R.string.contact_us_help);

        TextView smallText = (TextView) findViewById(R.id.titleBarSmallText);
        smallText.setVisibility(View.VISIBLE);
        // Fixed text, not read from the package information.
        smallText.setText("v1.4.1.98");
    }

    private void configurePageLayout(){
        // With 4 routes, rows 0 to 3 are filled and rows 4 and 5 keep their layout content with no
        // click listener; with 9 routes, only the first six in list order are shown.
        for(int i=0; i < Math.min(routes_.size(), lines_.length); i++){
            final GtfsLine currentLine = routes_.get(i);
            // The route's colour code is used directly as an ARGB colour int for the row's left
            // strip.
            lines_[i].setBackgroundColor(currentLine.getCodeCouleur());
            titles_[i].setText(currentLine.getNom() + " @" + currentLine.getTwitter());
            // The arrow drawable is looked up by name: a route id of "5" gives "drawable/arrow5";
            // getIdentifier returns 0 when no such resource exists.
            int arrowId = getResources().getIdentifier("drawable/arrow" + currentLine.getRouteId(), null, getPackageName());
            arrows_[i].setImageResource(arrowId);

            // currentLine is final and new on each pass, so each listener opens its own row's
            // account.
            buttons_[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://www.twitter.com/" + currentLine.getTwitter()) );
                    startActivity(browse);
                }
            });

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Runs when the options menu is created; returning true lets the menu be shown.
        configureActionBar();
        return true;
    }

    private void configureActionBar() {

        // SET menu bare

        final ActionBar ab = getActionBar();
        ab.setDisplayShowTitleEnabled(false);	// désactiver le titre

        //ajouter champ pour le custom view
        ab.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM);

        // After the custom view is set, findViewById on the activity also finds the action bar's
        // views below.
        ab.setCustomView(R.layout.menu);
        ab.setDisplayShowHomeEnabled(false);

        //Back image
        final ImageView backImg = (ImageView) findViewById(R.id.abar_back_image);

        //Help image
        final ImageView helpImg = (ImageView) findViewById(R.id.abar_help_image);

        //Menu image
        final ImageView menuImg = (ImageView) findViewById(R.id.abar_menu_image);

        //Back button
        findViewById(R.id.tbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes "true" under "return" here, while the settings button writes "return"
                // under the same key.
                PrefSingleton.getInstance().writePreference("return", "true");
                ContactUsActivity.this.finish();
                //animation page
                overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_right_leave);
            }
        });
        findViewById(R.id.tbar_back_button).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Pressed image on touch down, normal image restored on release or cancel so the
                // icon does not stay highlighted.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backImg.setImageResource(R.drawable.arrow_hover);
                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    backImg.setImageResource(R.drawable.fleche_topbar);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    backImg.setImageResource(R.drawable.fleche_topbar);

                }
                // Returning false leaves the event unconsumed, so the click listener still gets
                // the tap.
                return false;
            }

        });


        findViewById(R.id.abar_help_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.abar_help_icon).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    helpImg.setImageResource(R.drawable.information_bleu);
                else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    helpImg.setImageResource(R.drawable.information_blanc);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    helpImg.setImageResource(R.drawable.information_blanc);

                return false;
            }
        });
        findViewById(R.id.abar_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PrefSingleton.getInstance().writePreference("return", "return");

                // ouvre la page menu
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                ContactUsActivity.this.startActivity(intent);


            }
        });
        findViewById(R.id.abar_menu_icon).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    menuImg.setImageResource(R.drawable.settings_hover);
                else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    menuImg.setImageResource(R.drawable.abar_menu_icon);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    menuImg.setImageResource(R.drawable.abar_menu_icon);

                // As with the other icons, false lets the click listener above still run.
                return false;
            }

        });
    }

}
