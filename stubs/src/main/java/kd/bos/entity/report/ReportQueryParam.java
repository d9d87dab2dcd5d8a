package kd.bos.entity.report;

/** Stand-in of the platform's report query param: the filter and the user's sort. */
public class ReportQueryParam {

  private final FilterInfo filter = new FilterInfo();
  private String sortInfo;

  public FilterInfo getFilter() {
    return filter;
  }

  public String getSortInfo() {
    return sortInfo;
  }

  public void setSortInfo(String sortInfo) {
    this.sortInfo = sortInfo;
  }

}
