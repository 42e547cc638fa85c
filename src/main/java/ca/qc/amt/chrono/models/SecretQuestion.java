package ca.qc.amt.chrono.models;

/**
 * Question secrète proposée à la création d'un compte : son identifiant et son libellé.
 */
public class SecretQuestion {

    private String id;
    private String question;

    public SecretQuestion(String id, String question) {
        this.id = id;
        this.question = question;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }
}
