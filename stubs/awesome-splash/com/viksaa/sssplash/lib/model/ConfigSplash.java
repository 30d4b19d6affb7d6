// Stand-in for AwesomeSplash's ConfigSplash (com.viksaa.sssplash.lib, not served): the splash settings
// that the app sets; nothing reads them, so none is kept.
package com.viksaa.sssplash.lib.model;

import com.daimajia.androidanimations.library.Techniques;

public class ConfigSplash {

    public void setBackgroundColor(int backgroundColor) {
    }

    public void setAnimCircularRevealDuration(int animCircularRevealDuration) {
    }

    public void setRevealFlagX(int revealFlagX) {
    }

    public void setRevealFlagY(int revealFlagY) {
    }

    public void setLogoSplash(int logoSplash) {
    }

    public void setAnimLogoSplashDuration(int animLogoSplashDuration) {
    }

    public void setAnimTitleTechnique(Techniques animTitleTechnique) {
    }

    public void setTitleSplash(String titleSplash) {
    }

    public void setTitleTextColor(int titleTextColor) {
    }

    public void setTitleTextSize(float titleTextSize) {
    }

    public void setAnimTitleDuration(int animTitleDuration) {
    }
}
