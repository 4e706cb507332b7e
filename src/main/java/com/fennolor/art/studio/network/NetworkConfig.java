package com.fennolor.art.studio.network;

/** Base URL of the content and ad host; the system property app.base.url overrides the set one. */
public class NetworkConfig {
    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        String override = System.getProperty("app.base.url");
        return override != null ? override : baseUrl;
    }
}
