/*
 * A user record stored by Realm, with an id, names, email, password, language, CRM identifiers and
 * a list of alert entries. Realm persists every field except isMonAmt, which is marked @Ignore.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

/**
 * Utilisateur<br>
 * Class used to store user's data in the app database<br>
 */

public class Utilisateur extends RealmObject {

    private int idUtilisateur;
    private String prenom;
    private String nom;
    private String courriel;
    private String motDePasse;
    private String language;
    private RealmList<UtilisateurAlerte> alertes;
    /**
     * Not stored by Realm; setMonAmt writes it, but isMonAmt does not read it.
     */
    @Ignore
    private boolean isMonAmt;
    private String crmId;
    private String nomUtilisateur;
    private String crmFileId;

    /**
     * Realm needs a no-argument constructor, and this one starts alertes as an empty list so
     * getAlertes does not return null on a new object.
     */
    public Utilisateur() {
        alertes = new RealmList<>();
    }

    /**
     * The crmNumeroFiche argument goes into crmFileId, and the alertes list is stored as passed,
     * not copied.
     */
    public Utilisateur(int idUtilisateur, String prenom, String nom, String courriel, String motDePasse, String language,
                       String crmId, String nomUtilisateur, String crmNumeroFiche, RealmList<UtilisateurAlerte> alertes) {
        this.idUtilisateur = idUtilisateur;
        this.prenom = prenom;
        this.nom = nom;
        this.courriel = courriel;
        this.motDePasse = motDePasse;
        this.language = language;
        this.crmId = crmId;
        this.nomUtilisateur = nomUtilisateur;
        this.alertes = alertes;
        this.crmFileId = crmNumeroFiche;
    }

    public int getIdUtilisateur() {
        return idUtilisateur;
    }

    public void setIdUtilisateur(int idUtilisateur) {
        this.idUtilisateur = idUtilisateur;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getCourriel() {
        return courriel;
    }

    public void setCourriel(String courriel) {
        this.courriel = courriel;
    }

    public String getMotDePasse() {
        return motDePasse;
    }

    public void setMotDePasse(String motDePasse) {
        this.motDePasse = motDePasse;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public RealmList<UtilisateurAlerte> getAlertes() {
        return alertes;
    }

    public void setAlertes(RealmList<UtilisateurAlerte> alertes) {
        this.alertes = alertes;
    }

    /**
     * Derived from crmId, not from the ignored field: any crmId of at least one character gives
     * true.
     */
    public boolean isMonAmt() {
        return (getCrmId().length() > 0);
    }

    public String getCrmId() {
        return crmId;
    }

    public void setCrmId(String crmId) {
        this.crmId = crmId;
    }

    public void setMonAmt(boolean monamt) {
        isMonAmt = monamt;
    }

    public String getNomUtilisateur() {
        return nomUtilisateur;
    }

    public void setNomUtilisateur(String nomUtilisateur) {
        this.nomUtilisateur = nomUtilisateur;
    }

    public String getCrmFileId() {
        return crmFileId;
    }

    /**
     * The value is stored in crmFileId, the same field the constructor fills from crmNumeroFiche.
     */
    public void setCrmFileId(String crmNumeroFiche) {
        this.crmFileId = crmNumeroFiche;
    }
}
