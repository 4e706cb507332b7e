package com.fennolor.art.studio.editor;

import androidx.fragment.app.Fragment;

/**
 * Editor tool panel that nothing shows yet; it only knows how to close.
 */
public class FrameFragment extends Fragment {

    public void handleBack() {
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
