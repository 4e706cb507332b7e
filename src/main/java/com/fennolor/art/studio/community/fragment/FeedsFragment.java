/*
 * Shows a paged list of posts from the Firebase "posts" node, ordered by dateTime, and handles the
 * adapter's callbacks for likes, follows, comments, deletes and hashtag filtering. items is the
 * one list shared with PostFeedAdapter: an optional category row and tag row, then Post objects,
 * with a native ad added after each page. loadPage uses lastLoaded as a cursor, and generation
 * drops replies from loads that a refresh has replaced. Reactions change the post's list in place,
 * write it back, then adjust the author's score and notifications through notifyAuthor. Overlays
 * are added to the container whose id is overlayId.
 */
package com.fennolor.art.studio.community.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.activity.MainActivity;
import com.fennolor.art.studio.ads.AdCallback;
import com.fennolor.art.studio.ads.config.AdSettings;
import com.fennolor.art.studio.ads.facebook.FacebookNativeAds;
import com.fennolor.art.studio.community.helpers.Prefs;
import com.fennolor.art.studio.community.helper.ProfileUploader;
import com.fennolor.art.studio.fragment.CommentsFragment;
import com.fennolor.art.studio.fragment.FullscreenFragment;
import com.fennolor.art.studio.fragment.ProfileFragment;
import com.fennolor.art.studio.social.feed.PostFeedAdapter;
import com.fennolor.art.studio.social.model.HashTagCategory;
import com.fennolor.art.studio.social.model.Notification;
import com.fennolor.art.studio.social.model.Post;
import com.fennolor.art.studio.social.model.User;
import com.fennolor.art.studio.time.SessionState;
import com.fennolor.art.studio.util.FragmentUtils;
import com.fennolor.art.studio.utils.DialogUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/** The feed: posts newest first in pages, a category and a hashtag row, native ad rows unless premium. */
public class FeedsFragment extends Fragment implements PostFeedAdapter.FeedListener {
    /**
     * Posts counted per page. Each query asks for one more row, because startAt includes the
     * cursor post itself, which is then skipped.
     */
    static final int PAGE_SIZE = 10;

    /**
     * The adapter holds this same list, so every change here must be followed by a notify call. It
     * mixes List rows, Post objects and ad objects.
     */
    private final List<Object> items = new ArrayList<>();
    private PostFeedAdapter adapter;
    private TextView titleText;
    private TextView badge;
    private String title;
    private String hashTag;
    /**
     * The last post counted in the previous page. Its dateTime starts the next query, and its id
     * marks the repeated row to skip.
     */
    private Post lastLoaded;
    /**
     * Blocks overlapping requests; the scroll listener calls loadPage on every scroll step near
     * the end.
     */
    private boolean loading;
    /**
     * Set once a page comes back short; only refreshFeeds clears it.
     */
    private boolean endReached;
    /**
     * Raised by each loadPage call. A reply whose captured number no longer matches is ignored.
     */
    private int generation;
    /**
     * Container view id where the comments, fullscreen and profile overlays are added.
     */
    private int overlayId;
    private CommentsFragment commentsFragment;
    /**
     * The row of the post whose comments are open, redrawn when handleBack closes the comments
     * overlay.
     */
    private int commentPosition;
    private FullscreenFragment fullscreenFragment;
    private ProfileFragment profileFragment;

    /**
     * The hashTag given here is the feed's fixed filter, which handleBack will not clear. title is
     * shown only while no hashtag is set.
     */
    public static FeedsFragment newInstance(int overlayId, boolean editable, boolean showRows, String hashTag, String title) {
        Bundle args = new Bundle();
        args.putInt("overlayId", overlayId);
        args.putBoolean("editable", editable);
        args.putBoolean("showRows", showRows);
        args.putString("hashTag", hashTag);
        args.putString("title", title);
        FeedsFragment fragment = new FeedsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feeds, container, false);
        Bundle args = getArguments();
        overlayId = args.getInt("overlayId");
        hashTag = args.getString("hashTag");
        title = args.getString("title");
        titleText = root.findViewById(R.id.txt_feeds_title);
        badge = root.findViewById(R.id.txt_feeds_badge);
        RecyclerView recyclerView = root.findViewById(R.id.rcv_feeds_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PostFeedAdapter(items, getActivity());
        adapter.setEditable(args.getBoolean("editable"));
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // This runs on every scroll step once the last row is visible; the guards in
                // loadPage stop it from starting duplicate queries.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage();
                }
            }
        });
        // The first page starts loading as soon as the view is built.
        refreshFeeds();
        return root;
    }

    /** Reloads the feed from the first page, with the rows of config when no hashtag filters it. */
    public void refreshFeeds() {
        // Before onCreateView there is no adapter or title view, so an early call does nothing.
        if (adapter == null) return;
        items.clear();
        lastLoaded = null;
        endReached = false;
        // Cleared so a fresh load can start even while an old one is still in flight; that old
        // reply is then dropped by the generation check in loadPage.
        loading = false;
        titleText.setText(hashTag != null ? "#" + hashTag : title);
        // The category and tag rows appear only in an unfiltered feed, once the session config has
        // loaded, and only when the arguments ask for them.
        if (hashTag == null && SessionState.config != null && getArguments().getBoolean("showRows")) {
            List<HashTagCategory> categories = SessionState.config.hashTagCategory;
            if (!categories.isEmpty()) {
                // Row 0 is a copy of the category list and row 1 joins every category's tags. For
                // example, categories with tags [a, b] and [c] give [a, b, c].
                items.add(new ArrayList<>(categories));
                List<String> tags = new ArrayList<>();
                for (HashTagCategory category : categories) {
                    tags.addAll(category.hashTagList);
                }
                items.add(tags);
            }
        }
        adapter.setFooterVisible(true);
        adapter.notifyDataSetChanged();
        loadPage();
    }

    private void loadPage() {
        if (loading || endReached) return;
        loading = true;
        // Captured so the reply can tell whether a later load or refresh has replaced this one.
        final int gen = ++generation;
        Query query = FirebaseDatabase.getInstance().getReference("posts").orderByChild("dateTime");
        if (lastLoaded != null) {
            // startAt is inclusive, so the cursor post comes back as the first row and is skipped
            // below.
            query = query.startAt(lastLoaded.dateTime);
        }
        query.limitToFirst(PAGE_SIZE + 1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Replies from replaced loads, or ones arriving after the fragment has left its
                // activity, change nothing.
                if (gen != generation || !isAdded()) return;
                loading = false;
                int pageStart = items.size();
                int count = 0;
                for (DataSnapshot child : snapshot.getChildren()) {
                    Post post = child.getValue(Post.class);
                    // Posts stored without a postId take their node key, which the cursor check
                    // and the later writes under posts/ rely on.
                    if (post.postId == null) post.postId = child.getKey();
                    if (lastLoaded != null && post.postId.equals(lastLoaded.postId)) continue;
                    // A full page of new posts ends the loop, so the extra fetched row only makes
                    // up for the skipped cursor.
                    if (count == PAGE_SIZE) break;
                    count++;
                    // The cursor moves past every counted post, including those the hashtag filter
                    // drops, so filtering happens on the client one page at a time.
                    lastLoaded = post;
                    if (hashTag == null || hasTag(post, hashTag)) {
                        items.add(post);
                        // Loads the author's stored followers into each loaded copy of that
                        // author, with nothing to run afterward.
                        if (post.author != null) readFollowers(post.author.userId, null);
                    }
                }
                // Fewer new posts than PAGE_SIZE means the node is used up. For example, 8 rows
                // where one is the cursor give a count of 7, so paging ends.
                if (count < PAGE_SIZE) {
                    endReached = true;
                    adapter.markEndReached();
                }
                adapter.notifyDataSetChanged();
                // An ad is requested only for a page that added rows. If the filter kept nothing,
                // the next page is fetched at once, so a rare hashtag can chain several queries.
                if (items.size() > pageStart) {
                    loadAd(pageStart);
                } else if (!endReached) {
                    loadPage();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Clearing the flag lets the next scroll retry from the same cursor.
                loading = false;
            }
        });
    }

    private static boolean hasTag(Post post, String tag) {
        return (post.hashTagList != null && post.hashTagList.contains(tag))
                || (post.caption != null && post.caption.contains("#" + tag));
    }

    private void loadAd(final int pageStart) {
        // Premium users get no ad rows.
        if (Prefs.isPremium(getActivity())) return;
        FacebookNativeAds.loadAd(getActivity(), AdSettings.getInstance().getFacebookNativeId(), new AdCallback() {
            @Override
            public void onLoaded(Object ad) {
                if (!isAdded()) return;
                // The ad goes three rows after the page's first row, or at the end if the list is
                // now shorter. For example, a page starting at index 2 gets its ad at 5.
                items.add(Math.min(pageStart + 3, items.size()), ad);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** Adds or removes the signed-in user's id; false also when no profile is registered. */
    private boolean toggle(List<String> list) {
        // Returns whether the user is now in the list. The list is changed in place, so callers
        // write that same object back.
        if (SessionState.currentUser == null) return false;
        String me = SessionState.currentUser.userId;
        // remove returns true when the id was already there, so this tap undoes an earlier one.
        if (list.remove(me)) return false;
        list.add(me);
        return true;
    }

    /** Appends a notification to the author's list, changes the author's score, marks the leaderboard. */
    private void notifyAuthor(final String authorId, final int type, final Post post, final int scoreDelta) {
        User me = SessionState.currentUser;
        // Acting on one's own post or profile, or having no profile, brings no score change and no
        // notification.
        if (me == null || authorId == null || authorId.equals(me.userId)) return;
        final Notification notification = new Notification();
        notification.type = type;
        notification.userId = me.userId;
        notification.displayName = me.displayName;
        notification.avatarUrl = me.avatarUrl;
        notification.postId = post != null ? post.postId : null;
        notification.dateTime = System.currentTimeMillis();
        db("users/" + authorId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                User author = snapshot.getValue(User.class);
                if (author == null) return;
                // The score is read, then written as the stored value plus the delta. For example,
                // 12 with +1 becomes 13.
                db("users/" + authorId + "/score").setValue(author.score + scoreDelta);
                // Only additions notify the author; an undo lowers the score without a message.
                if (scoreDelta > 0) {
                    ProfileUploader.notifyUser(authorId, notification);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The leaderboard is marked right away, without waiting for the score write.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setLeaderBoardPending();
        }
    }

    private void showOverlay(Fragment fragment) {
        // Each overlay is tagged with its class's simple name.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(overlayId, fragment, fragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onPostClicked(Post post, int position) {
        // Kept so handleBack can close it first.
        fullscreenFragment = new FullscreenFragment();
        fullscreenFragment.setImageUrl(post.imagePath);
        fullscreenFragment.setPosition(position);
        showOverlay(fullscreenFragment);
    }

    @Override
    public void onPostAuthorMissing(final Post post, int position) {
        // Called while binding: the row is removed once the layout pass ends.
        getView().post(new Runnable() {
            @Override
            public void run() {
                // The row is looked up again here rather than using position, since the list may
                // change before this runs.
                int index = items.indexOf(post);
                if (index >= 0) adapter.removeItem(index);
            }
        });
    }

    @Override
    public void onAuthorClicked(Post post, int position) {
        // The profile opens through FragmentUtils, and its close listener removes it through
        // dismissProfile.
        profileFragment = FragmentUtils.openProfile(getActivity(), post.author, post.author.userId, 0, 0, null, false, false, new ProfileFragment.OnCloseListener() {
            @Override
            public void onClose() {
                dismissProfile();
            }
        });
    }

    private void dismissProfile() {
        if (profileFragment != null && profileFragment.isAdded()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(profileFragment).commit();
        }
        // Cleared so handleBack moves on to the next case.
        profileFragment = null;
    }

    @Override
    public void onLikeClicked(Post post, int position) {
        // The post's own likedList is passed, so toggling changes the loaded post before it is
        // saved.
        react(post, position, post.likedList, "likedList", Notification.TYPE_LIKE);
    }

    @Override
    public void onHahaClicked(List<String> hashTags, Post post, int position) {
        react(post, position, post.notFunnyList, "notFunnyList", Notification.TYPE_HAHA);
    }

    /** Toggles the signed-in user in one of the post's lists, stores it and tells the author. */
    private void react(Post post, int position, List<String> list, String field, int type) {
        boolean added = toggle(list);
        // The whole list is written, replacing the stored one. Without a signed-in user toggle
        // changed nothing, and the list is written unchanged.
        db("posts/" + post.postId + "/" + field).setValue(list);
        // added picks the score change: +1 for a new reaction, -1 for an undo.
        notifyAuthor(post.author != null ? post.author.userId : null, type, post, added ? 1 : -1);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onCommentClicked(Post post, int position) {
        commentsFragment = CommentsFragment.newInstance();
        commentsFragment.setPost(post, SessionState.currentUser, 0);
        // Remembered so the row can be redrawn when the comments close.
        commentPosition = position;
        showOverlay(commentsFragment);
    }

    @Override
    public void onFollowClicked(final Post post, int position) {
        if (post.author == null) return;
        final String authorId = post.author.userId;
        // Followers are read again first, so the toggle works on the stored list rather than an
        // older loaded copy.
        readFollowers(authorId, new Runnable() {
            @Override
            public void run() {
                // readFollowers has just set every loaded copy of this author to the same stored
                // list, so this toggle shows on all of them.
                boolean following = toggle(post.author.followerList);
                db("users/" + authorId + "/followerList").setValue(post.author.followerList);
                notifyAuthor(authorId, Notification.TYPE_FOLLOW, null, following ? 1 : -1);
            }
        });
    }

    /** Puts the author's stored followers into every loaded copy of the author, runs next, redraws. */
    private void readFollowers(final String authorId, final Runnable next) {
        db("users/" + authorId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                User stored = snapshot.getValue(User.class);
                // Missing users, or a fragment no longer in its activity, leave the loaded posts
                // unchanged and skip next.
                if (stored == null || !isAdded()) return;
                for (Object item : items) {
                    if (item instanceof Post && ((Post) item).author != null && authorId.equals(((Post) item).author.userId)) {
                        ((Post) item).author.followerList = stored.followerList;
                    }
                }
                // next runs after the lists are set and before the redraw, so the redraw shows
                // what next changed.
                if (next != null) next.run();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    @Override
    public void onEditClicked(View view, final Post post, int position, List<String> hashTags) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.getMenuInflater().inflate(R.menu.edit_post_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_edit_post_delete) {
                    DialogUtils.showDialog(getActivity(), getString(R.string.confirm_dialog_button), getString(R.string.delete_post_message),
                            getString(R.string.delete_dialog_button), true, true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The post node is removed from the database, then its row is
                                    // dropped locally.
                                    db("posts/" + post.postId).removeValue();
                                    int index = items.indexOf(post);
                                    if (index >= 0) adapter.removeItem(index);
                                }
                            });
                }
                return true;
            }
        });
        popup.show();
    }

    @Override
    public void onLikesListClicked(Post post, int position) {
        // The ids are copied, so a like that changes during the lookups does not disturb the loop.
        final List<String> ids = new ArrayList<>(post.likedList);
        final List<String> names = new ArrayList<>();
        // A one-element array lets every listener count down shared state; the dialog opens when
        // the last reply arrives. An empty likes list starts no query and shows no dialog.
        final int[] left = {ids.size()};
        for (String id : ids) {
            db("users/" + id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    User user = snapshot.getValue(User.class);
                    if (user != null && user.displayName != null) names.add(user.displayName);
                    // Names appear in the order the replies arrive. Users without a stored display
                    // name are left out.
                    if (--left[0] == 0 && isAdded()) {
                        DialogUtils.showDialog(getActivity(), getString(R.string.likes_title), android.text.TextUtils.join("\n", names),
                                getString(android.R.string.ok), true, false, null);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // A cancelled read counts down too, but it never opens the dialog, even when
                    // it is the last reply.
                    left[0]--;
                }
            });
        }
    }

    @Override
    public void onHashTagPicked(String hashTagName) {
        onHashTagTapped(hashTagName);
    }

    @Override
    public void onHashTagTapped(String hashTag) {
        // A leading # is stripped, so "#sunset" and "sunset" both filter on sunset.
        this.hashTag = hashTag.startsWith("#") ? hashTag.substring(1) : hashTag;
        refreshFeeds();
    }

    public void showNotification(String title, String message, final boolean forUpload) {
        if (!isAdded()) return;
        DialogUtils.showDialog(getActivity(), title, message, getString(android.R.string.ok), true, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After an upload message the feed reloads from the first page.
                if (forUpload) refreshFeeds();
            }
        });
    }

    /** A count of 0 clears the badge. */
    public void setBadgeCount(int count) {
        // Only the visibility changes; the number itself is not written into the view.
        if (badge != null) badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Each back press closes the topmost item, in this order: the fullscreen image, comments, a
     * profile, then a hashtag picked inside the feed. Otherwise it switches to the home tab.
     */
    public void handleBack() {
        if (fullscreenFragment != null && fullscreenFragment.isAdded()) {
            fullscreenFragment.goBack();
        } else if (commentsFragment != null && commentsFragment.isAdded()) {
            // The post row is redrawn only when goBack reports true.
            if (commentsFragment.goBack()) adapter.notifyItemChanged(commentPosition);
        } else if (profileFragment != null && profileFragment.isAdded()) {
            dismissProfile();
        } else if (hashTag != null && !hashTag.equals(getArguments().getString("hashTag"))) {
            hashTag = null;
            refreshFeeds();
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectHomeTab();
        }
    }
}
