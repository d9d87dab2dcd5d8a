/*
 * Gives the split-result screens fixed-layout helpers: a query for a plan calculation's start
 * date, SQL update strings whose column lists come from SplitResultDateInfo's declared fields, and
 * builders for a 107-slot layout of 28 days, 4 weekly totals and 75 weeks. invokeDynamicDate
 * produces the slot labels in that order, obtainFields maps those labels to the day, countweek and
 * week field keys, and invokeDynamicEntry reads an entry's quantities in the same order, so the
 * three must stay aligned. The rest reads an uploaded Excel attachment from the temp file cache,
 * lists fixed field keys, and gets or sets fields by reflection.
 */
package kd.scmc.pm.forecast.business.helper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IPageCache;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.pm.forecast.business.pojo.GAPReportEntity;
import kd.scmc.pm.forecast.business.pojo.SplitResultDateInfo;

public class SupplyDemandHelper {

  private static final Log log = LogFactory.getLog(SupplyDemandHelper.class);

  /**
   * Returns the start date of the first pm_splitresult matching the plan calculation number,
   * re-parsed and re-formatted as yyyy-MM-dd, or null when no row matches or the date is null.
   */
  public static String getStartDate(String planCalcNum) {
    QFilter filter = new QFilter("plancalcnum", "=", planCalcNum);
    DynamicObject splitResult = QueryServiceHelper.queryOne("pm_splitresult", "startdate", filter.toArray());
    if (splitResult != null && splitResult.getString("startdate") != null) {
      String datePattern = "yyyy-MM-dd";
      return DateHelper.getDateString(DateHelper.getDateByString(splitResult.getString("startdate"), datePattern), datePattern);
    }
    return null;
  }

  /**
   * Builds a parameterized update of t_pm_resultentry_d with one f-prefixed column for each of the
   * first 28 declared fields of SplitResultDateInfo; bound values must follow that field order,
   * with the entry id last.
   */
  public static String invokeExeSql_day() {
    Field[] fields = SplitResultDateInfo.class.getDeclaredFields();
    StringJoiner joiner = new StringJoiner(",", "update t_pm_resultentry_d set ", " where fentryid = ?");
    for (int i = 0; i < 28; i++) {
      String name = fields[i].getName();
      joiner.add("f".concat(name).concat("=?"));
    }
    return joiner.toString();
  }

  /**
   * Covers declared fields 28 to 102, that is 75 columns on t_pm_resultentry_w.
   */
  public static String invokeExeSql_week() {
    Field[] fields = SplitResultDateInfo.class.getDeclaredFields();
    StringBuilder sb = new StringBuilder("update t_pm_resultentry_w set ");
    for (int i = 28; i < 103; i++) {
      String name = fields[i].getName();
      // The comma is left off only at index fields.length - 1, so the set list closes cleanly when
      // SplitResultDateInfo declares exactly 103 fields.
      if (i == (fields.length - 1)) {
        sb.append("f".concat(name).concat("=?"));
      } else {
        sb.append("f".concat(name).concat("=?,"));
      }
    }
    sb.append(" where fentryid = ?");
    return sb.toString();
  }

  public static String invokeBuyerStatusSql() {
    // Takes only the entry id as a parameter; the status is fixed to 'A' and the date comes from
    // the database clock.
    return "update t_pm_resultentry set foperatestatus = 'A', foperatedate = now() where fentryid = ? ";
  }

  /**
   * fieldsList only supplies sizes: its sublists need at least 103 elements and give 28 day and 75
   * week iterations, while the values are read from entry by generated keys.
   */
  public static Map<String, BigDecimal> invokeDynamicEntry(DynamicObject entry, List<String> fieldsList) {
    Map<String, BigDecimal> dateQtyMap = new LinkedHashMap<>(128);
    List<String> dayList = fieldsList.subList(0, 28);
    List<String> weekList = fieldsList.subList(28, 103);

    //统计周数量
    BigDecimal weekSum = BigDecimal.ZERO;
    Map<String, BigDecimal> weekSumMap = new LinkedHashMap<>();

    //天数量值
    for (int i = 0; i < dayList.size(); i++) {
      String ival = String.valueOf(1 + i);
      BigDecimal qty = entry.getBigDecimal("day".concat(ival));
      dateQtyMap.put("day".concat(ival), qty);
      // Every seventh day closes a weekly total: at i = 6 day1..day7 go into countweek1, at i = 27
      // day22..day28 into countweek4, then the sum resets.
      if (i > 0 && (1 + i) % 7 == 0) {
        weekSum = weekSum.add(qty);
        weekSumMap.put("countweek" + ((1 + i) / 7), weekSum);
        weekSum = BigDecimal.ZERO;
      } else {
        weekSum = weekSum.add(qty);
      }
    }
    // Weekly totals follow the days, so the map iterates day1..day28, countweek1..countweek4,
    // week1..week75, matching invokeDynamicDate's label order.
    dateQtyMap.putAll(weekSumMap);

    //常规周取值
    for (int i = 0; i < weekList.size(); i++) {
      String key = "week" + (i + 1);
      BigDecimal qty = entry.getBigDecimal(key);
      dateQtyMap.put(key, qty);
    }
    return dateQtyMap;
  }

  /**
   * startDate must be ISO yyyy-MM-dd. Yields 28 MM-dd day labels, the first days of the four 7-day
   * blocks (offsets 0, 7, 14, 21), then 75 weekly dates from 28 days after the start, so week 3
   * gets the start plus 42 days.
   */
  public static List<String> invokeDynamicDate(String startDate) {
    List<String> dateList = new ArrayList<>(107);
    LocalDate startDay = LocalDate.parse(startDate);
    DateTimeFormatter formatterDay = DateTimeFormatter.ofPattern("MM-dd");
    DateTimeFormatter formatterWeek = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    for (int i = 0; i < 28; i++) {
      dateList.add(formatterDay.format(startDay.plusDays(i)));
    }

    for (int i = 1; i <= 4; i++) {
      dateList.add(formatterWeek.format(startDay.plusDays((i * 7) - 7)));
    }

    LocalDate firstWeek = startDay.plusDays(28);
    for (int i = 0; i < 75; i++) {
      dateList.add(formatterWeek.format(firstWeek.plusDays(i * 7)));
    }
    return dateList;
  }

  /**
   * Only the first attachment is used, so an empty list throws IndexOutOfBoundsException; the URL
   * is kept under key_excel and its configKey and id parameters locate the content.
   */
  public static InputStream obtainInputStream(AttachmentPanel attachmentPanel, IPageCache pageCache) {
    //取Excel文件
    List<Map<String, Object>> attachmentDataList = attachmentPanel.getAttachmentData();
    Map<String, Object> attachmentData = attachmentDataList.get(0);
    String url = (String) attachmentData.get("url");
    pageCache.put("key_excel", url);
    Map<String, String> urlParams = parseUrl(url);
    TempFileCacheDownloadable downLoadCache = (TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory().getTempFileCache();
    TempFileCacheDownloadable.Content content = downLoadCache.get(urlParams.get("configKey"), urlParams.get("id"));
    // The content is fetched before the cache entry keyed by the URL is removed, and its stream is
    // taken afterwards.
    TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();
    if (tempFileCache.exists(url)) {
      tempFileCache.remove(url);
    }
    return content.getInputStream();
  }

  //解析URL中的查询参数
  private static Map<String, String> parseUrl(String url) {
    // The URL needs a '?' and every pair a non-empty value after '=', otherwise array indexing
    // throws ArrayIndexOutOfBoundsException; values are not URL-decoded.
    String[] pairStr = url.split("\\?");
    String[] pairs = pairStr[1].split("&");
    Map<String, String> result = new HashMap<>(32);
    for (String pair : pairs) {
      String[] p = pair.split("=");
      result.put(p[0], p[1]);
    }
    return result;
  }

  /**
   * Returns 21 field keys whose insertion order the LinkedHashSet keeps.
   */
  public static Set<String> obtainLockFields() {
    Set<String> lockFields = new LinkedHashSet<>();
    Collections.addAll(lockFields, "prodorg", "plancalcnumber", "purorg", "material", "baseunit");
    Collections.addAll(lockFields, "supplier", "minpackageqty", "minorderbaseqty", "replydate", "operatedate");
    Collections.addAll(lockFields, "type", "subtype", "billno", "replystatus", "operatestatus", "splitdate", "issuppcolla");
    Collections.addAll(lockFields, "countweek1", "countweek2", "countweek3", "countweek4");
    return lockFields;
  }

  /**
   * Only IllegalAccessException is logged and swallowed; a value of the wrong type still throws
   * IllegalArgumentException.
   */
  public static <T> void setValue(T t, Field field, Object o) {
    try {
      field.set(t, o);
    } catch (IllegalAccessException e) {
      log.info("异常 ", e);
    }
  }

  /**
   * Searches only the runtime class's own declared fields, so inherited ones are not found; a
   * missing or inaccessible field is logged and yields null.
   */
  public static Object getValue(GAPReportEntity entity, String fieldName) {
    try {
      return entity.getClass().getDeclaredField(fieldName).get(entity);
    } catch (NoSuchFieldException | IllegalAccessException e) {
      log.error(e.getMessage());
    }
    return null;
  }

  /**
   * dateSet must iterate in invokeDynamicDate order with 107 distinct labels, since positions
   * 0-27, 28-31 and 32-106 become day, countweek and week keys; a smaller set makes subList throw.
   */
  public static Map<String, String> obtainFields(Set<String> dateSet) {
    Map<String, String> fieldMap = new LinkedHashMap<>(128);
    List<String> dateList = new ArrayList<>(dateSet);
    List<String> dayList = dateList.subList(0, 28);
    List<String> weekSumList = dateList.subList(28, 32);
    List<String> weekList = dateList.subList(32, 107);
    for (int i = 0; i < dayList.size(); i++) {
      fieldMap.put(dayList.get(i), "day" + (1 + i));
    }
    for (int i = 1; i <= weekSumList.size(); i++) {
      fieldMap.put(weekSumList.get(i - 1), "countweek" + i);
    }
    for (int i = 0; i < weekList.size(); i++) {
      fieldMap.put(weekList.get(i), "week" + (i + 1));
    }
    return fieldMap;
  }

}
