/*
 * Shows a three-column grid of the image files in the app's pictures subfolder, sorted by
 * last-modified time with the newest first, and opens a FullscreenFragment over it when a tile is
 * tapped. The folder is listed once in onCreateView, so files saved later appear only when the
 * view is made again. Back removes this fragment with a plain transaction.
 */
package com.fennolor.art.studio.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** Grid of the images the app saved, newest first; a tap shows one full screen. */
public class GalleryFragment extends Fragment {

    private static final int COLUMNS = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_collection_view, container, false);
        root.findViewById(R.id.gallery_header_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        ((TextView) root.findViewById(R.id.textView_header)).setText(R.string.collection_title);
        // The shared layout's sponsored row is not used on this screen.
        root.findViewById(R.id.ll_collection_sponsored).setVisibility(View.GONE);
        // The folder is the app's external pictures directory plus a subfolder named by the
        // directory string resource.
        File dir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), getString(R.string.directory));
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or unreadable; an empty array then
        // gives an empty grid instead of a crash.
        if (files == null) {
            files = new File[0];
        }
        // Newest first
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are reversed so the larger timestamp sorts first, e.g. files modified
                // at 200 and 100 come out 200, 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        RecyclerView recyclerView = root.findViewById(R.id.rcv_collection);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        // Each cell is a square of one third of the screen width in pixels, e.g. 1080 / 3 = 360;
        // integer division drops any remainder.
        recyclerView.setAdapter(new ImageAdapter(files, getResources().getDisplayMetrics().widthPixels / COLUMNS));
        return root;
    }

    private void showFullscreen(File file) {
        FullscreenFragment fullscreenFragment = new FullscreenFragment();
        fullscreenFragment.setImageUrl(Uri.fromFile(file).toString());
        // The full-screen fragment goes into the id of this fragment's parent view, so it stacks
        // over the grid in the same container.
        getActivity().getSupportFragmentManager().beginTransaction()
        .add(((View) getView().getParent()).getId(), fullscreenFragment, "FullscreenFragment").commit();
    }

    public void handleBack() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Holds the sorted array and the cell size given at creation; neither changes afterwards.
     */
    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final File[] files;
        private final int size;

        ImageAdapter(File[] files, int size) {
            this.files = files;
            this.size = size;
        }

        @Override
        public int getItemCount() {
            return files.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Square layout params make every row exactly one cell tall.
            imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(imageView) { };
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not at bind time, because the holder is
                    // reused for other rows as the grid scrolls.
                    showFullscreen(files[holder.getAdapterPosition()]);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Picasso decodes the file scaled to the cell and crops its center, so each tile is
            // square whatever the image's ratio.
            Picasso.with(getActivity()).load(files[position]).placeholder(R.color.place_holder_even)
            .resize(size, size).centerCrop().into((ImageView) holder.itemView);
        }
    }
}
