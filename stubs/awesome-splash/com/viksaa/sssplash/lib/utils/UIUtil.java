// Stand-in for AwesomeSplash's UIUtil (com.viksaa.sssplash.lib, not served): the reveal centre's
// coordinate on a view for a reveal flag (1 top, 2 bottom, 3 left, 4 right, as the app's
// SplashConfig.Flags has them).
package com.viksaa.sssplash.lib.utils;

import android.view.View;

public final class UIUtil {

    private static final int REVEAL_TOP = 1;
    private static final int REVEAL_BOTTOM = 2;
    private static final int REVEAL_LEFT = 3;
    private static final int REVEAL_RIGHT = 4;

    private UIUtil() {
    }

    public static int getRevealDirection(View view, int revealFlag) {
        switch (revealFlag) {
            case REVEAL_TOP:
            case REVEAL_LEFT:
                return 0;
            case REVEAL_BOTTOM:
                return view.getHeight();
            case REVEAL_RIGHT:
                return view.getWidth();
            default:
                throw new IllegalArgumentException("unknown reveal flag " + revealFlag);
        }
    }
}
