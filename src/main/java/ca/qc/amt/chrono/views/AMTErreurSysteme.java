/*
 * Inflates the error_bar layout into itself and exposes its message text and close button. Callers
 * can also store an alert id and a direction on the view and read them back, though the view never
 * uses those two values itself.
 */
package ca.qc.amt.chrono.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.qc.amt.chrono.R;

/**
 * Bandeau de message (erreur ou alerte de train) affiché au bas de l'écran d'une gare, avec un
 * bouton de fermeture.
 */
public class AMTErreurSysteme extends LinearLayout {

    private TextView message_;
    private View closeButton_;
    private String alertId_;
    /**
     * This holds 0 until setDirection is called, just as alertId_ stays null until setAlertId is
     * called.
     */
    private int direction_;

    public AMTErreurSysteme(Context context) {
        super(context);

        // The layout is inflated with this view as its root, so its views become children. The
        // findViewById lookups below only work after this inflate.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.error_bar, this);

        message_ = (TextView) findViewById(R.id.error_message);
        closeButton_ = findViewById(R.id.close_button);
    }

    public void setMessage(String message) {
        message_.setText(message);
    }

    /**
     * No click listener is attached here; the caller gives the returned view its close action.
     */
    public View getCloseButton() {
        return closeButton_;
    }

    public void setAlertId(String alertId) {
        alertId_ = alertId;
    }

    public String getAlertId() {
        return alertId_;
    }

    public void setDirection(int direction) {
        direction_ = direction;
    }

    public int getDirection() {
        return direction_;
    }
}
