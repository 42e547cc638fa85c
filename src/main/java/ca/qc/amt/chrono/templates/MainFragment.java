package ca.qc.amt.chrono.templates;

import android.app.Fragment;

//MainFragment is just used as a template to write the android fragments

public class MainFragment extends Fragment {

}
