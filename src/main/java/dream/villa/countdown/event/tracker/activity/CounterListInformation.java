/*
 * Plain data holder for one list row: display strings, drawable resource ids and the raw settings
 * they came from.
 */
package dream.villa.countdown.event.tracker.activity;

public class CounterListInformation {
    public String title;
    public String datetime;
    public String counter;
    public String counter2;
    public int iconAlarm;
    public int iconRepeat;
    public int iconDirection;
    public int iconID;
    public String iconName;
    public int mode;
    public String date;
    public String time;
}
