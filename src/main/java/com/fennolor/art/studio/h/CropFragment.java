/*
 * Shows a CropView over a supplied bitmap and reports either the chosen crop rectangle or a cancel
 * to a CropListener. setBitmap must run before onStart, and setListener before any apply or cancel
 * click. onStart builds the CropView from the screen size and the bitmap and centres it in its
 * container. It then wires eleven mode buttons plus OK, apply and cancel to one shared click
 * listener and starts in mode 0. Every click goes through CropClickListener to myClickHandler,
 * which either switches the view's mode and the button highlight together or forwards to applyCrop
 * or cancelCrop.
 */
package com.fennolor.art.studio.h;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cas.garden.photo.frame.R;

public class CropFragment extends Fragment {

    /**
     * Created in onStart, so it is null before then and any mode or apply click needs onStart to
     * have run.
     */
    CropView cropView;
    Bitmap bitmap;
    /**
     * Index i holds the button for mode i: button1 is index 0 and button11 is index 10, the same
     * numbers myClickHandler passes to cropView.setMode.
     */
    Button[] modeButtons;
    Context context;
    String sourcePath;
    /**
     * Becomes true only in onStart. Until then the OK, apply and cancel buttons do nothing.
     */
    boolean ready = false;
    /**
     * Receives the crop result; applyCrop, cancelCrop and cancel all call it without a null check,
     * so it must be set first.
     */
    CropListener listener;
    Activity activity;
    /**
     * One instance serves all fourteen buttons, so the button is told apart only by view id in
     * myClickHandler.
     */
    View.OnClickListener clickListener =
            new CropClickListener();

    public interface CropListener {
        void onCancel();

        /**
         * The arguments arrive in the order left, top, right, bottom, read from the CropView at
         * the moment of the click.
         */
        void onApply(int x1, int y1, int x2, int y2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both fields hold the same attached activity; by onAttach, getActivity() already returns
        // it.
        context = getActivity();
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.setHasOptionsMenu(true);

        View fragmentView = inflater.inflate(R.layout.fragment_crop, container, false);
        final HorizontalScrollView scrollView = fragmentView.findViewById(R.id.horizontalScrollView);
        final LinearLayout footer = fragmentView.findViewById(R.id.ll_fragment_crop_footer);
        // Two delayed scrolls on the footer strip. At 500 ms it moves right by the measured width
        // of the footer's first child. At 1500 ms it returns to the left edge. The measured width
        // is only filled in after a layout pass, which the delay leaves time for.
        scrollView.postDelayed(new Runnable() {

            public void run() {
                scrollView.scrollTo(footer.getChildAt(0).getMeasuredWidth(), 0);
            }
        }, 500);
        scrollView.postDelayed(new Runnable() {

            public void run() {
                scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        }, 1500);
        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The CropView therefore gets a null path next to the bitmap.
        sourcePath =
                null;

        // Set before the buttons below get their listener, so apply and cancel work as soon as any
        // button can be clicked.
        ready = true;
        // Create and setup the CropView
        cropView =
                new CropView(context,
                        sourcePath,
                        getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels, bitmap,
                        1);

        // The container wraps the CropView's own size and centres it on both axes.
        RelativeLayout layout =
                getView().findViewById(R.id.crop_view_container);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layout.addView(cropView, params);

        // Populate the array
        modeButtons = new Button[11];
        // If any of these ids is missing from the layout, findViewById returns null and the loop
        // below throws when it sets the listener.
        modeButtons[0] = getView().findViewById(R.id.button1);
        modeButtons[1] = getView().findViewById(R.id.button2);
        modeButtons[2] = getView().findViewById(R.id.button3);
        modeButtons[3] = getView().findViewById(R.id.button4);
        modeButtons[4] = getView().findViewById(R.id.button5);
        modeButtons[5] = getView().findViewById(R.id.button6);
        modeButtons[6] = getView().findViewById(R.id.button7);
        modeButtons[7] = getView().findViewById(R.id.button8);
        modeButtons[8] = getView().findViewById(R.id.button9);
        modeButtons[9] = getView().findViewById(R.id.button10);
        modeButtons[10] = getView().findViewById(R.id.button11);

        // Register the onClick listeners
        for (Button modeButton : modeButtons) {
            modeButton.setOnClickListener(clickListener);
        }

        // OK and apply lead to the same applyCrop call in myClickHandler.
        getView().findViewById(R.id.button_ok)
                .setOnClickListener(clickListener);

        getView().findViewById(R.id.button_apply_action)
                .setOnClickListener(clickListener);

        getView().findViewById(R.id.button_cancel_action)
                .setOnClickListener(clickListener);

        // Highlight the first mode button
        highlightMode(0);

        // Make sure the mode is set correctly on cropview
        cropView.setMode(0);
    }

    private void cancelCrop() {

        if (ready) {
            listener.onCancel();
        }
    }

    private void applyCrop() {
        if (ready) {
            // Positions are read at click time, so they reflect the rectangle as it stands, not as
            // it was in onStart.
            listener.onApply(cropView.getLeftPos(),
                    cropView.getTopPos(),
                    cropView.getRightPos(),
                    cropView.getBottomPos());
        }
    }

    /**
     * Unlike cancelCrop it skips the ready check, so it reaches the listener even before onStart,
     * provided setListener ran.
     */
    public void cancel() {
        listener.onCancel();
    }

    /**
     * A non-static inner class, so it can reach the fragment's myClickHandler and through it
     * cropView.
     */
    class CropClickListener implements View.OnClickListener {
        public void onClick(View v) {
            myClickHandler(v);
        }
    }

    /**
     * Must be called before onStart, because the bitmap is handed to the CropView there. A later call
     * does not reach the view.
     */
    public void setBitmap(Bitmap currentBitmap) {

        this.bitmap = currentBitmap;
    }

    public void setListener(CropListener listener) {

        this.listener = listener;
    }

    /**
     * Resets every button to the plain border and text colour, then marks the selected one.
     * selectedModeIndex must be 0 to 10. modeButtons is filled only in onStart, so this cannot run
     * before it.
     */
    void highlightMode(int selectedModeIndex) {
        // Resetting all eleven first leaves exactly one button highlighted after each call.
        for (int index = 0; index < modeButtons.length; index++) {
            modeButtons[index].setBackgroundResource(R.drawable.crop_border);
            modeButtons[index].setTextColor(ContextCompat.getColor(getActivity(), R.color.black_50));
        }
        modeButtons[selectedModeIndex].setBackgroundResource(R.drawable.crop_border_selected);
        modeButtons[selectedModeIndex].setTextColor(ContextCompat.getColor(getActivity(), R.color.white_fa));
    }

    // myClickHandler() delegates to the appropriate handler
    // depending on the button that was clicked.
    public void myClickHandler(View v) {

        // Each mode button maps to its number minus one: button4 gives setMode(3) and
        // highlightMode(3). An id matching no branch changes nothing.
        if (v.getId() == R.id.button1) {
            cropView.setMode(0);
            highlightMode(0);
        } else if (v.getId() == R.id.button2) {
            cropView.setMode(1);
            highlightMode(1);
        } else if (v.getId() == R.id.button3) {
            cropView.setMode(2);
            highlightMode(2);
        } else if (v.getId() == R.id.button4) {
            cropView.setMode(3);
            highlightMode(3);
        } else if (v.getId() == R.id.button5) {
            cropView.setMode(4);
            highlightMode(4);
        } else if (v.getId() == R.id.button6) {
            cropView.setMode(5);
            highlightMode(5);
        } else if (v.getId() == R.id.button7) {
            cropView.setMode(6);
            highlightMode(6);
        } else if (v.getId() == R.id.button8) {
            cropView.setMode(7);
            highlightMode(7);
        } else if (v.getId() == R.id.button9) {
            cropView.setMode(8);
            highlightMode(8);
        } else if (v.getId() == R.id.button10) {
            cropView.setMode(9);
            highlightMode(9);
        } else if (v.getId() == R.id.button11) {
            cropView.setMode(10);
            highlightMode(10);
        } else if (v.getId() == R.id.button_ok || v.getId() == R.id.button_apply_action) {
            applyCrop();
        } else if (v.getId() == R.id.button_cancel_action) {
            cancelCrop();
        }
    }

}
