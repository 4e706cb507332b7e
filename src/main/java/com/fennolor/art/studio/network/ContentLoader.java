/*
 * On a background thread, downloads content.json from the configured base URL and parses it with
 * Gson. On the main thread, it then publishes the result to AppData.contentPack and Favorites and
 * sends the ACTION broadcast. start is the only entry point; load does the blocking network work.
 */
package com.fennolor.art.studio.network;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.data.Favorites;
import com.fennolor.art.studio.selection.SelectableItem;
import com.fennolor.art.studio.utils.CommonUtils;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches &lt;baseUrl&gt;content.json, fills AppData.contentPack and Favorites and broadcasts the status.
 * Shape: {"stickers":[pack],"frames":[pack],"memes":[meme],"favorites":[pack],"favoritesFlag":bool},
 * pack = {"type":1 for a pack of items else 0,"path":"images/x.png","position":0,"items":["images/y.png"]}.
 */
public class ContentLoader {
    /**
     * Listeners register a receiver for this action to learn that loading has finished.
     */
    public static final String ACTION = "com.fennolor.art.studio.PROCESS_RESPONSE";

    /**
     * Adds the two keys that exist only in content.json; Gson fills all the fields by name.
     */
    static class Content extends AppData.ContentPack {
        List<AppData.Pack> favorites;
        boolean favoritesFlag;
    }

    /** Loads in the background; the broadcast's status 1 tells the screens that loading is done, with or without content. */
    public static void start(Context context) {
        // Holding the application context keeps the thread from retaining the caller, for example
        // an Activity.
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Content loaded = null;
                try {
                    // A failure of any kind (network, non-2xx HTTP status, malformed JSON) is
                    // printed and leaves loaded null.
                    loaded = load();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Content content = loaded;
                // The screens read the content on the main thread, so it is set there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // On a failed load the previous contentPack and Favorites stay untouched,
                        // yet the broadcast still goes out.
                        if (content != null) {
                            List<SelectableItem> favorites = new ArrayList<>();
                            if (content.favorites != null) {
                                for (AppData.Pack pack : content.favorites) {
                                    // Each favorite becomes a SelectableItem with its path turned
                                    // into a URL, no resource id and no child items, even for type
                                    // 1 packs.
                                    favorites.add(new SelectableItem(pack.type, CommonUtils.toUrl(pack.path), pack.position, 0, null));
                                }
                            }
                            // A new list replaces the old one instead of being merged into it.
                            Favorites.list = favorites;
                            // A missing favoritesFlag key leaves the boolean at false.
                            Favorites.flag = content.favoritesFlag;
                            AppData.contentPack = content;
                        }
                        Intent intent = new Intent(ACTION);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("status", 1);
                        app.sendBroadcast(intent);
                    }
                });
            }
        }).start();
    }

    /**
     * Blocks until the whole body is read, so it must not run on the main thread. A non-2xx status
     * makes getInputStream throw, and an empty body makes Gson return null.
     */
    static Content load() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(NetworkConfig.getBaseUrl() + "content.json")
                .openConnection();
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Content.class);
        } finally {
            // Runs after the reader is closed, on success and on failure alike.
            connection.disconnect();
        }
    }
}
