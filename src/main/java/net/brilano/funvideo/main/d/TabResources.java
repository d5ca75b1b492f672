package net.brilano.funvideo.main.d;

public class TabResources {

    // string resource ids of the tab titles
    public static int[] tabTitleIds = {
            2131558581,
            2131558585,
            2131558584,
            2131558579,
            2131558578,
            2131558583,
            2131558582,
            2131558577,
            2131558580
    };

    // drawable resource ids of the tab icons
    public static int[] tabIconIds = {
            2130837787,
            2130837795,
            2130837793,
            2130837785,
            2130837783,
            2130837791,
            2130837789
    };

    /**
     * Six tab types, with UNKNOWN first.
     */
    public enum TabType{
        UNKNOWN,
        HOME,
        TOPIC,
        RECORD,
        MESSAGE,
        PROFILE
    }
}
