/*
 * Runs MaterialGAPReportQueryPlugin on plan P1 of the sample data and checks its rows, filters,
 * sort and columns. Each material yields four rows, subtypes A to D. The weekly sums use the keys
 * week7A to week28A, which are kept apart from week1 to week75.
 */
package kd.scmc.pm.forecast.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.algo.Row;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.host.Example;
import kd.bos.orm.query.QFilter;

class MaterialGAPReportQueryPluginTest {

  @BeforeAll
  static void sampleData() {
    Example.sampleData();
  }

  private static ReportQueryParam param(String plan) {
    ReportQueryParam param = new ReportQueryParam();
    param.getFilter().addFilterItem("plancalculateno", plan);
    return param;
  }

  private static List<Row> query(ReportQueryParam param) {
    List<Row> rows = new ArrayList<>();
    // The second query argument is null, and every row is drained into a list before any assertion
    // runs.
    new MaterialGAPReportQueryPlugin().query(param, null).iterator().forEachRemaining(rows::add);
    return rows;
  }

  private static String keys(List<Row> rows) {
    StringBuilder keys = new StringBuilder();
    // Each row becomes its material plus its subtype, for example 7A, joined by spaces.
    rows.forEach(row -> keys.append(row.getString("material")).append(row.getString("subtype")).append(' '));
    return keys.toString().trim();
  }

  private static int value(Row row, String field) {
    // intValueExact fails on a fraction or a value outside the int range instead of truncating;
    // for example, 1.5 throws.
    return row.getBigDecimal(field).intValueExact();
  }

  @Test
  void querySumsRowsAndAddsRunningBalancePerMaterial() {
    List<Row> rows = query(param("P1"));
    // Rows come ordered by material, then by subtype A to D, so index 4 is 8A and index 3 is 7D.
    assertEquals("7A 7B 7C 7D 8A 8B 8C 8D", keys(rows));
    assertEquals(3, value(rows.get(4), "day1"));
    assertEquals(9, value(rows.get(0), "week7A"));
    Row gap = rows.get(3);
    // Only the 7D row is checked to carry the plan number and mrpentryid.
    assertEquals("P1", gap.getString("plancalcnum"));
    assertEquals(17L, gap.getLong("mrpentryid"));
    assertEquals(6, value(gap, "day1"));
    for (int i = 2; i <= 28; i++) {
      assertEquals(1, value(gap, "day" + i));
    }
    // i takes 7, 14, 21 and 28, the four weekly sum keys.
    for (int i = 7; i <= 28; i += 7) {
      assertEquals(1, value(gap, "week" + i + "A"));
    }
    assertEquals(-1, value(gap, "week1"));
    assertEquals(-1, value(gap, "week75"));
    assertEquals(2, value(rows.get(7), "week75"));
  }

  @Test
  void existsGapKeepsRowsWithANegativeDayOrWeek() {
    ReportQueryParam param = param("P1");
    // Only 7D has a negative value (its weeks are -1), so only that row stays.
    param.getFilter().addFilterItem("exists_gap", true);
    assertEquals("7D", keys(query(param)));
  }

  @Test
  void headFilterAppliesToTheGroupedRows() {
    ReportQueryParam param = param("P1");
    // The head filter runs on the grouped rows, so both materials keep their D row.
    param.getFilter().getHeadFilters().add(new QFilter("subtype", "=", "D"));
    assertEquals("7D 8D", keys(query(param)));
  }

  @Test
  void userSortIsKeptOnlyForMaterialTypeOrSubtype() {
    ReportQueryParam param = param("P1");
    param.setSortInfo("subtype desc");
    assertEquals("D", query(param).get(0).getString("subtype"));
    param.setSortInfo("day1 desc");
    // Sorting on day1 is dropped, and the default material and subtype order stays.
    assertEquals("7A 7B 7C 7D 8A 8B 8C 8D", keys(query(param)));
  }

  @Test
  void getColumnsFreezesKeysAndAddsDateColumnsFromTheStartDate() throws Throwable {
    MaterialGAPReportQueryPlugin plugin = new MaterialGAPReportQueryPlugin();
    // Set before getColumns, since the date captions are counted from the plan's start date.
    plugin.setQueryParam(param("P1"));
    ReportColumn material = new ReportColumn();
    material.setFieldKey("material");
    // Passed as a mutable list; the result holds the given column followed by 107 date columns.
    List<AbstractReportColumn> columns = plugin.getColumns(new ArrayList<>(List.of(material)));
    assertEquals(1 + 28 + 4 + 75, columns.size());
    assertTrue(material.isFreeze());
    String[][] expected = { { "day1", "01-05" }, { "day28", "02-01" }, { "week7A", "2026-01-05" }, { "week28A", "2026-01-26" },
        { "week1", "2026-02-02" }, { "week75", "2027-07-05" } };
    // Positions 1 and 28 are day1 and day28, 29 and 32 are the first and last weekly sums, and 33
    // and 107 are week1 and week75.
    int[] positions = { 1, 28, 29, 32, 33, 107 };
    for (int i = 0; i < positions.length; i++) {
      ReportColumn column = (ReportColumn) columns.get(positions[i]);
      assertEquals(expected[i][0] + " " + expected[i][1], column.getFieldKey() + " " + column.getCaption());
      assertFalse(column.isFreeze());
    }
  }

  @Test
  void getColumnsWithoutSplitResultReturnsTheGivenColumns() throws Throwable {
    MaterialGAPReportQueryPlugin plugin = new MaterialGAPReportQueryPlugin();
    plugin.setQueryParam(param("none"));
    ReportColumn type = new ReportColumn();
    type.setFieldKey("type");
    // Plan none has no split result, so the given columns come back unchanged.
    assertEquals(List.of(type), plugin.getColumns(new ArrayList<>(List.of(type))));
  }

}
