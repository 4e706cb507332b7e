package com.fennolor.art.studio.community.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Post media helpers. */
public class MediaUtils {

    /** GIF or video files are media posts; others are still images. */
    public static boolean isMediaPath(String path) {
        String p = path == null ? "" : path.toLowerCase(Locale.US);
        return p.endsWith(".gif") || p.endsWith(".mp4");
    }

    /** The tags lower-cased, each once, in order. */
    public static List<String> toHashTagList(List<String> tags) {
        List<String> list = new ArrayList<>();
        for (String tag : tags) {
            String t = tag.toLowerCase(Locale.US);
            if (!list.contains(t)) {
                list.add(t);
            }
        }
        return list;
    }

    /** Copies the stream into the file and closes the stream. */
    public static void copy(InputStream in, File out) throws IOException {
        out.getParentFile().mkdirs();
        try (InputStream input = in; OutputStream output = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                output.write(buffer, 0, n);
            }
        }
    }
}
