/*
 * End-to-end tests of the community screens against the Firebase database the test runtime
 * provides. They cover the sign-in gate, registration, profile editing, feed rows and their
 * actions, comments, the leader board, notifications and the item binding. Each test picks the
 * signed-in user by setting the firebase.uid system property before an activity is built. Data is
 * seeded or changed through write and checked through read, with idle draining pending callbacks
 * between steps. SessionState's static fields (currentUser, config, lastPost, pendingNotification)
 * are imported statically and read or reset directly. The default time zone is switched to UTC for
 * each test and restored afterwards.
 */
package com.fennolor.art.studio.social;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static cas.garden.photo.frame.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.fennolor.art.studio.time.SessionState.*;
import static com.fennolor.art.studio.util.FragmentUtils.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.facebook.ads.NativeAd;
import com.fennolor.art.studio.AppTest;
import com.fennolor.art.studio.community.helpers.Prefs;
import com.fennolor.art.studio.MainApplication;
import com.fennolor.art.studio.activity.MainActivity;
import com.fennolor.art.studio.activity.SaveActivity;
import com.fennolor.art.studio.community.fragment.FeedsFragment;
import com.fennolor.art.studio.community.helper.ProfileUploader;
import com.fennolor.art.studio.fragment.CommentsFragment;
import com.fennolor.art.studio.fragment.FullscreenFragment;
import com.fennolor.art.studio.fragment.ProfileFragment;
import com.fennolor.art.studio.social.feed.PostFeedAdapter;
import com.fennolor.art.studio.i.*;
import com.fennolor.art.studio.social.model.*;
import com.google.firebase.database.*;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SocialTest extends AppTest {
    /**
     * Resource URI of a bundled drawable, returned as the picked image wherever a test simulates
     * choosing an avatar.
     */
    private static final Uri IMAGE = Uri.parse("android.resource://cas.garden.photo.frame/" + R.drawable.ic_avatar_user_2);
    /**
     * Caption of a seeded post owned by u1. The feed tests find that row by this text, and its
     * "#frame" tag starts at index 7.
     */
    private static final String P1 = "Sunset #frame #love";
    /**
     * Expected liker lists after u1 acts, compared with lists read back from the database.
     */
    private static final List<String> ME = Collections.singletonList("u1");
    private TimeZone zone;

    @Before
    public void utc() {
        // The old zone is kept so restore can put it back. UTC fixes the hours that at builds and
        // the times the date labels print.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // DateUtils.isToday reads the framework clock, the app the real one
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // no camera tip: its popup would stand in for the menus' popups
        context.getSharedPreferences(Prefs.FILE, 0).edit().putBoolean(Prefs.TUTORIAL_DONE, true).commit();
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        // Clears the chosen user so the next test must set it again before building an activity.
        System.clearProperty("firebase.uid");
    }

    /**
     * The property must be set before the build, because sign-in happens while the activity sets
     * up. idle then lets the profile and config loads land.
     */
    private MainActivity start(String uid, boolean openProfile) {
        System.setProperty("firebase.uid", uid);
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("openProfile", openProfile)).setup().get();
        idle();
        return a;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int vis(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * Registers a one-shot listener, and idle lets its callback run before the value is returned.
     * The result is null when the path is empty or the read is cancelled.
     */
    private static <T> T read(String path, Class<T> type) {
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                // Converts the snapshot to the requested type, for example a List for likedList or
                // a Post for a whole post node.
                out[0] = s.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        idle();
        return (T) out[0];
    }

    private static void write(String path, Object value) {
        // Setting null removes the node, which the comments test uses to drop an author.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /**
     * Lays the list out in a 30000 px square so every row gets a view holder; the row and texts
     * helpers fail on rows that were never laid out. The second pass covers data that arrived
     * during the first idle.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        int size = View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY);
        for (int i = 0; i < 2; i++) {
            rv.measure(size, size);
            rv.layout(0, 0, 30000, 30000);
            idle();
        }
        return rv;
    }

    private static RecyclerView feed(View root) {
        return list(root, rcv_feeds_list);
    }

    private static View row(RecyclerView rv, int pos) {
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Scans only the attached rows and returns null when no caption matches. Tests use that null
     * to assert that a post is gone.
     */
    private static View row(RecyclerView rv, String caption) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i).findViewById(txt_item_social_caption);
            if (c != null && ((TextView) c).getText().toString().equals(caption)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Concatenates every view type into a string, so a feed with rows of types 8, 7, 1 and 1 reads
     * "8711" and can be matched with a regular expression.
     */
    private static String types(RecyclerView rv) {
        String s = "";
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            s += rv.getAdapter().getItemViewType(i);
        }
        return s;
    }

    /**
     * Joins one text per row, each followed by '|'. Two comments give "Wow|Nice|".
     */
    private static String texts(RecyclerView rv, int id) {
        String s = "";
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            s += text(row(rv, i), id) + "|";
        }
        return s;
    }

    private void premium(boolean on) {
        context.getSharedPreferences("app_prefs", 0).edit().putBoolean("is_premium", on).commit();
    }

    private static String board(View v) {
        return texts(list(v, rcv_leader_board_list), txt_leader_board_name);
    }

    /**
     * Returns today's date in the default zone (UTC here) at h:05, moved back daysBack days.
     * at(21, 0) is 21:05 today, and at(9, 3) is 09:05 three days ago.
     */
    private static long at(int h, int daysBack) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, 5);
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        return c.getTimeInMillis();
    }

    /**
     * Picks the first entry of the most recent popup menu and confirms the dialog that follows.
     * Both the post and comment menus put delete first.
     */
    private static void menuDelete() {
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Fragment tagged(MainActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void back(FeedsFragment f) {
        // Each detail view opened from the feed is closed this way, so the next step starts from
        // the list again.
        f.handleBack();
        idle();
    }

    @Test
    public void signInGate() {
        MainActivity a = start("u1", false);
        View progress = a.findViewById(rlt_dialog_progress);
        // The progress overlay shows as soon as the button is clicked. The feed fragment is only
        // added once idle lets sign-in and the config load finish.
        a.findViewById(btn_main_feed).performClick();
        assertEquals(VISIBLE, progress.getVisibility());
        assertNull(getFeedsFragment(a));
        idle();
        assertEquals(GONE, progress.getVisibility());
        assertEquals("u1", ((MainApplication) a.getApplication()).user.getUid());
        assertEquals("Alice", currentUser.displayName);
        assertEquals(2, config.hashTagCategory.size());
        assertNotNull(getFeedsFragment(a));

        // Offline, the leader board button neither shows progress nor opens the board.
        System.setProperty("firebase.offline", "true");
        MainActivity b = start("u1", false);
        click(b, btn_main_leader_board);
        assertEquals(GONE, b.findViewById(rlt_dialog_progress).getVisibility());
        assertNull(getLeaderBoardFragment(b));
    }

    @Test
    public void register() {
        // u9 has no profile in the seed, so opening the profile shows the registration fragment.
        // Cancel returns to the home tab.
        MainActivity a = start("u9", true);
        View v = getPhotoFragment(a).getView();
        click(v, btn_register_cancel);
        assertNull(getPhotoFragment(a));
        assertEquals(VISIBLE, a.findViewById(vie_main_home_selected).getVisibility());

        click(a, btn_main_profile);
        v = getPhotoFragment(a).getView();
        EditText name = v.findViewById(edt_register_display_name);
        // Done with an empty name only sets an error. After a name and a picked avatar, the user
        // node is written with an avatar under /avatars/u9_ and the profile tab opens.
        click(v, btn_register_done);
        assertNotNull(name.getError());
        click(v, imv_register_avatar);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(IMAGE));
        name.setText("Dan");
        click(v, btn_register_done);
        assertNull(getPhotoFragment(a));
        assertEquals("Dan", read("users/u9/displayName", String.class));
        assertTrue(read("users/u9/avatarUrl", String.class).contains("/avatars/u9_"));
        assertEquals("Dan", text(getProfileFragment(a).getView(), txt_profile_name));
        assertEquals(VISIBLE, a.findViewById(vie_main_profile_selected).getVisibility());
    }

    @Test
    public void profileAndEdit() {
        System.setProperty("firebase.uid", "u1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        idle();
        click(a, btn_main_profile);
        ProfileFragment p = getProfileFragment(a);
        View v = p.getView();
        assertEquals("Alice", text(v, txt_profile_name));
        assertEquals("1", types(list(v, rcv_profile_posts)));
        // The open profile follows later database changes, and clicking the tab again keeps the
        // same fragment.
        write("users/u1/displayName", "Alicia");
        click(a, btn_main_profile);
        assertSame(p, getProfileFragment(a));
        assertEquals("Alicia", text(v, txt_profile_name));

        click(v, imb_profile_edit);
        View e = tagged(a, "EditProfileFragment").getView();
        Spinner gender = e.findViewById(spn_profile_edit_gender);
        assertEquals(1, gender.getSelectedItemPosition());
        assertEquals(2, gender.getAdapter().getCount());
        // The score changed while the editor was open survives the save. The saved user must not
        // overwrite it with the value loaded earlier.
        write("users/u1/score", 99);
        click(e, imb_profile_edit_done);
        assertNull(tagged(a, "EditProfileFragment"));
        assertEquals(99, (int) read("users/u1/score", Integer.class));

        click(v, imb_profile_edit);
        e = tagged(a, "EditProfileFragment").getView();
        EditText name = e.findViewById(edt_profile_edit_display_name);
        name.setText("");
        // An emptied name is refused with an error on the field.
        click(e, imb_profile_edit_done);
        assertNotNull(name.getError());
        click(e, imv_profile_edit_avatar);
        // Picking an avatar starts a crop activity next. Its request code is masked to 16 bits for
        // the same reason as the pick.
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(IMAGE));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode & 0xffff);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, IMAGE));
        name.setText("Ali");
        // The activity is paused and stopped before idle, and the save still finishes and closes
        // the editor.
        e.findViewById(imb_profile_edit_done).performClick();
        c.pause().stop();
        idle();
        assertNull(tagged(a, "EditProfileFragment"));
        assertEquals("Ali", read("users/u1/displayName", String.class));
        assertTrue(read("users/u1/avatarUrl", String.class).contains("/avatars/u1_"));
        assertEquals("Ali", text(v, txt_profile_name));
    }

    @Test
    public void feedRows() {
        // Moves post -p4 to three days ago and adds ten old posts by u2. The database holds both
        // dates negated, as the seed does.
        write("posts/-p4/dateTime", -at(9, 3));
        for (int i = 10; i < 20; i++) {
            write("posts/-q" + i, new JsonParser().parse("{caption:'old',dateTime:-" + i + ",author:{userId:'u2'}}"));
        }
        premium(true);
        MainActivity a = start("u1", false);
        // Waits for the home sticker list so the ad request has been made before an ad is
        // delivered.
        waitFor(() -> a.findViewById(rcv_main_sticker_list).getVisibility() == VISIBLE);
        NativeAd.deliverNext("Ad title", "Ad body", "Install");
        a.findViewById(vie_home_feed_badge).setVisibility(VISIBLE);
        click(a, btn_main_feed);
        assertEquals(GONE, a.findViewById(vie_home_feed_badge).getVisibility());
        FeedsFragment f = getFeedsFragment(a);
        View v = f.getView();
        // With premium on, no row of type 3, the native ad row, appears.
        assertFalse(types(feed(v)).contains("3"));
        premium(false);
        f.refreshFeeds();
        idle();
        // Right after a refresh, before layout, the list ends with a type 2 row.
        assertTrue(types(v.findViewById(rcv_feeds_list)).endsWith("2"));
        RecyclerView rv = feed(v);
        // After layout the feed has an 8, 7, 1, 1 head, then the ad next to one post in either
        // order, then the ten old posts. For example, "8711311111111111" matches.
        assertTrue(types(rv).matches("8711(31|13)1{10}"));
        assertEquals("Ad title", text(row(rv, types(rv).indexOf('3')), native_ad_title));
        assertEquals(row(rv, "Hello"), row(rv, 2));
        assertEquals(row(rv, "#meme time"), row(rv, 3));
        // The seeded post captioned "Lost author" gets no row in the feed.
        assertNull(row(rv, "Lost author"));

        // A date other than today is shown as the month, the day and " at " plus the 24-hour time,
        // such as "Mar 4 at 09:05".
        assertEquals(new SimpleDateFormat("MMM d").format(at(9, 3)) + " at 09:05", text(row(rv, "Hello"), txt_social_date_time));
        View p2 = row(rv, "#meme time");
        assertEquals("1 like", text(p2, txt_item_social_like_total));
        assertEquals("Follow", text(p2, btn_item_social_follow));
        assertEquals(GONE, vis(p2, imv_item_social_edit_post));
        assertTrue(p2.findViewById(btn_item_social_follow).getLeft() >= p2.findViewById(txt_item_social_title).getRight());
        // Tapping this row's preview hides its GIF placeholder, and the loading animation ends
        // without a fullscreen view being opened.
        assertEquals(VISIBLE, vis(p2, imv_item_social_gif_loading));
        click(p2, imv_item_social_preview);
        assertEquals(GONE, vis(p2, imv_item_social_gif_loading));
        assertTrue(waitFor(() -> vis(p2, lav_item_social_loading) == GONE));
        assertNull(tagged(a, "FullscreenFragment"));
        // u1's own post shows an edit button and no follow button.
        View p1 = row(feed(v), P1);
        assertEquals("2 likes", text(p1, txt_item_social_like_total));
        assertEquals(GONE, vis(p1, btn_item_social_follow));
        assertEquals(VISIBLE, vis(p1, imv_item_social_edit_post));

        PostFeedAdapter ad = (PostFeedAdapter) rv.getAdapter();
        // Shows the footer row, then ends paging. After layout every item, footer included, has an
        // attached child.
        ad.setFooterVisible(true);
        ad.notifyItemInserted(ad.getItemCount() - 1);
        feed(v);
        ad.markEndReached();
        assertEquals(ad.getItemCount(), feed(v).getChildCount());
    }

    @Test
    public void feedListener() {
        MainActivity a = start("u1", false);
        click(a, btn_main_feed);
        FeedsFragment f = getFeedsFragment(a);
        View v = f.getView();
        click(row(feed(v), "Hello"), imv_item_social_preview);
        assertNotNull(tagged(a, "FullscreenFragment"));
        back(f);
        click(row(feed(v), "Hello"), txt_item_social_title);
        assertEquals("Cara", text(tagged(a, "OpenedProfile").getView(), txt_profile_name));
        back(f);
        click(row(feed(v), "Hello"), btn_item_social_comment);
        assertNotNull(tagged(a, "CommentsFragment"));
        back(f);

        // A like stores u1 in likedList, adds one to the author's score (10 to 11) and adds a
        // notification named after the liker.
        click(row(feed(v), "Hello"), btn_item_social_like);
        assertEquals(ME, read("posts/-p4/likedList", List.class));
        assertEquals(11, (int) read("users/u3/score", Integer.class));
        assertEquals("Alice", read("users/u3/notificationsList/0/displayName", String.class));
        // The haha action is called directly with the post read back from the database. It adds u1
        // to notFunnyList and one more point, reaching 12.
        f.onHahaClicked(null, read("posts/-p4", Post.class), 0);
        idle();
        assertEquals(ME, read("posts/-p4/notFunnyList", List.class));
        assertEquals(12, (int) read("users/u3/score", Integer.class));
        // Following appends u1 after the existing follower and sends a notification of type 3. The
        // button reads "Following" once the feed reloads.
        write("users/u2/followerList", Collections.singletonList("u3"));
        click(row(feed(v), "#meme time"), btn_item_social_follow);
        assertEquals(Arrays.asList("u3", "u1"), read("users/u2/followerList", List.class));
        assertEquals(3, (int) read("users/u2/notificationsList/0/type", Integer.class));
        f.refreshFeeds();
        feed(v);
        assertEquals("Following", text(row(feed(v), "#meme time"), btn_item_social_follow));

        // Tapping the like total opens a dialog listing the likers' names, one per line.
        click(row(feed(v), P1), txt_item_social_like_total);
        assertEquals("Bob\nCara", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        // Index 7 of P1 is the '#' of "#frame". Tapping that span filters the feed to the one post
        // tagged #frame.
        TextView caption = row(feed(v), P1).findViewById(txt_item_social_caption);
        ((Spanned) caption.getText()).getSpans(7, 8, ClickableSpan.class)[0].onClick(caption);
        idle();
        assertEquals("#frame", text(v, txt_feeds_title));
        assertEquals("1", types(feed(v)));
        back(f);
        // Row 1 is a horizontal tag list. It is laid out by hand so its first chip exists, and
        // tapping that chip filters by "#meme".
        RecyclerView tags = (RecyclerView) row(feed(v), 1);
        tags.measure(0, 0);
        tags.layout(0, 0, 3000, 100);
        tags.getChildAt(0).performClick();
        idle();
        assertEquals("#meme", text(v, txt_feeds_title));
        assertEquals("1", types(feed(v)));
        back(f);

        // Deleting through the edit menu removes the post node and its row.
        click(row(feed(v), P1), imv_item_social_edit_post);
        menuDelete();
        assertNull(read("posts/-p1", Map.class));
        assertNull(row(feed(v), P1));
    }

    @Test
    public void comments() {
        // A comment dated today shows only its time, so -c2 reads "21:05".
        write("comments/-c2/dateTime", at(21, 0));
        MainActivity a = start("u1", false);
        click(a, btn_main_feed);
        Post post = read("posts/-p1", Post.class);
        // The post's comment list is reversed before use, and the list then shows Wow above Nice.
        Collections.reverse(post.commentList);
        CommentsFragment f = CommentsFragment.newInstance();
        f.setPost(post, currentUser, 0);
        f.setHighlightIds(Collections.singletonList("-c2"));
        a.getSupportFragmentManager().beginTransaction().add(fml_main_register_fragment, f).commitNow();
        View v = f.getView();
        EditText in = v.findViewById(edt_comment_social_comment);
        // Input stays disabled until list lays out the comments.
        assertFalse(in.isEnabled());
        RecyclerView rv = list(v, rcv_comment_social_list);
        assertTrue(in.isEnabled());
        assertEquals("Wow|Nice|", texts(rv, txt_item_comment_content));
        assertEquals("21:05", text(row(rv, 1), txt_item_comment_date));
        // Only the highlighted comment -c2 gets a colored background. The others have color 0.
        assertEquals(0, ((ColorDrawable) row(rv, 0).getBackground()).getColor());
        assertNotEquals(0, ((ColorDrawable) row(rv, 1).getBackground()).getColor());

        click(v, imv_comment_social_post_btn);
        // An empty send only sets an error. "Hey" is appended both on screen and to the post's
        // comment list.
        assertNotNull(in.getError());
        in.setText("Hey");
        click(v, imv_comment_social_post_btn);
        rv = list(v, rcv_comment_social_list);
        assertEquals("Wow|Nice|Hey|", texts(rv, txt_item_comment_content));
        assertEquals(3, read("posts/-p1/commentList", List.class).size());
        // Only comments by the current user show the menu button.
        assertEquals(GONE, vis(row(rv, 0), imv_item_comment_menu));
        click(row(rv, 2), imv_item_comment_menu);
        menuDelete();
        assertEquals("Wow|Nice|", texts(list(v, rcv_comment_social_list), txt_item_comment_content));
        assertEquals(3, read("comments", Map.class).size());

        click(row(rv, 0), txt_item_comment_name);
        assertEquals("Bob", text(tagged(a, "OpenedProfile").getView(), txt_profile_name));
        // goBack returns false while it closes the opened profile, and true once nothing is open
        // above the comments.
        assertFalse(f.goBack());
        idle();
        assertNull(tagged(a, "OpenedProfile"));
        assertTrue(f.goBack());

        // no profile: the send fails and the input comes back; a name without a user opens nothing
        currentUser = null;
        // With no current user, sending toasts the unexpected-error text and re-enables the input.
        // Tapping a comment whose author was removed opens no profile.
        write("comments/-c1/author", null);
        CommentsFragment g = CommentsFragment.newInstance();
        g.setPost(post, null, 0);
        a.getSupportFragmentManager().beginTransaction().add(fml_main_register_fragment, g).commitNow();
        list(g.getView(), rcv_comment_social_list);
        in = g.getView().findViewById(edt_comment_social_comment);
        in.setText("Hey");
        click(g.getView(), imv_comment_social_post_btn);
        assertEquals(a.getString(R.string.exception_unexpected), ShadowToast.getTextOfLatestToast());
        assertTrue(in.isEnabled());
        click(row(list(g.getView(), rcv_comment_social_list), 0), txt_item_comment_name);
        assertNull(tagged(a, "OpenedProfile"));
    }

    // another host: a failed delete, back
    @Test
    public void outsideHome() {
        currentUser = read("users/u1", User.class);
        // Makes u1 the author of -c2 so its menu shows, then hosts the comments in a plain
        // FragmentActivity instead of the main screen.
        write("comments/-c2/author/userId", "u1");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        CommentsFragment f = CommentsFragment.newInstance();
        f.setPost(read("posts/-p1", Post.class), currentUser, 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView rv = list(f.getView(), rcv_comment_social_list);
        // Offline, the delete fails with a toast. goBack then returns false and removes the
        // fragment from this host.
        System.setProperty("firebase.offline", "true");
        click(row(rv, 1), imv_item_comment_menu);
        menuDelete();
        assertEquals(host.getString(R.string.cannot_delete_comment), ShadowToast.getTextOfLatestToast());
        assertFalse(f.goBack());
        idle();
        assertFalse(f.isAdded());

        FullscreenFragment s = new FullscreenFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, s).commitNow();
        // The fullscreen view's back button also removes it from a plain host.
        click(s.getView(), imb_fullscreen_social_back);
        assertFalse(s.isAdded());
    }

    @Test
    public void postReachesFeed() throws Exception {
        System.setProperty("firebase.uid", "u1");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        click(home.get(), btn_main_feed);
        View v = getFeedsFragment(home.get()).getView();
        File img = new File(context.getFilesDir(), "new.png");
        Files.copy(Paths.get("src/test/resources/server/images/frame_green.png"), img.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The home activity is paused while SaveActivity shares a post. Once resumed and idle, its
        // feed shows the new post.
        home.pause();
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class,
                new Intent(context, SaveActivity.class).putExtra("imagePath", img.getPath())).setup().get();
        click(save, btn_save_post);
        View p = save.getSupportFragmentManager().findFragmentByTag("CreatePostFragment").getView();
        ((TextView) p.findViewById(edt_post_dialog_content)).setText("Fresh");
        click(p, txt_create_post_share);
        waitFor(() -> lastPost);
        home.resume();
        idle();
        assertNotNull(row(feed(v), "Fresh"));
    }

    @Test
    public void leaderBoard() {
        MainActivity a = start("u1", false);
        click(a, btn_main_leader_board);
        View v = getLeaderBoardFragment(a).getView();
        // Rows are ordered by score.
        assertEquals("Bob|Alice|Cara|", board(v));
        // This call alone moves Alice above Bob without reopening the board.
        a.updateLeaderBoard(60);
        assertEquals("Alice|Bob|Cara|", board(v));
        write("users/u3/score", 100);
        // A new score shows only after the board is marked pending and reopened. Without the mark,
        // the later change to u2 leaves the order as it was.
        a.setLeaderBoardPending();
        click(a, btn_main_leader_board);
        assertEquals("Cara|Bob|Alice|", board(v));
        write("users/u2/score", 200);
        click(a, btn_main_leader_board);
        assertEquals("Cara|Bob|Alice|", board(v));

        // With the board inactive, its button shows a maintenance dialog with the stored message
        // and opens no board. With an empty message, no new dialog appears.
        write("config/leaderBoardActive", false);
        write("config/leaderBoardMaintenanceMessage", "Back soon");
        MainActivity b = start("u1", false);
        click(b, btn_main_leader_board);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Back soon", text(d.getWindow().getDecorView(), android.R.id.message));
        assertEquals("Maintenance", text(d.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        assertNull(getLeaderBoardFragment(b));
        write("config/leaderBoardMaintenanceMessage", "");
        MainActivity c = start("u1", false);
        click(c, btn_main_leader_board);
        assertSame(d, ShadowDialog.getLatestDialog());
        assertNull(getLeaderBoardFragment(c));
    }

    @Test
    public void notifications() {
        MainActivity a = start("u1", false);
        click(a, btn_main_profile);
        Notification n = new Notification();
        n.type = Notification.TYPE_FOLLOW;
        n.displayName = "Bob";
        n.dateTime = System.currentTimeMillis();
        // A notification for the signed-in user becomes pendingNotification. The snackbar action
        // opens the list and clears it, and the profile keeps its text.
        ProfileUploader.notifyUser("u1", n);
        idle();
        assertEquals(Notification.TYPE_FOLLOW, pendingNotification.type);
        click(a, com.google.android.material.R.id.snackbar_action);
        View v = tagged(a, "NotificationFragment").getView();
        assertEquals("Bob followed you|Nice|Bob liked your post|", texts(list(v, rcv_social_list_notification), txt_notification_message));
        assertEquals(GONE, vis(v, rlt_social_list_user_no_data));
        assertNull(pendingNotification);
        assertEquals("Bob followed you", text(getProfileFragment(a).getView(), txt_profile_pending));

        // u2's notifications show the empty-state view.
        currentUser = read("users/u2", User.class);
        showNotificationFragment(a, fml_main_notification_fragment, 0, false);
        idle();
        assertEquals(VISIBLE, vis(tagged(a, "NotificationFragment").getView(), rlt_social_list_user_no_data));
    }

    @Test
    public void socialItemBinding() throws Exception {
        View root = LayoutInflater.from(context).inflate(R.layout.item_social, null);
        SocialItemBinding b = new SocialItemBinding(null, root);
        assertSame(root, b.rootLayout);
        assertSame(((ViewGroup) root).getChildAt(0), b.contentLayout);
        // Each field of the base class, except the two layout fields checked above, must hold the
        // view whose id is the field name in snake case. imvItemSocialPreview maps to
        // imv_item_social_preview, and the view must be an instance of the field's type.
        for (Field f : SocialItemBindingBase.class.getDeclaredFields()) {
            if (!f.getName().endsWith("tLayout")) {
                String id = f.getName().replaceAll("([A-Z])", "_$1").toLowerCase();
                View view = root.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
                assertSame(id, view, f.get(b));
                assertTrue(id, f.getType().isInstance(view));
            }
        }
    }
}
