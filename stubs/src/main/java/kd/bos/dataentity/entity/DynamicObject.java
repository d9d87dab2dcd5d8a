package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in of the platform's data entity: values by field name, ignoring case. */
public class DynamicObject {

  private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  public Object get(String name) {
    return values.get(name);
  }

  public void set(String name, Object value) {
    values.put(name, value);
  }

  public String getString(String name) {
    Object value = this.get(name);
    return value == null ? null : value.toString();
  }

  public BigDecimal getBigDecimal(String name) {
    Object value = this.get(name);
    return value == null ? null : new BigDecimal(value.toString());
  }

  public Long getLong(String name) {
    BigDecimal value = this.getBigDecimal(name);
    return value == null ? null : value.longValue();
  }

}
