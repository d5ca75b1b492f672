/*
 * A list entry that is not a real video, such as a Facebook native ad or a promotion. It uses the
 * same name as both its type and its uri.
 */
package net.brilano.funvideo.api.beans.v2;

public class FakeVideo2 extends Video2 {
    public static final String TYPE_AD_FACEBOOK = "facebookNativeAd";
    public static final String TYPE_PROMOTION = "promotion";

    public FakeVideo2(String name) {
        setType(name);
        setUri(name);
    }
}
