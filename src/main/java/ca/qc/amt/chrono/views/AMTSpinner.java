package ca.qc.amt.chrono.views;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapteur des listes déroulantes de l'application : une ligne par texte, avec le layout donné.
 */
public class AMTSpinner extends ArrayAdapter<String> {

    public AMTSpinner(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }
}
