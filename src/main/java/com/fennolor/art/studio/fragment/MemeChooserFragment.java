/*
 * Lays out memes or troll items in a grid whose column count and spacing depend on memeMode, and
 * moves each item through its download states in onMemeClick. A tap on state 0 starts a download
 * and sets 1, success sets 2, failure returns to 0, and state 1 ignores taps. A downloaded meme
 * opens FrameEditorActivity on its stored file. A downloaded troll item is kept in pendingMeme
 * while a gallery photo is picked; onActivityResult passes the result to the ImagePicker, whose
 * callback opens the editor on that photo. Every editor launch first goes through an interstitial
 * ad.
 */
package com.fennolor.art.studio.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.activity.FrameEditorActivity;
import com.fennolor.art.studio.ads.AdCallback;
import com.fennolor.art.studio.ads.AdLoader;
import com.fennolor.art.studio.feed.adapter.MemeAdapter;
import com.fennolor.art.studio.community.helpers.Prefs;
import com.fennolor.art.studio.network.ApiClient;
import com.fennolor.art.studio.social.model.Meme;
import com.fennolor.art.studio.util.picker.ImagePicker;
import com.fennolor.art.studio.utils.CommonUtils;
import com.fennolor.art.studio.widget.GridSpacingItemDecoration;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.util.List;

/**
 * Grid of memes or troll items. A tap downloads the item, opens the editor, or first asks for a
 * gallery photo. Call setMemeMode before the view is created.
 */
public class MemeChooserFragment extends Fragment implements MemeAdapter.OnMemeClickListener {

    /**
     * Activity captured in onCreateView; goBack, the picker and the editor launch all use it, so
     * they need the view to have been created.
     */
    private FragmentActivity hostActivity;

    private RecyclerView recyclerView;
    private List<Meme> memes;

    private boolean memeMode;

    private MemeAdapter adapter;
    private ImagePicker picker;

    /**
     * Troll item chosen before the gallery opened; openEditor reads its file name once the picked
     * photo is ready.
     */
    private Meme pendingMeme;

    private void initPicker() {
        picker = new ImagePicker(hostActivity);
        picker.setCallback(new ImagePicker.Callback() {
            @Override
            public void onImageReady() {
                // The picked photo is opened as a troll edit, named after pendingMeme.
                openEditor(picker.imagePath, false);
            }
        });
    }

    /**
     * The editor starts only from the ad callback's onComplete.
     */
    private void openEditor(String path, final boolean meme) {
        AdLoader.showInterstitial(hostActivity, new AdCallback() {
            @Override
            public void onComplete() {
                int maxSize = CommonUtils.getMaxSize(hostActivity, 1, 1500.0f);
                Intent intent = new Intent(hostActivity, FrameEditorActivity.class);
                intent.putExtra("selectedImagePath", path);
                intent.putExtra("isSession", false);
                intent.putExtra("MAX_SIZE", maxSize);
                // "meme" is true for both kinds; the kinds differ by the sticker, name and
                // save-tag extras below.
                intent.putExtra("meme", true);
                if (!meme) {
                    intent.putExtra("selectedSticker", "Troll");
                    intent.putExtra("name", pendingMeme.getFileName());
                    intent.putExtra("saveMessage", "#troll");
                } else {
                    intent.putExtra("saveMessage", "#meme");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1609: image picked from the gallery chooser
        if (requestCode == 1609 && resultCode == Activity.RESULT_OK) {
            picker.handleResult(data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_collection_view, container, false);
        hostActivity = getActivity();
        root.findViewById(R.id.gallery_header_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        ((TextView) root.findViewById(R.id.textView_header)).setText("Choose photo");
        int spanCount;
        float space;
        recyclerView = root.findViewById(R.id.rcv_collection);
        // Meme mode uses 3 columns and troll mode 4, each with its own spacing dimension.
        if (memeMode) {
            spanCount = 3;
            space = getResources().getDimension(R.dimen.item_make_meme_choose_meme_decoration);
        } else {
            spanCount = 4;
            space = getResources().getDimension(R.dimen.item_make_meme_choose_troll_decoration);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, (int) space, true));
        SimpleItemAnimator animator = new DefaultItemAnimator();
        // Change animations are off, so refreshItem after a download state change redraws the item
        // without a change animation.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        initPicker();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float w = metrics.widthPixels;
        // Splits the width left after spanCount + 1 gaps evenly; for example, 1080 px wide, 3
        // columns and 30 px space give (1080 - 4 * 30) / 3 = 320.
        int itemWidth = (int) ((w - (spanCount + 1) * space) / spanCount);
        adapter = new MemeAdapter(hostActivity, R.layout.item_make_meme_title, R.layout.item_make_meme_choose);
        adapter.setItemWidth(itemWidth);
        adapter.setTitleVisible(true);
        // Uses whatever list setMemes stored; a later setMemes call also updates the adapter.
        adapter.setItems(memes);
        adapter.setOnMemeClickListener(this);
        recyclerView.setAdapter(adapter);

        FrameLayout flSponsored = root.findViewById(R.id.ll_collection_sponsored);
        // Premium users get no banner, and the slot is hidden.
        if (Prefs.isPremium(hostActivity)) {
            flSponsored.setVisibility(View.GONE);
        } else {
            AdLoader.loadBanner(getActivity(), flSponsored, 1);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMemeClick(final Meme meme, final int position) {
        // State 2 means the file is already on disk.
        if (meme.getDownloadType() == 2) {
            if (meme.isMeme()) {
                openEditor(meme.getStorageFile(hostActivity).getAbsolutePath(), true);
            } else {
                pendingMeme = meme;
                pickFromGallery();
            }
        } else if (meme.getDownloadType() == 0) {
            // The parent directory is created first so the response handler has a place to write
            // the file.
            if (!meme.getStorageFile(hostActivity).getParentFile().isDirectory()) {
                meme.getStorageFile(hostActivity).getParentFile().mkdirs();
            }
            // Marked 1 and redrawn before the request starts, so further taps match neither branch
            // until the download ends.
            meme.setDownloadType(1);
            adapter.refreshItem(position);
            // The URL depends on meme.isMeme(), and the response body is written into the item's
            // storage file.
            ApiClient.get(hostActivity, meme.getUrl(hostActivity, meme.isMeme()), null, new FileAsyncHttpResponseHandler(meme.getStorageFile(hostActivity)) {
                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, File file) {
                    Toast.makeText(hostActivity, R.string.download_failure, Toast.LENGTH_SHORT).show();
                    // Back to 0, so a later tap retries the download.
                    meme.setDownloadType(0);
                    adapter.refreshItem(position);
                }

                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, File file) {
                    meme.setDownloadType(2);
                    adapter.refreshItem(position);
                }
            });
        }
    }

    /**
     * Removes this fragment through the activity's support fragment manager and always returns
     * true.
     */
    public boolean goBack() {
        FragmentManager manager = hostActivity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.remove(this);
        ft.commit();
        return true;
    }

    /**
     * The result comes back to onActivityResult with request code 1609; if no app can handle the
     * chooser, a toast is shown instead.
     */
    public void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1609);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(hostActivity, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onPageChanged(boolean top, int counter) {

    }

    /**
     * Read only in onCreateView, so a change after that does not alter the grid.
     */
    public void setMemeMode(boolean memeMode) {
        this.memeMode = memeMode;
    }

    /**
     * Works before or after the view exists: before, onCreateView passes the list on; after, the
     * adapter is updated at once.
     */
    public void setMemes(List<Meme> memes) {
        this.memes = memes;
        if (adapter != null) {
            adapter.setItems(memes);
        }
    }

}
