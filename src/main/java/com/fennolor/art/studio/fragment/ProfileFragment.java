/*
 * Shows one user's header (name, score, avatar) and that user's posts, reading users/<userId> for
 * the header and filtering all posts by author id. newInstance or loadProfile set the user and id;
 * onCreateView finds the views, binds whatever user is held and starts refreshProfile, whose two
 * separate reads each update their own part when they return. The edit button shows only when the
 * fragment is editable and the id is the signed-in user's. Back closes the editor first, then
 * picks the home tab for a tab instance, else dismisses the profile.
 */
package com.fennolor.art.studio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.activity.MainActivity;
import com.fennolor.art.studio.social.feed.PostFeedAdapter;
import com.fennolor.art.studio.social.model.Notification;
import com.fennolor.art.studio.social.model.Post;
import com.fennolor.art.studio.social.model.User;
import com.fennolor.art.studio.time.SessionState;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/** A user's header and posts; one's own profile offers edit (EditProfileFragment). */
public class ProfileFragment extends Fragment {

    /**
     * Starts as the object passed in and is replaced by the copy read from the database.
     */
    private User user;
    /**
     * Key under users and the author id posts are matched against; refreshProfile does nothing
     * while it is null.
     */
    private String userId;
    /**
     * Id of the container view the editor is added into.
     */
    private int overlayContainerId;
    private boolean isTab;
    private boolean editable;
    private OnCloseListener onCloseListener;
    /**
     * List<Object> is the type PostFeedAdapter takes; only Post objects are added here.
     */
    private final List<Object> posts = new ArrayList<>();
    private PostFeedAdapter adapter;
    private RecyclerView postList;
    private ImageView avatarView;
    private TextView nameView, scoreView, pendingView, noPostsView;
    private View editButton;
    /**
     * Kept so handleBack can close the editor before the profile itself.
     */
    private EditProfileFragment editFragment;

    public interface OnCloseListener {
        void onClose();
    }

    public static ProfileFragment newInstance(User user, String userId, int overlayContainerId, boolean isTab,
                                              boolean editable, OnCloseListener onCloseListener) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.user = user;
        fragment.userId = userId;
        fragment.overlayContainerId = overlayContainerId;
        fragment.isTab = isTab;
        fragment.editable = editable;
        fragment.onCloseListener = onCloseListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        avatarView = root.findViewById(R.id.imv_profile_avatar);
        nameView = root.findViewById(R.id.txt_profile_name);
        scoreView = root.findViewById(R.id.txt_profile_score);
        pendingView = root.findViewById(R.id.txt_profile_pending);
        noPostsView = root.findViewById(R.id.txt_profile_no_posts);
        editButton = root.findViewById(R.id.imb_profile_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor();
            }
        });
        root.findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        postList = root.findViewById(R.id.rcv_profile_posts);
        postList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PostFeedAdapter(posts, getActivity());
        postList.setAdapter(adapter);
        bindHeader();
        refreshProfile();
        return root;
    }

    private boolean isOwnProfile() {
        // False when nobody is signed in, which also hides the edit button.
        return SessionState.currentUser != null && SessionState.currentUser.userId.equals(userId);
    }

    private void bindHeader() {
        // Returns before onCreateView has found the views or before any user is known;
        // onCreateView and the user read call it again later.
        if (nameView == null || user == null) {
            return;
        }
        nameView.setText(user.getDisplayName());
        scoreView.setText("Score: " + user.score);
        // A null or empty avatar URL shows the default drawable, so Picasso only gets a non-empty
        // URL.
        if (user.avatarUrl != null && !user.avatarUrl.equals("")) {
            Picasso.with(getActivity()).load(user.avatarUrl).placeholder(R.drawable.ic_avatar_user_2).into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.ic_avatar_user_2);
        }
        // The edit button needs both the editable flag and a match with the signed-in user.
        editButton.setVisibility(editable && isOwnProfile() ? View.VISIBLE : View.GONE);
    }

    /**
     * Swaps the user without reloading posts; refreshProfile must be called to list the new user's
     * posts.
     */
    public void loadProfile(User user, String userId) {
        this.user = user;
        this.userId = userId;
        bindHeader();
    }

    /** Reloads the user and their posts (newest first) from the database. */
    public void refreshProfile() {
        if (userId == null) {
            return;
        }
        FirebaseDatabase.getInstance().getReference("users").child(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A missing record keeps the user already shown.
                        if (snapshot.exists()) {
                            user = snapshot.getValue(User.class);
                            bindHeader();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // Reads every post in ascending dateTime order and keeps that order while filtering by
        // author locally.
        FirebaseDatabase.getInstance().getReference("posts").orderByChild("dateTime")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        posts.clear();
                        for (DataSnapshot child : snapshot.getChildren()) {
                            Post post = child.getValue(Post.class);
                            // Posts with no author are skipped, and userId is non-null here
                            // because of the check at the top.
                            if (post != null && post.author != null && userId.equals(post.author.userId)) {
                                posts.add(post);
                            }
                        }
                        // adapter is null before onCreateView, so results arriving earlier fill
                        // posts without drawing them.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            noPostsView.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
    }

    /** Shows the notification above the posts and scrolls the posts to the given position. */
    public void showPending(Notification notification, int position) {
        // Does nothing before the views exist.
        if (pendingView == null) {
            return;
        }
        pendingView.setText(NotificationFragment.describe(notification));
        pendingView.setVisibility(View.VISIBLE);
        postList.scrollToPosition(position);
    }

    private void openEditor() {
        // The editor is added over the profile in overlayContainerId, with no back stack entry.
        editFragment = EditProfileFragment.newInstance(overlayContainerId);
        editFragment.setCallback(new EditProfileFragment.ResultCallback() {
            @Override
            public void onResult(boolean changed) {
                // On a change the header shows the session user, which holds the edited profile.
                if (changed) {
                    user = SessionState.currentUser;
                    bindHeader();
                }
            }
        });
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(overlayContainerId, editFragment, "EditProfileFragment").commit();
    }

    /** Closes through the OnCloseListener when one is set, else removes itself. */
    public void dismissProfile() {
        // A set listener takes precedence; otherwise the fragment removes itself only while
        // attached.
        if (onCloseListener != null) {
            onCloseListener.onClose();
        } else if (isAdded()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public void handleBack() {
        FragmentActivity activity = getActivity();
        // An open editor closes first, so one back press never closes both the editor and the
        // profile.
        if (editFragment != null && editFragment.isAdded()) {
            editFragment.closeFragment();
        } else if (isTab && activity instanceof MainActivity) {
            ((MainActivity) activity).selectHomeTab();
        } else {
            dismissProfile();
        }
    }
}
