package com.fennolor.art.studio.ads.fragment;

import androidx.fragment.app.Fragment;

/** An ad fragment MainActivity.addFragment can set up before it is shown. */
public class BaseFragment extends Fragment {
    public void enableNetworkAds() {
    }

    public void setCornerRadius(int cornerRadius) {
    }
}
