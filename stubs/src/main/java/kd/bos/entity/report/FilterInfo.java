package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** Stand-in of the platform's report filter: filter items by key, and the head filters. */
public class FilterInfo {

  private final Map<String, Object> items = new HashMap<>();
  private final List<QFilter> headFilters = new ArrayList<>();

  public void addFilterItem(String key, Object value) {
    items.put(key, value);
  }

  public String getString(String key) {
    return (String) items.get(key);
  }

  public boolean getBoolean(String key) {
    return Boolean.TRUE.equals(items.get(key));
  }

  public DynamicObject getDynamicObject(String key) {
    return (DynamicObject) items.get(key);
  }

  public List<QFilter> getHeadFilters() {
    return headFilters;
  }

}
