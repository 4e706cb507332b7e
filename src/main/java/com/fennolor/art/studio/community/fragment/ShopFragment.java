package com.fennolor.art.studio.community.fragment;

import androidx.fragment.app.Fragment;

/**
 * Shop panel that nothing shows yet; it only knows how to close.
 */
public class ShopFragment extends Fragment {

    public void handleBack() {
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
