/*
 * Two shared instances, one per calendar, turn epoch milliseconds into a zero-padded
 * year/month/day string. formatDate builds an ICU calendar for the chosen calendar system and time
 * zone, reads the three fields and formats them with ASCII digits.
 */
package dates;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.Locale;
import java.util.TimeZone;

import calendar.CalendarType;

/**
 * Formats a date as "yyyy/MM/dd" in the Jalali (Solar Hijri) or the Gregorian calendar, through the
 * platform's ICU calendars.
 */
public class DateFormatter {

    /**
     * Both instances hold only a final field, so every caller can share them.
     */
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
        // Any value other than GREGORIAN, null included, selects the Jalali instance.
        return calendarType == CalendarType.GREGORIAN ? GREGORIAN : JALALI;
    }

    public String formatDate(long time, TimeZone timeZone) throws DateFormatException {
        // Zero and negative times are rejected, so the epoch itself cannot be formatted.
        if (time <= 0) {
            throw new DateFormatException("Invalid date: " + time);
        }
        ULocale locale = new ULocale(calendarType == CalendarType.JALALI ? "fa_IR@calendar=persian" : "en_US@calendar=gregorian");
        // The java.util zone is carried over to ICU by its id. A null zone means the device
        // default.
        Calendar calendar = Calendar.getInstance(android.icu.util.TimeZone.getTimeZone(
                (timeZone != null ? timeZone : TimeZone.getDefault()).getID()), locale);
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        // ICU months are zero-based, so the first month reads 0 and prints as 01.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Locale.US keeps the digits ASCII whatever the device locale. Short values are
        // zero-padded; for example, year 999 prints as 0999.
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
    }
}
