/*
 * Loads the photo named by the intent and at most one overlay (a sticker, a built-in frame or a
 * pack frame), then draws their composition into the preview through compose and render. The crop
 * and eraser panels work on the same photo and overlay fields: each edit replaces one of the
 * bitmaps and calls render again. Opening crop closes the eraser first, so only one panel is open
 * at a time. save closes the eraser so its edits are kept, writes compose's output under the app's
 * files directory, and hands the path and share texts to SaveActivity before finishing with
 * RESULT_OK.
 */
package com.fennolor.art.studio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.community.helpers.Prefs;
import com.fennolor.art.studio.data.DefaultFrames;
import com.fennolor.art.studio.eraser.EraserFragment;
import com.fennolor.art.studio.eraser.EraserView;
import com.fennolor.art.studio.h.CropFragment;
import com.fennolor.art.studio.social.model.Meme;
import com.fennolor.art.studio.util.ImageProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Shows the picked photo with its sticker or frame; crops, erases and saves it for SaveActivity. */
public class FrameEditorActivity extends AppCompatActivity implements CropFragment.CropListener {
    private Bitmap photo;
    private Bitmap overlay;
    /**
     * True when the overlay is a sticker placed on a 3x3 grid; false stretches the overlay over
     * the whole photo as a frame.
     */
    private boolean isSticker;
    /**
     * Grid cell counted row by row from the top left; -1, the value when the extra is missing,
     * places the sticker in the centre.
     */
    private int stickerPos;
    private ImageView preview;
    private FrameLayout eraserHolder;
    private EraserView eraserView;
    /**
     * Records which bitmap the open eraser edits, so closeEraser writes the result back to the
     * same field.
     */
    private boolean erasingOverlay;
    private CropFragment cropFragment;
    private EraserFragment eraserFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_editor);
        Intent in = getIntent();
        preview = findViewById(R.id.imv_editor_preview);
        eraserHolder = findViewById(R.id.fl_editor_eraser_view);
        // Uses 1500 px and 0 degrees when the extras are missing. A null photo ends the activity
        // at once, since every later step draws it.
        photo = loadBitmap(in.getStringExtra("selectedImagePath"), in.getIntExtra("MAX_SIZE", 1500),
                in.getIntExtra("orientationImage", 0));
        if (photo == null) {
            finish();
            return;
        }
        stickerPos = in.getIntExtra("selectedStickerPos", -1);
        String sticker = in.getStringExtra("selectedSticker");
        if ("Troll".equals(sticker)) {
            // The troll sticker is the downloaded troll picture named by "name".
            Meme troll = new Meme();
            troll.name = in.getStringExtra("name");
            sticker = troll.getStorageFile(this).getPath();
        }
        // A sticker wins over frames. Otherwise frame type 0 takes a built-in frame by index, and
        // then a pack frame path is tried. With none of these, overlay stays null and the photo is
        // shown plain.
        if (sticker != null) {
            isSticker = true;
            loadOverlay(sticker);
        } else if (in.getIntExtra("selectedFrameType", -1) == 0) {
            overlay = BitmapFactory.decodeResource(getResources(),
                    DefaultFrames.frames.get(in.getIntExtra("selectedFrameRes", 0)).getResId());
        } else if (in.getStringExtra("selectedPackFrame") != null) {
            loadOverlay(in.getStringExtra("selectedPackFrame"));
        }
        // For a URL overlay this first render shows the photo alone, and the worker thread renders
        // again when the download ends.
        render();
        findViewById(R.id.btn_editor_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCrop();
            }
        });
        findViewById(R.id.btn_editor_eraser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEraser();
            }
        });
        findViewById(R.id.btn_editor_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        ((CompoundButton) findViewById(R.id.tgb_editor_invert)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The toggle state is only broadcast locally under "toggle-broadcastintent";
                // receivers of that action decide what it changes.
                Intent toggle = new Intent("toggle-broadcastintent");
                toggle.putExtra("isToggle", checked);
                LocalBroadcastManager.getInstance(FrameEditorActivity.this).sendBroadcast(toggle);
            }
        });
    }

    /** Decodes path with its longest side at most max, rotated by degrees; null when unreadable. */
    public static Bitmap loadBitmap(String path, int max, int degrees) {
        Bitmap b = ImageProcessor.decodeSampled(path, max);
        if (b == null) {
            return null;
        }
        // The scale is capped at 1, so images are only ever shrunk. Example: a 3000x2000 decode
        // with max 1500 gives s = 0.5, so the result is 1500x1000 before rotation.
        float s = Math.min(1f, max / (float) Math.max(b.getWidth(), b.getHeight()));
        Matrix m = new Matrix();
        m.postScale(s, s);
        m.postRotate(degrees);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    /** A file is read at once; a URL (server pack) on a worker thread. */
    private void loadOverlay(final String path) {
        // Any path containing "://" is fetched as a URL; everything else is decoded as a local
        // file.
        if (!path.contains("://")) {
            overlay = BitmapFactory.decodeFile(path);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap b = null;
                try (InputStream stream = new URL(path).openStream()) {
                    b = BitmapFactory.decodeStream(stream);
                } catch (IOException ignored) {
                }
                // A failed download leaves this null, so the overlay is cleared and the preview
                // shows the photo alone.
                final Bitmap loaded = b;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned on the UI thread, where compose and render also run.
                        overlay = loaded;
                        render();
                    }
                });
            }
        }).start();
    }

    /** The photo with the frame stretched over it, or the sticker at half width in its 3x3 place. */
    public Bitmap compose() {
        // The mutable copy takes the drawing, so photo itself stays unchanged for later crops and
        // erasing.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        if (overlay != null) {
            float w = result.getWidth();
            float h = result.getHeight();
            RectF rect = new RectF(0, 0, w, h);
            if (isSticker) {
                // The sticker is half the photo's width and keeps its own aspect ratio. Column and
                // row 0, 1 and 2 put its left edge at col*(w-sw)/2, which means left, centre or
                // right (and top, middle or bottom for rows). Example: w = 1000 and stickerPos 5
                // give col 2 and row 1, so the sticker spans x 500 to 1000 and is centred
                // vertically. Positions above 8 wrap around through % 3.
                float sw = w / 2f;
                float sh = sw * overlay.getHeight() / overlay.getWidth();
                int col = stickerPos < 0 ? 1 : stickerPos % 3;
                int row = stickerPos < 0 ? 1 : stickerPos / 3 % 3;
                rect.set(col * (w - sw) / 2f, row * (h - sh) / 2f, col * (w - sw) / 2f + sw, row * (h - sh) / 2f + sh);
            }
            // A null source rect draws the whole overlay scaled into rect; the filter flag smooths
            // that scaling.
            new Canvas(result).drawBitmap(overlay, null, rect, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }

    private void render() {
        preview.setImageBitmap(compose());
    }

    private void openCrop() {
        closeEraser();
        cropFragment = new CropFragment();
        // Crop receives the current photo, so any earlier erasing is already in it.
        cropFragment.setBitmap(photo);
        cropFragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor_crop, cropFragment, "CropFragment").commit();
    }

    private void closeCrop() {
        getSupportFragmentManager().beginTransaction().remove(cropFragment).commit();
        cropFragment = null;
    }

    @Override
    public void onApply(int x1, int y1, int x2, int y2) {
        // (x1, y1) and (x2, y2) are corners in photo pixels, giving a (x2-x1) by (y2-y1) result.
        // The overlay is left as it is, and compose refits it to the new size.
        photo = Bitmap.createBitmap(photo, x1, y1, x2 - x1, y2 - y1);
        closeCrop();
        render();
    }

    @Override
    public void onCancel() {
        closeCrop();
    }

    /** Opens the eraser on the sticker or frame (the photo when there is none), or closes it. */
    private void toggleEraser() {
        if (eraserFragment != null) {
            closeEraser();
            return;
        }
        // When an overlay exists the eraser edits it; the photo is erased only when there is no
        // overlay.
        erasingOverlay = overlay != null;
        eraserView = new EraserView(this, erasingOverlay ? overlay : photo);
        eraserHolder.addView(eraserView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        eraserHolder.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the preview's space in the layout while the eraser
        // covers it.
        preview.setVisibility(View.INVISIBLE);
        // 40 and 50 are EraserView's starting size and hardness.
        eraserFragment = EraserFragment.newInstance(40, 50);
        // The same view receives both the brush settings and the history calls from the fragment.
        eraserFragment.setListener(eraserView);
        eraserFragment.setHistoryListener(eraserView);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor_bottom, eraserFragment, "EraserFragment").commit();
    }

    /** Takes the erased bitmap back into the editor. */
    private void closeEraser() {
        // Returns at once when no eraser is open, so openCrop and save can call it every time.
        if (eraserFragment == null) {
            return;
        }
        if (erasingOverlay) {
            // Read back before eraserView is dropped below.
            overlay = eraserView.getBitmap();
        } else {
            photo = eraserView.getBitmap();
        }
        getSupportFragmentManager().beginTransaction().remove(eraserFragment).commit();
        eraserFragment = null;
        eraserView = null;
        eraserHolder.removeAllViews();
        eraserHolder.setVisibility(View.GONE);
        preview.setVisibility(View.VISIBLE);
        render();
    }

    /** Writes the result (PNG when it has transparency) into files/edited and opens SaveActivity. */
    private void save() {
        closeEraser();
        Bitmap result = compose();
        // JPEG cannot keep transparency, so bitmaps that report alpha are written as PNG. The
        // quality of 95 applies only to JPEG.
        boolean png = result.hasAlpha();
        File dir = new File(getFilesDir(), "edited");
        dir.mkdirs();
        // The timestamp gives every save a new file name.
        File file = new File(dir, "edited_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            // On a write failure the editor stays open with the edits intact.
            Toast.makeText(this, R.string.editor_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        String saveMessage = getIntent().getStringExtra("saveMessage");
        Intent intent = new Intent(this, SaveActivity.class);
        intent.putExtra("imagePath", file.getPath());
        intent.putExtra("saveMessage", saveMessage);
        intent.putExtra("folder", getString(R.string.directory));
        // The text is the hashtag, a space and the save message, or only the hashtag and a space
        // when there is no message.
        intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " " + (saveMessage == null ? "" : saveMessage));
        intent.putExtra("should_show_ads", !Prefs.isPremium(this));
        // MainActivity shows the interstitial when the editor finishes (request 404).
        intent.putExtra("show_inter_ad", false);
        startActivity(intent);
        // The result is set before finish, so the caller receives RESULT_OK.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
