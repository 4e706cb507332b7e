/*
 * Builds a screen for composing a social post from a local image or media file: it previews the
 * file, shows the user's avatar, lets the user pick a hashtag category and tap tags that are
 * appended to the text, then uploads the post through PostUploader. The category and tag lists
 * both come from SessionState.config, and the category list is built first because the index it
 * returns picks the initial tag set. While an upload is in flight, isPosting blocks the discard
 * dialog. On success the fragment removes itself and notifies the OnPostCreatedListener. It must
 * be created with newInstance, because onCreateView reads its arguments without a null check.
 */
package com.fennolor.art.studio.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fennolor.art.studio.social.feed.CategoryAdapter;
import com.fennolor.art.studio.social.feed.HashTagAdapter;
import com.fennolor.art.studio.community.analytics.Analytics;
import com.fennolor.art.studio.community.helper.LoadingOverlay;
import com.fennolor.art.studio.community.helper.MediaUtils;
import com.fennolor.art.studio.community.helper.PostUploader;
import com.fennolor.art.studio.time.SessionState;
import com.fennolor.art.studio.social.model.HashTagCategory;
import com.fennolor.art.studio.social.model.Post;
import com.fennolor.art.studio.social.model.User;
import com.fennolor.art.studio.utils.CommonUtils;
import com.fennolor.art.studio.utils.DialogUtils;
import com.fennolor.art.studio.widget.ItemSpacingDecoration;
import com.squareup.picasso.Picasso;
import com.volokh.danylo.hashtaghelper.HashTagHelper;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreatePostFragment extends Fragment implements HashTagAdapter.HashTagListener, CategoryAdapter.CategoryListener {
    private FragmentActivity activity;
    private HashTagHelper hashTagHelper;
    private TextView contentText;
    private ScrollView scrollView;
    /**
     * True from the share tap until either upload callback runs; confirmDiscard returns early
     * while it is set.
     */
    private boolean isPosting;
    private HashTagAdapter hashTagAdapter;
    private CategoryAdapter categoryAdapter;
    private OnPostCreatedListener postListener;

    private LoadingOverlay loadingOverlay;

    /**
     * Searches the full config list, not the filtered list the adapter shows, so the result
     * indexes SessionState.config.hashTagCategory. It returns -1 when the config or list is null
     * or no name matches, and the first match wins if names repeat.
     */
    private int findCategoryIndex(String s) {
        if (SessionState.config == null) return -1;
        if(SessionState.config.hashTagCategory==null) return -1;
        for (int i = 0; i < SessionState.config.hashTagCategory.size(); i++) {
            if (SessionState.config.hashTagCategory.get(i).name.equals(s))
                return i;
        }
        return -1;
    }

    /**
     * These keys must match the ones onCreateView reads. The path must be non-null, since it is
     * passed straight to new File.
     */
    public static CreatePostFragment newInstance(String path, String logEvent, String message) {
        Bundle args = new Bundle();
        args.putString("PostImagePath", path);
        args.putString("PostLogEvent", logEvent);
        args.putString("PostMessage", message);
        CreatePostFragment fragment = new CreatePostFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * commitAllowingStateLoss lets this run from an upload callback after the activity has saved
     * its state; the activity field must already be set by onCreateView.
     */
    private void removeSelf() {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    /**
     * pos is an index into the config list (as from findCategoryIndex), not an adapter position;
     * it is not bounds-checked. It does nothing if the tag list was never set up.
     */
    private void showHashTags(int pos) {
        if (SessionState.config != null && SessionState.config.hashTagCategory != null && this.hashTagAdapter != null) {
            this.hashTagAdapter.setItems(SessionState.config.hashTagCategory.get(pos).hashTagList);
            this.hashTagAdapter.refresh();
        }
    }


    private void loadAvatar(View layout) {
        ImageView imvAvatar = layout.findViewById(R.id.civ_create_post_avatar);
        // An empty URL is passed as null so no string load is attempted; the placeholder and the
        // error image are the same avatar icon.
        RequestCreator builder = Picasso.with(this.activity).load(TextUtils.isEmpty(SessionState.currentUser.avatarUrl) ? null : SessionState.currentUser.avatarUrl);
        builder.placeholder(R.drawable.ic_avatar_user_2);
        builder.error(R.drawable.ic_avatar_user_2);
        builder.noFade();
        builder.into(imvAvatar);
    }

    /**
     * Keeps only categories whose type is not 0, marks the first kept one selected and the rest
     * unselected, and returns that category's index in the config list. For example, types [0, 2,
     * 3] give two shown categories and return 1, so setupHashTagList reads the tags of the
     * selected category. The copy is of the list only, so setSelected changes the shared config
     * entries. It returns -1 and hides the row when there is no config or no category; if every
     * type is 0 it also returns -1, but the empty row stays visible.
     */
    private int setupCategoryList(View layout) {
        RecyclerView rcvCategory = layout.findViewById(R.id.rcv_create_post_category_list);
        if (SessionState.config != null && SessionState.config.hashTagCategory != null && SessionState.config.hashTagCategory.size() > 0) {
            List<HashTagCategory> tmpList = new ArrayList<>(SessionState.config.hashTagCategory);
            List<HashTagCategory> finalList = new ArrayList<>();
            int initPos = -1;
            for (int i = 0; i < tmpList.size(); i++) {
                HashTagCategory t = tmpList.get(i);
                if (t.type != 0) {
                    finalList.add(t);
                    if (initPos == -1) {
                        t.setSelected(true);
                        initPos = i;
                    } else
                        t.setSelected(false);
                }
            }

            rcvCategory.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
            categoryAdapter = new CategoryAdapter(this.activity);
            categoryAdapter.setItems(finalList);
            categoryAdapter.setListener(this);
            rcvCategory.setAdapter(categoryAdapter);
            int space = (int) getResources().getDimension(R.dimen.sticker_gllery_grid_item_layout_padding);
            rcvCategory.addItemDecoration(new ItemSpacingDecoration(space, 1));
            return initPos;
        } else {
            rcvCategory.setVisibility(LinearLayout.GONE);
            return -1;
        }
    }

    /**
     * A pos of -1 hides the tag row and leaves hashTagAdapter null, which showHashTags checks
     * before using it.
     */
    private void setupHashTagList(View layout, int pos) {
        RecyclerView rcv = layout.findViewById(R.id.rcv_create_post_hash_tag_list);
        if (pos >= 0 && SessionState.config != null && SessionState.config.hashTagCategory.size() > 0) {
            rcv.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
            hashTagAdapter = new HashTagAdapter(R.layout.item_feed_hash_tag_text);
            hashTagAdapter.setItems(SessionState.config.hashTagCategory.get(pos).hashTagList);
            hashTagAdapter.setListener(this);
            rcv.setAdapter(hashTagAdapter);
        } else {
            rcv.setVisibility(LinearLayout.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_social_dialog_post, container, false);
        this.activity = getActivity();

        // Assumes arguments exist, so the fragment must come from newInstance.
        final String resultPath = getArguments().getString("PostImagePath");
        final String logEvent = getArguments().getString("PostLogEvent");
        String message = getArguments().getString("PostMessage");

        // f is captured by the share listener. If the file is missing, the preview stays empty,
        // but sharing is still gated by validatePostFile.
        final File f = new File(resultPath);
        ImageView previewImage = layout.findViewById(R.id.imv_post_social_preview);
        // Media paths load asynchronously through Glide; other files are decoded directly with
        // BitmapFactory.
        final boolean isMedia = MediaUtils.isMediaPath(resultPath);
        if (f.exists()) {

            if (isMedia) {
                RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
                builder.load(Uri.fromFile(f));
                builder.into(previewImage);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(resultPath);
                previewImage.setImageBitmap(bitmap);
            }
        }

        loadAvatar(layout);

        loadingOverlay = new LoadingOverlay();
        // The overlay covers the layout root and is shown for the duration of an upload.
        loadingOverlay.attach(activity, (ViewGroup) layout, ContextCompat.getColor(activity, R.color.loading_background));

        layout.findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(activity);
                confirmDiscard();
            }
        });
        this.scrollView = layout.findViewById(R.id.scv_create_post_container);
        // Must run before setupHashTagList, whose starting category is the index returned here.
        final int savePos = setupCategoryList(layout);
        setupHashTagList(layout, savePos);
        final LinearLayout lyHashTagPanel = layout.findViewById(R.id.ll_create_post_hash_tag_panel);
        // Pad the scroll view so its content is not hidden behind the hash tag panel
        lyHashTagPanel.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the padding is
                        // computed once. The older method name is needed below API 16.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            lyHashTagPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            lyHashTagPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        int gradientPadding = (int) getResources().getDimension(R.dimen.create_pos_gradient_hash_tag);
                        // For example, a panel measured at 120 px with a 24 px gradient dimension
                        // gives 144 px of bottom padding.
                        int paddingBottom = lyHashTagPanel.getMeasuredHeight() + gradientPadding;
                        scrollView.setPadding(0, 0, 0, paddingBottom);

                    }
                });


        this.contentText = layout.findViewById(R.id.edt_post_dialog_content);
        // hashTagHelper colours tags in contentText, and the share handler later reads all tags
        // back from it.
        hashTagHelper = HashTagHelper.Creator.create(this.getResources().getColor(R.color.hash_tag_highlight), null);
        hashTagHelper.handle(contentText);

        if (!TextUtils.isEmpty(message)) {
            this.contentText.setText(message);
        }

        layout.findViewById(R.id.txt_create_post_share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If the file fails validation, the tap does nothing further.
                if (CommonUtils.validatePostFile(f, activity, isMedia)) {
                    loadingOverlay.show();
                    CommonUtils.hideKeyboard(CreatePostFragment.this.activity);
                    String content = contentText.getText().toString();
                    // Tags are read from the text at tap time, so they include tags typed by hand
                    // and ones appended by onHashTagSelected.
                    List<String> hashTags = MediaUtils.toHashTagList(hashTagHelper.getAllHashTags());
                    CreatePostFragment.this.isPosting = true;
                    PostUploader.uploadPost(f, SessionState.currentUser, content, hashTags, isMedia, new PostUploader.PostUploadCallback() {
                        @Override
                        public void onFailure() {
                            isPosting = false;
                            // When detached, only isPosting is reset; the toast is skipped because
                            // getString needs an attached fragment.
                            if (getActivity() == null || !isAdded()) {
                                return;
                            }
                            Toast.makeText(activity, getString(R.string.connect_internet_problem), Toast.LENGTH_LONG).show();

                            loadingOverlay.hide();

                        }

                        @Override
                        public void onSuccess(Post p) {
                            isPosting = false;
                            SessionState.lastPost = p;
                            // Swallows the IllegalStateException that getString throws once the
                            // fragment is detached, so removeSelf and the listener still run.
                            try {
                                if (getActivity() != null && isAdded()) {
                                    loadingOverlay.hide();
                                }
                                Toast.makeText(activity, getString(R.string.post_feed_success), Toast.LENGTH_LONG).show();
                            } catch (IllegalStateException e) {
                            }
                            removeSelf();
                            if (postListener != null) {
                                postListener.onPostCreated(SessionState.currentUser);
                            }
                        }
                    });
                    // Logged as soon as the upload starts, whatever its outcome.
                    if (!TextUtils.isEmpty(logEvent)) {
                        Analytics.logEvent(activity, "PostSocial", logEvent);
                    }
                    // Tests the prefilled message argument, not the edited text, and only for an
                    // exact match of "#troll" or "#meme".
                    if (!TextUtils.isEmpty(message) && (message.equals("#troll") || message.equals("#meme"))) {
                        Analytics.setUserProperties(activity, false, false, true);
                    }
                }
            }


        });
        return layout;

    }

    /**
     * Ignored while an upload is in flight; otherwise it asks for confirmation and removes the
     * fragment only from the dialog's confirm button.
     */
    public void confirmDiscard() {
        if (isPosting) return;

        DialogUtils.showDialog(this.activity, null,
                this.getString(R.string.discard_unsave_change),
                this.getString(R.string.discard), true, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeSelf();
                    }
                });
    }

    @Override
    public void onCategoryClick(HashTagCategory category, int position) {
        // The adapter position indexes the filtered list, so the category is found again by name
        // in the config list. For example, with types [0, 2], adapter position 0 maps to config
        // index 1. The unmapped position still drives the highlight.
        int pos = findCategoryIndex(category.name);
        if (pos >= 0)
            showHashTags(pos);
        categoryAdapter.setSelectedPosition(position);
    }

    public void setOnPostCreatedListener(OnPostCreatedListener l) {
        postListener = l;
    }

    /**
     * Receives SessionState.currentUser after a successful upload.
     */
    public interface OnPostCreatedListener {
        void onPostCreated(User u);
    }

    @Override
    public void onHashTagSelected(String content) {
        if (this.contentText != null)
            this.contentText.append(" #" + content);
    }
}
