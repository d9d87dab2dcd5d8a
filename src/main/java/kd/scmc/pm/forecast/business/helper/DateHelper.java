/*
 * Static date helpers with no shared state: every call builds its own formatter, so no formatter
 * is ever shared between threads.
 */
package kd.scmc.pm.forecast.business.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Parses and formats split-result dates, and gives the dates of the day and week columns.
 */
public class DateHelper {

  /**
   * Reads the leading date of text, so a date stored with a time after it still parses.
   */
  public static Date getDateByString(String text, String pattern) {
    try {
      return new SimpleDateFormat(pattern).parse(text);
    } catch (ParseException e) {
      // The checked ParseException becomes unchecked, with the rejected text as its message.
      throw new IllegalArgumentException(text, e);
    }
  }

  public static String getDateString(Date date, String pattern) {
    return new SimpleDateFormat(pattern).format(date);
  }

  /**
   * Gives 103 labels: days 1 to 28 from start in dayPattern, then 75 weekly dates from start plus 28
   * days in weekPattern.
   */
  public static String[] getForecastDays(Date start, String dayPattern, String weekPattern) {
    // java.util.Date has no toLocalDate, so it is wrapped in java.sql.Date, whose toLocalDate
    // gives the calendar day in the JVM default time zone.
    LocalDate first = new java.sql.Date(start.getTime()).toLocalDate();
    String[] forecastDays = new String[103];
    for (int i = 0; i < forecastDays.length; i++) {
      // Index 27 gives start plus 27 days, index 28 start plus 28, index 29 start plus 35, and
      // index 102 start plus 546 (28 + 74 × 7).
      LocalDate date = first.plusDays(i < 28 ? i : 28 + (i - 28) * 7L);
      forecastDays[i] = DateTimeFormatter.ofPattern(i < 28 ? dayPattern : weekPattern).format(date);
    }
    return forecastDays;
  }

}
