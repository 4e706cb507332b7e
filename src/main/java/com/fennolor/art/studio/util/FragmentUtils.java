/*
 * Places screen fragments into containers and finds them again later. show replaces a container's
 * content with a fragment tagged by its simple class name, and find looks a fragment up by that
 * same name. As a result, each get method only returns an instance that one of the show methods
 * attached. The meme screen may be shown before the content pack exists and filled in later by
 * refreshMemeFragment. openProfile instead adds a profile on top of the current screen under a
 * fixed tag, committing at once so it can act on the fragment immediately.
 */
package com.fennolor.art.studio.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.fennolor.art.studio.collage.CollageFragment;
import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.community.fragment.ShopFragment;
import com.fennolor.art.studio.editor.FilterFragment;
import com.fennolor.art.studio.editor.FrameFragment;
import com.fennolor.art.studio.editor.StickerFragment;
import com.fennolor.art.studio.editor.TextFragment;
import com.fennolor.art.studio.fragment.GalleryFragment;
import com.fennolor.art.studio.fragment.MemeChooserFragment;
import com.fennolor.art.studio.fragment.ThumbnailFragment;
import com.fennolor.art.studio.selection.SelectableItem;
import com.fennolor.art.studio.community.fragment.FeedsFragment;
import com.fennolor.art.studio.community.fragment.PhotoFragment;
import com.fennolor.art.studio.fragment.LeaderBoardFragment;
import com.fennolor.art.studio.fragment.NotificationFragment;
import com.fennolor.art.studio.fragment.ProfileFragment;
import com.fennolor.art.studio.social.model.Notification;
import com.fennolor.art.studio.social.model.User;

import java.util.List;

/**
 * Shows each fragment in its container under its class simple name as tag, and finds it again by that tag.
 */
public class FragmentUtils {

    /**
     * Replaces whatever the container holds. The same simple class name is used as both the
     * fragment tag and the back-stack entry name, so the matching find call can locate the
     * fragment. Without a back-stack entry, Back does not bring the previous fragment back.
     */
    private static <T extends Fragment> T show(FragmentActivity activity, int containerId, T fragment,
                                               boolean addToBackStack) {
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commit only schedules the transaction. The fragment is therefore not attached when this
        // returns, and find can return null until the main thread runs the transaction.
        transaction.commit();
        return fragment;
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Looks the fragment up by its simple class name. Returns null when no fragment with that
        // tag is attached, and the cast passes null through unchanged.
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    public static MemeChooserFragment showMemeFragment(FragmentActivity activity, int containerId) {
        MemeChooserFragment fragment = new MemeChooserFragment();
        // Configured before the transaction is committed, while the fragment is still unattached.
        fragment.setMemeMode(true);
        // If the content pack has not loaded yet, the fragment starts with null memes, and
        // refreshMemeFragment supplies them once the pack arrives.
        fragment.setMemes(AppData.contentPack == null ? null : AppData.contentPack.getMemes());
        return show(activity, containerId, fragment, false);
    }

    /** Hands the memes of the content pack to a meme fragment shown before the content arrived. */
    public static void refreshMemeFragment(FragmentActivity activity) {
        // Only the instance attached by show under the MemeChooserFragment tag is updated. If none
        // is attached, nothing happens.
        MemeChooserFragment fragment = find(activity, MemeChooserFragment.class);
        if (fragment != null) {
            fragment.setMemes(AppData.contentPack.getMemes());
        }
    }

    public static ThumbnailFragment showThumbnailFragment(FragmentActivity activity, int containerId,
                                                          List<SelectableItem> items, int position,
                                                          boolean isFrameSticker) {
        // Hands over the child items of the entry at position, so position must be a valid index
        // into items.
        return show(activity, containerId, ThumbnailFragment.newInstance(items.get(position).getItems(),
                                                                         isFrameSticker), false);
    }

    public static CollageFragment openCollageFragment(FragmentActivity activity, int containerId,
                                                      boolean addToBackStack) {
        return show(activity, containerId, new CollageFragment(), addToBackStack);
    }

    public static GalleryFragment showGalleryFragment(FragmentActivity activity, int containerId,
                                                      boolean addToBackStack) {
        return show(activity, containerId, new GalleryFragment(), addToBackStack);
    }

    public static CollageFragment getCollageFragment(FragmentActivity activity) {
        return find(activity, CollageFragment.class);
    }

    public static FilterFragment getFilterFragment(FragmentActivity activity) {
        return find(activity, FilterFragment.class);
    }

    public static StickerFragment getStickerFragment(FragmentActivity activity) {
        return find(activity, StickerFragment.class);
    }

    public static FrameFragment getFrameFragment(FragmentActivity activity) {
        return find(activity, FrameFragment.class);
    }

    public static TextFragment getTextFragment(FragmentActivity activity) {
        return find(activity, TextFragment.class);
    }

    public static ShopFragment getShopFragment(FragmentActivity activity) {
        return find(activity, ShopFragment.class);
    }

    // Social fragments (feeds, profile, register, leaderboard, notifications) below.

    /** The feeds tab; comments, full screen images and profiles it opens go to overlayContainerId. */
    public static FeedsFragment showFeedsFragment(FragmentActivity activity, int containerId, int overlayContainerId,
                                                  boolean editable, boolean showRows, String hashTag, int sourceType,
                                                  int sourceId, String title, User user) {
        // Replaces the tab content without a back-stack entry. getFeedsFragment finds the fragment
        // again by the FeedsFragment tag.
        return show(activity, containerId, FeedsFragment.newInstance(overlayContainerId, editable, showRows, hashTag,
                                                                     title), false);
    }

    public static FeedsFragment getFeedsFragment(FragmentActivity activity) {
        return find(activity, FeedsFragment.class);
    }

    public static PhotoFragment showRegisterFragment(FragmentActivity activity, PhotoFragment.Callback callback,
                                                     int containerId) {
        // The register screen is a PhotoFragment, so it carries the PhotoFragment tag and
        // getPhotoFragment returns it.
        return show(activity, containerId, PhotoFragment.newInstance(callback), false);
    }

    public static PhotoFragment getPhotoFragment(FragmentActivity activity) {
        return find(activity, PhotoFragment.class);
    }

    /** The profile tab; overlays it opens (edit) go to overlayContainerId. */
    public static ProfileFragment showProfileFragment(FragmentActivity activity, User user, int containerId,
                                                      int overlayContainerId, boolean isTab, boolean editable) {
        // Opens the given user's profile by passing user.userId, so user must not be null here.
        return show(activity, containerId, ProfileFragment.newInstance(user, user.userId, overlayContainerId,
                                                                        isTab, editable, null), false);
    }

    public static ProfileFragment getProfileFragment(FragmentActivity activity) {
        // Returns null once another tab has replaced the profile tab, and also for profiles opened
        // by openProfile, which use a different tag.
        return find(activity, ProfileFragment.class);
    }

    /** A profile over the current screen (register container), under its own tag; the listener closes it. */
    public static ProfileFragment openProfile(FragmentActivity activity, User user, String userId, int sourceType,
                                              int sourceId, Notification pending, boolean isTab, boolean readOnly,
                                              ProfileFragment.OnCloseListener listener) {
        // Always the register container, whatever screen is showing. The same id is also passed on
        // as the container for anything this profile opens.
        int containerId = cas.garden.photo.frame.R.id.fml_main_register_fragment;
        // The profile is editable only when readOnly is false.
        ProfileFragment fragment = ProfileFragment.newInstance(user, userId, containerId, isTab, !readOnly, listener);
        // Adds on top instead of replacing, so the screen beneath stays in the container.
        // commitNow attaches the fragment synchronously, before showPending is called on it.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, "OpenedProfile").commitNow();
        // The pending notification is forwarded only when one is given.
        if (pending != null) {
            fragment.showPending(pending, 0);
        }
        return fragment;
    }

    public static LeaderBoardFragment showLeaderBoard(FragmentActivity activity, int containerId, int overlayContainerId) {
        // Replaces the tab content; getLeaderBoardFragment finds it by the LeaderBoardFragment
        // tag.
        return show(activity, containerId, new LeaderBoardFragment(), false);
    }

    public static LeaderBoardFragment getLeaderBoardFragment(FragmentActivity activity) {
        return find(activity, LeaderBoardFragment.class);
    }

    /** With clearPending, the pending notification is handed to the profile when it opens. */
    public static NotificationFragment showNotificationFragment(FragmentActivity activity, int containerId,
                                                                int overlayContainerId, boolean clearPending) {
        // clearPending goes to the fragment's factory method, and the fragment replaces the
        // container content with no back-stack entry.
        return show(activity, containerId, NotificationFragment.newInstance(clearPending), false);
    }
}
