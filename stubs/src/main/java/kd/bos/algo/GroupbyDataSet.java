package kd.bos.algo;

import java.util.StringJoiner;

/** Stand-in of the platform's grouping: sums the named fields per group, in the order asked. */
public class GroupbyDataSet {

  private final DataSet source;
  private final String keys;
  private final StringJoiner select;

  GroupbyDataSet(DataSet source, String[] fields) {
    this.source = source;
    this.keys = String.join(",", fields);
    this.select = new StringJoiner(",", "select ", "").add(keys);
  }

  public GroupbyDataSet sum(String field) {
    select.add("sum(" + field + ") as " + field);
    return this;
  }

  public DataSet finish() {
    return new DataSet(select + " from (" + source.sql + ") t group by " + keys, source.params);
  }

}
