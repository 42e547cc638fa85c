package ca.qc.amt.chrono;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import ca.qc.amt.chrono.views.TutorialViewPagerIndicator;

/**
 * Classe abstraite utilisée pour afficher un pager d'images de tutoriel.
 */
public abstract class Tutorial extends FragmentActivity implements ViewPager.OnPageChangeListener {
    protected ViewPager tutorialPager;
    protected TutorialViewPagerIndicator pageIndicator;

    /**
     * A implémenter obligatoirement par la vue active
     * @return retourne l'adapteur de fragment nécessaire aux tutoriels.
     */
    public abstract FragmentPagerAdapter getPagerAdapter();

    /**
     * A implémenter obligatoirement par la vue active
     */
    public abstract void closeTutorial();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        createTutorialPager();
        createPageIndicator();
        createCloseButton();
        createCustomTutorialButton();
    }

    /**
     * Crée le bouton de fermeture. Lors du clic, appelle la fonction abstraite closeTutorial()
     */
    private void createCloseButton(){
        final ImageView closeButton = (ImageView) findViewById(R.id.closeTutorialButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                closeTutorial();
            }
        });
    }

    /**
     * Optionnel, à mettre en place par la vue active de son côté. Cette méthode permet d'utiliser
     * un bouton différent du bouton de fermeture prévu à cet effet.
     */
    public void createCustomTutorialButton(){}

    /**
     * Crée l'indicateur de pager.
     */
    private void createPageIndicator(){
        pageIndicator = (TutorialViewPagerIndicator) findViewById(R.id.page_indicator);
        pageIndicator.setViewPager(tutorialPager);
        pageIndicator.notifyDataSetChanged();
    }

    /**
     * Crée l'objet tutorialPager, associé ensuite à l'indicateur de pager
     */
    private void createTutorialPager(){
        tutorialPager = (ViewPager) findViewById(R.id.pager);
        tutorialPager.setAdapter(getPagerAdapter());
        tutorialPager.setCurrentItem(0);
    }

    //region OnPageChangeListener

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    //endregion
}
