/*
 * A second VideoAdLoader singleton, so its unit id and ad stay apart from the first one's.
 */
package app.sdk.ads;

/**
 * 第二个激励视频广告位
 */
public class ExtraVideoAdLoader extends VideoAdLoader {

    private static final ExtraVideoAdLoader instance = new ExtraVideoAdLoader();

    public static ExtraVideoAdLoader getInstance() {
        return instance;
    }
}
