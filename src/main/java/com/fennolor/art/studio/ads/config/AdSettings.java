/*
 * A single shared holder of the ad unit ids and the AdMob switch. The ids are fixed strings.
 * admobEnabled stays false until setAdmobEnabled is called, and until then AdLoader.load hands out
 * a banner instead of a native ad.
 */
package com.fennolor.art.studio.ads.config;

/** Ad ids and switches; adMode 0 makes the home screen wait for the content data. */
public class AdSettings {
    public static int adMode = 0;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AdSettings instance = new AdSettings();
    private boolean admobEnabled = false;

    public static AdSettings getInstance() {
        return instance;
    }

    public boolean isAdmobEnabled() {
        return admobEnabled;
    }

    public void setAdmobEnabled(boolean admobEnabled) {
        this.admobEnabled = admobEnabled;
    }

    public String getFacebookNativeId() {
        return "fb_native_placement";
    }

    public String getAdmobBannerId() {
        return "admob_banner_unit";
    }

    public String getAdmobNativeId() {
        return "admob_native_unit";
    }

    public String getAdmobInterstitialId() {
        return "admob_interstitial_unit";
    }
}
