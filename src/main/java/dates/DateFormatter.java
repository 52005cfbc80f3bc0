package dates;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import calendar.CalendarType;

/**
 * Formats a date as "yyyy/MM/dd" in the Jalali (Solar Hijri) or the Gregorian calendar. No served
 * library converts Jalali dates without a large extra dependency, so the conversion is done here
 * with the usual 33-year-cycle arithmetic.
 */
public class DateFormatter {

    private static final int[] DAYS_BEFORE_GREGORIAN_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
    private static final DateFormatter JALALI = new DateFormatter(CalendarType.JALALI);
    private static final DateFormatter GREGORIAN = new DateFormatter(CalendarType.GREGORIAN);

    public final CalendarType calendarType;

    private DateFormatter(CalendarType calendarType) {
        this.calendarType = calendarType;
    }

    /**
     * A null type gives the Jalali formatter, the app's default calendar.
     */
    public static DateFormatter getInstance(CalendarType calendarType) {
        return calendarType == CalendarType.GREGORIAN ? GREGORIAN : JALALI;
    }

    public String formatDate(long time, TimeZone timeZone) throws DateFormatException {
        if (time <= 0) {
            throw new DateFormatException("Invalid date: " + time);
        }
        Calendar calendar = Calendar.getInstance(timeZone != null ? timeZone : TimeZone.getDefault(), Locale.US);
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (calendarType == CalendarType.JALALI) {
            int[] jalali = toJalali(year, month, day);
            year = jalali[0];
            month = jalali[1];
            day = jalali[2];
        }
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
    }

    /**
     * Converts a Gregorian date (month 1-12) to {year, month, day} in the Jalali calendar, e.g.
     * 2024-03-20 gives 1403/1/1.
     */
    public static int[] toJalali(int gy, int gm, int gd) {
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666L + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gd + DAYS_BEFORE_GREGORIAN_MONTH[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[]{(int) jy, jm, jd};
    }
}
