/*
 * Holds the text, image URLs, package name and target link of one ad. The fields are private with
 * no setters, so only a reflective JSON reader such as Gson can fill them, and a key missing from
 * the JSON leaves its field null.
 */
package com.fennolor.art.studio.model;

/** One self-served ad of the ad configuration. */
public class AdConfigItem {
    private String packageName;
    private String iconUrl;
    private String coverUrl;
    private String title;
    private String body;
    private String ctaText;
    private String url;

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getUrl() {
        return url;
    }
}
