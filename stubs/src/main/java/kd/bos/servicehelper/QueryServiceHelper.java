package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in of the platform's query service over the stand-in database. An entity is a table and a
 * field a column; an entry xxx of entity E is table E_xxx, joined on its fid when a field, filter
 * or order names xxx.field.
 */
public class QueryServiceHelper {

  private static final Pattern ENTRY = Pattern.compile("\\b([a-z]\\w*)\\.");

  public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
    Iterator<Row> rows = queryDataSet(entity, entity, selectFields, filters, null).top(1).iterator();
    return rows.hasNext() ? rows.next() : null;
  }

  public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy) {
    List<Object> params = new ArrayList<>();
    StringJoiner where = new StringJoiner(" and ", " where ", "").setEmptyValue("");
    for (QFilter filter : filters) {
      where.add(filter.getProperty() + " " + filter.getCP() + " ?");
      params.add(filter.getValue());
    }
    String tail = where + (orderBy == null ? "" : " order by " + orderBy);
    StringBuilder sql = new StringBuilder("select ").append(selectFields).append(" from ").append(entity);
    Set<String> entries = new LinkedHashSet<>();
    Matcher matcher = ENTRY.matcher(selectFields + tail);
    while (matcher.find()) {
      entries.add(matcher.group(1));
    }
    for (String entry : entries) {
      sql.append(" left join ").append(entity).append('_').append(entry).append(' ').append(entry)
          .append(" on ").append(entry).append(".fid = ").append(entity).append(".id");
    }
    return new DataSet(sql + tail, params);
  }

}
