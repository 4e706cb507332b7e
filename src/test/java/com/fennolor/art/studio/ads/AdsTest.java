/*
 * Tests how the ads behave on the home screen, in the sponsored block, in the feed rows and before
 * the meme editor opens. Each test first queues the next result of an ad load with deliverNext, or
 * leaves nothing queued so the load fails. It then checks which views appear. sponsored points the
 * base URL at a subfolder of the local host, so each NativeAdFragment reads a different network ad
 * response. restore undoes the base URL change and the AdMob switch after every test.
 */
package com.fennolor.art.studio.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.facebook.ads.NativeAd;
import com.fennolor.art.studio.AppTest;
import com.fennolor.art.studio.activity.*;
import com.fennolor.art.studio.ads.config.AdSettings;
import com.fennolor.art.studio.ads.facebook.FacebookNativeAds;
import com.fennolor.art.studio.ads.fragment.NativeAdFragment;
import com.fennolor.art.studio.fragment.MemeChooserFragment;
import com.fennolor.art.studio.social.feed.PostFeedAdapter;
import com.fennolor.art.studio.social.model.Meme;
import com.google.android.gms.ads.*;
import com.google.android.gms.ads.formats.*;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.ads.nativead.NativeAdDetails;

import java.util.*;

import org.junit.*;
import org.robolectric.Robolectric;

public class AdsTest extends AppTest {
    /**
     * Captured per instance, after AppTest's static setup has published the host URL.
     */
    private final String base = System.getProperty("app.base.url");

    @After
    public void restore() {
        System.setProperty("app.base.url", base);
        // AdSettings is a singleton, so an enabled AdMob flag would otherwise carry over into
        // later tests.
        AdSettings.getInstance().setAdmobEnabled(false);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int vis(View v, int id) {
        return v.findViewById(id).getVisibility();
    }

    /**
     * Returns the home decor view once the social container has gone, which is the point where the
     * home ads are checked.
     */
    private static View home() {
        View v = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
        assertTrue(waitFor(() -> vis(v, R.id.sfl_main_social_container) == View.GONE));
        return v;
    }

    private static String clicked(View v) {
        v.findViewById(R.id.onClickItem).performClick();
        // Returns the data uri of the intent the click started. It fails if the click started
        // nothing.
        return shadowOf((Activity) v.getContext()).getNextStartedActivity().getDataString();
    }

    /**
     * dir is appended to the host URL, so a value such as "ads1/" makes the fragment read that
     * folder's ad data. Each call uses a fresh activity, and commitNow makes the fragment view
     * exist on return.
     */
    private View sponsored(String dir, boolean net) {
        System.setProperty("app.base.url", base + dir);
        NativeAdFragment f = new NativeAdFragment();
        if (net) f.enableNetworkAds();
        Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, f).commitNow();
        return f.getView();
    }

    private static boolean titled(View v) {
        return text(v, R.id.ad_headline).length() > 0;
    }

    // home native ad; sponsored block skips this app's ad.
    @Test
    public void homeAds() {
        // The home screen's native ad load receives this title, body and action.
        NativeAd.deliverNext("Fern", "Seeds", "Buy");
        View v = home();
        View ad = v.findViewById(R.id.rlt_main_ads_native);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Fern", text(ad, R.id.native_ad_title));
        assertEquals("AdChoices", ((TextView) ((ViewGroup) ad.findViewById(R.id.ad_choices_container)).getChildAt(0)).getText());
        View s = v.findViewById(R.id.ll_main_sponsored);
        // The sponsored block fills later from the host, so the test waits for both the headline
        // view and its text.
        waitFor(() -> s.findViewById(R.id.ad_headline) != null && titled(s));
        assertEquals("Garden Club", text(s, R.id.ad_headline));
        assertEquals("http://127.0.0.1/garden", clicked(s));
    }

    // no native ad: the banner loads.
    @Test
    public void homeBannerFallback() {
        // No native ad is queued, so only the banner load succeeds.
        AdView.deliverNext();
        View v = home();
        assertTrue(((ViewGroup) v.findViewById(R.id.rlt_main_ads_native)).getChildAt(0) instanceof AdView);
        // The title image is hidden while the banner occupies the ad area.
        assertEquals(View.GONE, vis(v, R.id.imv_main_title));
    }

    // feed Facebook ad row; both home ads failed.
    @Test
    public void feedNativeAdRow() {
        // Nothing is queued before home starts, so both home ad loads fail.
        View v = home();
        assertEquals(View.GONE, vis(v, R.id.rlt_main_ads_native));
        assertEquals(View.VISIBLE, vis(v, R.id.imv_main_title));
        // Queued after home has loaded, so the feed's ad row is the load that gets it.
        NativeAd.deliverNext("Fern", "Seeds", "Buy");
        v.findViewById(R.id.btn_main_feed).performClick();
        RecyclerView rv = waitFor(() -> v.findViewById(R.id.rcv_feeds_list));
        PostFeedAdapter ad = (PostFeedAdapter) rv.getAdapter();
        // Polls until the adapter holds a row of view type 3 and returns its index.
        int p = waitFor(() -> {
            for (int i = 0; i < ad.getItemCount(); i++) {
                if (ad.getItemViewType(i) == 3) return i;
            }
            return null;
        });
        // The row is bound into a holder by hand, so its content can be checked without scrolling
        // the list.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, 3);
        ad.bindViewHolder(h, p);
        assertEquals("Fern", text(h.itemView, R.id.native_ad_title));
    }

    // an empty id makes no request; an error reports its message.
    @Test
    public void facebookNativeRules() {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout box = new FrameLayout(a);
        a.setContentView(box);
        List<Object> got = new ArrayList<>();
        AdLoadListener l = new AdLoadListener() {
            public void onError(String m) {
                got.add(m);
            }

            public void onLoaded() {
                got.add("loaded");
            }
        };
        // The null third value checks that a missing call-to-action hides the button.
        NativeAd.deliverNext("Fern", "b", null);
        // An empty id reports an error and makes no request, so the queued ad stays for the first
        // real id.
        FacebookNativeAds.loadAndDisplay(a, box, "", l);
        FacebookNativeAds.loadAd(a, "", new AdCallback() {
            public void onError() {
                got.add("error");
            }
        });
        // The first load with a real id takes the queued ad, and the second finds nothing queued
        // and reports "No fill".
        FacebookNativeAds.loadAndDisplay(a, box, "id", l);
        FacebookNativeAds.loadAndDisplay(a, box, "id", l);
        idle();
        // The order follows the calls: the two empty-id errors, the queued ad, then the empty
        // fill.
        assertEquals(Arrays.asList("adsId = null", "error", "loaded", "No fill"), got);
        assertEquals("Fern", text(box, R.id.native_ad_title));
        assertEquals(View.INVISIBLE, vis(box, R.id.native_ad_call_to_action));
    }

    // one item, three items, a failed request, a response after leaving; a package opens the store.
    @Test
    public void networkAdRules() {
        // This fragment is removed before its response arrives. The last assertion checks that the
        // late response never fills its view.
        View left = sponsored("ads1/", true);
        FragmentActivity h = (FragmentActivity) left.getContext();
        h.getSupportFragmentManager().beginTransaction().remove(h.getSupportFragmentManager().getFragments().get(0)).commitNow();
        View v = sponsored("ads1/", true);
        waitFor(() -> titled(v));
        assertEquals("One", text(v, R.id.ad_headline));
        // The single ad names a package, so the click opens its store page.
        assertEquals("market://details?id=org.fern", clicked(v));
        View t = sponsored("ads3/", true);
        // With three items no headline appears within 5 seconds, so waitFor returns false.
        assertFalse(waitFor(() -> titled(t)));
        View b = sponsored("ads0/", true);
        // A failed request hides the native ad container.
        assertTrue(waitFor(() -> vis(b, R.id.fmlNativeAds) == View.GONE));
        assertFalse(titled(left));
    }

    // AdLoader.load's banner, native ad, or the network fallback.
    @Test
    public void admobSponsoredBlock() {
        // With network ads off and AdMob disabled, the block shows a banner.
        View v = sponsored("", false);
        assertTrue(((ViewGroup) v.findViewById(R.id.bannerAds)).getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, vis(v, R.id.bannerAds));
        assertEquals(View.GONE, vis(v, R.id.fmlNativeAds));
        AdSettings.getInstance().setAdmobEnabled(true);
        // The null icon and the null price check how missing fields are hidden: the icon is GONE
        // and the price INVISIBLE.
        UnifiedNativeAd u = new UnifiedNativeAd("Head", "Body", "Get", null, null, "Store", 4.0, null);
        com.google.android.gms.ads.AdLoader.deliverNext(u);
        View n = sponsored("", false);
        idle();
        assertSame(u, ((UnifiedNativeAdView) n.findViewById(R.id.tnaRoot)).getNativeAd());
        assertEquals(View.GONE, vis(n, R.id.ad_app_icon));
        assertEquals(View.INVISIBLE, vis(n, R.id.ad_price));
        assertEquals(View.VISIBLE, vis(n, R.id.ad_store));
        // Nothing is queued this time, so the block falls back to the network ad served at the
        // host root.
        View f = sponsored("", false);
        waitFor(() -> titled(f));
        assertEquals("Garden Club", text(f, R.id.ad_headline));
    }

    // the meme screen opens the editor: ad failed, closed, premium.
    @Test
    public void interstitialThenEditor() {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        MemeChooserFragment f = new MemeChooserFragment();
        f.setMemes(new ArrayList<>());
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        Meme m = new Meme();
        m.name = "m";
        m.meme = true;
        m.setDownloadType(2);
        // Round 0 has no interstitial, so it fails; round 1 has one queued; round 2 runs as
        // premium. Each round must still start the editor exactly once.
        for (int i = 0; i < 3; i++) {
            if (i == 1) InterstitialAd.deliverNext();
            if (i == 2) context.getSharedPreferences("app_prefs", 0).edit().putBoolean("is_premium", true).commit();
            f.onMemeClick(m, 0);
            // The premium round is checked without running the looper, so the editor must already
            // be started when onMemeClick returns.
            if (i < 2) idle();
            assertEquals(FrameEditorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // No extra editor start was left over from any round.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // feed adapter ad rows, a rebind into another holder, null slots.
    @Test
    public void feedAdRows() {
        Activity a = Robolectric.setupActivity(FragmentActivity.class);
        UnifiedNativeAd u = new UnifiedNativeAd("Head", "Body", "Get", null, "Free", null, null, "Adv");
        AdView banner = new AdView(a);
        Mrec mrec = new Mrec(a);
        NativeAdDetails sd = new NativeAdDetails("Start", "Desc", null, null, true);
        PostFeedAdapter ad = new PostFeedAdapter(Arrays.asList(u, banner, mrec, sd, null), a);
        // Expected view types in list order: AdMob native 4, banner 5, Mrec 6, StartApp native 9,
        // and 3 for the null slot while AdMob is off.
        int[] types = {4, 5, 6, 9, 3};
        View[] r = new View[5];
        for (int i = 0; i < 5; i++) {
            assertEquals(types[i], ad.getItemViewType(i));
            RecyclerView.ViewHolder h = ad.createViewHolder(new FrameLayout(a), types[i]);
            ad.bindViewHolder(h, i);
            r[i] = h.itemView;
        }
        assertSame(u, ((UnifiedNativeAdView) r[0].findViewById(R.id.ad_view)).getNativeAd());
        assertEquals("Head", text(r[0], R.id.ad_headline));
        // Here the missing icon is INVISIBLE, unlike the GONE used by the sponsored block.
        assertEquals(View.INVISIBLE, vis(r[0], R.id.ad_app_icon));
        assertEquals(View.GONE, vis(r[0], R.id.txt_item_social_ad_dot));
        assertEquals(View.GONE, vis(r[0], R.id.ad_store));
        assertEquals(View.GONE, vis(r[0], R.id.ad_stars));
        assertSame(r[1].findViewById(R.id.ll_item_social_ad_rectangle), banner.getParent());
        assertSame(r[2].findViewById(R.id.ll_item_social_ad_rectangle), mrec.getParent());
        View[] moved = {banner, mrec};
        // Binding the same position into a new holder must move the banner and Mrec views there. A
        // view can have only one parent, and addView throws if the old parent keeps it.
        for (int i = 1; i < 3; i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(new FrameLayout(a), types[i]);
            ad.bindViewHolder(h, i);
            assertSame(h.itemView.findViewById(R.id.ll_item_social_ad_rectangle), moved[i - 1].getParent());
        }
        assertEquals("Install", text(r[3], R.id.ad_call_to_action));
        // The StartApp ad is registered on the row's ad_view, which is where its clicks are
        // tracked.
        assertSame(r[3].findViewById(R.id.ad_view), sd.getRegisteredView());
        AdSettings.getInstance().setAdmobEnabled(true);
        // With AdMob enabled, the null slot turns into an AdMob native row (type 4).
        assertEquals(4, ad.getItemViewType(4));
    }
}
