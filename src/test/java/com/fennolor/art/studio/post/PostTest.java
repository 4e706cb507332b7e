/*
 * Tests sharing an edited image to the community from SaveActivity. A copied fixture image opens
 * the activity, and the save-post button attaches CreatePostFragment. That fragment needs a user
 * in SessionState. The helpers share ctl, act and img, and post(false) reuses the activity from
 * the last post(true), so every test must open with post(true). signIn resets SessionState's
 * config and current user from the seed file. Tests that break the config can then call it again
 * to restore a usable one.
 */
package com.fennolor.art.studio.post;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.AppTest;
import com.fennolor.art.studio.activity.SaveActivity;
import com.fennolor.art.studio.fragment.CreatePostFragment;
import com.fennolor.art.studio.social.model.*;
import com.fennolor.art.studio.time.SessionState;
import com.google.gson.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class PostTest extends AppTest {
    /**
     * The controller is kept so a test can pause and stop the activity during an upload. act and
     * img are what post(false) and the file checks reuse.
     */
    private ActivityController<SaveActivity> ctl;
    private SaveActivity act;
    private File img;

    /**
     * With start false, only the save-post button is clicked again on the current activity. The
     * return is null when no CreatePostFragment got attached, which is what happens with no
     * signed-in user.
     */
    private CreatePostFragment post(boolean start) throws Exception {
        if (start) {
            img = new File(context.getFilesDir(), "edit.png");
            // REPLACE_EXISTING lets repeated post(true) calls overwrite the previous copy. Without
            // it, the second call in failsAndDiscards would throw.
            Files.copy(Paths.get("src/test/resources/server/images/frame_green.png"), img.toPath(), StandardCopyOption.REPLACE_EXISTING);
            ctl = Robolectric.buildActivity(SaveActivity.class, new Intent(context, SaveActivity.class)
                    .putExtra("imagePath", img.getPath()).putExtra("saveMessage", "#meme")).setup();
            act = ctl.get();
        }
        act.findViewById(R.id.btn_save_post).performClick();
        idle();
        return (CreatePostFragment) act.getSupportFragmentManager().findFragmentByTag("CreatePostFragment");
    }

    /**
     * Parses the whole seed file and copies its config object and its users.u1 entry into
     * SessionState's static fields. Calling it again replaces any config a test has changed.
     */
    private void signIn() throws Exception {
        JsonObject seed = new JsonParser().parse(new FileReader(SEED)).getAsJsonObject();
        SessionState.config = new Gson().fromJson(seed.get("config"), Config.class);
        SessionState.currentUser = new Gson().fromJson(seed.getAsJsonObject("users").get("u1"), User.class);
    }

    private static View cell(RecyclerView r, int pos) {
        return r.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Treats the fragment root's last child as the progress overlay, so this helper depends on
     * that view staying last in the layout. It shows while a share is in progress.
     */
    private static int overlay(CreatePostFragment f) {
        ViewGroup root = (ViewGroup) f.getView();
        return root.getChildAt(root.getChildCount() - 1).getVisibility();
    }

    // Needs a profile; preview, avatar, categories, tags, share.
    @Test
    public void sharesPost() throws Exception {
        // Before signIn there is no current user. The button then only toasts, and no fragment is
        // added.
        assertNull(post(true));
        assertEquals("Create a profile to post", ShadowToast.getTextOfLatestToast());
        signIn();
        // Prepends a category to the seeded two. The list below still shows 2 rows starting with
        // Funny, so the added one is left out, and the first seeded category (now index 1) starts
        // selected.
        HashTagCategory hidden = new HashTagCategory();
        hidden.name = "Hidden";
        SessionState.config.hashTagCategory.add(0, hidden);
        CreatePostFragment f = post(false);
        View v = f.getView();
        assertEquals(32, ((ImageView) v.findViewById(R.id.imv_post_social_preview)).getDrawable().getIntrinsicWidth());
        assertNotNull(((ImageView) v.findViewById(R.id.civ_create_post_avatar)).getDrawable());
        TextView text = v.findViewById(R.id.edt_post_dialog_content);
        RecyclerView tags = v.findViewById(R.id.rcv_create_post_hash_tag_list), cats = v.findViewById(R.id.rcv_create_post_category_list);
        assertEquals(2, cats.getAdapter().getItemCount());
        assertEquals("Funny", ((TextView) cell(cats, 0)).getText().toString());
        assertTrue(SessionState.config.hashTagCategory.get(1).isSelected());
        // Selecting the second category swaps its tags in (3 rows become 2) and moves the
        // selection from index 1 to index 2.
        assertEquals(3, tags.getAdapter().getItemCount());
        cell(cats, 1).performClick();
        idle();
        assertEquals(2, tags.getAdapter().getItemCount());
        assertTrue(SessionState.config.hashTagCategory.get(2).isSelected());
        assertFalse(SessionState.config.hashTagCategory.get(1).isSelected());
        // Tapping a tag appends it to the text that already holds the "#meme" save message, giving
        // "#meme #couple".
        cell(tags, 1).performClick();
        assertEquals("#meme #couple", text.getText().toString());
        User[] told = {null};
        f.setOnPostCreatedListener(u -> told[0] = u);
        // Sharing shows the overlay at once. Back during the upload opens no dialog, and stopping
        // the activity does not stop the upload from finishing.
        v.findViewById(R.id.txt_create_post_share).performClick();
        assertEquals(View.VISIBLE, overlay(f));
        act.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        ctl.pause().stop();
        Post p = waitFor(() -> SessionState.lastPost);
        assertEquals("Your post is shared", ShadowToast.getTextOfLatestToast());
        // The created-post listener receives the current user itself, and the fragment removes
        // itself after the success toast.
        assertSame(SessionState.currentUser, told[0]);
        assertFalse(f.isAdded());
        assertEquals("#meme #couple", p.caption);
        // Hash tags are stored without their '#'. The image path is a URI whose file must exist
        // and be non-empty after the upload.
        assertEquals(Arrays.asList("meme", "couple"), p.hashTagList);
        assertTrue(new File(Uri.parse(p.imagePath).getPath()).length() > 0);
    }

    // No usable categories hide the rows; an invalid file does nothing; a failure toasts and
    // keeps the screen; back confirms.
    @Test
    public void failsAndDiscards() throws Exception {
        signIn();
        // A null category list hides the category row. A list holding one blank category still
        // shows categories but hides the tag row.
        SessionState.config.hashTagCategory = null;
        assertEquals(View.GONE, post(true).getView().findViewById(R.id.rcv_create_post_category_list).getVisibility());
        SessionState.config.hashTagCategory = new ArrayList<>(Arrays.asList(new HashTagCategory()));
        assertEquals(View.GONE, post(true).getView().findViewById(R.id.rcv_create_post_hash_tag_list).getVisibility());
        // Restores a full config before the remaining cases.
        signIn();
        CreatePostFragment f = post(true);
        // With the image file deleted, the share does nothing: no toast appears and the overlay
        // stays hidden.
        img.delete();
        f.getView().findViewById(R.id.txt_create_post_share).performClick();
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(View.GONE, overlay(f));
        f = post(true);
        // The offline property makes the upload fail. That failure toasts, leaves lastPost null,
        // hides the overlay and keeps the fragment.
        System.setProperty("firebase.offline", "true");
        f.getView().findViewById(R.id.txt_create_post_share).performClick();
        assertEquals("Please check your internet connection", waitFor(ShadowToast::getTextOfLatestToast));
        assertNull(SessionState.lastPost);
        assertEquals(View.GONE, overlay(f));
        assertTrue(f.isAdded());
        // Back while the fragment is open asks for confirmation, and the positive button removes
        // it.
        act.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(f.isAdded());
    }
}
