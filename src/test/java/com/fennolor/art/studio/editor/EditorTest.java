/*
 * Robolectric tests that run the photo-frame editor end to end on real pixel data. Each editor
 * test first feeds MainActivity a shop result and a picked photo, then starts FrameEditorActivity
 * with the intent that MainActivity launches, and reads pixels from the preview bitmap. The tests
 * cover frame and sticker drawing, the crop and eraser tools, the save, share and interstitial-ad
 * flow, and zooming in the gallery's fullscreen view. The helpers idle the main looper after
 * clicks so posted work has run before the asserts, and context, idle and waitFor come from
 * AppTest.
 */
package com.fennolor.art.studio.editor;

import static android.app.Activity.RESULT_OK;
import static android.os.Environment.DIRECTORY_PICTURES;
import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.AppTest;
import com.fennolor.art.studio.activity.*;
import com.fennolor.art.studio.eraser.EraserView;
import com.fennolor.art.studio.h.CropView;
import com.fennolor.art.studio.social.widget.TouchImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.*;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode is needed so Bitmap.getPixel returns rendered colours that the assertions
 * can check.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTest {
    /**
     * Sticker and frame pack paths used as shop results are built from this base, so they match
     * what the app fetches.
     */
    private final String img = System.getProperty("app.base.url") + "images/";

    /**
     * Builds a 940x470 PNG with the left 470x470 square black (a default Paint fills in black) and
     * the right half white, so tests can tell the photo's halves apart after scaling. PNG at
     * quality 100 is lossless, so colours survive the file round trip. The file is always named
     * p.png, so a second call in the same directory overwrites it.
     */
    private File photo(File dir) throws IOException {
        Bitmap b = Bitmap.createBitmap(940, 470, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        new Canvas(b).drawRect(0, 0, 470, 470, new Paint());
        dir.mkdirs();
        File f = new File(dir, "p.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** MainActivity's editor intent after a shop result and the photo pick. */
    private Intent editorIntent(int code, String path) throws IOException {
        // setup() runs the activity through create, start and resume, so MainActivity is ready to
        // take results.
        MainActivity m = buildActivity(MainActivity.class).setup().get();
        // Results are delivered by calling onActivityResult directly; tests pass code 0 with a
        // null path when they want no sticker or frame selection.
        m.onActivityResult(code, RESULT_OK, new Intent().putExtra("is_use_sticker", path));
        // Only after the photo pick, request code 123, does MainActivity launch the editor, which
        // must arrive as a for-result start with request code 404.
        m.onActivityResult(123, RESULT_OK, new Intent().setData(Uri.fromFile(photo(context.getFilesDir()))));
        ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(404, r.requestCode);
        return r.intent;
    }

    private static FrameEditorActivity editor(Intent in) {
        return buildActivity(FrameEditorActivity.class, in).setup().get();
    }

    /**
     * Assumes the preview ImageView holds a BitmapDrawable; any other drawable makes the cast
     * throw.
     */
    private static Bitmap shown(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imv_editor_preview)).getDrawable()).getBitmap();
    }

    /**
     * Returns null when no fragment has the tag, which tests use to check that a tool panel was
     * closed.
     */
    private static View part(FragmentActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and the single pointer
        // position matter to the views under test.
        v.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
    }

    private static void tap(View v) {
        touch(v, ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        touch(v, ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    private static void click(Activity a, int id) {
        // Idling after the click lets fragment transactions and posted UI work finish before the
        // caller looks at views.
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void editorDrawsPhotoWithStickerPackFrameOrBuiltInFrame() throws IOException {
        Intent in = editorIntent(2911, img + "sticker_red.png");
        // MAX_SIZE is the editor's output width; the 2:1 photo is scaled to MAX_SIZE by
        // MAX_SIZE/2, so (max/2, max/4) is its centre.
        int max = in.getIntExtra("MAX_SIZE", 0);
        FrameEditorActivity ed = editor(in);
        // The sticker is drawn asynchronously, so the test polls until the centre shows the
        // sticker colour.
        waitFor(() -> shown(ed).getPixel(max / 2, max / 4) == 0xFFE63232);
        Bitmap b = shown(ed);
        assertEquals(max, b.getWidth());
        assertEquals(max / 2, b.getHeight());
        assertEquals(0xFFE63232, b.getPixel(max / 2, max / 4));
        // x=5 lies inside the photo's black left square, which the sticker does not cover.
        assertEquals(Color.BLACK, b.getPixel(5, max / 4));
        // Rotating by 90 and dropping the sticker while choosing built-in frame 1 makes the output
        // max/2 wide, and the frame colours the top-left corner.
        in.putExtra("orientationImage", 90).removeExtra("selectedSticker");
        in.putExtra("selectedFrameType", 0).putExtra("selectedFrameRes", 1);
        b = shown(editor(in));
        assertEquals(max / 2, b.getWidth());
        assertEquals(0xFF2878DC, b.getPixel(0, 0));
        // Request code 3011 selects a frame pack instead of a sticker pack; its colour shows at
        // the top-right corner, while (5max/8, max/4) still shows the photo's white half.
        FrameEditorActivity fr = editor(editorIntent(3011, img + "frame_green.png"));
        waitFor(() -> shown(fr).getPixel(max - 1, 0) == 0xFF3CB45A);
        b = shown(fr);
        assertEquals(0xFF3CB45A, b.getPixel(max - 1, 0));
        assertEquals(Color.WHITE, b.getPixel(max * 5 / 8, max / 4));
    }

    @Test
    public void cropModesHighlightSetAspectApplyAndCancel() throws IOException {
        FrameEditorActivity ed = editor(editorIntent(0, null));
        click(ed, R.id.btn_editor_crop);
        View c = part(ed, "CropFragment");
        ViewGroup modes = c.findViewById(R.id.ll_fragment_crop_footer);
        CropView cv = (CropView) ((ViewGroup) c.findViewById(R.id.crop_view_container)).getChildAt(0);
        // Aspect ratio (width/height) expected for each of the 11 footer buttons, in order;
        // buttons 0 and 10 both expect 2.
        float[] ratios = {2, 1, 2 / 3f, 1.5f, .75f, 4 / 3f, .8f, 1.25f, 9 / 16f, 16 / 9f, 2};
        int white = ed.getColor(R.color.white_fa);
        // Going from the last button down to the first checks that each click moves the highlight,
        // which is the white_fa text colour, to exactly the clicked button.
        for (int i = 10; i >= 0; i--) {
            modes.getChildAt(i).performClick();
            assertEquals(ratios[i], (cv.getRightPos() - cv.getLeftPos()) / (cv.getBottomPos() - cv.getTopPos() + 0f), .02f);
            for (int j = 0; j < 11; j++) {
                assertEquals(i == j, ((TextView) modes.getChildAt(j)).getCurrentTextColor() == white);
            }
        }
        // Button 1 is the 1:1 mode; dragging 1000 px to the right pins the crop box so that its
        // left edge is at 235.
        modes.getChildAt(1).performClick();
        touch(cv, ACTION_DOWN, cv.getWidth() / 2f, cv.getHeight() / 2f);
        touch(cv, ACTION_MOVE, cv.getWidth() / 2f + 1000, cv.getHeight() / 2f);
        assertEquals(235, cv.getLeftPos());
        click(ed, R.id.button_ok);
        Bitmap b = shown(ed);
        // The crop kept a 235x235 square whose top-left pixel falls in the photo's white half.
        assertEquals(235, b.getWidth());
        assertEquals(235, b.getHeight());
        assertEquals(Color.WHITE, b.getPixel(0, 0));
        assertNull(part(ed, "CropFragment"));
        click(ed, R.id.btn_editor_crop);
        // Cancelling closes the panel without changing the already cropped preview.
        click(ed, R.id.button_cancel_action);
        assertNull(part(ed, "CropFragment"));
        assertEquals(235, shown(ed).getWidth());
    }

    @Test
    public void eraserSizesErasesRedrawsUndoesZoomsAndInverts() throws IOException {
        FrameEditorActivity ed = editor(editorIntent(0, null));
        click(ed, R.id.btn_editor_eraser);
        // The EraserView is added as the first child of the editor's eraser container when the
        // tool opens.
        EraserView ev = (EraserView) ((ViewGroup) ed.findViewById(R.id.fl_editor_eraser_view)).getChildAt(0);
        Bitmap b = ev.getBitmap();
        View e = part(ed, "EraserFragment");
        ((SeekBar) e.findViewById(R.id.seekbar_size_cut)).setProgress(20);
        ((SeekBar) e.findViewById(R.id.seekbar_hardness_cut)).setProgress(100);
        // The size label mirrors the size seekbar's progress.
        assertEquals("20", ((TextView) e.findViewById(R.id.tvSizeCount)).getText().toString());
        View undo = e.findViewById(R.id.btn_eraser_undo_cut);
        View redo = e.findViewById(R.id.btn_eraser_redo_cut);
        // In zoom mode a tap must not erase, so the centre pixel stays opaque.
        e.findViewById(R.id.btn_zoom_cut).performClick();
        tap(ev);
        assertEquals(255, Color.alpha(b.getPixel(235, 117)));
        // After switching to erase mode, a size-20 tap clears around the centre: x=243 is cleared
        // but x=247 is not.
        e.findViewById(R.id.btn_eraser_cut).performClick();
        tap(ev);
        assertEquals(0, Color.alpha(b.getPixel(235, 117)));
        assertEquals(0, Color.alpha(b.getPixel(243, 117)));
        assertEquals(255, Color.alpha(b.getPixel(247, 117)));
        assertTrue(undo.isEnabled() && !redo.isEnabled());
        // Switching to zoom again leaves undo disabled, and so does switching to redraw.
        e.findViewById(R.id.btn_zoom_cut).performClick();
        assertFalse(undo.isEnabled());
        e.findViewById(R.id.btn_redraw_cut).performClick();
        assertFalse(undo.isEnabled());
        // Redraw mode restores the original white pixel where the tap lands; undo then brings the
        // erased state back and enables redo.
        tap(ev);
        assertEquals(Color.WHITE, b.getPixel(235, 117));
        undo.performClick();
        assertEquals(0, Color.alpha(b.getPixel(235, 117)));
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertEquals(Color.WHITE, b.getPixel(235, 117));
        assertFalse(redo.isEnabled());
        // Turning invert on selects the redraw button, yet the following tap clears the centre
        // again.
        click(ed, R.id.tgb_editor_invert);
        assertTrue(e.findViewById(R.id.btn_redraw_cut).isSelected());
        tap(ev);
        assertEquals(0, Color.alpha(b.getPixel(235, 117)));
        // Closing the eraser by pressing its button again copies the erased bitmap into the
        // preview.
        click(ed, R.id.btn_editor_eraser);
        assertEquals(0, Color.alpha(shown(ed).getPixel(235, 117)));
    }

    /**
     * Loads a fresh interstitial and reports whether it got a fill; after
     * InterstitialAd.deliverNext, false means the queued ad was already taken by an activity.
     */
    private boolean adServed() {
        InterstitialAd ad = new InterstitialAd(context);
        ad.loadAd(new AdRequest.Builder().build());
        idle();
        return ad.isLoaded();
    }

    @Test
    public void saveOpensSaveActivityThatSavesSharesAndShowsAd() throws IOException {
        // saveMessage must be passed unchanged from the editor intent to SaveActivity.
        Intent in = editorIntent(0, null).putExtra("saveMessage", "#meme");
        FrameEditorActivity ed = editor(in);
        click(ed, R.id.btn_editor_save);
        Intent s = shadowOf(ed).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), s.getComponent().getClassName());
        // Saving finishes the editor with RESULT_OK and hands the rendered image to SaveActivity
        // through imagePath.
        assertTrue(ed.isFinishing());
        assertEquals(RESULT_OK, shadowOf(ed).getResultCode());
        File f = new File(s.getStringExtra("imagePath"));
        assertEquals(Color.WHITE, BitmapFactory.decodeFile(f.getPath()).getPixel(400, 100));
        assertEquals("#meme", s.getStringExtra("saveMessage"));
        SaveActivity sa = buildActivity(SaveActivity.class, s).setup().get();
        click(sa, R.id.btn_save_save);
        // Saving copies the image into Pictures/PhotoFrame under the app's external files
        // directory; matching lengths show that it is a byte copy.
        File[] out = new File(sa.getExternalFilesDir(DIRECTORY_PICTURES), "PhotoFrame").listFiles();
        assertEquals(f.length(), out[0].length());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(out[0].getPath()));
        click(sa, R.id.btn_save_share);
        // Sharing starts a chooser whose wrapped ACTION_SEND carries the hashtag text followed by
        // the save message, plus a stream URI.
        Intent send = shadowOf(sa).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("#photoframe #meme", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        InterstitialAd.deliverNext();
        // Without show_inter_ad, SaveActivity leaves the queued ad unused, so the probe still gets
        // it.
        buildActivity(SaveActivity.class, s).setup();
        assertTrue(adServed());
        InterstitialAd.deliverNext();
        // With show_inter_ad set, SaveActivity takes the queued ad, so the probe afterwards finds
        // none.
        buildActivity(SaveActivity.class, s.putExtra("show_inter_ad", true)).setup();
        idle();
        assertFalse(adServed());
        // With the premium flag set, saving from the editor asks SaveActivity not to show ads.
        context.getSharedPreferences("app_prefs", 0).edit().putBoolean("is_premium", true).commit();
        ed = editor(in);
        click(ed, R.id.btn_editor_save);
        assertFalse(shadowOf(ed).getNextStartedActivity().getBooleanExtra("should_show_ads", true));
    }

    /**
     * Sends a two-pointer event with both pointers on y=0, placed symmetrically around x=400, so
     * span is half the finger distance.
     */
    private static void pinch(View v, int action, float span) {
        PointerProperties[] pp = {new PointerProperties(), new PointerProperties()};
        PointerCoords[] pc = {new PointerCoords(), new PointerCoords()};
        pp[1].id = 1;
        pc[0].x = 400 - span;
        pc[1].x = 400 + span;
        // Pointer count 2, x and y precision 1, and no device, edge or source flags.
        v.dispatchTouchEvent(obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void fullscreenFromGalleryZoomsAndBackRestoresNavigationBar() throws IOException {
        // A photo in Pictures/PhotoFrame is what the collection gallery lists.
        photo(new File(context.getExternalFilesDir(DIRECTORY_PICTURES), "PhotoFrame"));
        MainActivity m = buildActivity(MainActivity.class).setup().get();
        click(m, R.id.rlt_main_collection_btn);
        RecyclerView list = m.findViewById(R.id.rcv_collection);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        idle();
        View nav = m.findViewById(R.id.fml_main_navigation_bar);
        // Opening an item in fullscreen hides the main navigation bar.
        assertEquals(View.GONE, nav.getVisibility());
        View f = part(m, "FullscreenFragment");
        TouchImageView iv = f.findViewById(R.id.imv_fullscreen_social);
        assertTrue(waitFor(() -> {
            // The image loads in the background, so each poll also advances the main looper clock
            // by 250 ms.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            return iv.getDrawable() instanceof BitmapDrawable;
        }));
        float[] fit = new float[9], zoomed = new float[9];
        iv.getImageMatrix().getValues(fit);
        // The second pointer goes down at a 200 px distance and spreads to 600 px, a 3x span
        // change; the zoom must pass 1.4 times the fitted scale.
        pinch(iv, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 100);
        pinch(iv, ACTION_MOVE, 200);
        pinch(iv, ACTION_MOVE, 300);
        iv.getImageMatrix().getValues(zoomed);
        assertTrue(zoomed[Matrix.MSCALE_X] > 1.4f * fit[Matrix.MSCALE_X]);
        // The back button removes the fullscreen fragment and shows the navigation bar again.
        f.findViewById(R.id.imb_fullscreen_social_back).performClick();
        idle();
        assertNull(part(m, "FullscreenFragment"));
        assertEquals(View.VISIBLE, nav.getVisibility());
    }
}
