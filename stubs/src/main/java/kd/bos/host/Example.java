package kd.bos.host;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.scmc.pm.forecast.business.helper.SupplyDemandHelper;
import kd.scmc.pm.forecast.report.MaterialGAPReportQueryPlugin;
import kd.scmc.pm.forecastplan.mservice.ForecastPlanImpl;
import kd.scmc.pm.forecastplan.mservice.api.IForecastPlan;

/**
 * Stand-in of the host, the start of the whole: stores sample data in the stand-in database, runs
 * the GAP report as its host does, calls the forecast-plan microservice as its callers do and the
 * supply/demand helper once, and prints what comes back.
 */
public class Example {

  public static void main(String[] args) throws Throwable {
    sampleData();
    ReportQueryParam param = new ReportQueryParam();
    param.getFilter().addFilterItem("plancalculateno", "P1");
    MaterialGAPReportQueryPlugin report = new MaterialGAPReportQueryPlugin();
    report.setQueryParam(param);
    StringBuilder columns = new StringBuilder("columns:");
    for (AbstractReportColumn column : report.getColumns(new ArrayList<>())) {
      columns.append(' ').append(((ReportColumn) column).getFieldKey()).append('=').append(((ReportColumn) column).getCaption());
    }
    System.out.println(columns);
    Iterator<Row> rows = report.query(param, null).iterator();
    while (rows.hasNext()) {
      Row row = rows.next();
      StringBuilder line = new StringBuilder("row:");
      for (String field : new String[] { "plancalcnum", "material", "type", "subtype", "day1", "day2", "week7A", "week1" }) {
        line.append(' ').append(field).append('=').append(row.getString(field));
      }
      System.out.println(line);
    }
    IForecastPlan forecastPlan = new ForecastPlanImpl();
    Long schemeId = forecastPlan.getForecastPlanSchemeId(Map.of("org", 200));
    System.out.println("scheme id: " + schemeId);
    List<Map<String, Object>> bills = forecastPlan.saveForecastPlanBill(List.of(Map.of("billno", "FP-1", "org", 200, "planscheme", schemeId,
        "billentry", List.of(Map.of("material", 7, "qty", 30), Map.of("material", 8, "qty", 20)))));
    System.out.println("saved bills: " + bills);
    Long billId = (Long) bills.get(0).get("id");
    System.out.println("saved sources: " + forecastPlan.saveForecastPlanSrc(Map.of(billId, Map.of("plancalcnum", "P1", "mrpentryid", 17))));
    Long entryId = (Long) ((List<Map<String, Object>>) bills.get(0).get("billentry")).get(0).get("id");
    System.out.println("supply update: " + forecastPlan.updateForecastPlanBillSupplyInfo(Map.of(billId, Map.of(entryId, 25))));
    System.out.println("start date of P1: " + SupplyDemandHelper.getStartDate("P1"));
  }

  /**
   * One split result P1 from 2026-01-05 at org 100: material 7 with A, B and C rows, material 8 with
   * two A rows, a B and a C row; and two plan schemes. Merge keeps a second call from adding rows.
   */
  public static void sampleData() {
    DB.execute("merge into pm_splitresult key(id) values (?, ?, ?, ?)", 1, "P1", 100, Date.valueOf("2026-01-05"));
    Object[][] entries = { { 1, 7, 17, "A", 4, 5, 3 }, { 2, 7, 17, "B", 2, 2, 2 }, { 3, 7, 17, "C", 10, 0, 1 },
        { 4, 8, 18, "A", 1, 0, 0 }, { 5, 8, 18, "A", 2, 0, 0 }, { 6, 8, 18, "B", 1, 1, 1 }, { 7, 8, 18, "C", 5, 0, 0 } };
    for (Object[] entry : entries) {
      DB.execute("merge into pm_splitresult_resultentry (id, material, mrpentryid, subtype, day1, day2, week1, fid, type) key(id)"
          + " values (?, ?, ?, ?, ?, ?, ?, ?, ?)", entry[0], entry[1], entry[2], entry[3], entry[4], entry[5], entry[6], 1, "1");
    }
    DB.execute("merge into pm_forecastplanscheme key(id) values (?, ?, ?, ?), (?, ?, ?, ?)", 1, "FPS-1", "Scheme 1", 100, 2, "FPS-2", "Scheme 2", 200);
  }

}
