package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in of the platform's database access: one H2 in-memory connection for the process, kept
 * open, holding the tables of schema.sql from the classpath.
 */
public class DB {

  private static final AtomicLong ids = new AtomicLong(100000);
  private static Connection connection;

  private static synchronized Connection getConnection() throws SQLException {
    if (connection == null) {
      connection = DriverManager.getConnection("jdbc:h2:mem:kd;INIT=RUNSCRIPT FROM 'classpath:/schema.sql'");
    }
    return connection;
  }

  /** Prepares sql on the one connection with params bound in order. */
  public static PreparedStatement prepare(String sql, Object... params) throws SQLException {
    PreparedStatement statement = getConnection().prepareStatement(sql);
    for (int i = 0; i < params.length; i++) {
      statement.setObject(i + 1, params[i]);
    }
    return statement;
  }

  /** Runs an insert, update or delete and returns the number of rows changed. */
  public static int execute(String sql, Object... params) {
    try (PreparedStatement statement = prepare(sql, params)) {
      return statement.executeUpdate();
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Returns an id not given before in this process. */
  public static long genLongId(String table) {
    return ids.incrementAndGet();
  }

}
