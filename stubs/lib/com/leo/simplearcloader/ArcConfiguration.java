package com.leo.simplearcloader;

import android.content.Context;

/**
 * Stand-in for the SimpleArcLoader library's ArcConfiguration (com.leo.simplearcloader), which no
 * registry reachable here serves. The app only ever passes a default configuration, so this
 * holds no settings; SimpleArcDialog draws its default loader with it.
 */
public class ArcConfiguration {

    public ArcConfiguration(Context context) {
    }
}
