/*
 * A fragment that shows a single tutorial image. buildWithResource stores the image resource id in
 * the arguments bundle, and onViewCreated reads it back and sets it on the inflated ImageView.
 */
package ca.qc.amt.chrono;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Simple fragment contenant une image. Utilisé pour l'aspect des tutoriels
 */
public class TutorialFragment extends Fragment {
    private static final String ARG_IMAGE_RESOURCE = "tutorialStepImage";

    /**
     * Crée le fragment avec l'id de ressource
     * @param res id de ressource (image)
     */
    public static TutorialFragment buildWithResource(int res){
        Bundle args = new Bundle();
        // Keeping the id in the arguments rather than in a field lets the framework restore it
        // when it recreates the fragment.
        args.putInt(ARG_IMAGE_RESOURCE, res);
        TutorialFragment fragment = new TutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        return inflater.inflate(R.layout.tutorial_step_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int resource = getArguments().getInt(ARG_IMAGE_RESOURCE);
        ImageView imageView = (ImageView) getView().findViewById(R.id.tutorialStepImageView);
        imageView.setImageResource(resource);
    }
}
