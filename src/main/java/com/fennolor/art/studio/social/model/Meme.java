package com.fennolor.art.studio.social.model;

import android.content.Context;

import com.fennolor.art.studio.network.NetworkConfig;

import java.io.File;

/** A meme or troll picture of the content pack; served under memes/meme/ or memes/troll/, kept in files/memes/. */
public class Meme {
    public String name;
    public boolean meme;
    // 0 not downloaded, 1 downloading, 2 stored; not part of the content JSON
    private transient int downloadType;

    public String getFileName() {
        return name;
    }

    public boolean isMeme() {
        return meme;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public File getStorageFile(Context context) {
        return new File(new File(context.getFilesDir(), "memes"), name);
    }

    public String getUrl(Context context, boolean meme) {
        return NetworkConfig.getBaseUrl() + (meme ? "memes/meme/" : "memes/troll/") + name;
    }
}
