/*
 * Shows a post's comments in a list, lets the user add a comment or delete one through a popup
 * menu, and opens a tapped author's profile. The host must call setPost, and optionally
 * setHighlightIds, setReadOnly, setSourceType and setSourceId, before onCreateView, because that
 * method reads post.commentList straight away. onCreateView loads the comments through
 * CommentRepository, sorts and flags them, and only then builds the adapter and unlocks the input.
 * Posting and deleting also go through CommentRepository, and their callbacks unlock the input
 * again. goBack removes the fragment and tells the caller whether the comments changed.
 */
package com.fennolor.art.studio.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.activity.MainActivity;
import com.fennolor.art.studio.feed.adapter.CommentAdapter;
import com.fennolor.art.studio.community.analytics.Analytics;
import com.fennolor.art.studio.feed.helpers.CommentRepository;
import com.fennolor.art.studio.community.helper.LoadingOverlay;
import com.fennolor.art.studio.time.SessionState;
import com.fennolor.art.studio.social.model.Comment;
import com.fennolor.art.studio.social.model.Post;
import com.fennolor.art.studio.social.model.User;
import com.fennolor.art.studio.util.FragmentUtils;
import com.fennolor.art.studio.utils.CommonUtils;
import com.fennolor.art.studio.utils.DialogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommentsFragment extends Fragment implements CommentAdapter.OnUserClickListener {

    public static CommentsFragment newInstance() {
        return new CommentsFragment();
    }

    /**
     * Post whose comments are shown; after a successful post the adapter is reset to its
     * commentList.
     */
    private Post post;
    /**
     * Author passed to CommentRepository.postComment for each new comment.
     */
    private User user;

    private CommentAdapter adapter;
    private EditText commentInput;
    private ImageButton sendButton;

    private LoadingOverlay loadingIndicator;

    /**
     * Only forwarded to FragmentUtils.openProfile, together with readOnly, when an author is
     * tapped.
     */
    private int sourceId, sourceType;
    private boolean readOnly;

    private ProfileFragment profileFragment;

    private LinearLayoutManager layoutManager;

    private Activity activity;
    /**
     * Set when a post is attempted or a deletion succeeds; goBack returns it so the caller can
     * tell that the comments may have changed.
     */
    private boolean commentAdded;

    private MainActivity mainActivity;

    /**
     * Ids of comments to mark with setHighlight(true) after loading; null or empty marks none.
     */
    private List<String> highlightIds;

    /**
     * Linear scan of the id list; a comment whose commentId is null never matches, because
     * String.equals(null) is false.
     */
    private boolean containsCommentId(Comment comment, List<String> highlightIds) {
        for (String string : highlightIds) {
            if (string.equals(comment.commentId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Locks the field and send button and shows the overlay while a post or delete request runs;
     * every request callback calls it again with false.
     */
    private void setInputLocked(boolean locked) {
        if (locked) {
            commentInput.setEnabled(false);
            sendButton.setEnabled(false);
            loadingIndicator.show();
        } else {
            commentInput.setEnabled(true);
            sendButton.setEnabled(true);
            loadingIndicator.hide();
        }
    }

    @Override
    public void onUserClick(final User user, int position) {
        // A null user or the signed-in user opens nothing; if nobody is signed in, any non-null
        // user opens.
        User currentUser = SessionState.currentUser;
        if (user != null && (currentUser == null || !currentUser.userId.equals(user.userId))) {
            if (mainActivity != null) {
                // The navigation bar is shown while the profile is open, and onClose hides it
                // again to match the hidden state this fragment keeps.
                mainActivity.showNavigationBar();
                profileFragment = FragmentUtils.openProfile(mainActivity, user, user.userId, sourceType, sourceId, null, false, readOnly, new ProfileFragment.OnCloseListener() {
                    @Override
                    public void onClose() {
                        if (mainActivity != null) {
                            mainActivity.hideNavigationBar();
                            FragmentManager manager = mainActivity.getSupportFragmentManager();
                            FragmentTransaction ft = manager.beginTransaction();
                            // Removes the profile through the activity's fragment manager, the
                            // same manager openProfile was given through mainActivity.
                            ft.remove(profileFragment);
                            ft.commit();
                        }
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_comment_social, container, false);

        this.activity = getActivity();

        RecyclerView recyclerView = root.findViewById(R.id.rcv_comment_social_list);
        commentInput = root.findViewById(R.id.edt_comment_social_comment);
        sendButton = root.findViewById(R.id.imv_comment_social_post_btn);
        // The input stays disabled until the comments have loaded, so nothing can be sent before
        // the adapter exists.
        commentInput.setEnabled(false);
        sendButton.setEnabled(false);

        loadingIndicator = new LoadingOverlay();
        loadingIndicator.attach(activity, (ViewGroup) root, -1);
        // The overlay is hidden at the end of onLoaded.
        loadingIndicator.show();

        CommentRepository commentRepository = new CommentRepository();
        commentRepository.loadComments(post.commentList, new CommentRepository.ListCallback() {
            @Override
            public void onLoaded(List<Comment> comments) {
                // On a null list only a toast is shown; no adapter is built, so the input and
                // overlay keep the state set above.
                if (comments == null) {
                    Toast.makeText(activity, getString(R.string.exception_unexpected), Toast.LENGTH_SHORT).show();
                    return;
                }
                adapter = new CommentAdapter(activity);
                // oldest comments first
                Collections.sort(comments, new Comparator<Comment>() {
                    @Override
                    public int compare(Comment comment1, Comment comment2) {
                        int result = 0;
                        if (comment1.dateTime > comment2.dateTime) {
                            result = -1;
                        } else if (comment1.dateTime < comment2.dateTime) {
                            result = 1;
                        }
                        return result * -1;
                    }

                });

                // Each loaded comment is checked against every highlight id, so the cost grows
                // with both list sizes.
                if (highlightIds != null && highlightIds.size() > 0) {
                    for (Comment comment : comments) {
                        if (containsCommentId(comment, highlightIds)) {
                            comment.setHighlight(true);
                        }
                    }
                }

                adapter.setComments(comments);
                adapter.setOnUserClickListener(CommentsFragment.this);
                layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
                recyclerView.addItemDecoration(dividerItemDecoration);

                // Scrolls to the last, newest comment; this is skipped on an empty list, where the
                // index would be -1.
                if (comments.size() > 0) {
                    layoutManager.scrollToPosition(comments.size() - 1);
                }

                // Enables send even while the field is empty; the click handler then shows the
                // required-field error.
                commentInput.setEnabled(true);
                sendButton.setEnabled(true);

                loadingIndicator.hide();
            }

        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or missing text sets an error on the field instead of sending.
                if (commentInput.getText() != null && !TextUtils.isEmpty(commentInput.getText().toString())) {
                    // Set before the result arrives, so goBack reports a change even if the post
                    // then fails.
                    commentAdded = true;
                    setInputLocked(true);
                    // Passes System.currentTimeMillis() as the comment's time.
                    CommentRepository.postComment(post, commentInput.getText().toString(), System.currentTimeMillis(), user, new CommentRepository.ResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                // The adapter is reset to post.commentList, its last index is
                                // reported as the inserted row, and the list scrolls there.
                                adapter.setComments(post.commentList);
                                adapter.notifyItemInserted(post.commentList.size() - 1);
                                if (post.commentList.size() > 0) {
                                    layoutManager.scrollToPosition(post.commentList.size() - 1);
                                }
                                Analytics.logEvent(activity, "FeedTag", "Comment");
                            } else {
                                Toast.makeText(activity, getString(R.string.exception_unexpected), Toast.LENGTH_SHORT).show();
                            }
                            setInputLocked(false);
                        }

                    });
                    // The field is cleared and the keyboard hidden right after the request starts,
                    // without waiting for its result.
                    commentInput.getText().clear();
                    CommonUtils.hideKeyboard(activity);
                } else {
                    commentInput.setError(getString(R.string.error_field_required));
                    commentInput.requestFocus();
                }

            }

        });
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only while the field has text; for example, deleting the last
                // character disables it.
                if (TextUtils.isEmpty(commentInput.getText())) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // Starts disabled; onLoaded turns it on once the comments arrive.
        sendButton.setEnabled(false);

        // The navigation bar is hidden only when the host is MainActivity; goBack and the
        // profile's open call show it again.
        if (activity != null && activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
            mainActivity.hideNavigationBar();
        }

        return root;
    }

    public boolean goBack() {
        // While a profile opened from here is still added, back closes only that profile and
        // returns false. Otherwise this fragment removes itself from its parent manager and
        // returns commentAdded.
        if (this.profileFragment != null && profileFragment.isAdded()) {
            profileFragment.dismissProfile();
            return false;
        } else {
            if (mainActivity != null) {
                mainActivity.showNavigationBar();
            }
            FragmentManager manager = getParentFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this);
            ft.commit();
            return commentAdded;
        }
    }

    @Override
    public void showCommentMenu(View view, final Comment comment, final int position) {
        // Popup built from the post edit menu; only the delete item is handled, and any other item
        // just returns true.
        PopupMenu popup = new PopupMenu(activity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.edit_post_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_edit_post_delete:
                        DialogUtils.showDialog(activity, getString(R.string.confirm_dialog_button), getString(R.string.delete_comment_message_dialog_button), getString(R.string.delete_dialog_button), true, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // After confirmation the input stays locked until the delete
                                // callback runs.
                                setInputLocked(true);
                                CommentRepository.deleteComment(post, comment, new CommentRepository.ResultCallback() {
                                    @Override
                                    public void onResult(boolean success) {
                                        if (success) {
                                            if (adapter != null) {
                                                // Removes the row at the position captured when the
                                                // menu opened; adapter is null if the comments never
                                                // loaded.
                                                adapter.removeItem(position);
                                            }
                                            commentAdded = true;
                                        } else {
                                            Toast.makeText(activity, getString(R.string.cannot_delete_comment), Toast.LENGTH_LONG).show();
                                        }
                                        setInputLocked(false);
                                    }

                                });
                                // Logged as soon as deletion is confirmed, before its result is
                                // known.
                                Analytics.logEvent(activity, "FeedTag", "DeleteComment");
                            }

                        });
                        break;
                }
                return true;
            }

        });
        popup.show();
    }

    public void setPost(Post post, User user, int sourceId) {
        this.post = post;
        this.user = user;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setHighlightIds(List<String> highlightIds) {
        this.highlightIds = highlightIds;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

}
