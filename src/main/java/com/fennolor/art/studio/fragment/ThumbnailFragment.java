/*
 * Shows a four-column grid of the items passed to newInstance, with the frame or sticker item
 * layout chosen by frameMode, and hands each tapped item and its position to the host activity as
 * an ImageSelectListener. items and frameMode are plain fields set by newInstance, not kept in the
 * arguments Bundle.
 */
package com.fennolor.art.studio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.adapter.ItemAdapter;
import com.fennolor.art.studio.selection.ImageSelectListener;
import com.fennolor.art.studio.selection.SelectableItem;

import java.util.List;

/**
 * Grid of one pack's items; a pick goes to the host's ImageSelectListener.
 */
public class ThumbnailFragment extends Fragment {

    /**
     * Exists only on the instance newInstance built, since it is not saved in a Bundle.
     */
    private List<SelectableItem> items;
    private boolean frameMode;

    public static ThumbnailFragment newInstance(List<SelectableItem> items, boolean frameMode) {
        ThumbnailFragment fragment = new ThumbnailFragment();
        fragment.items = items;
        fragment.frameMode = frameMode;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_thumbnail, container, false);
        // The grid has four columns regardless of screen width.
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        ItemAdapter adapter = new ItemAdapter(items, getContext(),
                frameMode ? R.layout.item_frame_main : R.layout.item_sticker_main);
        adapter.setCentered(true);
        // The host activity must implement ImageSelectListener; the cast throws ClassCastException
        // otherwise.
        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SelectableItem item, int position) {
                ((ImageSelectListener) getActivity()).onImageSelected(item, position);
            }
        });
        list.setAdapter(adapter);
        return list;
    }
}
