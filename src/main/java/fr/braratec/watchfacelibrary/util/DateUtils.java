/*
 * Formats dates in the default locale, using either a shared pattern set by changeDateFormat or a
 * pattern given on each call.
 */
package fr.braratec.watchfacelibrary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{
    private static SimpleDateFormat sFormatter;

    public static void changeDateFormat(String format) {
        sFormatter = new SimpleDateFormat(format, Locale.getDefault());
    }

    public static String formatDate(Date date) {
        // Until changeDateFormat has been called, the shared formatter is null and every date
        // formats to an empty string.
        return sFormatter != null ? sFormatter.format(date) : "";
    }

    public static String formatDate(String format, Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        return formatter.format(date);
    }
}
