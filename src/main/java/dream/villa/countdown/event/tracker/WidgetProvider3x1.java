package dream.villa.countdown.event.tracker;

/**
 * Three-cell widget variant; the only one here that defaults to MODE_DHM.
 */
public class WidgetProvider3x1 extends WidgetProviderBase {

    @Override
    public int getDefaultMode() {        
        return MODE_DHM;
    }

    @Override
    public int getDefaultCellSize() {
        return 3;
    }

    @Override
    public String getDefaultSize() {
        return "3x1";
    }
}
