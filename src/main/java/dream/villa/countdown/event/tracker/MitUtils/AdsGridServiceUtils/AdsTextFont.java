/*
 * A text view that sets one fixed typeface, loaded from the app's assets, whenever it is built
 * with XML attributes.
 */
package dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import dream.villa.countdown.event.tracker.R;

// Text view that applies a custom font from the assets

public class AdsTextFont extends AppCompatTextView {
    public AdsTextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public AdsTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AdsTextFont(Context context) {
        super(context);
        init(null);
    }

    /**
     * Only views inflated from XML get the asset font, because the one-argument constructor passes
     * null and those views keep the default typeface.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.MyMainTextView);
            String fontName = "Typo_Quik_Bold_Demo.otf";
            // The font file is loaded from assets every time a view is constructed.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),fontName);
            setTypeface(typeface);
            a.recycle();
        }
    }
}
