package com.fennolor.art.studio.common;

import com.fennolor.art.studio.social.model.Meme;

import java.util.List;

/** Content loaded from the host (ContentLoader); null until it arrives. */
public class AppData {
    public static ContentPack contentPack;

    /** A sticker or frame entry; type 1 is a pack whose items are image paths. Paths are relative to the base URL. */
    public static class Pack {
        public int type;
        public String path;
        public int position;
        public List<String> items;
    }

    public static class ContentPack {
        public List<Pack> stickers;
        public List<Pack> frames;
        public List<Meme> memes;

        public List<Pack> getStickers() {
            return stickers;
        }

        public List<Pack> getFrames() {
            return frames;
        }

        public List<Meme> getMemes() {
            return memes;
        }
    }
}
