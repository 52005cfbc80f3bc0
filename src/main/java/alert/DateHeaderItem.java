/*
 * List item for a day header, placed among alerts so that both sort by time, newest first.
 * addDateHeaders sets its timestamp to the last millisecond of a day, and compareTo compares the
 * other item against this one.
 */
package alert;

import java.util.Calendar;

import app.selection.ItemType;

public final class DateHeaderItem implements ItemType {

    /**
     * Set to 23:59:59.999 of its day, so it sorts ahead of every alert from that same day.
     */
    public long timestamp;

    /**
     * Same day means equal year, month and day-of-month fields, each read in its own Calendar.
     */
    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {

        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public final boolean equals(Object object) {

        // Two headers are equal when their timestamps match.
        return object instanceof DateHeaderItem && ((DateHeaderItem) object).timestamp == this.timestamp;
    }

    @Override
    public final int hashCode() {

        // Every header gives the same hash, so hash sets match headers by equals alone.
        return 0;
    }

    @Override
    public final int compareTo(Object another) {

        ItemType item = (ItemType) another;
        // Arguments are reversed for newest-first order: a header at 23:59:59.999 against an alert
        // at 09:15 that day gives -1, so the header comes first.
        if (item instanceof AlertItem) return Long.compare(((AlertItem) item).alertDate, timestamp);
        else if (item instanceof DateHeaderItem) return Long.compare(((DateHeaderItem) item).timestamp, timestamp);
        else return 0;
    }

    @Override
    public final int getType() {

        // Type code 1 marks header rows, so they can be told apart from alert rows.
        return 1;
    }
}
