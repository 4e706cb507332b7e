/*
 * Shows one image full screen in a zoomable view, loaded by Picasso from the URL given to
 * setImageUrl, which must be set before the view is created. The back button calls goBack, which
 * restores MainActivity's navigation bar and removes the fragment.
 */
package com.fennolor.art.studio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.activity.MainActivity;
import com.fennolor.art.studio.social.widget.TouchImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class FullscreenFragment extends Fragment {

    private TouchImageView imageView;

    private String imageUrl;

    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_social_fullscreen, container, false);

        imageView = root.findViewById(R.id.imv_fullscreen_social);

        RequestCreator requestCreator = Picasso.with(getActivity()).load(imageUrl);
        // The same color is shown while the image loads and if loading fails.
        requestCreator.placeholder(R.color.place_holder_even);
        requestCreator.error(R.color.place_holder_even);
        requestCreator.into(imageView);

        root.findViewById(R.id.imb_fullscreen_social_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        // The navigation bar is hidden only when the host is MainActivity, and goBack shows it
        // again.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.hideNavigationBar();
        }

        return root;
    }

    /**
     * Queues removal from the parent fragment manager and always returns true.
     */
    public boolean goBack() {
        if (mainActivity != null) {
            mainActivity.showNavigationBar();
        }
        FragmentManager manager = getParentFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.remove(this);
        ft.commit();
        return true;
    }

    public void setPosition(int position) {
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
