package kd.bos.entity.report;

/** Stand-in of the platform's report column: key, caption and display settings. */
public class ReportColumn extends AbstractReportColumn {

  private String fieldKey;
  private String caption;
  private String fieldType;
  private boolean freeze;
  private boolean zeroShow;

  public String getFieldKey() {
    return fieldKey;
  }

  public void setFieldKey(String fieldKey) {
    this.fieldKey = fieldKey;
  }

  public String getCaption() {
    return caption;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  public void setFieldType(String fieldType) {
    this.fieldType = fieldType;
  }

  public boolean isFreeze() {
    return freeze;
  }

  public void setFreeze(boolean freeze) {
    this.freeze = freeze;
  }

  public void setZeroShow(boolean zeroShow) {
    this.zeroShow = zeroShow;
  }

}
