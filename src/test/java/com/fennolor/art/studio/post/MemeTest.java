/*
 * Tests the meme chooser on the main screen with Robolectric. The test signs in, launches
 * MainActivity and waits for the content pack. It then downloads memes from the grid and checks
 * the editor intents that tapping them starts. The helpers share the fields a and rv, so
 * memesOpenEditor must set both before calling any helper.
 */
package com.fennolor.art.studio.post;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.*;

import androidx.recyclerview.widget.*;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.*;
import com.fennolor.art.studio.activity.*;
import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.community.helpers.Prefs;
import com.fennolor.art.studio.fragment.MemeChooserFragment;
import com.fennolor.art.studio.social.model.Meme;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

public class MemeTest extends AppTest {
    /**
     * Both fields are set inside the test. Every helper below reads rv, and editor also reads a.
     */
    private MainActivity a;
    private RecyclerView rv;

    /**
     * Drains pending work first. findViewHolderForAdapterPosition only finds rows that have been
     * laid out, and a null holder would throw here.
     */
    private View cell(int pos) {
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Adapter positions run one ahead of the meme list, so position 1 is meme 0 and position 2 is
     * meme 1.
     */
    private Meme download(int pos) {
        Meme m = AppData.contentPack.getMemes().get(pos - 1);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        h.itemView.performClick();
        // Rebinds the clicked holder by hand so its views show the state the click set. The
        // progress bar must be visible before the download ends.
        rv.getAdapter().bindViewHolder(h, pos);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.pgb_meme_download).getVisibility());
        // Polls until the meme leaves type 1, the value it holds while the bar shows. Afterwards
        // the test reads 0 as a failed download and 2 as a stored file.
        waitFor(() -> m.getDownloadType() != 1);
        return m;
    }

    private Intent editor() {
        // waitFor returns the first non-null result, here the next intent the activity started.
        // The class check fails if that intent targets another screen.
        Intent i = waitFor(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(FrameEditorActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Throws ClassCastException if the collection list uses any layout manager other than
     * GridLayoutManager.
     */
    private static int spans(MemeChooserFragment f) {
        return ((GridLayoutManager) ((RecyclerView) f.getView().findViewById(R.id.rcv_collection)).getLayoutManager()).getSpanCount();
    }

    // Memes at start, banner, failed download and retry, meme and troll to the editor.
    @Test
    public void memesOpenEditor() throws Exception {
        MainApplication app = (MainApplication) context;
        // User and token are put on the application before the activity is built, so MainActivity
        // starts signed in.
        app.userToken = (app.user = FirebaseAuth.getInstance(context).signIn()).getUid();
        Prefs.setMemeCount(context, 1);
        a = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        waitFor(() -> AppData.contentPack);
        MemeChooserFragment f = (MemeChooserFragment) a.getSupportFragmentManager().findFragmentByTag("MemeChooserFragment");
        rv = f.getView().findViewById(R.id.rcv_collection);
        // Without premium the grid has 3 columns and 3 items, and the sponsored row holds one
        // view.
        assertEquals(3, spans(f));
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(1, ((ViewGroup) f.getView().findViewById(R.id.ll_collection_sponsored)).getChildCount());
        Meme meme = AppData.contentPack.getMemes().get(0);
        // A name with no file behind it makes the download fail. The failure shows a toast and
        // puts the type back to 0, so the same cell can be retried with the real name.
        meme.name = "missing.png";
        download(1);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, meme.getDownloadType());
        meme.name = "meme_1.png";
        assertEquals(2, download(1).getDownloadType());
        assertTrue(meme.getStorageFile(a).length() > 0);
        // Tapping a downloaded meme goes straight to the editor with the stored path and the
        // "#meme" message.
        cell(1).performClick();
        Intent i = editor();
        assertEquals("#meme", i.getStringExtra("saveMessage"));
        assertEquals(meme.getStorageFile(a).getPath(), i.getStringExtra("selectedImagePath"));
        assertEquals(2, download(2).getDownloadType());
        // The second cell asks for a photo through startActivityForResult. The request code is
        // masked to its low 16 bits because FragmentActivity packs a fragment index into the upper
        // bits.
        cell(2).performClick();
        idle();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1609, r.requestCode & 0xffff);
        File photo = meme.getStorageFile(a);
        // The first meme's stored file comes back as the picked photo. The editor intent carries
        // that path along with the troll sticker extras.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        i = editor();
        assertEquals("#troll", i.getStringExtra("saveMessage"));
        assertEquals("Troll", i.getStringExtra("selectedSticker"));
        assertEquals("troll_1.png", i.getStringExtra("name"));
        assertEquals(photo.getPath(), i.getStringExtra("selectedImagePath"));
        // After the premium flag is stored, a new chooser replaces the old one. It shows 4 columns
        // and hides the sponsored row.
        context.getSharedPreferences(Prefs.FILE, 0).edit().putBoolean(Prefs.PREMIUM, true).commit();
        MemeChooserFragment t = new MemeChooserFragment();
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fml_main_make_meme_fragment, t).commitNow();
        assertEquals(4, spans(t));
        assertEquals(View.GONE, t.getView().findViewById(R.id.ll_collection_sponsored).getVisibility());
    }
}
