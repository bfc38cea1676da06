package dream.villa.countdown.event.tracker;

/**
 * Two-cell widget variant sharing mode 1 with the one-cell widget.
 */
public class WidgetProvider2x1 extends WidgetProviderBase {

    @Override
    public int getDefaultMode() {
        return 1;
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
