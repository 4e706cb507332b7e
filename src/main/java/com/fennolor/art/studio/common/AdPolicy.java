/*
 * Whether ads are hidden depends only on the stored premium flag from Prefs.
 */
package com.fennolor.art.studio.common;

import android.content.Context;

import com.fennolor.art.studio.community.helpers.Prefs;

/** No ads for premium users. */
public class AdPolicy {
    public static boolean isAdFree(Context context) {
        return Prefs.isPremium(context);
    }
}
