package dream.villa.countdown.event.tracker;

/**
 * Two-cell widget variant sharing MODE_DAY with the one-cell widget.
 */
public class WidgetProvider2x1 extends WidgetProviderBase {

    @Override
    public int getDefaultMode() {
        return MODE_DAY;
    }

    @Override
    public int getDefaultCellSize() {
        return 2;
    }

    @Override
    public String getDefaultSize() {
        return "2x1";
    }    
}
