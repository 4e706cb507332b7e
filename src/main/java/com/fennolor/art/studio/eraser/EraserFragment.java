/*
 * An Android fragment holding the eraser controls: size and hardness seek bars, eraser, redraw and
 * zoom tool buttons, and undo/redo buttons. The size and hardness passed to newInstance travel
 * through the fragment arguments to onCreate, and onCreateView uses them to seed the bars and
 * counters. Tool and slider actions go to an EraserListener, and undo/redo clicks go to a
 * HistoryListener. The fragment hands itself to the listener as an UndoRedoView so the listener
 * can enable the history buttons. A local broadcast receiver, live from onCreateView to
 * onDestroyView, can swap which mode each tool button asks the listener for.
 */
package com.fennolor.art.studio.eraser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cas.garden.photo.frame.R;

public class EraserFragment extends Fragment implements UndoRedoView {

  /**
   * Must be set through setListener before onCreateView runs, because building the view calls
   * selectEraser, which calls into this listener without a null check.
   */
  EraserListener listener;
  SeekBar hardnessSeekBar;
  SeekBar sizeSeekBar;
  TextView hardnessCount;
  TextView sizeCount;
  ImageView undoButton;
  ImageView redoButton;

  LinearLayout eraserLayout;
  LinearLayout redrawLayout;
  LinearLayout zoomLayout;
  ImageButton eraserButton;
  ImageButton redrawButton;
  ImageButton zoomButton;
  TextView eraserLabel;
  TextView redrawLabel;


  /**
   * May stay null; the undo and redo click handlers check for that and then do nothing.
   */
  HistoryListener historyListener;

  private androidx.fragment.app.FragmentActivity activity;
  private EraserToggleReceiver toggleReceiver;

  /**
   * Starting values only, read from the arguments; these fields are not updated as the seek bars
   * move.
   */
  int hardness;
  int size;

  View rootView;


  class EraserToggleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // The null and empty checks keep a bare or action-less intent from reaching equals.
      if (intent != null &&
          !TextUtils.isEmpty(intent.getAction()) &&
          intent.getAction().equals("toggle-broadcastintent")) {

        boolean isToggle = intent.getBooleanExtra("isToggle", false);
        // A missing extra reads as false, which puts back the normal button-to-mode mapping.
        applyToolMode(isToggle);
      }
    }
  }

  private void addSeekBarListeners() {

    sizeSeekBar.setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {

          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            listener.stopSizeAdjust();
          }

          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The fromUser flag is ignored, so programmatic progress changes also reach the
            // listener once this callback is attached.
            sizeCount.setText(String.valueOf(progress));
            listener.setEraserSize(progress);
          }
        });

    hardnessSeekBar.setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {


          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {

          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {

            listener.stopHardnessAdjust();

          }

          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            hardnessCount.setText(String.valueOf(progress));
            listener.setEraserHardness(progress);
          }


        });
  }

  /**
   * The Bundle survives fragment re-creation, unlike constructor fields, so size and hardness come
   * back in onCreate.
   */
  public static EraserFragment newInstance(int size, int hardness) {

    EraserFragment fragment = new EraserFragment();
    Bundle args = new Bundle();
    // These keys must match the ones onCreate reads back.
    args.putInt("size", size);
    args.putInt("hardness", hardness);
    fragment.setArguments(args);
    return fragment;
  }

  private void registerToggleReceiver() {
    toggleReceiver = new EraserToggleReceiver();
    IntentFilter toggleIntentFilter = new IntentFilter();
    toggleIntentFilter.addAction("toggle-broadcastintent");
    // Uses the activity captured in onCreate; onDestroyView must unregister through the same
    // instance.
    LocalBroadcastManager.getInstance(activity)
        .registerReceiver(toggleReceiver, toggleIntentFilter);
  }

  @Override
  public void setRedoEnabled(boolean value) {
    // Null check lets the listener call this before onCreateView has found the button, or after
    // the view is gone.
    if (redoButton != null) {
      redoButton.setEnabled(value);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without arguments both values keep their default of 0, so the bars start at 0.
    if (getArguments() != null) {
      size = getArguments().getInt("size");
      hardness = getArguments().getInt("hardness");
    }
    activity = getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.cut_eraser_fragment, container, false);

    hardnessCount = (TextView) rootView.findViewById(R.id.tvHardnessCount);
    sizeCount = (TextView) rootView.findViewById(R.id.tvSizeCount);
    sizeSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_size_cut);
    hardnessSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_hardness_cut);

    // The seek bar listeners are only added at the end of this method, so these initial
    // setProgress calls do not notify the EraserListener.
    sizeSeekBar.setProgress(size);
    hardnessSeekBar.setProgress(hardness);

    sizeCount.setText(String.valueOf(size));
    hardnessCount.setText(String.valueOf(hardness));

    undoButton = (ImageView) rootView.findViewById(R.id.btn_eraser_undo_cut);
    redoButton = (ImageView) rootView.findViewById(R.id.btn_eraser_redo_cut);


    eraserLayout = (LinearLayout) rootView.findViewById(R.id.layout_eraser);
    redrawLayout = (LinearLayout) rootView.findViewById(R.id.layout_redraw);
    zoomLayout = (LinearLayout) rootView.findViewById(R.id.layout_zoom);
    zoomButton = (ImageButton) rootView.findViewById(R.id.btn_zoom_cut);
    eraserButton = (ImageButton) rootView.findViewById(R.id.btn_eraser_cut);
    redrawButton = (ImageButton) rootView.findViewById(R.id.btn_redraw_cut);
    eraserLabel = (TextView) rootView.findViewById(R.id.tvEraser);
    redrawLabel = (TextView) rootView.findViewById(R.id.tvRedraw);

    // Starts in eraser mode visually; this also calls listener.setTouchEnabled, so the listener
    // must already be set.
    selectEraser();
    // Both history buttons start disabled; the listener turns them on through the UndoRedoView
    // methods once it has history to offer.
    undoButton.setEnabled(false);
    redoButton.setEnabled(false);

    undoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (historyListener != null) {
          historyListener.undo();
        }
      }
    });


    redoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (historyListener != null) {
          historyListener.redo();
        }
      }
    });

    // Attaches again now that the buttons exist, in case setListener ran before the view was
    // created.
    if (listener != null) {
      listener.attachView(this);
    }

    // Each tool has a layout and a button with the same handler, so tapping either area acts the
    // same.
    eraserLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.selectEraserMode();
        selectEraser();
      }
    });
    redrawLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.selectRedrawMode();
        selectRedraw();
      }
    });
    eraserButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.selectEraserMode();
        selectEraser();
      }
    });
    redrawButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.selectRedrawMode();
        selectRedraw();
      }
    });

    // Zoom does not change the listener's erase or redraw mode; it only blocks touch and the
    // history buttons through selectZoom.
    zoomLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectZoom();
      }
    });

    zoomButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectZoom();
      }
    });

    addSeekBarListeners();
    // Registered on every view creation and paired with the unregister in onDestroyView, so
    // repeated view cycles do not stack receivers.
    registerToggleReceiver();

    return rootView;
  }

  @Override
  public void onDestroyView() {
    // Must pass the same activity value and receiver instance used in
    // registerToggleReceiver.
    LocalBroadcastManager.getInstance(activity)
        .unregisterReceiver(toggleReceiver);
    super.onDestroyView();
  }

  /**
   * Rebinds all four tool handlers. With isToggle true, tapping redraw asks the listener for
   * eraser mode while highlighting redraw, and the reverse for eraser. With false, each button
   * requests its own mode.
   */
  public void applyToolMode(boolean isToggle) {

    if (isToggle) {

      redrawButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.selectEraserMode();
          selectRedraw();
        }
      });
      redrawLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.selectEraserMode();
          selectRedraw();
        }
      });

      eraserButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.selectRedrawMode();
          selectEraser();
        }
      });

      eraserLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.selectRedrawMode();
          selectEraser();
        }
      });

    } else {

      eraserLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.selectEraserMode();
          selectEraser();
        }
      });
      redrawLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.selectRedrawMode();
          selectRedraw();
        }
      });
      eraserButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.selectEraserMode();
          selectEraser();
        }
      });

      redrawButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.selectRedrawMode();
          selectRedraw();
        }
      });
    }

    // select current tool mode
    if(eraserButton.isSelected()) {
      eraserButton.performClick();
    } else {
      redrawButton.performClick();
    }
  }

  public void selectEraser() {
    // Clearing first keeps exactly one tool highlighted.
    clearToolSelection();
    eraserButton.setSelected(true);
  }

  public void selectRedraw() {
    clearToolSelection();
    redrawButton.setSelected(true);
  }

  /**
   * clear the tool selection by deselecting
   */
  public void clearToolSelection() {


    // Resets all three highlights and turns touch back on, so leaving zoom for any tool restores
    // drawing.
    redrawButton.setSelected(false);
    eraserButton.setSelected(false);
    zoomButton.setSelected(false);
    listener.setTouchEnabled(true);
  }


  public void setListener(EraserListener listener) {
    this.listener = listener;
    // Attaches right away, so the listener passed in must not be null.
    listener.attachView(this);
  }

  public void setHistoryListener(HistoryListener historyListener) {
    this.historyListener = historyListener;
  }

  public void selectZoom() {
    // The order matters: clearToolSelection turns touch on, and the call below must run after it
    // to leave touch off while zooming.
    clearToolSelection();
    zoomButton.setSelected(true);
    listener.setTouchEnabled(false);
    // Undo and redo are disabled during zoom; nothing in this class turns them back on when
    // another tool is chosen.
    setUndoEnabled(false);
    setRedoEnabled(false);
  }


  @Override
  public void setUndoEnabled(boolean value) {
    if (undoButton != null) {
      undoButton.setEnabled(value);
    }
  }

  /**
   * Receives every control action from the fragment. Slider values are the raw seek bar progress,
   * and the stop callbacks fire when the user releases the thumb.
   */
  public interface EraserListener {

    void stopHardnessAdjust();

    void stopSizeAdjust();

    void attachView(UndoRedoView view);

    void setTouchEnabled(boolean value);

    void setEraserHardness(int progress);

    void setEraserSize(int progress);

    void selectEraserMode();

    void selectRedrawMode();
  }

}
