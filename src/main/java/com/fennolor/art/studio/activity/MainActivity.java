/*
 * Runs the app's home screen: it wires the home buttons, the sticker, frame and favorite strips,
 * and a four-tab bottom bar of feeds, leaderboard and profile, and it starts the camera, image
 * pickers, shops and frame editor for a result. A click handler first clears the selection fields
 * with resetSelection, then sets the sticker, frame pack and frame type it wants and opens the
 * gallery picker; when that picker reports an image, launchFrameEditor copies those fields into
 * the editor intent and clears them again. onActivityResult routes each request code to the
 * matching picker, shop handler or fragment, and reads the image orientation that is later passed
 * to the editor or save screen. Content lists and ads are filled either straight from onCreate or
 * when StatusReceiver gets the loader's broadcast, depending on AdSettings.adMode. The static
 * SessionState holds the signed-in user, the remote config, a pending notification and the
 * feeds-refresh flag that this screen shares with other screens.
 */
package com.fennolor.art.studio.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.fennolor.art.studio.MainApplication;
import com.fennolor.art.studio.adapter.ItemAdapter;
import com.fennolor.art.studio.ads.AdLoadListener;
import com.fennolor.art.studio.ads.AdLoader;
import com.fennolor.art.studio.ads.BannerAdListener;
import com.fennolor.art.studio.ads.config.AdSettings;
import com.fennolor.art.studio.ads.fragment.BaseFragment;
import com.fennolor.art.studio.ads.fragment.NativeAdFragment;
import com.fennolor.art.studio.collage.CollageFragment;
import com.fennolor.art.studio.common.AdPolicy;
import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.utils.CommonUtils;
import com.fennolor.art.studio.utils.DialogUtils;
import com.fennolor.art.studio.common.PathUtils;
import com.fennolor.art.studio.community.analytics.Analytics;
import com.fennolor.art.studio.community.fragment.FeedsFragment;
import com.fennolor.art.studio.fragment.LeaderBoardFragment;
import com.fennolor.art.studio.fragment.NotificationFragment;
import com.fennolor.art.studio.community.fragment.PhotoFragment;
import com.fennolor.art.studio.fragment.ProfileFragment;
import com.fennolor.art.studio.community.fragment.ShopFragment;
import com.fennolor.art.studio.community.helpers.AuthGate;
import com.fennolor.art.studio.community.helpers.Prefs;
import com.fennolor.art.studio.community.helper.ProfileUploader;
import com.fennolor.art.studio.community.helpers.TutorialHelper;
import com.fennolor.art.studio.time.SessionState;
import com.fennolor.art.studio.data.DefaultFrames;
import com.fennolor.art.studio.data.Favorites;
import com.fennolor.art.studio.editor.FilterFragment;
import com.fennolor.art.studio.editor.FrameFragment;
import com.fennolor.art.studio.editor.StickerFragment;
import com.fennolor.art.studio.editor.TextFragment;
import com.fennolor.art.studio.network.ContentLoader;
import com.fennolor.art.studio.network.NetworkConfig;
import com.fennolor.art.studio.selection.ImageSelectListener;
import com.fennolor.art.studio.selection.SelectableItem;
import com.fennolor.art.studio.social.model.Config;
import com.fennolor.art.studio.social.model.Notification;
import com.fennolor.art.studio.util.FragmentUtils;
import com.fennolor.art.studio.util.ImageProcessor;
import com.fennolor.art.studio.util.picker.ImagePicker;
import com.fennolor.art.studio.widget.ItemSpacingDecoration;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

/**
 * Implements ImageSelectListener so the thumbnail fragment opened by showThumbnails can report the
 * chosen item back through onImageSelected.
 */
public class MainActivity extends AppCompatActivity implements ImageSelectListener {
    /**
     * Set by a back press that no fragment handles; a second such press within 2000 ms finishes
     * the activity, and a delayed task clears it after that window.
     */
    boolean exitPending = false;

    private ShimmerFrameLayout socialShimmer;

    /**
     * Makes loadStickerAndFrameLists run its body once. It is set before the network check, so a
     * first call made offline also blocks every later call, including ones from StatusReceiver.
     */
    private boolean stickersLoaded;

    /**
     * galleryPicker feeds the frame editor (request 123 and the camera path), while
     * instantSharePicker feeds the save screen (request 1905); initPickers replaces both.
     */
    private ImagePicker galleryPicker;
    private ImagePicker instantSharePicker;

    /**
     * Analytics label that launchFrameEditor logs under "HomeButton" and then clears; null or
     * empty means nothing is logged.
     */
    private String pendingTag;
    private String selectedFramePack;
    private String selectedSticker;
    /**
     * The -1 values mean "nothing chosen"; resetSelection and launchFrameEditor both restore them,
     * so each editor launch only sees the choice made just before it.
     */
    private int selectedStickerPos = -1;
    private int selectedFrameType = -1;
    private int selectedFrameRes = -1;
    /**
     * Raised through setLeaderBoardPending; the next leaderboard tab tap refreshes an existing
     * leaderboard fragment once and clears it.
     */
    private boolean leaderBoardPending;

    private AuthGate authGate;
    private View progressDialog;
    private View navigationBar;
    private View rootView;
    /**
     * Attached per user id by saveNotifications; it compares the remote notification list with the
     * one held in SessionState.currentUser.
     */
    private ValueEventListener notificationListener = new ValueEventListener() {
        // A list longer than the session user's holds new ones: keep it and mark the newest pending.
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Each child of the snapshot is read as one Notification, in the order the snapshot
            // gives them.
            List<Notification> list = new ArrayList<>();
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                list.add(child.getValue(Notification.class));
            }
            if (SessionState.currentUser == null
                || list.size() <= SessionState.currentUser.notificationsList.size()) {
                return;
            }
            SessionState.currentUser.notificationsList = list;
            // The last element of the list taken from the snapshot is treated as the newest and
            // kept until clearPendingNotification hands it to the profile fragment.
            SessionState.pendingNotification = list.get(list.size() - 1);
            // Shows the snackbar built in onCreate, whose action opens the notification fragment.
            snackbar.show();
        }

        // Database errors are ignored, so the session's list is left as it was.
        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };
    private NotificationFragment notificationFragment;

    /**
     * Protected so a subclass can point the gallery and collage fragments at another container;
     * openGallery and openCollageEditor both use it.
     */
    protected int galleryContainerId() {
        return cas.garden.photo.frame.R.id.fml_main_gallery_fragment_container;
    }

    private void onSessionEnded() {
    }

    /**
     * Shows the meme fragment only to a signed-in, non-premium user with a token. The stored count
     * goes up by one on each call while it is below 10, and the fragment shows when the count read
     * is odd. Example: count 3 shows it and stores 4; next call 4 hides and stores 5; 9 shows and
     * stores 10; from 10 on the count stays even and frozen, so it never shows again.
     */
    private boolean shouldShowMemeFragment() {
        final boolean isPremium = Prefs.isPremium(this);
        if (((MainApplication) getApplication()).user == null
        || TextUtils.isEmpty(((MainApplication) getApplication()).userToken)
        || isPremium) {
            return false;
        } else {
            int memeCount = Prefs.getMemeCount(this);
            if (memeCount%2 != 0) {
                if (memeCount < 10) {
                    Prefs.setMemeCount(this, memeCount+1);
                }
                FragmentUtils.showMemeFragment(this, cas.garden.photo.frame.R.id.fml_main_make_meme_fragment);
                return true;
            } else if (memeCount < 10) {
                Prefs.setMemeCount(this, memeCount+1);
            }
        }
        return false;
    }

    /**
     * Handles extras from the launching intent: "openButton" goes straight to the gallery picker
     * with frame type -3, otherwise "openProfile" opens the profile without the home-button
     * analytics event. When both are set, only "openButton" is acted on.
     */
    private void handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("openButton", false)) {
            resetSelection();
            selectedFrameType = -3;
            openImagePicker(123);
        } else if (intent.getBooleanExtra("openProfile", false)) {
            openProfile(false);
        }
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Uses the Facebook app's own link form only when that app is installed at or above a fixed
     * version code; otherwise, when the package is absent, or when anything in the try block
     * throws, including starting the app link, the page opens as a plain web URL.
     */
    private void openFacebookPage() {
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0);
            if (packageInfo.versionCode >= 3002850) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/ExamplePhotoPage")));
            } else {
                openUrl("https://www.facebook.com/ExamplePhotoPage");
            }
        } catch (PackageManager.NameNotFoundException e) {
            openUrl("https://www.facebook.com/ExamplePhotoPage");
        } catch (Exception e) {
            openUrl("https://www.facebook.com/ExamplePhotoPage");
        }
    }

    /**
     * After AuthGate allows it, a session without a user gets the register fragment while the home
     * tab stays selected; when registration completes, the feeds and leaderboard are refreshed,
     * the profile fragment is shown and the profile tab selected. With a user, the profile
     * fragment is created on first use or else reloaded and refreshed in place. fromHome only
     * controls the analytics event.
     */
    private void openProfile(final boolean fromHome) {
        authGate.requireAuth(this, 22, true,
                progressDialog, true, new AuthGate.Callback() {
            @Override
            public void onSuccess() {
                if (SessionState.currentUser == null) {
                    FragmentUtils.showRegisterFragment(MainActivity.this, new PhotoFragment.Callback() {
                        @Override public void onDone() {
                            FeedsFragment feedsFragment = FragmentUtils.getFeedsFragment(MainActivity.this);
                            if (feedsFragment != null) {
                                feedsFragment.refreshFeeds();
                            }
                            refreshLeaderBoard();
                            FragmentUtils.showProfileFragment(MainActivity.this, SessionState.currentUser,
                                                              cas.garden.photo.frame.R.id.fml_main_profile_fragment,
                                                              cas.garden.photo.frame.R.id.fml_main_register_fragment,
                                                              true, true);
                            selectTab(3);
                        }

                        @Override public void onCancel() {
                        }
                    }, cas.garden.photo.frame.R.id.fml_main_register_fragment);
                    // Keeps the home tab highlighted while the register fragment is on screen; the
                    // profile tab is selected only from onDone.
                    selectTab(0);
                } else {
                    // A fresh profile fragment loads the user itself; an existing one must be told
                    // to reload with the current user and id.
                    if (FragmentUtils.getProfileFragment(MainActivity.this) == null) {
                        selectTab(3);
                        if (fromHome) {
                            Analytics.logEvent(MainActivity.this, "HomeButton", "ProfileTag");
                        }
                        FragmentUtils.showProfileFragment(MainActivity.this, SessionState.currentUser,
                                                          cas.garden.photo.frame.R.id.fml_main_profile_fragment,
                                                          cas.garden.photo.frame.R.id.fml_main_register_fragment,
                                                          true, true);
                    } else {
                        selectTab(3);
                        if (fromHome) {
                            Analytics.logEvent(MainActivity.this, "HomeButton", "ProfileTag");
                        }
                        ProfileFragment profileFragment = FragmentUtils.getProfileFragment(MainActivity.this);
                        if (profileFragment != null) {
                            profileFragment.loadProfile(SessionState.currentUser, SessionState.currentUser.userId);
                            profileFragment.refreshProfile();
                        }
                    }
                }
            }

            @Override
            public void onCancel() {}
        });
    }

    /**
     * Thin wrapper kept so shop openings from the lists and the shop button share one path.
     */
    private void openShop(boolean openFrameShop, boolean shouldSaveAnalytics) {
        openShopActivity(openFrameShop, shouldSaveAnalytics);
    }

    /**
     * Must run before any findViewById in onCreate, since every view lookup depends on this
     * layout.
     */
    private void init() {
        setContentView(cas.garden.photo.frame.R.layout.activity_main);
    }

    /**
     * Remembers which strip opened the thumbnail fragment, so onImageSelected knows whether the
     * chosen path is a frame pack or a sticker.
     */
    private boolean isFrameMode;
    /**
     * Set in onActivityResult from the picked or captured file, falling back to 0 when it cannot
     * be read; passed to both the frame editor and the save screen.
     */
    private int imageOrientation = 0;

    private void showThumbnails(List<SelectableItem> items, int position, boolean isFrameSticker) {
        isFrameMode = isFrameSticker;
        FragmentUtils.showThumbnailFragment(this, cas.garden.photo.frame.R.id.fml_main_thumb_fragment,
        items, position, isFrameSticker);
    }

    private void resetSelection() {
        selectedSticker = null;
        selectedFrameRes = -1;
        selectedFramePack = null;
        selectedStickerPos = -1;
        selectedFrameType = -1;
    }

    /**
     * Indexed by tab: 0 home, 1 feeds, 2 leaderboard, 3 profile; filled lazily by selectTab.
     */
    private View[] selectedIndicators;
    private ImageButton[] navButtons;
    /**
     * For each tab, index 0 is the icon shown while the tab is not selected and index 1 the icon
     * shown while it is selected, as selectTab uses them.
     */
    private int[][] navIcons = new int[][]{
        new int[]{cas.garden.photo.frame.R.drawable.ic_home_main_pink, cas.garden.photo.frame.R.drawable.ic_home_main_white},
        new int[]{cas.garden.photo.frame.R.drawable.ic_feeds_pink, cas.garden.photo.frame.R.drawable.ic_feeds_white},
        new int[]{cas.garden.photo.frame.R.drawable.ic_leader_board_pink, cas.garden.photo.frame.R.drawable.ic_leader_board_white},
        new int[]{cas.garden.photo.frame.R.drawable.ic_profile_main_pink, cas.garden.photo.frame.R.drawable.ic_profile_main_white}
    };
    /**
     * Starts at 0, so the first selectTab call resets the home tab's indicator and icon.
     */
    private int currentTab = 0;

    /**
     * Views are looked up on first use. The containers come from setupNavigationListeners, so that
     * must have run first. tabPos must be 0 to 3; any other value throws when indexing the arrays.
     * Tab 0 hides all three containers so the home content underneath shows.
     */
    private void selectTab(int tabPos) {
        if (selectedIndicators == null) {
            selectedIndicators = new View[4];
            selectedIndicators[0] = findViewById(cas.garden.photo.frame.R.id.vie_main_home_selected);
            selectedIndicators[1] = findViewById(cas.garden.photo.frame.R.id.vie_main_feed_selected);
            selectedIndicators[2] = findViewById(cas.garden.photo.frame.R.id.vie_main_leader_board_selected);
            selectedIndicators[3] = findViewById(cas.garden.photo.frame.R.id.vie_main_profile_selected);
        }
        if (navButtons == null) {
            navButtons = new ImageButton[4];
            navButtons[0] = (ImageButton) findViewById(cas.garden.photo.frame.R.id.btn_main_home);
            navButtons[1] = (ImageButton) findViewById(cas.garden.photo.frame.R.id.btn_main_feed);
            navButtons[2] = (ImageButton) findViewById(cas.garden.photo.frame.R.id.btn_main_leader_board);
            navButtons[3] = (ImageButton) findViewById(cas.garden.photo.frame.R.id.btn_main_profile);
        }
        if (tabPos == 0) {
            feedsContainer.setVisibility(View.INVISIBLE);
            profileContainer.setVisibility(View.INVISIBLE);
            leaderBoardContainer.setVisibility(View.INVISIBLE);
        } else if (tabPos == 1) {
            feedsContainer.setVisibility(View.VISIBLE);
            profileContainer.setVisibility(View.INVISIBLE);
            leaderBoardContainer.setVisibility(View.INVISIBLE);
        } else if (tabPos == 3) {
            feedsContainer.setVisibility(View.INVISIBLE);
            profileContainer.setVisibility(View.VISIBLE);
            leaderBoardContainer.setVisibility(View.INVISIBLE);
        } else if (tabPos == 2) {
            feedsContainer.setVisibility(View.INVISIBLE);
            profileContainer.setVisibility(View.INVISIBLE);
            leaderBoardContainer.setVisibility(View.VISIBLE);
        }
        // The old tab is reset before the new one is set, so selecting the current tab again (for
        // example tab 2 while on 2) leaves it highlighted rather than cleared.
        selectedIndicators[currentTab].setVisibility(View.INVISIBLE);
        navButtons[currentTab].setImageResource(navIcons[currentTab][0]);
        selectedIndicators[tabPos].setVisibility(View.VISIBLE);
        navButtons[tabPos].setImageResource(navIcons[tabPos][1]);
        currentTab = tabPos;
    }

    /**
     * The positive button calls the listener's proceed() and the negative calls its cancel().
     */
    private void showPermissionDialog(final PermissionRequest educationListener) {
        // Used for the permission-education step; the request is only continued or dropped by one
        // of the two buttons.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setPositiveButton(cas.garden.photo.frame.R.string.positive_dialog_button,
                          new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  educationListener.proceed();
                              }
                          });
        alertDialog.setNegativeButton(cas.garden.photo.frame.R.string.negative_dialog_button,
                          new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  educationListener.cancel();
                              }
                          });
        alertDialog.setTitle(cas.garden.photo.frame.R.string.permission_education_title);
        // Not cancelable, so the dialog cannot be dismissed without one of the buttons calling
        // proceed or cancel.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(cas.garden.photo.frame.R.string.permission_education_message);
        alertDialog.show();
    }

    /**
     * Tries a native ad in the shared ad container; on error the banner loader takes the same
     * container over, and on success the shimmer placeholder is stopped and removed.
     */
    private void loadNativeAd() {
        final RelativeLayout adContainer = (RelativeLayout) findViewById(
            cas.garden.photo.frame.R.id.rlt_main_ads_native);
        AdLoader.loadNative(this, adContainer, new AdLoadListener() {
            @Override
            public void onError(String message) {
                loadBannerAd();
            }

            @Override
            public void onLoaded() {
                socialShimmer.stopShimmer();
                socialShimmer.setVisibility(View.GONE);
                findViewById(cas.garden.photo.frame.R.id.rlt_main_ads_native).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Premium users get both sponsored views hidden; others get a NativeAdFragment with network
     * ads and corner radius 16 and no fallback view, and addFragment itself hides the container
     * when offline.
     */
    private void loadSponsoredAd() {
        View sponsoredView = findViewById(cas.garden.photo.frame.R.id.ll_main_sponsored);
        TextView sponsoredText = (TextView) findViewById(cas.garden.photo.frame.R.id.txt_main_sponsored);
        if (Prefs.isPremium(this)) {
            sponsoredText.setVisibility(View.GONE);
            sponsoredView.setVisibility(View.GONE);
        } else {
            addFragment(new NativeAdFragment(), true, 16, cas.garden.photo.frame.R.id.ll_main_sponsored, View.NO_ID);
        }
    }

    /**
     * Fallback after a native ad error. On load it shows the container and hides the title image;
     * on failure it only removes the shimmer, leaving the container as it was.
     */
    private void loadBannerAd() {
        final RelativeLayout adContainer = (RelativeLayout) findViewById(
            cas.garden.photo.frame.R.id.rlt_main_ads_native);
        AdLoader.loadBanner(this, adContainer,
                2, new BannerAdListener() {
            @Override
            public void onAdLoaded() {
                socialShimmer.stopShimmer();
                socialShimmer.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                findViewById(cas.garden.photo.frame.R.id.imv_main_title).setVisibility(View.GONE);
            }

            @Override
            public void onAdFailed() {
                socialShimmer.stopShimmer();
                socialShimmer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A user already in session, or any launch count above 0, skips the tutorial and marks the
     * tutorial, home and session flags as seen. Only a first launch without a user shows the
     * camera tutorial, posted 1000 ms later on the main looper, and only then is the flag saved.
     */
    private void showTutorialIfNeeded() {
        if (!Prefs.isTutorialDone(this)) {
            if (SessionState.currentUser != null || Prefs.getLaunchCount(this) > 0) {
                Prefs.setTutorialDone(this, true);
                Prefs.setHomeSeen(this, true);
                Prefs.setSessionSeen(this, true);
                return;
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    TutorialHelper.show(MainActivity.this,
                                        findViewById(cas.garden.photo.frame.R.id.ll_main_camera), getString(
                                            cas.garden.photo.frame.R.string.tutorial_select_camera_title), getString(
                                            cas.garden.photo.frame.R.string.tutorial_select_camera), false);
                    Prefs.setTutorialDone(MainActivity.this, true);
                }
            }, 1000);
        }
    }

    /**
     * Assigned in setupNavigationListeners; selectTab, selectHomeTab and onBackPressed read them,
     * so they are null until that runs.
     */
    private FrameLayout feedsContainer;
    private FrameLayout profileContainer;
    private FrameLayout leaderBoardContainer;

    /**
     * Binds the bottom bar. Feeds, profile and leaderboard each go through AuthGate first, and
     * each tab fragment is created once and then only shown or hidden by toggling its container.
     */
    private void setupNavigationListeners() {
        feedsContainer = (FrameLayout) findViewById(cas.garden.photo.frame.R.id.fml_main_feeds_fragment);
        profileContainer = (FrameLayout) findViewById(cas.garden.photo.frame.R.id.fml_main_profile_fragment);
        leaderBoardContainer = (FrameLayout) findViewById(
            cas.garden.photo.frame.R.id.fml_main_leader_board_fragment);
        ((ImageButton) findViewById(cas.garden.photo.frame.R.id.btn_main_feed)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    authGate.requireAuth(MainActivity.this, 22,
                                         true, progressDialog, true, new AuthGate.Callback() {
                            @Override
                            public void onSuccess() {
                                // Created only on the first tap; later taps just switch to the tab
                                // and keep its state.
                                if (FragmentUtils.getFeedsFragment(MainActivity.this) == null) {
                                    FragmentUtils.showFeedsFragment(MainActivity.this,
                                                                    cas.garden.photo.frame.R.id.fml_main_feeds_fragment,
                                                                    cas.garden.photo.frame.R.id.fml_main_register_fragment,
                                                                    true, true, null, 0, 0,
                                                                    getString(cas.garden.photo.frame.R.string.feeds),
                                                                    null);
                                }
                                selectTab(1);
                                // Opening the feeds tab clears the new-posts badge on the bar.
                                feedBadge.setVisibility(View.GONE);
                                Analytics.logEvent(MainActivity.this, "HomeButton", "FeedTag");
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                }
            });

        ImageButton btnProfile = (ImageButton) findViewById(cas.garden.photo.frame.R.id.btn_main_profile);
        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile(true);
            }
        });

        ((ImageButton) findViewById(cas.garden.photo.frame.R.id.btn_main_home)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectHomeTab();
                    Analytics.logEvent(MainActivity.this, "HomeButton", "HomeTag");
                }
            });

        findViewById(cas.garden.photo.frame.R.id.btn_main_leader_board).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    authGate.requireAuth(MainActivity.this, 22,
                                         true, progressDialog, true, new AuthGate.Callback() {
                            @Override
                            public void onSuccess() {
                                // Read without a null check, so SessionState.config must be loaded
                                // by the time auth succeeds.
                                Config config = SessionState.config;
                                if (config.leaderBoardActive) {
                                    LeaderBoardFragment leaderBoardFragment = FragmentUtils.getLeaderBoardFragment(
                                        MainActivity.this);
                                    // A new fragment loads fresh data, so the pending flag is
                                    // cleared; an existing one is refreshed only when a refresh
                                    // was requested, otherwise it is shown as it stands.
                                    if (leaderBoardFragment == null) {
                                        FragmentUtils.showLeaderBoard(MainActivity.this,
                                                                      cas.garden.photo.frame.R.id.fml_main_leader_board_fragment,
                                                                      cas.garden.photo.frame.R.id.fml_main_register_fragment);
                                        leaderBoardPending = false;
                                    } else if (leaderBoardPending) {
                                        leaderBoardPending = false;
                                        leaderBoardFragment.refresh();
                                    }
                                    selectTab(2);
                                    Analytics.logEvent(MainActivity.this, "HomeButton", "LeaderBoardTag");
                                } else if (!TextUtils.isEmpty(config.leaderBoardMaintenanceMessage)) {
                                    DialogUtils.showDialog(MainActivity.this, "Maintenance",
                                                           SessionState.config.leaderBoardMaintenanceMessage,
                                                           "OK", true, false, null);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                }
            });
    }

    // Sticker packs and frame packs
    private void loadStickerAndFrameLists() {
        // Returns at once after the first call, whether that first call filled the lists or not.
        if (stickersLoaded) {
            return;
        }
        stickersLoaded = true;
        RecyclerView stickerListView = (RecyclerView) findViewById(
            cas.garden.photo.frame.R.id.rcv_main_sticker_list);
        RecyclerView frameListView = (RecyclerView) findViewById(cas.garden.photo.frame.R.id.rcv_main_frame_list);
        // Offline, or with no content pack, sticker list or frame list, only the sponsored label
        // is hidden and both strips stay as the layout left them.
        if (!CommonUtils.isNetworkAvailable(this) || AppData.contentPack == null
            || AppData.contentPack.getStickers() == null
            || AppData.contentPack.getFrames() == null) {
            ((TextView) findViewById(cas.garden.photo.frame.R.id.txt_main_sponsored)).setVisibility(
                View.GONE);
            return;
        }
        ((TextView) findViewById(cas.garden.photo.frame.R.id.txt_main_sticker_pack_title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(cas.garden.photo.frame.R.id.txt_main_frame_title)).setVisibility(View.VISIBLE);
        stickerListView.setVisibility(View.VISIBLE);
        frameListView.setVisibility(View.VISIBLE);
        // Horizontal strip; each RecyclerView needs its own layout manager, so the frame list
        // makes a second one below.
        final LinearLayoutManager layoutManager =
            new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        int padding = (int) getResources().getDimension(
            cas.garden.photo.frame.R.dimen.sticker_gllery_grid_item_layout_padding);
        final List<SelectableItem> stickerPacks = CommonUtils.toItems(AppData.contentPack.getStickers());
        stickerListView.setLayoutManager(layoutManager);
        stickerListView.addItemDecoration(new ItemSpacingDecoration(padding, 1));
        ItemAdapter thumbnailAdapter = new ItemAdapter(stickerPacks, this,
        cas.garden.photo.frame.R.layout.item_sticker_main);
        thumbnailAdapter.setSelectable(true);
        thumbnailAdapter.setOnItemClickListener(
        new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SelectableItem item, int position) {
                resetSelection();
                // A type 1 item opens the thumbnail browser at that position; any other item is
                // used directly as the sticker and goes to the gallery picker.
                if (item.getType() == 1) {
                    Analytics.logEvent(MainActivity.this, "HomeButton", "StickerPacks");
                    showThumbnails(stickerPacks, position, false);
                } else {
                    pendingTag = "StickerPacks";
                    selectedSticker = item.getPath();
                    openImagePicker(123);
                }
            }
        });
        thumbnailAdapter.setCentered(true);
        // Long press opens the sticker shop, whose result comes back as request 2911; no analytics
        // event is logged here.
        thumbnailAdapter.setOnItemLongClickListener(new ItemAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(SelectableItem item) {
                openShop(false, false);
            }
        });
        stickerListView.setAdapter(thumbnailAdapter);

        // Frames
        final List<SelectableItem> framePacks = CommonUtils.toItems(AppData.contentPack.getFrames());
        int framePadding = (int) getResources().getDimension(
            cas.garden.photo.frame.R.dimen.padding_main_frame_list);
        frameListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameListView.addItemDecoration(new ItemSpacingDecoration(framePadding, 1));
        ItemAdapter frameAdapter = new ItemAdapter(framePacks, this,
        cas.garden.photo.frame.R.layout.item_frame_main);
        frameAdapter.setSelectable(true);
        frameAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override public void onItemClick(SelectableItem item, int position) {
                resetSelection();
                if (item.getType() == 1) {
                    Analytics.logEvent(MainActivity.this, "HomeButton", "FramePacks");
                    showThumbnails(framePacks, position, true);
                } else {
                    pendingTag = "FramePacks";
                    // Frame type 2 with a pack path is the same pair that onImageSelected and the
                    // frame shop result set for frame packs.
                    selectedFrameType = 2;
                    selectedFramePack = item.getPath();
                    openImagePicker(123);
                }
            }
        });
        frameAdapter.setCentered(true);
        frameAdapter.setOnItemLongClickListener(new ItemAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(SelectableItem item) {
                // Long press opens the frame shop, whose result comes back as request 3011.
                openShop(true, false);
            }
        });
        frameListView.setAdapter(frameAdapter);
    }

    /**
     * Reached through EditorCallback when galleryPicker has an image ready.
     */
    private void onFrameReady() {
        launchFrameEditor();
    }

    /**
     * Refuses with a toast until the content pack with stickers has loaded. Both shops return an
     * "is_use_sticker" path, told apart by request code: 3011 for frames, 2911 for stickers.
     */
    private void openShopActivity(boolean frameshop, boolean shouldSaveAnalytics) {
        if (AppData.contentPack == null || AppData.contentPack.getStickers() == null) {
            Toast.makeText(this, getString(cas.garden.photo.frame.R.string.wait_for_data),
                               Toast.LENGTH_SHORT).show();
            return;
        }
        if (shouldSaveAnalytics) {
            Analytics.logEvent(MainActivity.this, "HomeButton", "ShopBtn");
        }
        Intent intent = new Intent(this, ShopActivity.class);
        if (frameshop) {
            intent.putExtra("is_frame_shop", true);
            startActivityForResult(intent, 3011);
        } else {
            intent.putExtra("is_frame_shop", false);
            startActivityForResult(intent, 2911);
        }
    }

    /**
     * Pass View.NO_ID for onFailedViewId when there is no fallback view. Offline, the fragment is never
     * added: the container is hidden and the fallback shown. A corner radius is applied only when
     * above 0.
     */
    protected void addFragment(final BaseFragment fragment, boolean shouldLoadNetworkAds, int cornerRadius,
    int containerId, int onFailedViewId) {
        // The container is looked up before the network check so it can be shown or hidden in
        // either branch; a missing view is skipped rather than failing.
        View containerView = findViewById(containerId);
        View onFailedView = null;
        if (onFailedViewId != View.NO_ID) {
            onFailedView = findViewById(onFailedViewId);
        }
        if (CommonUtils.isNetworkAvailable(this)) {
            if (containerView != null) {
                containerView.setVisibility(View.VISIBLE);
            }
            if (onFailedView != null) {
                onFailedView.setVisibility(View.GONE);
            }
            if (shouldLoadNetworkAds) {
                fragment.enableNetworkAds();
            }
            if (cornerRadius > 0) {
                fragment.setCornerRadius(cornerRadius);
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace, not add, so calling this again for the same container, as each loader
            // broadcast does through loadSponsoredAd, swaps the fragment instead of stacking
            // copies.
            fragmentTransaction.replace(containerId, fragment, null);
            fragmentTransaction.commit();
        } else {
            if (containerView != null) {
                containerView.setVisibility(View.GONE);
            }
            if (onFailedView != null) {
                onFailedView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts collage as its own activity through ActivityLauncher; openCollageEditor instead shows
     * it as a fragment in this screen.
     */
    public void openCollage(boolean is_gif, boolean is_show_border, boolean isFreestyle) {
        ActivityLauncher.launchCollage(this, is_gif, is_show_border, isFreestyle);
    }

    /**
     * is_gif goes to setEditable, is_show_border to setShowBorders and isFreeStyle to setShowGrid;
     * when borders are off the default style is also applied.
     */
    public void openCollageEditor(boolean is_gif, boolean is_show_border, boolean isFreeStyle) {
        Analytics.logEvent(MainActivity.this, "HomeButton", "CollageBtn");
        CollageFragment collageFragment = FragmentUtils.openCollageFragment(this,
        galleryContainerId(), true);
        collageFragment.setEditable(is_gif);
        collageFragment.setShowBorders(is_show_border);
        collageFragment.setShowGrid(isFreeStyle);
        if (!is_show_border) {
            collageFragment.setStyle(CollageFragment.DEFAULT_STYLE);
        }
    }

    public void openGallery() {
        Analytics.logEvent(MainActivity.this, "HomeButton", "GalleryBtn");
        FragmentUtils.showGalleryFragment(this, galleryContainerId(), true);
    }

    /**
     * The request code decides who handles the result in onActivityResult: 123 goes to
     * galleryPicker and 1905 to instantSharePicker.
     */
    public void openImagePicker(int requestCode) {
        ActivityLauncher.launchImagePicker(this, requestCode);
    }

    /**
     * Uses a chooser over ACTION_GET_CONTENT for images; when no app can handle it a toast
     * replaces the crash.
     */
    public void pickImageFromGallery(int code) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), code);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(this, getString(
            cas.garden.photo.frame.R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only refreshes the feeds fragment when one exists; otherwise nothing happens.
     */
    public void hideProfileBanner() {
        FeedsFragment feedsFragment = FragmentUtils.getFeedsFragment(this);
        if (feedsFragment != null) {
            feedsFragment.refreshFeeds();
        }
    }

    /**
     * Requires SessionState.currentUser to be non-null. Nothing is attached while there is no listener or
     * the user id is empty.
     */
    public void saveNotifications() {
        if (notificationListener == null || TextUtils.isEmpty(SessionState.currentUser.userId)) {
            return;
        }
        // Registers the listener for this user id through ProfileUploader, so new remote
        // notifications reach notificationListener.
        ProfileUploader.attachListener(SessionState.currentUser.userId, notificationListener);
    }

    public void refreshLeaderBoard() {
        LeaderBoardFragment leaderBoardFragment = FragmentUtils.getLeaderBoardFragment(this);
        if (leaderBoardFragment != null) {
            leaderBoardFragment.refresh();
        }
    }

    /**
     * Passes the score to an existing leaderboard fragment; without one the score is dropped.
     */
    public void updateLeaderBoard(int score) {
        LeaderBoardFragment leaderBoardFragment = FragmentUtils.getLeaderBoardFragment(this);
        if (leaderBoardFragment != null) {
            leaderBoardFragment.updateRank(score);
        }
    }

    public void setLeaderBoardPending() {
        leaderBoardPending = true;
    }

    /**
     * Requires setupNavigationListeners to have run, since the containers it hides are set there.
     */
    public void selectHomeTab() {
        selectTab(0);
        feedsContainer.setVisibility(View.INVISIBLE);
        leaderBoardContainer.setVisibility(View.INVISIBLE);
        profileContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * progressDialog is assigned in onCreate, so this and hideProgress must not run before it.
     */
    public void showProgress() {
        progressDialog.setVisibility(View.VISIBLE);
    }

    public void showNavigationBar() {
        navigationBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSizeSelected(int size) {
    }

    @Override
    public void onFolderSelected(String folderName) {
    }

    /**
     * Set only in ad mode 0; when null, onDestroy skips unregistering.
     */
    private StatusReceiver statusReceiver;

    /**
     * Callback for galleryPicker: every image it finishes handling goes on to the frame editor.
     */
    class EditorCallback implements ImagePicker.Callback {

        @Override
        public void onImageReady() {
            onFrameReady();
        }

    }

    /**
     * Called by the thumbnail fragment. Type 1 items do nothing here; others become a frame pack
     * or a sticker depending on which strip opened the browser, then go to the gallery picker.
     */
    @Override
    public void onImageSelected(SelectableItem item, int position) {
        resetSelection();
        if (item.getType() != 1) {
            if (isFrameMode) {
                selectedFrameType = 2;
                selectedFramePack = item.getPath();
            } else {
                selectedSticker = item.getPath();
            }
            openImagePicker(123);
        }
    }

    /**
     * Builds the editor intent from galleryPicker.imagePath, a size limit from
     * CommonUtils.getMaxSize, the orientation and the current selection. Sticker extras are added
     * only when a sticker is set and frame-pack extras only when a pack is set, while the frame
     * type always goes. The editor's return comes back as request 404.
     */
    protected void launchFrameEditor() {
        int max = CommonUtils.getMaxSize(this, 1, 1500.0F);
        Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", galleryPicker.imagePath);
        intent.putExtra("isSession", false);
        intent.putExtra("MAX_SIZE", max);
        intent.putExtra("orientationImage", imageOrientation);
        if (selectedSticker != null) {
            intent.putExtra("selectedSticker", selectedSticker);
            intent.putExtra("selectedStickerPos", selectedStickerPos);
        }
        if (selectedFramePack != null) {
            intent.putExtra("selectedPackFrame", selectedFramePack);
            intent.putExtra("selectedFrameRes", selectedFrameRes);
        }
        intent.putExtra("selectedFrameType", selectedFrameType);
        if (!TextUtils.isEmpty(pendingTag)) {
            Analytics.logEvent(MainActivity.this, "HomeButton", pendingTag);
        }
        CommonUtils.clearCache(this);
        startActivityForResult(intent, 404);
        // Cleared after the launch so the next picker result cannot reuse this choice unless a
        // handler sets it again.
        selectedSticker = null;
        selectedFrameRes = -1;
        selectedFramePack = null;
        selectedStickerPos = -1;
        selectedFrameType = -1;
        pendingTag = null;
    }

    /**
     * Forwards to the feeds fragment; without one the message is not shown.
     */
    public void showNotificationDialog(String title, String message, boolean forUpload) {
        FeedsFragment feedsFragment = FragmentUtils.getFeedsFragment(this);
        if (feedsFragment != null) {
            feedsFragment.showNotification(title, message, forUpload);
        }
    }

    /**
     * The pending notification is shown in the profile fragment if one exists, and cleared either
     * way, so each one is offered once.
     */
    public void clearPendingNotification() {
        if (SessionState.pendingNotification != null) {
            ProfileFragment profileFragment = FragmentUtils.getProfileFragment(MainActivity.this);
            if (profileFragment != null) {
                profileFragment.showPending(SessionState.pendingNotification, 0);
            }
            SessionState.pendingNotification = null;
        }
    }

    /**
     * Same dialog as showPermissionPrompt; both entry points lead to showPermissionDialog.
     */
    public void showPermissionDialogFromBase(PermissionRequest listener) {
        showPermissionDialog(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Guarantees both pickers exist before a result is routed to them.
        if (galleryPicker == null) {
            initPickers();
        }

        // Orientation is read from the returned Uri for every successful result with data, except
        // the camera (54), whose photo is read from the temp file below.
        if (resultCode == RESULT_OK && requestCode != 54 && data != null && data.getData() != null) {
            String filePath = PathUtils.getRealPath(this, data.getData());
            try {
                imageOrientation = CommonUtils.getImageOrientation(filePath);
            } catch (IOException e) {
                imageOrientation = 0;
                e.printStackTrace();
            }
        }

        PhotoFragment photoFragment = FragmentUtils.getPhotoFragment(this);
        // Each request code has its own branch; codes without one fall through to the photo
        // fragment at the end.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                galleryPicker.handleResult(data);
            }
        } else if (requestCode == 1905) {
            if (resultCode == RESULT_OK) {
                instantSharePicker.handleResult(data);
            }
        } else if (requestCode == 54) {
            if (resultCode == RESULT_OK) {
                pendingTag = "CameraBtn";
                File photoFile;
                // Rebuilds the same temp file that openCamera gave the camera app; both methods
                // must choose the path with the same SDK check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoFile = CommonUtils.createTempFile("tmppic209.jpg", this, "", "");
                } else {
                    photoFile = new File(Environment.getExternalStorageDirectory(),
                                      "tmppic209.jpg");
                }
                Uri picUri = CommonUtils.getFileUri(this, photoFile, true);
                try {
                    imageOrientation = CommonUtils
                    .getImageOrientation(photoFile.getAbsolutePath());
                } catch (IOException e) {
                    imageOrientation = 0;
                    e.printStackTrace();
                }
                galleryPicker.imagePath = picUri.getPath();
                // The editor opens only when there is a path and the resize to the same limit
                // launchFrameEditor uses succeeds; otherwise the photo is silently dropped.
                if (galleryPicker.imagePath != null && ImageProcessor
                .resize(new File(galleryPicker.imagePath),
                CommonUtils.getMaxSize(this, 1, 1500.0F)) != null) {
                    launchFrameEditor();
                }
            }
        } else if (requestCode == 2911 && resultCode == RESULT_OK) {
            if (data != null) {
                // Both shops report the chosen item under "is_use_sticker"; a null or empty path
                // means nothing was chosen and nothing opens.
                String path = data.getStringExtra("is_use_sticker");
                if (path != null && !path.equals("")) {
                    resetSelection();
                    selectedSticker = path;
                    openImagePicker(123);
                }
            }
        } else if (requestCode == 3011 && resultCode == RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("is_use_sticker");
                if (path != null && !path.equals("")) {
                    resetSelection();
                    // Frame shop results become a frame pack with type 2, the same as a
                    // frame-strip pick.
                    selectedFrameType = 2;
                    selectedFramePack = path;
                    openImagePicker(123);
                }
            }
        } else if (requestCode == 404) {
            // Any return from the frame editor, whatever the result code, triggers an
            // interstitial.
            AdLoader.showInterstitial(this, null);
        } else if (photoFragment != null) {
            // Results this screen does not own are forwarded to the photo fragment when it exists.
            photoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Offers the back press to the first visible fragment in a fixed priority order, each handling
     * it itself. Profile, feeds and leaderboard also need their container visible, since switching
     * tabs hides containers without removing the fragments, which then still report themselves
     * visible.
     */
    @Override
    public void onBackPressed() {
        FilterFragment filterFragment = FragmentUtils.getFilterFragment(this);
        StickerFragment stickerFragment = FragmentUtils.getStickerFragment(this);
        ProfileFragment profileFragment = FragmentUtils.getProfileFragment(this);
        FeedsFragment feedsFragment = FragmentUtils.getFeedsFragment(this);
        PhotoFragment photoFragment = FragmentUtils.getPhotoFragment(this);
        CollageFragment collageEditorFragment = FragmentUtils.getCollageFragment(this);
        LeaderBoardFragment leaderBoardFragment = FragmentUtils.getLeaderBoardFragment(this);
        ShopFragment shopFragment = FragmentUtils.getShopFragment(this);
        FrameFragment frameFragment = FragmentUtils.getFrameFragment(this);
        TextFragment textFragment = FragmentUtils.getTextFragment(this);

        if ((collageEditorFragment != null) && (collageEditorFragment.isVisible())) {
            collageEditorFragment.handleBack();
        } else if ((filterFragment != null) && filterFragment.isVisible()) {
            filterFragment.handleBack();
        } else if ((stickerFragment != null) && stickerFragment.isVisible()) {
            stickerFragment.handleBack();
        } else if (profileFragment != null && profileFragment.isVisible()
        && (profileContainer.getVisibility() == View.VISIBLE)) {
            profileFragment.handleBack();
        } else if (feedsFragment != null && feedsFragment.isVisible()
        && (feedsContainer.getVisibility() == View.VISIBLE)) {
            feedsFragment.handleBack();
        } else if (leaderBoardFragment != null && leaderBoardFragment.isVisible()
        && (leaderBoardContainer.getVisibility() == View.VISIBLE)) {
            leaderBoardFragment.handleBack();
        } else if ((photoFragment != null) && photoFragment.isVisible()) {
            photoFragment.handleBack();
            // Leaving the photo fragment also returns the bar to the home tab.
            selectHomeTab();
        } else if (notificationFragment != null && notificationFragment.isVisible()) {
            notificationFragment.handleBack();
        } else if (shopFragment != null && shopFragment.isVisible()) {
            shopFragment.handleBack();
        } else if (frameFragment != null && frameFragment.isVisible()) {
            frameFragment.handleBack();
        } else if (textFragment != null && textFragment.isVisible()) {
            textFragment.handleBack();
        } else if (exitPending) {
            finish();
        } else {
            exitPending = true;
            Toast.makeText(this, cas.garden.photo.frame.R.string.save_image_lib_press_back,
                               Toast.LENGTH_SHORT).show();
            // Created on the main thread, so the reset runs on the main looper too.
            backHandler = new Handler();
            backHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }

            }, 2000);
        }
    }

    private Handler backHandler;
    /**
     * Badge on the feeds tab, hidden when that tab opens or hideFeedBadge runs.
     */
    private View feedBadge;
    private Snackbar snackbar;

    /**
     * Order matters: the layout is set before any lookup, the progress, badge and navigation views
     * before hideNavigationBar, and setupNavigationListeners before handleLaunchIntent, which may
     * select a tab.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the network config's base URL before the content loader or any ad request runs.
        NetworkConfig.setBaseUrl("https://raw.githubusercontent.com/sample-owner/sample-repo/master/ads/");
        init();
        authGate = new AuthGate();
        socialShimmer = (ShimmerFrameLayout) findViewById(
            cas.garden.photo.frame.R.id.sfl_main_social_container);
        // In ad mode 0, lists and ads wait for the loader's broadcast; in any other mode they load
        // at once from data already held in AppData.
        if (AdSettings.adMode == 0) {
            // Wait for the content data before filling the lists and ads
            IntentFilter statusIntentFilter = new IntentFilter("com.fennolor.art.studio.PROCESS_RESPONSE");
            statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            statusReceiver = new StatusReceiver();
            registerReceiver(statusReceiver, statusIntentFilter);
            ContentLoader.start(this);
        } else {
            loadStickerAndFrameLists();
            loadNativeAd();
            loadSponsoredAd();
        }
        initPickers();
        progressDialog = findViewById(cas.garden.photo.frame.R.id.rlt_dialog_progress);
        feedBadge = findViewById(cas.garden.photo.frame.R.id.vie_home_feed_badge);
        navigationBar = findViewById(cas.garden.photo.frame.R.id.fml_main_navigation_bar);
        rootView = findViewById(cas.garden.photo.frame.R.id.rlt_main_root);
        if (rootView != null) {
            // Built once here and reused by notificationListener; when the root view is absent no
            // snackbar is made.
            snackbar = Snackbar.make(rootView, "You have new notifications", 5000);
            snackbar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notificationFragment = FragmentUtils.showNotificationFragment(MainActivity.this,
                                                                             cas.garden.photo.frame.R.id.fml_main_notification_fragment,
                                                                             cas.garden.photo.frame.R.id.fml_main_register_fragment,
                                                                             true);
                }
            });
            snackbar.setActionTextColor(Color.WHITE);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(
                ContextCompat.getColor(this, cas.garden.photo.frame.R.color.color_main));
        }

        TextView appTitle = (TextView) findViewById(cas.garden.photo.frame.R.id.txt_main_title);
        CommonUtils.applyFont(this, appTitle);
        // Runs on each creation, so the meme counter moves once per onCreate.
        shouldShowMemeFragment();
        findViewById(cas.garden.photo.frame.R.id.imb_main_rate).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.rateApp(MainActivity.this);
                    Analytics.logEvent(MainActivity.this, "HomeButton", "RateBtn");
                }
            });
        findViewById(cas.garden.photo.frame.R.id.imb_main_shop).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openShop(false, true);
                }
            });
        View facebookButton = findViewById(cas.garden.photo.frame.R.id.imb_main_fb_page);
        if (facebookButton != null) {
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFacebookPage();
                    Analytics.logEvent(MainActivity.this, "HomeButton", "FbBtn");
                }
            });
        }
        // The premium purchase button is always hidden on this screen.
        findViewById(cas.garden.photo.frame.R.id.imb_main_buy_premium).setVisibility(View.GONE);

        View cameraBtn = findViewById(cas.garden.photo.frame.R.id.rlt_main_camera_btn);
        if (cameraBtn != null) {
            cameraBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request 54 is the camera path that onActivityResult reads from the temp
                    // file.
                    openCamera(54);
                }
            });
        }
        findViewById(cas.garden.photo.frame.R.id.rlt_main_collection_btn).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.launchCollection(MainActivity.this);
                }
            });

        View instantShareBtn = findViewById(cas.garden.photo.frame.R.id.rlt_main_btn_share_intant);
        if (instantShareBtn != null) {
            instantShareBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request 1905 sends the picked image to the save screen through
                        // instantSharePicker.
                        openImagePicker(1905);
                    }
                });
        }
        View editBtn = findViewById(cas.garden.photo.frame.R.id.rlt_main_edit_btn);
        if (editBtn != null) {
            editBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetSelection();
                        // The edit button uses frame type -2 and the frame button below uses -3;
                        // both clear the selection first and go to the gallery picker.
                        selectedFrameType = -2;
                        pendingTag = "EditBtn";
                        openImagePicker(123);
                    }
                });
        }
        findViewById(cas.garden.photo.frame.R.id.rlt_main_collage_btn).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCollage(false, false, false);
                }
            });
        findViewById(cas.garden.photo.frame.R.id.rlt_main_frame_btn).setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(View view) {
                    resetSelection();
                    selectedFrameType = -3;
                    pendingTag = "FramesBtn";
                    openImagePicker(123);
                }
            });

        // Favorite strip built from DefaultFrames.frames; it is filled even when offline.
        RecyclerView favoriteList = (RecyclerView) findViewById(
            cas.garden.photo.frame.R.id.rcv_main_favorite_list);
        if (favoriteList != null) {
            int padding = (int) getResources().getDimension(cas.garden.photo.frame.R.dimen
                                                             .padding_main_frame_list);
            ItemAdapter favoriteAdapter = new ItemAdapter(
                DefaultFrames.frames, MainActivity.this, cas.garden.photo.frame.R.layout.item_frame_main);
            favoriteAdapter.setSelectable(true);
            favoriteAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(SelectableItem item, int position) {
                    resetSelection();
                    pendingTag = "OurFavorite";
                    // When Favorites.list holds at least as many entries as DefaultFrames, the
                    // entry at the tapped position is used with its own stored position (with 8 of
                    // each, tapping 3 uses entry 3). With exactly one entry, that entry is used
                    // for every position, and the position is kept only when Favorites.flag is
                    // set. Otherwise the tap picks default frame number position with type 0.
                    if (Favorites.list != null && Favorites.list.size() >= DefaultFrames.frames
                    .size()) {
                        selectedSticker = Favorites.list.get(position).getPath();
                        selectedStickerPos = Favorites.list.get(position).getPosition();
                        openImagePicker(123);
                    } else if (Favorites.list != null && Favorites.list.size() == 1) {
                        selectedSticker = Favorites.list.get(0).getPath();
                        if (Favorites.flag) {
                            selectedStickerPos = position;
                        }
                        openImagePicker(123);
                    } else {
                        selectedFrameRes = position;
                        selectedFrameType = 0;
                        selectedFramePack = "_default_frame";
                        openImagePicker(123);
                    }
                }
            });
            favoriteList.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
            favoriteList.addItemDecoration(new ItemSpacingDecoration(padding, 1));
            favoriteList.setAdapter(favoriteAdapter);
        }

        // Offline, the sponsored area is hidden and a looping no-internet animation and message
        // take its place.
        if (!CommonUtils.isNetworkAvailable(this)) {
            View sponsoredView = findViewById(cas.garden.photo.frame.R.id.ll_main_sponsored);
            ((TextView) findViewById(cas.garden.photo.frame.R.id.txt_main_sponsored)).setVisibility(
                View.GONE);
            sponsoredView.setVisibility(View.GONE);
            LottieAnimationView lav = (LottieAnimationView) findViewById(
                cas.garden.photo.frame.R.id.lav_main_no_internet_connect);
            lav.setVisibility(View.VISIBLE);
            lav.setAnimation("no.json");
            lav.loop(true);
            lav.playAnimation();
            ((TextView) findViewById(cas.garden.photo.frame.R.id.txt_main_no_internet_connect)).
            setVisibility(View.VISIBLE);
        }
        // navigationBar was assigned above, so this must stay after that lookup.
        hideNavigationBar();
        LinearLayout bottomPanel = (LinearLayout) findViewById(
            cas.garden.photo.frame.R.id.ll_main_bottom_panel);
        int bottomMargin = (int) getResources().getDimension(
            cas.garden.photo.frame.R.dimen.disable_social_margin_bottom_main);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
        bottomPanel.getLayoutParams();
        // Applies the bottom margin from disable_social_margin_bottom_main to the bottom panel,
        // keeping the other margins at zero.
        layoutParams.setMargins(0, 0, 0, bottomMargin);
        bottomPanel.setLayoutParams(layoutParams);
        setupNavigationListeners();
        showTutorialIfNeeded();
        handleLaunchIntent();
    }

    /**
     * Unregisters the loader receiver if it was registered. With a user signed in, it attaches the
     * notification listener and drops notifications older than the configured lifetime, saving the
     * user only when at least one was removed.
     */
    @Override
    protected void onDestroy() {
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
        if (SessionState.currentUser != null) {
            saveNotifications();
            boolean save = false;
            // Drop notifications older than their lifetime
            for (int i = SessionState.currentUser.notificationsList.size() - 1; i >= 0; i--) {
                Notification notification = SessionState.currentUser.notificationsList.get(i);
                if (notification.getDateTime() <= 0) {
                    continue;
                }
                long elapsedTime = (System.currentTimeMillis() - notification.getDateTime());
                if ((notification == null) || elapsedTime <= SessionState
                .getNotificationLifetime()) {
                    continue;
                }
                SessionState.currentUser.notificationsList.remove(i);
                save = true;
            }
            if (save) {
                ProfileUploader.saveUser(SessionState.currentUser, new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {}
                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The shimmer runs only while visible; once an ad has loaded it is gone and both hooks
        // skip it.
        if (socialShimmer != null && socialShimmer.getVisibility() == View.VISIBLE) {
            socialShimmer.stopShimmer();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to ActivityLauncher, which owns the requests it made.
        ActivityLauncher.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (socialShimmer != null && socialShimmer.getVisibility() == View.VISIBLE) {
            socialShimmer.startShimmer();
        }
        // A post created on another screen is listed in the feed once home comes back.
        if (SessionState.feedsPending) {
            SessionState.feedsPending = false;
            refreshFeedsFragment();
        }
    }

    public void showPermissionPrompt(PermissionRequest listener) {
        showPermissionDialog(listener);
    }

    public void refreshFeedsFragment() {
        FeedsFragment feedsFragment = FragmentUtils.getFeedsFragment(this);
        if (feedsFragment != null) {
            feedsFragment.refreshFeeds();
        }
    }

    /**
     * Clears the badge both on the bar and in the feeds fragment's own count.
     */
    public void hideFeedBadge() {
        feedBadge.setVisibility(View.GONE);
        FeedsFragment feedsFragment = FragmentUtils.getFeedsFragment(this);
        if (feedsFragment != null) {
            feedsFragment.setBadgeCount(0);
        }
    }

    public void hideProgress() {
        progressDialog.setVisibility(View.GONE);
    }

    public void hideNavigationBar() {
        navigationBar.setVisibility(View.GONE);
    }

    /**
     * Each call makes new pickers and callbacks, dropping any imagePath held by the old ones.
     */
    public void initPickers() {
        galleryPicker = new ImagePicker(this);
        galleryPicker.setCallback(new EditorCallback());
        instantSharePicker = new ImagePicker(this);
        instantSharePicker.setCallback(new ImagePicker.Callback() {
            @Override public void onImageReady() {
                Analytics.logEvent(MainActivity.this, "HomeButton", "InstantShareBtn");
                Intent intent = new Intent(MainActivity.this, SaveActivity.class);
                // imagePath is set by instantSharePicker.handleResult before this callback runs.
                intent.putExtra("imagePath", instantSharePicker.imagePath);
                intent.putExtra("folder", getString(cas.garden.photo.frame.R.string.directory));
                intent.putExtra("twitter_message", getString(
                cas.garden.photo.frame.R.string.hashtag_twitter) + " ");
                // Ads on the save screen are the opposite of AdPolicy's ad-free state, and an
                // interstitial is always requested.
                intent.putExtra("should_show_ads", !AdPolicy.isAdFree(MainActivity.this));
                intent.putExtra("show_inter_ad", true);
                intent.putExtra("orientationImage", imageOrientation);
                MainActivity.this.startActivity(intent);
            }
        });

    }

    /**
     * The camera app writes to a temp file passed as EXTRA_OUTPUT; on N and above it goes through
     * CommonUtils.createTempFile and the read-grant flag. onActivityResult rebuilds the same file
     * for request 54. With no camera app a long toast is shown instead.
     */
    public void openCamera(int code) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photoFile = CommonUtils.createTempFile("tmppic209.jpg", this, "", "");
            } else {
                photoFile = new File(Environment.getExternalStorageDirectory(),
                                  "tmppic209.jpg");
            }
            Uri picUri = CommonUtils.getFileUri(this, photoFile, false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
            startActivityForResult(intent, code);
        } catch (ActivityNotFoundException anfe) {
            Toast toast = Toast
            .makeText(getApplicationContext(), getString(
            cas.garden.photo.frame.R.string.photo_activity_no_camera), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Receives the content loader's status broadcast: 1 fills the lists and refreshes the meme
     * fragment, 2 ends the session state. Every broadcast, including one with no status (read as
     * -1), then reloads the sponsored and native ads.
     */
    public class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("status", -1);
            if (status == 1) {
                loadStickerAndFrameLists();
                FragmentUtils.refreshMemeFragment(MainActivity.this);
            } else if (status == 2) {
                onSessionEnded();
            }
            loadSponsoredAd();
            loadNativeAd();
        }
    }

}
