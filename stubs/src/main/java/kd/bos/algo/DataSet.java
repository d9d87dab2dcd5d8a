package kd.bos.algo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.db.DB;

/**
 * Stand-in of the platform's data set: a query over the stand-in database, composed as SQL with
 * its bound values and run by iterator().
 */
public class DataSet {

  final String sql;
  final List<Object> params;

  public DataSet(String sql, List<Object> params) {
    this.sql = sql;
    this.params = params;
  }

  public GroupbyDataSet groupBy(String[] fields) {
    return new GroupbyDataSet(this, fields);
  }

  public DataSet filter(String expr) {
    return this.wrap(" where " + expr);
  }

  public DataSet orderBy(String[] fields) {
    return this.wrap(" order by " + String.join(",", fields));
  }

  public DataSet top(int count) {
    return this.wrap(" limit " + count);
  }

  /** Appends other's rows by column position. */
  public DataSet union(DataSet other) {
    List<Object> all = new ArrayList<>(params);
    all.addAll(other.params);
    return new DataSet("select * from (" + sql + ") t union all select * from (" + other.sql + ") u", all);
  }

  public DataSet copy() {
    return new DataSet(sql, params);
  }

  /** A data set of the given select, which names its own tables. */
  public DataSet executeSql(String select) {
    return new DataSet(select, new ArrayList<>());
  }

  /** Runs the query and reads all its rows. */
  public Iterator<Row> iterator() {
    List<Row> rows = new ArrayList<>();
    try (PreparedStatement statement = DB.prepare(sql, params.toArray()); ResultSet resultSet = statement.executeQuery()) {
      ResultSetMetaData meta = resultSet.getMetaData();
      while (resultSet.next()) {
        Row row = new Row();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
          row.set(meta.getColumnLabel(i), resultSet.getObject(i));
        }
        rows.add(row);
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
    return rows.iterator();
  }

  /** Nothing is held open between queries. */
  public void close() {
  }

  private DataSet wrap(String clause) {
    return new DataSet("select * from (" + sql + ") t" + clause, params);
  }

}
