/*
 * Holds the leaderboard switch, its maintenance message and the hash tag categories; the category
 * list starts empty, not null.
 */
package com.fennolor.art.studio.social.model;

import java.util.ArrayList;
import java.util.List;

/** Social settings, stored at config. */
public class Config {
    public boolean leaderBoardActive;
    public String leaderBoardMaintenanceMessage;
    public List<HashTagCategory> hashTagCategory = new ArrayList<>();

    public Config() {
    }
}
