package calendar;

/**
 * The calendar dates are shown in. The ordinal is persisted as key_calendar_type, so the order is
 * fixed.
 */
public enum CalendarType {
    JALALI,
    GREGORIAN
}
