/*
 * Public BigDecimal fields named exactly like the report's field keys, so a value can be read by
 * its key through reflection, as the tests of SupplyDemandHelper.getValue do. A field that is
 * never set stays null.
 */
package kd.scmc.pm.forecast.business.pojo;

import java.math.BigDecimal;

/**
 * A GAP report row's quantities: day1..day28, the seven-day sums countweek1..countweek4, and
 * week1..week75.
 */
public class GAPReportEntity {

  public BigDecimal day1, day2, day3, day4, day5, day6, day7;
  public BigDecimal day8, day9, day10, day11, day12, day13, day14;
  public BigDecimal day15, day16, day17, day18, day19, day20, day21;
  public BigDecimal day22, day23, day24, day25, day26, day27, day28;
  /**
   * The four seven-day sums sit between day28 and week1, in the same order as the keys that
   * SupplyDemandHelper.invokeDynamicEntry returns.
   */
  public BigDecimal countweek1, countweek2, countweek3, countweek4;
  public BigDecimal week1, week2, week3, week4, week5, week6, week7, week8, week9, week10;
  public BigDecimal week11, week12, week13, week14, week15, week16, week17, week18, week19, week20;
  public BigDecimal week21, week22, week23, week24, week25, week26, week27, week28, week29, week30;
  public BigDecimal week31, week32, week33, week34, week35, week36, week37, week38, week39, week40;
  public BigDecimal week41, week42, week43, week44, week45, week46, week47, week48, week49, week50;
  public BigDecimal week51, week52, week53, week54, week55, week56, week57, week58, week59, week60;
  public BigDecimal week61, week62, week63, week64, week65, week66, week67, week68, week69, week70;
  public BigDecimal week71, week72, week73, week74, week75;

}
