/*
 * Sets the one-cell widget defaults for the shared base logic: MODE_DAY, a cell size of one and
 * the size label "1x1".
 */
package dream.villa.countdown.event.tracker;

public class WidgetProvider extends WidgetProviderBase {
    
    @Override
    public int getDefaultMode() {
        return MODE_DAY;
    }

    @Override
    public int getDefaultCellSize() {
        return 1;
    }

    @Override
    public String getDefaultSize() {
        return "1x1";
    }
}
