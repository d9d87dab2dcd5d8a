package kd.bos.orm.query;

/** Stand-in of the platform's query filter: property, compare operator and value. */
public class QFilter {

  private final String property;
  private final String cp;
  private final Object value;

  public QFilter(String property, String cp, Object value) {
    this.property = property;
    this.cp = cp;
    this.value = value;
  }

  public QFilter[] toArray() {
    return new QFilter[] { this };
  }

  public String getProperty() {
    return property;
  }

  public String getCP() {
    return cp;
  }

  public Object getValue() {
    return value;
  }

  /** The filter as expression text, strings quoted. */
  @Override
  public String toString() {
    return property + " " + cp + " " + (value instanceof String ? "'" + ((String) value).replace("'", "''") + "'" : value);
  }

}
