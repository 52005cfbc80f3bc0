/*
 * Checks DateFormatter's output at noon Tehran time in the Jalali and Gregorian calendars, across
 * the Jalali new-year boundary and the last day of a leap year. It also checks that formatDate
 * refuses a time of 0 by throwing DateFormatException.
 */
package dates;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import calendar.CalendarType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest
{
    private static final TimeZone TEHRAN = TimeZone.getTimeZone("Asia/Tehran");

    /**
     * Noon keeps the instant well inside the same calendar day in Tehran; for example "2024-03-20"
     * becomes 12:00 on that day at Tehran's offset, in epoch milliseconds.
     */
    private static long noon(String isoDate)
    {
        return java.time.LocalDate.parse(isoDate).atTime(12, 0).atZone(TEHRAN.toZoneId()).toInstant().toEpochMilli();
    }

    @Test
    public void jalaliDatesTurnAtNowruzAndKeepLeapYears() throws Exception
    {
        DateFormatter jalali = DateFormatter.getInstance(CalendarType.JALALI);
        assertEquals("1402/12/29", jalali.formatDate(noon("2024-03-19"), TEHRAN));
        assertEquals("1403/01/01", jalali.formatDate(noon("2024-03-20"), TEHRAN));
        // A 30th day in the twelfth month exists only in a Jalali leap year, so this checks that
        // 1403 is handled as one.
        assertEquals("1403/12/30", jalali.formatDate(noon("2025-03-20"), TEHRAN));
        assertEquals("1404/01/01", jalali.formatDate(noon("2025-03-21"), TEHRAN));
        assertEquals("1403/07/01", jalali.formatDate(noon("2024-09-22"), TEHRAN));
    }

    @Test
    public void gregorianDatesAndBadTimes() throws Exception
    {
        // The Gregorian format uses slashes, so the expected text is "2024/03/20".
        assertEquals("2024-03-20".replace('-', '/'), DateFormatter.getInstance(CalendarType.GREGORIAN).formatDate(noon("2024-03-20"), TEHRAN));
        try {
            // Time 0 must raise DateFormatException rather than format as the epoch's date.
            DateFormatter.getInstance(CalendarType.JALALI).formatDate(0, TEHRAN);
            throw new AssertionError("no exception for time 0");
        }
        catch (DateFormatException expected) {
            // a missing date is refused
        }
    }
}
