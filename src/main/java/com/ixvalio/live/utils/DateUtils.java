package com.ixvalio.live.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date to text and back, in the device's time zone.
 */
public class DateUtils {

    /**
     * Formats with a SimpleDateFormat pattern, e.g. "dd_MM_yyyy" or "hh:mm a".
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Reads the leading "yyyy-MM-dd" of a score feed date such as "2019-03-05 14:30:00"; the time
     * after it is ignored. Gives null when the text does not start with such a date.
     */
    public static Date covertStrToDate(String dateStr) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }
}
