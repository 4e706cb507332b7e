/*
 * Builds a grid of ImageView cells inside a vertical LinearLayout, one horizontal row per grid
 * row, sized by the chosen style's column and row counts. A tap records the cell index and opens a
 * system image chooser. The picked photo is resolved through PathUtils, decoded by
 * FrameEditorActivity.loadBitmap and placed in that cell. Each style, border or grid setter
 * rebuilds all cells, which clears photos already placed. Setters called before onCreateView only
 * store their value, and the first build happens when the view is created.
 */
package com.fennolor.art.studio.collage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.activity.FrameEditorActivity;
import com.fennolor.art.studio.common.PathUtils;

/** Collage editor: a grid of photo cells, each filled by a photo picked with a tap. */
public class CollageFragment extends Fragment {

    public static final int DEFAULT_STYLE = 0;
    // Columns and rows of each style
    private static final int[][] STYLES = {{2, 2}, {2, 1}, {1, 2}, {3, 3}};
    /**
     * Identifies the picker's result in onActivityResult.
     */
    private static final int PICK_CODE = 1710;

    private boolean editable;
    private boolean showBorders;
    private boolean showGrid;
    private int style = DEFAULT_STYLE;
    private LinearLayout cellsLayout;
    private ImageView[] cells;
    /**
     * Index of the cell awaiting a photo; only the most recent tap counts.
     */
    private int pendingCell;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_collage, container, false);
        root.findViewById(R.id.imb_collage_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        cellsLayout = root.findViewById(R.id.ll_collage_cells);
        buildCells();
        return root;
    }

    // Borders put a gap around every cell, grid draws empty cells as placeholders, and editable
    // lets a long press clear a cell.
    private void buildCells() {
        // No layout exists before onCreateView, so early setters stop here.
        if (cellsLayout == null) {
            return;
        }
        cellsLayout.removeAllViews();
        int columns = STYLES[style][0];
        // 4 dp in pixels: at density 2.0 each margin is 8 px, leaving 16 px between neighbouring
        // cells.
        int gap = showBorders ? (int) (4 * getResources().getDisplayMetrics().density) : 0;
        // Columns times rows, for example 9 cells for the 3x3 style.
        cells = new ImageView[columns * STYLES[style][1]];
        for (int i = 0; i < cells.length; i++) {
            // A new row starts every `columns` cells, and cell i goes into row i / columns. For
            // 2x2, cells 0 and 2 open rows 0 and 1. Height weight 1 shares the height equally
            // between rows.
            if (i % columns == 0) {
                cellsLayout.addView(new LinearLayout(getActivity()),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            // Copied to a final local so that each listener keeps its own cell index.
            final int index = i;
            final ImageView cell = new ImageView(getActivity());
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (showGrid) {
                cell.setBackgroundResource(R.color.place_holder_even);
            }
            // Width 0 with weight 1 splits the row's width equally among its cells.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(gap, gap, gap, gap);
            ((LinearLayout) cellsLayout.getChildAt(i / columns)).addView(cell, params);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickPhoto(index);
                }
            });
            cell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (editable) {
                        cell.setImageDrawable(null);
                    }
                    // When the collage is not editable the long press is not consumed, so
                    // releasing it still counts as a tap and opens the picker.
                    return editable;
                }
            });
            cells[i] = cell;
        }
    }

    private void pickPhoto(int index) {
        pendingCell = index;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            // Started from the fragment, so the result comes back to its onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.save_image_lib_no_gallery, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the cells unchanged.
        if (requestCode == PICK_CODE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The photo is scaled down to at most 1024 px.
            Bitmap photo = FrameEditorActivity.loadBitmap(PathUtils.getRealPath(getActivity(), data.getData()), 1024, 0);
            if (photo == null) {
                Toast.makeText(getActivity(), R.string.photo_load_failure, Toast.LENGTH_SHORT).show();
            }
            cells[pendingCell].setImageBitmap(photo);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setShowBorders(boolean showBorders) {
        this.showBorders = showBorders;
        // Rebuilding replaces every cell, so photos already placed are lost.
        buildCells();
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        buildCells();
    }

    public void setStyle(int style) {
        this.style = style;
        buildCells();
    }

    public void handleBack() {
        // Removes only this fragment; the host activity stays open.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }
}
