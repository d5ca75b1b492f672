package net.brilano.funvideo;

import com.india.joyshare.R;

/**
 * The custom views' attribute arrays, as aapt makes them in R.styleable from
 * res/values/attrs_main.xml. The views read the attributes by index, in the order declared there.
 */
public class AppStyleables {

    public static class Styleable {
        public static final int[] TabIcon = R.styleable.TabIcon;
        public static final int[] VideoTab = R.styleable.VideoTab;
        public static final int[] PercentageRing = R.styleable.PercentageRing;
    }
}
