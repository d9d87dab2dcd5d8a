/*
 * Final fields are set once by the constructor, and the two maps are kept as given rather than
 * copied, so later changes by their owner show through the getters.
 */
package kd.scmc.pm.forecast.business.pojo;

import java.util.Map;

import kd.bos.algo.Row;

/**
 * A material's demand (subtype A) and supply (subtype C) rows, each keyed by the material.
 */
public class MaterialGAPDto {

  private final Map<String, Row> splitMap;
  private final Map<String, Row> adjustMap;
  private final String material;

  public MaterialGAPDto(Map<String, Row> splitMap, Map<String, Row> adjustMap, String material) {
    this.splitMap = splitMap;
    this.adjustMap = adjustMap;
    this.material = material;
  }

  public Map<String, Row> getSplitMap() {
    return splitMap;
  }

  public Map<String, Row> getAdjustMap() {
    return adjustMap;
  }

  public String getMaterial() {
    return material;
  }

}
