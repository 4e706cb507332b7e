/*
 * Shows the image at imagePath scaled for display and offers three actions on that same file. It
 * can copy the file into a folder under the app's external pictures directory, send it through the
 * share sheet, or open CreatePostFragment to post it. Posting needs a signed-in
 * SessionState.currentUser and marks feeds as pending once a post is made. While the post form is
 * shown, the back key goes to its discard confirmation. An interstitial appears only when both ad
 * extras are true.
 */
package com.fennolor.art.studio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.ads.AdCallback;
import com.fennolor.art.studio.ads.AdLoader;
import com.fennolor.art.studio.community.helper.MediaUtils;
import com.fennolor.art.studio.fragment.CreatePostFragment;
import com.fennolor.art.studio.social.model.User;
import com.fennolor.art.studio.time.SessionState;
import com.fennolor.art.studio.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Shows a finished image: save into the pictures folder, share, or post it to the feed. */
public class SaveActivity extends AppCompatActivity {
    private File image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        Intent in = getIntent();
        image = new File(in.getStringExtra("imagePath"));
        ((ImageView) findViewById(R.id.imv_save_preview)).setImageBitmap(FrameEditorActivity.loadBitmap(image.getPath(),
                CommonUtils.getMaxSize(this, 1, 1500f), in.getIntExtra("orientationImage", 0)));
        findViewById(R.id.btn_save_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.btn_save_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        findViewById(R.id.btn_save_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        // FrameEditorActivity always sends show_inter_ad false, so no interstitial shows here
        // after that editor. The empty AdCallback ignores the outcome.
        if (in.getBooleanExtra("should_show_ads", false) && in.getBooleanExtra("show_inter_ad", false)) {
            AdLoader.showInterstitial(this, new AdCallback() {
            });
        }
    }

    /** Copies the image into getExternalFilesDir(PICTURES)/folder. */
    private void save() {
        // The folder extra names the subfolder; mkdirs leaves an existing folder as it is.
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), getIntent().getStringExtra("folder"));
        dir.mkdirs();
        String name = image.getName();
        // Keeps the source extension: edited_123.png becomes IMG_<time>.png, and a name without a
        // dot gets no extension.
        File copy = new File(dir, "IMG_" + System.currentTimeMillis() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
        try {
            MediaUtils.copy(new FileInputStream(image), copy);
        } catch (IOException e) {
            Toast.makeText(this, R.string.editor_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, getString(R.string.editor_saved, copy.getPath()), Toast.LENGTH_SHORT).show();
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        // The read-permission flag added below lets the receiving app open this URI.
        send.putExtra(Intent.EXTRA_STREAM, CommonUtils.getFileUri(this, image, false));
        send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("twitter_message"));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.editor_share)));
    }

    private void post() {
        // Without a signed-in user the post form is not opened at all.
        if (SessionState.currentUser == null) {
            Toast.makeText(this, R.string.editor_sign_in_first, Toast.LENGTH_SHORT).show();
            return;
        }
        CreatePostFragment fragment = CreatePostFragment.newInstance(image.getPath(), "SavePost",
                getIntent().getStringExtra("saveMessage"));
        fragment.setOnPostCreatedListener(new CreatePostFragment.OnPostCreatedListener() {
            @Override
            public void onPostCreated(User u) {
                // Only sets the shared flag that the feeds need refreshing; this screen does
                // nothing else after a post.
                SessionState.feedsPending = true;
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_save_post_container, fragment, "CreatePostFragment").commit();
    }

    @Override
    public void onBackPressed() {
        // While the post form is attached, back asks it to confirm discarding instead of leaving
        // the screen.
        Fragment post = getSupportFragmentManager().findFragmentByTag("CreatePostFragment");
        if (post != null) {
            ((CreatePostFragment) post).confirmDiscard();
            return;
        }
        super.onBackPressed();
    }
}
