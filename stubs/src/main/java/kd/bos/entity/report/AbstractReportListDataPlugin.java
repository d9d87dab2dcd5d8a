package kd.bos.entity.report;

import java.util.List;

import kd.bos.algo.DataSet;

/** Stand-in of the platform's report data plug-in base; the report host sets its query param. */
public abstract class AbstractReportListDataPlugin {

  private ReportQueryParam queryParam;

  public abstract DataSet query(ReportQueryParam queryParam, Object selectedObj);

  public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) throws Throwable {
    return columns;
  }

  public ReportQueryParam getQueryParam() {
    return queryParam;
  }

  public void setQueryParam(ReportQueryParam queryParam) {
    this.queryParam = queryParam;
  }

}
