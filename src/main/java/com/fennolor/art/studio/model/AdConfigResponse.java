package com.fennolor.art.studio.model;

import java.util.ArrayList;

/** The ad configuration served as ads.json. */
public class AdConfigResponse {
    private ArrayList<AdConfigItem> items;

    public ArrayList<AdConfigItem> getItems() {
        return items;
    }
}
