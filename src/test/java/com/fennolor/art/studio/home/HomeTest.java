/*
 * Robolectric tests of MainActivity's home screen: every route into the editor, favourites,
 * instant share into SaveActivity, the shop, store and Facebook links, collage and collection, the
 * permission rationale, tutorial prefs, offline and empty content, meme-fragment gating, ads, the
 * double back press, and notification cleanup on destroy. Each test stores the activity under test
 * in the field a, using build() or loaded(), and the helpers read a's started intents and answer
 * its result requests. setUp copies a fixture PNG to pick.jpg, which every photo pick returns.
 * Tests also change shared static state such as Favorites.list, AppData.contentPack and the
 * app.base.url property.
 */
package com.fennolor.art.studio.home;

import static android.view.View.*;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.facebook.ads.NativeAd;
import com.fennolor.art.studio.AppTest;
import com.fennolor.art.studio.MainApplication;
import com.fennolor.art.studio.activity.*;
import com.fennolor.art.studio.ads.fragment.NativeAdFragment;
import com.fennolor.art.studio.collage.CollageFragment;
import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.community.helpers.Prefs;
import com.fennolor.art.studio.data.Favorites;
import com.fennolor.art.studio.fragment.GalleryFragment;
import com.fennolor.art.studio.fragment.MemeChooserFragment;
import com.fennolor.art.studio.network.ContentLoader;
import com.fennolor.art.studio.social.model.*;
import com.fennolor.art.studio.time.SessionState;
import com.fennolor.art.studio.util.FragmentUtils;
import com.fennolor.art.studio.utils.CommonUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.*;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {
    /**
     * Granted in setUp for every test; permissionPrompt denies it again to reach the rationale
     * dialog.
     */
    static final String PERM = "android.permission.READ_MEDIA_IMAGES";
    MainActivity a;
    File img;

    @Before
    public void setUp() throws Exception {
        shadowOf((Application) context).grantPermissions(PERM);
        // Every pick answered through pick() returns this file unless a test reassigns img.
        img = copy(new File(context.getFilesDir(), "pick.jpg"));
    }

    /**
     * Writes the fixture PNG under any name, creating parent directories and replacing an existing
     * file; a .jpg name does not change the PNG bytes.
     */
    File copy(File f) throws Exception {
        f.getParentFile().mkdirs();
        Files.copy(Paths.get("src/test/resources/server/images/sticker_red.png"), f.toPath(), REPLACE_EXISTING);
        return f;
    }

    /**
     * EXIF orientation 6 means rotate 90 degrees clockwise; tests then expect orientationImage 90.
     */
    void rotate(File f) throws Exception {
        ExifInterface e = new ExifInterface(f.getPath());
        e.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        e.saveAttributes();
    }

    void click(View v) {
        v.performClick();
        idle();
    }

    void click(int id) {
        click(a.findViewById(id));
    }

    void tap(int list, int i) {
        // Goes through cell, so the list is laid out before the holder is looked up.
        click(cell(a.findViewById(list), i));
    }

    String next() {
        // Returns the data of the next started activity and throws if nothing was started.
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    Fragment frag(int id) {
        return a.getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Answers a pending for-result start with RESULT_OK, then returns whatever MainActivity
     * started in response, or null.
     */
    Intent result(IntentForResult r, Intent data) {
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Checks the request code of the pending pick before answering it with img's file URI.
     */
    Intent pick(int code) {
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        return result(r, new Intent().setData(Uri.fromFile(img)));
    }

    /**
     * A pick with request code 123 must open the editor; 9 is the default for a missing frame
     * type, so an absent extra fails unless 9 is expected.
     */
    Intent editor(int type, String sticker, String pack) {
        Intent e = pick(123);
        assertEquals(FrameEditorActivity.class.getName(), e.getComponent().getClassName());
        assertEquals(img.getPath(), e.getStringExtra("selectedImagePath"));
        assertEquals(type, e.getIntExtra("selectedFrameType", 9));
        assertEquals(sticker, e.getStringExtra("selectedSticker"));
        assertEquals(pack, e.getStringExtra("selectedPackFrame"));
        return e;
    }

    // every way to the editor; selection cleared after; 404
    @Test
    public void photoToEditor() throws Exception {
        // With openButton set, MainActivity asks for a photo straight away, with no selection
        // (type -3).
        a = Robolectric.buildActivity(MainActivity.class, build().getIntent().putExtra("openButton", true)).setup().get();
        editor(-3, null, null);
        loaded();
        click(R.id.rlt_main_edit_btn);
        Intent e = editor(-2, null, null);
        // MAX_SIZE passed to the editor must equal CommonUtils.getMaxSize with arguments 1 and
        // 1500f.
        assertEquals(CommonUtils.getMaxSize(a, 1, 1500f), e.getIntExtra("MAX_SIZE", 0));
        click(R.id.rlt_main_frame_btn);
        editor(-3, null, null);
        String b = base();
        // Tapping sticker pack 0 opens the thumbnail fragment, where cell 1 picks the blue
        // sticker.
        tap(R.id.rcv_main_sticker_list, 0);
        click(cell(frag(R.id.fml_main_thumb_fragment).getView(), 1));
        editor(-1, b + "images/sticker_blue.png", null);
        tap(R.id.rcv_main_frame_list, 0);
        click(cell(frag(R.id.fml_main_thumb_fragment).getView(), 1));
        editor(2, null, b + "images/sticker_red.png");
        // Pack 1 of each list goes to a photo pick with no thumbnail step.
        tap(R.id.rcv_main_sticker_list, 1);
        editor(-1, b + "images/sticker_blue.png", null);
        tap(R.id.rcv_main_frame_list, 1);
        e = editor(2, null, b + "images/frame_green.png");

        click(R.id.rlt_main_camera_btn);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(54, r.requestCode);
        assertEquals("content", ((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The test writes the camera shot itself into the temp file the activity expects, rotated,
        // so the result must yield orientation 90.
        File shot = copy(CommonUtils.createTempFile("tmppic209.jpg", a, "", ""));
        rotate(shot);
        Intent c = result(r, null);
        assertEquals(shot.getPath(), c.getStringExtra("selectedImagePath"));
        assertEquals(90, c.getIntExtra("orientationImage", 0));
        // The frame type and frame res must add up to -1; a missing type defaults to 9 and fails
        // the check.
        assertEquals(-1, c.getIntExtra("selectedFrameType", 9) + c.getIntExtra("selectedFrameRes", 0));

        // One ad is queued before the editor's result comes back; the probe finding no fill means
        // MainActivity took the queued ad.
        InterstitialAd.deliverNext();
        shadowOf(a).receiveResult(e, Activity.RESULT_OK, null);
        idle();
        boolean[] filled = {false};
        InterstitialAd probe = new InterstitialAd(a);
        probe.setAdListener(new AdListener() {
            public void onAdLoaded() {
                filled[0] = true;
            }
        });
        probe.loadAd(null);
        idle();
        assertFalse(filled[0]);
    }

    // favourites
    @Test
    public void favourites() {
        loaded();
        // The tapped position is passed on as selectedStickerPos even when the list is shortened:
        // after subList(2, 3), position 2 maps to element 0.
        tap(R.id.rcv_main_favorite_list, 1);
        assertEquals(1, editor(-1, Favorites.list.get(1).getPath(), null).getIntExtra("selectedStickerPos", 9));
        Favorites.list = Favorites.list.subList(2, 3);
        tap(R.id.rcv_main_favorite_list, 2);
        assertEquals(2, editor(-1, Favorites.list.get(0).getPath(), null).getIntExtra("selectedStickerPos", 9));
        // With no favourites list, position 2 becomes built-in frame res 2 with the
        // "_default_frame" pack.
        Favorites.list = null;
        tap(R.id.rcv_main_favorite_list, 2);
        assertEquals(2, editor(0, null, "_default_frame").getIntExtra("selectedFrameRes", 9));
    }

    @Test
    public void instantShare() throws Exception {
        a = build().get();
        // Rotating the pick checks that orientation reaches SaveActivity as 90.
        rotate(img);
        click(R.id.rlt_main_btn_share_intant);
        // Instant share uses its own pick request code, 1905, and goes straight to SaveActivity
        // with ads and an interstitial requested.
        Intent s = pick(1905);
        assertEquals(SaveActivity.class.getName(), s.getComponent().getClassName());
        assertEquals(img.getPath(), s.getStringExtra("imagePath"));
        assertEquals(a.getString(R.string.directory), s.getStringExtra("folder"));
        assertEquals(a.getString(R.string.hashtag_twitter) + " ", s.getStringExtra("twitter_message"));
        assertTrue(s.getBooleanExtra("should_show_ads", false));
        assertTrue(s.getBooleanExtra("show_inter_ad", false));
        assertEquals(90, s.getIntExtra("orientationImage", 0));

        // a photo on shared storage and one that has to be copied: shared and saved
        img = copy(new File(Environment.getExternalStorageDirectory(), "DCIM/shared.jpg"));
        Uri content = Uri.parse("content://media/external/images/1");
        byte[] bytes = Files.readAllBytes(img.toPath());
        // The content URI is served from a copy of the file's bytes, so both picks have the same
        // length.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(content, () -> new ByteArrayInputStream(bytes));
        File dir = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), a.getString(R.string.directory));
        for (Uri picked : new Uri[]{Uri.fromFile(img), content}) {
            click(R.id.rlt_main_btn_share_intant);
            SaveActivity save = Robolectric.buildActivity(SaveActivity.class,
                    result(shadowOf(a).getNextStartedActivityForResult(), new Intent().setData(picked))).setup().get();
            click(save.findViewById(R.id.btn_save_share));
            Intent send = shadowOf(save).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
            click(save.findViewById(R.id.btn_save_save));
        }
        File[] saved = dir.listFiles();
        // Both saves land in the same directory, each with the original byte length.
        assertEquals(2, saved.length);
        assertEquals(img.length(), saved[0].length());
        assertEquals(img.length(), saved[1].length());

        // an unreadable pick opens nothing
        click(R.id.rlt_main_btn_share_intant);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Clearing queued starts first makes the null result below prove that the unreadable URI
        // started nothing.
        shadowOf(a).clearNextStartedActivities();
        assertNull(result(r, new Intent().setData(Uri.parse("content://none/2"))));
    }

    @Test
    public void shop() {
        String b = base();
        // The base URL points to a missing path only while the activity is built, so its content
        // fetch fails; it is restored right after.
        System.setProperty("app.base.url", b + "none/");
        a = build().get();
        System.setProperty("app.base.url", b);
        click(R.id.imb_main_shop);
        assertEquals(a.getString(R.string.wait_for_data), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // a failed fetch still ends loading: the sponsored label goes
        assertTrue(waitFor(() -> a.findViewById(R.id.txt_main_sponsored).getVisibility() == GONE));

        loaded();
        // i=0 opens the shop by its button, i=1 by a long press on sticker pack 0, and i=2 by a
        // long press on frame pack 0; frames use request code 3011 and stickers 2911.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                click(R.id.imb_main_shop);
            } else {
                cell(a.findViewById(i == 1 ? R.id.rcv_main_sticker_list : R.id.rcv_main_frame_list), 0).performLongClick();
            }
            IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(i == 2 ? 3011 : 2911, r.requestCode);
            ShopActivity s = Robolectric.buildActivity(ShopActivity.class, r.intent).setup().get();
            View list = s.findViewById(R.id.rcv_fragment_sticker_frame_pager);
            assertEquals(2, count(list));
            // Cell 1 of the shop's two items is the blue sticker for stickers and the green frame
            // for frames.
            cell(list, 1).performClick();
            String path = shadowOf(s).getResultIntent().getStringExtra("is_use_sticker");
            assertEquals(b + (i == 2 ? "images/frame_green.png" : "images/sticker_blue.png"), path);
            shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
            // After the shop result, the photo pick must open the editor with a sticker (type -1)
            // or a frame pack (type 2).
            editor(i == 2 ? 2 : -1, i == 2 ? null : path, i == 2 ? path : null);
        }
        // An empty sticker list makes a new ShopActivity show its no-data view instead of the
        // list.
        AppData.contentPack.stickers = new ArrayList<>();
        ShopActivity s = Robolectric.buildActivity(ShopActivity.class).setup().get();
        is(s, GONE, R.id.rcv_fragment_sticker_frame_pager);
        is(s, VISIBLE, R.id.rlt_fragment_sticker_no_data);
    }

    @Test
    public void rateAndFacebook() {
        a = build().get();
        String page = "https://www.facebook.com/ExamplePhotoPage";
        click(R.id.imb_main_fb_page);
        assertEquals(page, next());
        PackageInfo p = new PackageInfo();
        p.packageName = "com.facebook.katana";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.versionCode = 3002850;
        shadowOf(a.getPackageManager()).installPackage(p);
        click(R.id.imb_main_fb_page);
        assertEquals("fb://facewebmodal/f?href=" + page, next());

        // With checkActivities on, Robolectric throws for intents that nothing resolves, so the
        // rate button can only open a URL registered below.
        shadowOf((Application) context).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=" + a.getPackageName();
        // First only the web store URL resolves and is opened; once the market URL resolves too,
        // it is preferred.
        for (String url : new String[]{web, "market://details?id=" + a.getPackageName()}) {
            shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                    ShadowResolveInfo.newResolveInfo("store", "store", "store.Main"));
            click(R.id.imb_main_rate);
            assertEquals(url, next());
        }
    }

    @Test
    public void collageAndCollection() throws Exception {
        a = build().get();
        click(R.id.rlt_main_collage_btn);
        Fragment c = frag(R.id.fml_main_gallery_fragment_container);
        assertTrue(c instanceof CollageFragment);
        LinearLayout cells = c.getView().findViewById(R.id.ll_collage_cells);
        // The collage layout has two rows; cell 1 of row 1 starts with no background and does not
        // handle a long click.
        assertEquals(2, cells.getChildCount());
        View cell = ((LinearLayout) cells.getChildAt(1)).getChildAt(1);
        assertNull(cell.getBackground());
        assertFalse(cell.performLongClick());

        // A file in the app's Pictures directory makes the collection grid show exactly one item.
        copy(new File(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), a.getString(R.string.directory)), "s.png"));
        click(R.id.rlt_main_collection_btn);
        Fragment g = frag(R.id.fml_main_gallery_fragment_container);
        assertTrue(g instanceof GalleryFragment);
        View grid = g.getView().findViewById(R.id.rcv_collection);
        assertEquals(1, count(grid));
        click(cell(grid, 0));
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("FullscreenFragment").isAdded());
    }

    @Test
    public void permissionPrompt() {
        shadowOf((Application) context).denyPermissions(PERM);
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(PERM, true);
        a = build().get();
        // With the rationale shown, the edit button opens a dialog rather than requesting the
        // permission; a grant result with code 77 is then delivered for each button.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            click(R.id.rlt_main_edit_btn);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNull(shadowOf(a).getLastRequestedPermission());
            click(d.getButton(button));
            a.onRequestPermissionsResult(77, new String[]{PERM}, new int[]{PackageManager.PERMISSION_GRANTED});
            int codes = 0;
            // Drains all pending for-result starts and adds up their request codes.
            for (IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
                codes += r.requestCode;
            }
            // Only the positive button requests the permission (77) and, once granted, opens the
            // photo pick (123); the negative button starts nothing.
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? 77 + 123 : 0, codes);
        }
    }

    ActivityController<MainActivity> build() {
        // Starts from the package's launch intent, as a home-screen launch would.
        return Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
    }

    void loaded() {
        a = build().get();
        // The sticker list becomes visible only once content has loaded.
        waitFor(() -> a.findViewById(R.id.rcv_main_sticker_list).isShown());
    }

    void is(Activity x, int v, int... ids) {
        for (int id : ids) {
            assertEquals(v, x.findViewById(id).getVisibility());
        }
    }

    int count(View v) {
        return ((RecyclerView) v).getAdapter().getItemCount();
    }

    View cell(View v, int i) {
        // A measure and a layout at 2000x2000 make the RecyclerView bind holders; a position
        // outside that area has no holder, and this line then throws.
        v.measure(0, 0);
        v.layout(0, 0, 2000, 2000);
        return ((RecyclerView) v).findViewHolderForAdapterPosition(i).itemView;
    }

    void after(long ms) {
        // Advances the main looper's clock so delayed posts become due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String base() {
        return System.getProperty("app.base.url");
    }

    // the home screen
    @Test
    public void startShowsHome() {
        a = build().get();
        assertEquals(a.getString(R.string.app_name), ((TextView) a.findViewById(R.id.txt_main_title)).getText().toString());
        for (int id : new int[]{R.id.rlt_main_camera_btn, R.id.rlt_main_edit_btn, R.id.rlt_main_frame_btn,
                R.id.rlt_main_collage_btn, R.id.rlt_main_collection_btn, R.id.rcv_main_favorite_list}) {
            assertTrue(a.findViewById(id).isShown());
        }
        assertEquals(3, count(a.findViewById(R.id.rcv_main_favorite_list)));
        // font, bar, camera tip
        assertNotEquals(new TextView(a).getTypeface(), ((TextView) a.findViewById(R.id.txt_main_title)).getTypeface());
        is(a, GONE, R.id.fml_main_navigation_bar);
        assertFalse(Prefs.isTutorialDone(a));
        // After one second the tutorial is marked done and its popup window is showing.
        after(1000);
        assertTrue(Prefs.isTutorialDone(a));
        assertTrue(shadowOf(a.getApplication()).getLatestPopupWindow().isShowing());

        // With prefs cleared and the launch count set to 2, a new activity sets all three seen
        // flags and, as the unchanged latest popup shows, shows no new popup.
        context.getSharedPreferences(Prefs.FILE, 0).edit().clear().putInt(Prefs.LAUNCH_COUNT, 2).commit();
        MainActivity b = build().get();
        for (String k : new String[]{Prefs.TUTORIAL_DONE, Prefs.HOME_SEEN, Prefs.SESSION_SEEN}) {
            assertTrue(b.getSharedPreferences(Prefs.FILE, 0).getBoolean(k, false));
        }
        after(1000);
        assertSame(shadowOf(a.getApplication()).getLatestPopupWindow(), shadowOf(b.getApplication()).getLatestPopupWindow());
    }

    // offline
    @Test
    public void offline() {
        // With no active network, the sponsored area is hidden and the no-connection views are
        // shown.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a = build().get();
        is(a, GONE, R.id.ll_main_sponsored, R.id.txt_main_sponsored);
        is(a, VISIBLE, R.id.lav_main_no_internet_connect, R.id.txt_main_no_internet_connect);
        waitFor(() -> AppData.contentPack);
        idle();
        // Even after content has loaded, the sticker list and the frame title stay hidden offline.
        is(a, GONE, R.id.rcv_main_sticker_list, R.id.txt_main_frame_title);
    }

    // count, signed in, premium, shown, count after
    @Test
    public void memeFragment() {
        ContentLoader.start(context);
        waitFor(() -> AppData.contentPack);
        MainApplication app = (MainApplication) context;
        // Columns follow the comment above. For example, {1, 1, 0, 1, 2} means a signed-in,
        // non-premium user with count 1 gets the meme chooser and the count rises to 2, while {10,
        // 1, 0, 0, 10} gets no chooser and the count stays 10.
        for (int[] c : new int[][]{{1, 1, 0, 1, 2}, {0, 1, 0, 0, 1}, {9, 1, 0, 1, 10}, {10, 1, 0, 0, 10}, {1, 0, 0, 0, 1}, {1, 1, 1, 0, 1}}) {
            app.user = c[1] == 1 ? FirebaseAuth.getInstance(app).signIn() : null;
            app.userToken = c[1] == 1 ? app.user.getUid() : null;
            context.getSharedPreferences(Prefs.FILE, 0).edit().putBoolean(Prefs.PREMIUM, c[2] == 1).putInt(Prefs.MEME_COUNT, c[0]).commit();
            a = build().get();
            Fragment f = frag(R.id.fml_main_make_meme_fragment);
            assertEquals(c[3] == 1, f instanceof MemeChooserFragment);
            assertEquals(c[4], Prefs.getMemeCount(app));
            if (f != null) {
                assertEquals(3, count(f.getView().findViewById(R.id.rcv_collection)));
            }
        }
    }

    @Test
    public void contentAndAds() {
        loaded();
        is(a, VISIBLE, R.id.txt_main_sticker_pack_title, R.id.txt_main_frame_title);
        assertEquals(2, count(a.findViewById(R.id.rcv_main_sticker_list)));
        assertEquals(2, count(a.findViewById(R.id.rcv_main_frame_list)));
        Fragment f = frag(R.id.ll_main_sponsored);
        assertTrue(f instanceof NativeAdFragment);
        // Before any ad fill, the social container and the native ad view are hidden.
        is(a, GONE, R.id.sfl_main_social_container, R.id.rlt_main_ads_native);

        // Queues a native ad and then broadcasts a status-0 content update, so the sponsored
        // fragment is replaced and the native ad shows.
        NativeAd.deliverNext("Ad", "Body", "Go");
        a.sendBroadcast(new Intent(ContentLoader.ACTION).addCategory(Intent.CATEGORY_DEFAULT).putExtra("status", 0));
        idle();
        assertNotSame(f, frag(R.id.ll_main_sponsored));
        assertTrue(a.findViewById(R.id.rlt_main_ads_native).isShown());
        is(a, VISIBLE, R.id.imv_main_title);
        // A banner fill together with a broadcast that has no status hides the title image.
        AdView.deliverNext();
        a.sendBroadcast(new Intent(ContentLoader.ACTION).addCategory(Intent.CATEGORY_DEFAULT));
        idle();
        is(a, GONE, R.id.imv_main_title);
    }

    // no packs
    @Test
    public void noContent() {
        String base = base();
        // The empty/ base serves no packs; the finally block restores the base so later tests see
        // the normal content.
        System.setProperty("app.base.url", base + "empty/");
        try {
            a = build().get();
            waitFor(() -> AppData.contentPack);
            idle();
            is(a, GONE, R.id.txt_main_sponsored, R.id.rcv_main_sticker_list, R.id.txt_main_sticker_pack_title);
            // The sponsored container stays visible even though its label and the sticker list are
            // hidden.
            is(a, VISIBLE, R.id.ll_main_sponsored);
        } finally {
            System.setProperty("app.base.url", base);
        }
    }

    @Test
    public void back() {
        a = build().get();
        click(R.id.rlt_main_collage_btn);
        // The first back press only closes the collage fragment and shows no toast.
        a.onBackPressed();
        idle();
        assertFalse(FragmentUtils.getCollageFragment(a).isAdded());
        assertNull(ShadowToast.getLatestToast());
        a.onBackPressed();
        assertEquals(a.getString(R.string.save_image_lib_press_back), ShadowToast.getTextOfLatestToast());
        // A press 2000 ms after the toast no longer exits, but one 1999 ms after the previous
        // press does.
        after(2000);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        after(1999);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void destroyDropsOldNotifications() {
        long now = System.currentTimeMillis();
        for (String id : new String[]{"u8", "u9"}) {
            User u = new User();
            u.userId = id;
            // Only u9 has a notification older than 25 hours (90,000,000 ms); each user also has
            // one an hour old and one with time 0.
            for (long t : id.equals("u9") ? new long[]{now - 90_000_000, now - 3_600_000, 0} : new long[]{now - 3_600_000, 0}) {
                Notification n = new Notification();
                n.dateTime = t;
                u.notificationsList.add(n);
            }
            SessionState.currentUser = u;
            // Destroying the activity drops the notification older than 25 hours and keeps the
            // others in order, so the time-0 entry is at index 1.
            build().destroy();
            idle();
            assertEquals(2, u.notificationsList.size());
            assertEquals(0, u.notificationsList.get(1).dateTime);
            boolean[] r = new boolean[2];
            FirebaseDatabase.getInstance().getReference("users/" + id).addListenerForSingleValueEvent(new ValueEventListener() {
                public void onDataChange(DataSnapshot s) {
                    r[0] = s.exists();
                    r[1] = true;
                }

                public void onCancelled(DatabaseError e) {
                }
            });
            waitFor(() -> r[1]);
            // Only u9, whose list lost an entry, is expected to have a record under users/.
            assertEquals(id.equals("u9"), r[0]);
        }
    }
}
