/*
 * Registration screen shown inside MainActivity: inflates a fixed layout and sets the activity
 * title each time the fragment resumes.
 */
package com.talrolor.pascaundiknas.Pendaftaran;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.pascaundiknas.MainActivity;
import com.talrolor.pascaundiknas.R;

/**
 * Registration section: shows the registration information text.
 */
public class PendaftaranFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pendaftaran, container, false);
    }

    /**
     * The cast requires the host activity to be a MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setTitle("Pendaftaran");
    }
}
