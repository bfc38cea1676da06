/*
 * Static helpers for the widget providers: they look up drawable and layout resources by name,
 * split the gap between two dates into day, hour, minute and second parts, pick singular or plural
 * unit labels, and parse and format dates. Parsing uses the shared formats held in
 * WidgetProviderBase, and formatting follows the device's locale settings.
 */
package dream.villa.countdown.event.tracker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utils {

    public static int getImageIdByName(Context ctx, String imgName) {
        // getIdentifier returns 0 when no drawable has this name, so callers must check for 0
        // before using the id.
        return ctx.getResources().getIdentifier("drawable/" + imgName, null, ctx.getPackageName());
    }

    public static String getImageNameById(Context ctx, int id) {
        String name = "";
        // If the id has no resource, an empty string is returned instead of an exception.
        try {
            name = ctx.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static int getLayoutIdByName(Context ctx, String layoutName) {
        return ctx.getResources().getIdentifier("layout/" + layoutName, null, ctx.getPackageName());
    }

    /**
     * Returns nine values: days, hours, minutes, seconds and milliseconds in slots 0 to 4; the
     * direction in slot 5; total hours in slot 6; and whole weeks plus leftover days in slots 7
     * and 8.
     */
    public static long[] getTimeDifference(Date from, Date to) {
        long diff = 0;
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = 0, elapsedHours = 0, elapsedMinutes = 0, elapsedSeconds = 0, elapsedMilliseconds = 0;

        long[] date = new long[9];
        Calendar cal = Calendar.getInstance();

        TimeZone timeZoneUTC = TimeZone.getTimeZone("UTC");
        cal.setTimeZone(timeZoneUTC);

        cal.setTime(from);
        long from_ms = cal.getTimeInMillis();
        cal.setTime(to);
        long to_ms = cal.getTimeInMillis();
        diff = to_ms - from_ms;
        // Slot 5 is 1 when "to" is before "from" and -1 when it is after.
        if (diff < 0) {
            date[5] = 1;
        } else if (diff > 0) {
            date[5] = -1;
        } else {
            date[5] = 0;
        }
        diff = Math.abs(to_ms - from_ms);
        // A gap under one second counts as zero, with no direction. Larger gaps gain one second.
        // For example, 90,500 ms becomes 91,500 ms, which splits into 1 min, 31 s and 500 ms.
        if (diff < secondsInMilli) {
            date[5] = 0;
            diff = 0;
        } else {
            diff += secondsInMilli;
        }
        elapsedDays = diff / daysInMilli;
        diff = diff % daysInMilli;
        elapsedHours = diff / hoursInMilli;
        diff = diff % hoursInMilli;
        elapsedMinutes = diff / minutesInMilli;
        diff = diff % minutesInMilli;
        elapsedSeconds = diff / secondsInMilli;
        diff = diff % secondsInMilli;

        elapsedMilliseconds = diff;

        date[0] = elapsedDays;
        date[1] = elapsedHours;
        date[2] = elapsedMinutes;
        date[3] = elapsedSeconds;
        date[4] = elapsedMilliseconds;
        // Total hours, for example 2 days and 5 hours gives 53.
        date[6] = 24 * elapsedDays + elapsedHours;
        
        long weeks = elapsedDays/7;
        long days = elapsedDays%7;
        date[7] = weeks;
        date[8] = days;
        
        return date;
    }

    public static String prefWeek(long val, Context ctx) {
        String str= "";
        // Any value of 1 or less, including 0 and negatives, gets the singular label. The three
        // helpers below follow the same rule.
        if(val<=1){
            str = ctx.getString(R.string.week);
        }else{
            str = ctx.getString(R.string.weeks);
        }
        return str;
    }
    
    public static String prefDay(long val, Context ctx) {
        String str= "";
        if(val<=1){
            str = ctx.getString(R.string.day);
        }else{
            str = ctx.getString(R.string.days);
        }
        return str;
    }
    
    public static String prefHour(long val, Context ctx) {
        String str= "";
        if(val<=1){
            str = ctx.getString(R.string.hour);
        }else{
            str = ctx.getString(R.string.hours);
        }
        return str;
    }
    
    public static String prefMin(long val, Context ctx) {
        String str= "";
        if(val<=1){
            str = ctx.getString(R.string.min);
        }else{
            str = ctx.getString(R.string.mins);
        }
        return str;
    }

    /**
     * An unparseable string yields the shared WidgetProviderBase.invalidDate object rather than
     * null, so callers can compare against it.
     */
    public static final Date strToDate(String argDate) {
        Date parsedDate;
        try {
            parsedDate = WidgetProviderBase.dateFormat.parse(argDate);
        } catch (ParseException e) {
            parsedDate = WidgetProviderBase.invalidDate;
        }
        return parsedDate;
    }

    public static String padLeft(String inputString, int length, char cc) {
        // A width format pads with spaces on the left, and every space is then replaced by cc,
        // including any spaces in the input. padLeft("7", 2, '0') gives "07". Input longer than
        // length is not cut.
        return String.format("%1$" + length + "s", inputString).replace(' ', cc);
    }

    public static String dateFormatByInt(int year, int month, int day, Context context) {        
        // Builds a string of year, two-digit month and two-digit day joined by dots. Month 3 and
        // day 7 become "03" and "07". That string is then parsed with dateFormat2.
        String date = Integer.toString(year)+"."+padLeft(Integer.toString(month), 2, '0')+"."+padLeft(Integer.toString(day), 2, '0');        
        return dateFormatByString(date, context);        
    }
    
    public static String dateFormatByString(String argDate, Context context) {
        Date d = null;
        try {
            d = WidgetProviderBase.dateFormat2.parse(argDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormatByDate(d,context);
    }
    
    public static String dateFormatByDate(Date argDate, Context context) {
        java.text.DateFormat df = DateFormat.getDateFormat(context);
        return df.format(argDate);
    }
    
    public static String localeDateTime(Date argDate, Context context) {
        java.text.DateFormat df = DateFormat.getLongDateFormat(context);        
        return df.format(argDate) + " " + DateFormat.getTimeFormat(context).format(argDate);
    }

    /**
     * Moves a wall-clock time from tz1 to tz2. It removes tz1's raw offset and any daylight
     * saving, then adds tz2's. With tz1 at +2h and tz2 at +5h and no daylight saving, the result
     * is 3 hours later.
     */
    public static Date offsetTimeZone(Date date, TimeZone tz1, TimeZone tz2) {
        Calendar cal = Calendar.getInstance();

        cal.setTimeZone(tz1);
        cal.setTime(date);

        cal.add(Calendar.MILLISECOND, -1 * tz1.getRawOffset());
        // The daylight check for tz1 runs on the time after its raw offset has been removed.
        if (tz1.inDaylightTime(cal.getTime())) {
            cal.add(Calendar.MILLISECOND, -1 * cal.getTimeZone().getDSTSavings());
        }

        cal.add(Calendar.MILLISECOND, tz2.getRawOffset());

        if (tz2.inDaylightTime(cal.getTime())) {
            cal.add(Calendar.MILLISECOND, tz2.getDSTSavings());
        }

        return cal.getTime();
    }

    public static int getVersionCode(Context context) {
        int ver = 0;
        try {
            // Returns 0 if the package's own info cannot be found.
            ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {                
            e.printStackTrace();
        }   
        return ver;
    }
}
