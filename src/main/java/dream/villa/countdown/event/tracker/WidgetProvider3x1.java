package dream.villa.countdown.event.tracker;

/**
 * Three-cell widget variant; the only one here that defaults to mode 4.
 */
public class WidgetProvider3x1 extends WidgetProviderBase {

    @Override
    public int getDefaultMode() {        
        return 4;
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
