package dream.villa.countdown.event.tracker.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/*
    Replaces one of Typeface's default fonts with a font from the assets
 */
public class TypefaceUtil {

    /**
     * fieldName names a static Typeface field such as "SERIF"; views asking for that typeface then
     * get the asset's font.
     */
    public static void overrideFont(Context context, String fieldName, String assetPath) {
        try {
            Typeface customFont = Typeface.createFromAsset(context.getAssets(), assetPath);
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, customFont);
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set font " + assetPath + " as " + fieldName, e);
        }
    }
}
