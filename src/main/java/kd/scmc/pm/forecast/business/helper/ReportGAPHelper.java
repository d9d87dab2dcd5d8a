/*
 * Builds one decimal report column from a caption and the builder's current text, so later edits
 * to the builder leave the column's key unchanged.
 */
package kd.scmc.pm.forecast.business.helper;

import kd.bos.entity.report.ReportColumn;

/**
 * Builds the columns of the GAP report.
 */
public class ReportGAPHelper {

  public static ReportColumn createDecimalColumn(String caption, StringBuilder fieldKey) {
    ReportColumn column = new ReportColumn();
    column.setCaption(caption);
    column.setFieldKey(fieldKey.toString());
    column.setFieldType("decimal");
    return column;
  }

}
