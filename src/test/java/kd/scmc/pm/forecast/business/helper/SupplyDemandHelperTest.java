/*
 * Pins down SupplyDemandHelper's static methods: the plan start date, the exact update SQL, the
 * order and sums of the quantity map, the date labels and their fields, the attachment read, the
 * lock fields, and reflective field access. Every expected label below is counted from plan P1's
 * start date of 2026-01-05 in Example.sampleData.
 */
package kd.scmc.pm.forecast.business.helper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.host.Example;
import kd.scmc.pm.forecast.business.pojo.GAPReportEntity;
import kd.scmc.pm.forecast.business.pojo.SplitResultDateInfo;

class SupplyDemandHelperTest {

  @Test
  void getStartDateOfAPlanNumber() {
    Example.sampleData();
    assertEquals("2026-01-05", SupplyDemandHelper.getStartDate("P1"));
    // A plan number that is not in the data gives null rather than an exception.
    assertNull(SupplyDemandHelper.getStartDate("none"));
  }

  @Test
  void updateStatementsNameTheDayAndWeekColumns() {
    String day = SupplyDemandHelper.invokeExeSql_day();
    assertTrue(day.startsWith("update t_pm_resultentry_d set fday1=?,fday2=?,"), day);
    assertTrue(day.endsWith(",fday27=?,fday28=? where fentryid = ?"), day);
    // The statement ends with ?, and split drops the trailing empty piece, so 29 pieces means 29
    // placeholders: 28 days plus fentryid.
    assertEquals(29, day.split("\\?").length);
    String week = SupplyDemandHelper.invokeExeSql_week();
    assertTrue(week.startsWith("update t_pm_resultentry_w set fweek1=?,fweek2=?,"), week);
    assertTrue(week.endsWith(",fweek74=?,fweek75=? where fentryid = ?"), week);
    // In the same way, 76 pieces means 75 weeks plus fentryid.
    assertEquals(76, week.split("\\?").length);
    // Compared as exact text, including the trailing space.
    assertEquals("update t_pm_resultentry set foperatestatus = 'A', foperatedate = now() where fentryid = ? ", SupplyDemandHelper.invokeBuyerStatusSql());
  }

  @Test
  void invokeDynamicEntryOrdersDaysWeekSumsAndWeeks() {
    DynamicObject entry = new DynamicObject();
    for (int i = 1; i <= 28; i++) {
      entry.set("day" + i, BigDecimal.valueOf(i));
    }
    for (int i = 1; i <= 75; i++) {
      entry.set("week" + i, BigDecimal.valueOf(100 + i));
    }
    // Days hold 1 to 28 and weeks hold 101 to 175; the second argument is 103 empty strings, one
    // per day and week.
    Map<String, BigDecimal> quantities = SupplyDemandHelper.invokeDynamicEntry(entry, Collections.nCopies(103, ""));
    List<String> keys = new ArrayList<>(quantities.keySet());
    // The 107 keys are 28 days, 4 weekly sums and 75 weeks.
    assertEquals(107, keys.size());
    assertEquals("day28 countweek1 countweek4 week1 week75", String.join(" ", keys.get(27), keys.get(28), keys.get(31), keys.get(32), keys.get(106)));
    assertEquals(BigDecimal.valueOf(28), quantities.get("countweek1"));
    // countweek1 sums days 1 to 7, which is 28; countweek2 sums days 8 to 14, which is 77.
    assertEquals(BigDecimal.valueOf(77), quantities.get("countweek2"));
    assertEquals(BigDecimal.valueOf(175), quantities.get("week75"));
  }

  @Test
  void dateLabelsMapBackToTheirFields() {
    List<String> labels = SupplyDemandHelper.invokeDynamicDate("2026-01-05");
    // All 107 labels are distinct, so none is lost when they become set and map keys.
    assertEquals(107, new LinkedHashSet<>(labels).size());
    // Day labels are month-day. The weekly sums are full dates of days 1 and 22 (start plus 21),
    // week1 is start plus 28, and week75 is start plus 546.
    assertArrayEquals(new String[] { "01-05", "02-01", "2026-01-05", "2026-01-26", "2026-02-02", "2027-07-05" },
        new String[] { labels.get(0), labels.get(27), labels.get(28), labels.get(31), labels.get(32), labels.get(106) });
    Map<String, String> fields = SupplyDemandHelper.obtainFields(new LinkedHashSet<>(labels));
    assertEquals("day1", fields.get("01-05"));
    // countweek2's label is start plus 7; the month-day and full-date patterns keep 01-05 (day1)
    // apart from 2026-01-05 (countweek1).
    assertEquals("countweek2", fields.get("2026-01-12"));
    assertEquals("week1", fields.get("2026-02-02"));
    assertEquals("week75", fields.get("2027-07-05"));
  }

  @Test
  void obtainInputStreamReadsTheFirstAttachmentAndRemovesIt() throws Exception {
    TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
    String url = cache.put("plan.xlsx", new byte[] { 1, 2, 3 });
    AttachmentPanel panel = new AttachmentPanel();
    panel.getAttachmentData().add(new HashMap<>(Map.of("url", url)));
    Map<String, String> pageCache = new HashMap<>();
    // pageCache::put serves as the two-argument page cache callback, and the file's url must end
    // up under key_excel.
    assertArrayEquals(new byte[] { 1, 2, 3 }, SupplyDemandHelper.obtainInputStream(panel, pageCache::put).readAllBytes());
    assertEquals(url, pageCache.get("key_excel"));
    // The cached file must no longer exist afterwards.
    assertFalse(cache.exists(url));
  }

  @Test
  void obtainLockFieldsInOrder() {
    // The exact order is asserted, with the four weekly sums last.
    assertEquals("[prodorg, plancalcnumber, purorg, material, baseunit, supplier, minpackageqty, minorderbaseqty, replydate, operatedate, "
        + "type, subtype, billno, replystatus, operatestatus, splitdate, issuppcolla, countweek1, countweek2, countweek3, countweek4]",
        SupplyDemandHelper.obtainLockFields().toString());
  }

  @Test
  void setValueAndGetValueByFieldName() throws Exception {
    SplitResultDateInfo info = new SplitResultDateInfo();
    SupplyDemandHelper.setValue(info, SplitResultDateInfo.class.getField("week75"), BigDecimal.TEN);
    assertEquals(BigDecimal.TEN, info.week75);
    GAPReportEntity entity = new GAPReportEntity();
    entity.week3 = BigDecimal.ONE;
    assertEquals(BigDecimal.ONE, SupplyDemandHelper.getValue(entity, "week3"));
    // A name with no matching field gives null rather than throwing.
    assertNull(SupplyDemandHelper.getValue(entity, "week76"));
  }

}
