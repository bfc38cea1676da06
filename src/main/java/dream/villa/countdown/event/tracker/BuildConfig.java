package dream.villa.countdown.event.tracker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "dream.villa.countdown.event.tracker";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "universal";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.1";
}
