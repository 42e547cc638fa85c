package ca.qc.amt.chrono.templates;

/**
 * Base des écrans d'inscription et de connexion (barre de titre, transitions, connexion réseau et
 * attente). BaseActivity et ses parents fournissent déjà ce que ces écrans utilisent.
 */
public class BaseRegistrationActivity extends BaseActivity {
}
