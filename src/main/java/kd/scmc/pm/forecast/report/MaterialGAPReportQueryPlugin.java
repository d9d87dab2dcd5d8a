/*
 * Feeds a material GAP report: split-result entries for the chosen plan calculation and material
 * are grouped by plan calculation, material, purchasing org, type, subtype and MRP entry, summing
 * 28 day columns, four 7-day totals and 75 week columns, and only subtypes A, B and C are kept.
 * For each material with both an A row (demand) and a C row (supply), calculate builds a subtype D
 * row holding the running balance of supply minus demand, which query unions back in before the
 * optional negative-balance filter, head filters and sort. getColumns adds date-captioned columns
 * under the same day, weekNA and week keys that initQueryFields selects, so those names must match
 * everywhere.
 */
package kd.scmc.pm.forecast.report;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.pm.forecast.business.helper.DateHelper;
import kd.scmc.pm.forecast.business.helper.ReportGAPHelper;
import kd.scmc.pm.forecast.business.pojo.MaterialGAPDto;

public class MaterialGAPReportQueryPlugin extends AbstractReportListDataPlugin {

  private static final Log log = LogFactory.getLog(MaterialGAPReportQueryPlugin.class);
  private static final String KEY_MATERIAL = "material";
  private static final String planCalcNum = "plancalcnum";
  /**
   * Rows sharing all six values merge into one, with every quantity column summed.
   */
  private static final String[] groupByFields = { planCalcNum, KEY_MATERIAL, "purorg", "type", "subtype", "mrpentryid" };

  @Override
  public DataSet query(ReportQueryParam queryParam, Object obj) {
    FilterInfo filterInfo = queryParam.getFilter();
    // 过滤条件
    QFilter[] qFilter = this.getQFilter(filterInfo);
    // Serves both as the database order and as the whitelist a user sort must match.
    String orderBy = "resultentry.material,resultentry.type,resultentry.subtype";
    DataSet queryDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "pm_splitresult", this.initQueryFields(), qFilter, orderBy);
    GroupbyDataSet groupBy = queryDataSet.groupBy(groupByFields);
    // 构建groupby数据集，计算字段值总和
    for (int i = 1; i < 29; i++) {
      String srcField = "day" + i;
      groupBy.sum(srcField);
      if (i % 7 == 0) {
        String srcSumField = "week" + i + "A";
        groupBy.sum(srcSumField);
      }
    }
    for (int i = 1; i < 76; i++) {
      String srcField = "week" + i;
      groupBy.sum(srcField);
    }
    DataSet finish = groupBy.finish();
    List<String> orderByList = new LinkedList<>();
    // 处理排序
    String sortInfo = queryParam.getSortInfo();
    // The direction is stripped only for the check and the accepted sort keeps it, e.g.
    // resultentry.type desc is checked as resultentry.type; a sort on a column not found in
    // orderBy is ignored.
    if (sortInfo != null) {
      String sort = sortInfo.replaceAll(" desc","").replaceAll(" asc","");
      if (orderBy.contains(sort)) {
        orderByList.add(sortInfo);
      }
    }
    // 计算物料GAP
    finish = finish.filter("subtype in ('A','B','C')");
    // calculate gets a copy, leaving finish for the unions; it returns one single-row subtype D
    // dataset per qualifying material, or an empty list.
    List<DataSet> calculateList = this.calculate(finish.copy());
    if (calculateList.size() > 0) {
      for (DataSet data:calculateList) {
        finish = finish.union(data);
        if (data!= null) {
          data.close();
        }
      }
    }
    // 构建过滤字符串
    boolean existsGap = filterInfo.getBoolean("exists_gap");
    // Keeps rows where any day or week balance is negative; the weekNA totals are not tested.
    if (existsGap) {
      List<String> gapConditions = new ArrayList<>(103);
      for (int i = 1; i<= 28; i++) {
        gapConditions.add("day" + i + " < 0");
      }
      for (int i = 1; i<= 75; i++) {
        gapConditions.add("week" + i + " < 0");
      }
      String filter = String.join(" or ", gapConditions);
      // 过滤条件：日或周数量存在负数
      finish = finish.filter(filter);
    }
    //处理排序，默认排序则启用该排序
    if (orderByList.size() <= 0) {
      orderByList.add(KEY_MATERIAL);
      orderByList.add("type");
      orderByList.add("subtype");
    }
    List<QFilter> headFilterList = queryParam.getFilter().getHeadFilters();
    StringBuilder filterSb = new StringBuilder();
    if (headFilterList != null && headFilterList.size() > 0) {
      for (QFilter headFilter : headFilterList) {
        // Each head filter is rebuilt with the resultentry. prefix and the prefix is then stripped
        // from the whole string, so conditions name the aliased columns of the grouped dataset,
        // e.g. property type ends up as type.
        QFilter filter = new QFilter("resultentry." + headFilter.getProperty(), headFilter.getCP(), headFilter.getValue());
        if (filterSb.length() > 0) {
          filterSb.append(" and ").append(filter);
        } else {
          filterSb.append(filter);
        }
      }
    }
    String finalFilterString = filterSb.toString().replaceAll("resultentry.", "");
    if (finalFilterString.length() > 0) {
      finish = finish.filter(finalFilterString);
    }
    // 部分字段排序，不支持对周列求和字段排序
    finish = finish.orderBy(orderByList.toArray(new String[0]));
    queryDataSet.close();
    return finish;
  }

  /**
   * Pairs rows by material: for every row it rescans a fresh copy for subtype A and C rows of that
   * material, keeping the last of each, and builds one MaterialGAPDto per material, keyed by
   * material alone even across plan calculations. Each pair becomes a literal select from dual
   * whose header values come from the C row.
   */
  private List<DataSet> calculate(DataSet dataSet) {
    DataSet finish = dataSet.copy();
    DataSet temp = dataSet.copy();
    Iterator<Row> iterator = dataSet.iterator();
    List<MaterialGAPDto> list = new ArrayList<>();
    while (iterator.hasNext()) {
      Row row = iterator.next();
      String material = row.getString(KEY_MATERIAL);
      Map<String, Row> splitMap = null;
      Map<String, Row> adjustMap = null;
      Iterator<Row> iterator_tmp = temp.copy().iterator();
      while (iterator_tmp.hasNext()) {
        Row row_tmp = iterator_tmp.next();
        String subtype_tmp = row_tmp.getString("subtype");
        String material_tmp = row_tmp.getString(KEY_MATERIAL);
        if ("A".equals(subtype_tmp) && material_tmp.equals(material)) {
          splitMap = new LinkedHashMap<>();
          splitMap.put(material_tmp, row_tmp);
        }
        if ("C".equals(subtype_tmp) && material_tmp.equals(material)) {
          adjustMap = new LinkedHashMap<>();
          adjustMap.put(material, row_tmp);
        }
      }
      if (splitMap != null && adjustMap != null) {
        MaterialGAPDto gapDto = new MaterialGAPDto(splitMap, adjustMap, material);
        if (!this.isExists(list, gapDto)) {
          list.add(gapDto);
        }
      }
    }
    //执行的sql
    List<String> sqlList = new LinkedList<>();
    Map<String, String> leftMap = new LinkedHashMap<>();
    for (MaterialGAPDto materialGAPDto : list) {
      // Running balances restart for each material.
      leftMap.clear();
       // 需求数
      Map<String, Row> splitMap = materialGAPDto.getSplitMap();
      // 供应数
      Map<String, Row> adjustMap = materialGAPDto.getAdjustMap();
      Row row = adjustMap.get(materialGAPDto.getMaterial());
      StringBuilder executeSql = new StringBuilder("select ");
      if (row != null) {
        String planCalcNumValue = row.getString(planCalcNum);
        String typeValue = row.getString("type");
        // 字符串值中的单引号需转义
        executeSql.append('\'').append(planCalcNumValue == null ? null : planCalcNumValue.replace("'", "''")).append("' as plancalcnum").append(',');
        executeSql.append(row.getString(KEY_MATERIAL)).append(" as material").append(',');
        executeSql.append(row.getString("purorg")).append(" as purorg").append(',');
        executeSql.append('\'').append(typeValue == null ? null : typeValue.replace("'", "''")).append("' as type").append(',');
        executeSql.append("'D' as subtype").append(',');
        // 最后赋值给mrpentryid
        executeSql.append(row.getLong("mrpentryid")).append(" as mrpentryid");
      }
      for (int i = 0; i < 28; i++) {
        StringBuilder key = new StringBuilder();
        key.append("day").append(i + 1);
        Row splitRow = splitMap.get(materialGAPDto.getMaterial());
        Row adjustRow = adjustMap.get(materialGAPDto.getMaterial());
        if (splitRow != null && adjustRow != null) {
          // Day balances carry forward: supply 10 and demand 4 on day1 give 6, then supply 0 and
          // demand 8 on day2 give 6 - 8 = -2. longValue drops any fraction at each step, so 2.7
          // becomes 2 before it is carried.
          if (i > 0) {
            String lastValue = leftMap.get("day" + i);
            // GAP = 供应数 - 需求数 + 前一天GAP
            String value = adjustRow.getBigDecimal(key.toString()).subtract(splitRow.getBigDecimal(key.toString())).add(new BigDecimal(lastValue == null ? "0" : lastValue)).longValue() + "";
            leftMap.put(key.toString(), value);
            executeSql.append(", ").append(value).append(" as ").append(key);
            // 处理周字段
            if ((i + 1) % 7 == 0) {
              // 周GAP字段
              String kw = "week" + (i + 1) + "A";
              // 周字段=对应最后一天GAP值
              String kd = "day" + (i + 1);
              // At i = 6, 13, 20 and 27 the weekNA column repeats that day's closing balance
              // rather than a 7-day sum.
              leftMap.put(kw, leftMap.get(kd));
              executeSql.append(", ").append(leftMap.get(kd)).append(" as ").append(kw);
            }
          } else {
            // GAP = 供应数 - 需求数
            String value = adjustRow.getBigDecimal(key.toString()).subtract(splitRow.getBigDecimal(key.toString())).longValue() + "";
            leftMap.put(key.toString(), value);
            executeSql.append(", ").append(value).append(" as ").append(key);
          }
        }
      }
      for (int i = 0; i < 75; i++) {
        StringBuilder key = new StringBuilder();
        key.append("week").append(i + 1);
        Row splitRow = splitMap.get(materialGAPDto.getMaterial());
        Row adjustRow = adjustMap.get(materialGAPDto.getMaterial());
        if (splitRow != null && adjustRow != null) {
          if (i > 0) {
            String lastValue = leftMap.get("week" + i);
            // GAP = 供应数 - 需求数 + 前一周GAP
            String value = adjustRow.getBigDecimal(key.toString()).subtract(splitRow.getBigDecimal(key.toString())).add(new BigDecimal(lastValue == null ? "0" : lastValue)).longValue() + "";
            leftMap.put(key.toString(), value);
            executeSql.append(", ").append(value).append(" as ").append(key);
          } else {
            // week1 continues from the day28 balance, so the 75 weeks extend the same running
            // total.
            String day28 = leftMap.get("day28");
            // GAP = 供应数 - 需求数 + 第28天GAP
            String value = adjustRow.getBigDecimal(key.toString()).subtract(splitRow.getBigDecimal(key.toString())).add(new BigDecimal(day28 == null ? "0" : day28)).longValue() + "";
            leftMap.put(key.toString(), value);
            executeSql.append(", ").append(value).append(" as ").append(key);
          }
        }
      }
      executeSql.append(" from dual ");
      sqlList.add(executeSql.toString());
    }
    // A one-row dataset from the grouped input serves only as the context for executeSql; each
    // statement yields one row.
    finish = finish.groupBy(new String[]{planCalcNum, KEY_MATERIAL}).finish();
    DataSet tempDataSet = finish.copy().top(1);
    List<DataSet> dataSetList = new ArrayList<>();
    if (sqlList.size() > 0) {
      for (int i = 0; i < sqlList.size(); i++) {
        DataSet data = tempDataSet.executeSql(sqlList.get(i));
        dataSetList.add(data);
      }
    }
    if (tempDataSet != null) {
      tempDataSet.close();
    }
    if (temp != null) {
      temp.close();
    }
    finish.close();
    return dataSetList;
  }

  /**
   * True when a DTO for the same material is already listed, whatever its plan calculation.
   */
  private boolean isExists(List<MaterialGAPDto> list, MaterialGAPDto gapDto) {
    List<MaterialGAPDto> temp = list.stream().filter(dto -> (dto.getMaterial().equals(gapDto.getMaterial()))).collect(Collectors.toList());
    return temp.size() > 0;
  }

  // 构建报表列
  @Override
  public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) throws Throwable {
    // Freezes the key columns, then, if a start date is found for the same filter as the data
    // query, appends day1..day28, the week7A..week28A totals and the week columns, each captioned
    // with a date.
    ReportQueryParam queryParam = this.getQueryParam();
    FilterInfo filterInfo = queryParam.getFilter();
    String startdate = null;
    DynamicObject splitresult = QueryServiceHelper.queryOne("pm_splitresult", "startdate", this.getQFilter(filterInfo));
    if (splitresult != null) {
      startdate = splitresult.getString("startdate");
    }
    if (columns != null && columns.size() > 0) {
      for (AbstractReportColumn column : columns) {
        ReportColumn reportColumn = (ReportColumn) column;
        if (planCalcNum.equals(reportColumn.getFieldKey()) || KEY_MATERIAL.equals(reportColumn.getFieldKey())
            || "materialnumber".equals(reportColumn.getFieldKey()) || "materialname".equals(reportColumn.getFieldKey())
            || "type".equals(reportColumn.getFieldKey()) || "subtype".equals(reportColumn.getFieldKey())) {
          reportColumn.setFreeze(true);
        }
      }
    }
    if (startdate != null && !"".equals(startdate)) {
      String datePattern = "yyyy-MM-dd";
      LocalDate localdate = LocalDate.parse(DateHelper.getDateString(DateHelper.getDateByString(startdate, datePattern), datePattern));
      List<AbstractReportColumn> columns_sum = new ArrayList<>();
      String[] forecastDays = DateHelper.getForecastDays(DateHelper.getDateByString(startdate, datePattern), "MM-dd", "yyyy-MM-dd");
      if (columns == null) {
        columns = new ArrayList<>(forecastDays.length);
      }
      for (int i = 0; i < forecastDays.length; i++) {
        if (i < 28) {
          StringBuilder key = new StringBuilder();
          key.append("day").append(i + 1);
          ReportColumn column = ReportGAPHelper.createDecimalColumn(forecastDays[i], key);
          column.setZeroShow(true);
          column.setFieldType("integer");
          columns.add(column);
          // Weekly total columns are held back and inserted when i reaches 28, between the day and
          // week columns, so with 28 or fewer forecast days they are never added; their caption is
          // the block's first day, i = 13 giving the start plus 7 days.
          if (i > 0 && (i + 1) % 7 == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("week").append(i + 1).append('A');
            ReportColumn column_sum = ReportGAPHelper.createDecimalColumn(localdate.plusDays(i - 6).toString(), sb);
            column_sum.setZeroShow(true);
            column_sum.setFieldType("integer");
            columns_sum.add(column_sum);
          }
        } else {
          if (i == 28) {
            columns.addAll(columns_sum);
          }
          StringBuilder key = new StringBuilder();
          // Index 28 becomes week1, index 29 week2, and so on.
          key.append("week").append(i - 27);
          ReportColumn column = ReportGAPHelper.createDecimalColumn(forecastDays[i], key);
          column.setZeroShow(true);
          column.setFieldType("integer");
          columns.add(column);
        }
      }
      return super.getColumns(columns);
    } else {
      return super.getColumns(columns);
    }
  }

  /**
   * Besides plain day and week columns, selects each 7-day total as an expression, e.g. week7A =
   * resultentry.day1+...+resultentry.day7, emptying selectSeekSum after each block.
   */
  private String initQueryFields() {
    StringJoiner selectListFields = new StringJoiner(",", "", "");
    selectListFields.add(planCalcNum);
    selectListFields.add("resultentry.material as material");
    selectListFields.add("org as purorg");
    selectListFields.add("resultentry.type as type");
    selectListFields.add("resultentry.subtype as subtype");
    selectListFields.add("resultentry.mrpentryid as mrpentryid");
    // 周和统计使用
    List<String> selectSeekSum = new ArrayList<>(7);
    for (int i = 1; i < 29; i++) {
      String srcField = "resultentry.day" + i;
      String tarField = "day" + i;
      selectListFields.add(srcField.concat(" as ").concat(tarField));
      selectSeekSum.add(srcField);
      if (i % 7 == 0) {
        String weekSum = String.join("+", selectSeekSum);
        selectListFields.add(weekSum.concat(" as ").concat("week" + i + "A"));
        selectSeekSum.clear();
      }
    }
    for (int i = 1; i < 76; i++) {
      String srcField = "resultentry.week" + i;
      String tarField = "week" + i;
      selectListFields.add(srcField.concat(" as ").concat(tarField));
    }
    return selectListFields.toString();
  }

  /**
   * Each condition is added only when its filter value is set, so with neither set the array is
   * empty and nothing is narrowed here.
   */
  private QFilter[] getQFilter(FilterInfo filterInfo) {
    // 基础过滤条件
    List<QFilter> filters = new ArrayList<>(16);
    String plancalculateno = filterInfo.getString("plancalculateno");
    if (plancalculateno != null) {
      filters.add(new QFilter(planCalcNum, "=", plancalculateno.trim()));
    }
    DynamicObject materialbase = filterInfo.getDynamicObject("materialbase");
    if (materialbase != null) {
      filters.add(new QFilter("resultentry." + KEY_MATERIAL, "=", materialbase.get("id")));
    }
    return filters.toArray(new QFilter[0]);
  }

}
