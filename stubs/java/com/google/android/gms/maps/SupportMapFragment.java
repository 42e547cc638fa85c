// Stand-in for Google Maps (com.google.android.gms.maps.SupportMapFragment), not the library: a
// support-v4 Fragment whose view is an empty FrameLayout (no map is drawn) and whose getMap()
// gives the one GoogleMap stand-in of this fragment.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    public GoogleMap getMap() {
        return map;
    }
}
