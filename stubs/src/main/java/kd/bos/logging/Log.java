package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Stand-in of the platform's log, handing on to java.util.logging. */
public class Log {

  private final Logger logger;

  Log(Logger logger) {
    this.logger = logger;
  }

  public void info(String message) {
    logger.info(message);
  }

  public void info(String message, Throwable thrown) {
    logger.log(Level.INFO, message, thrown);
  }

  public void error(String message) {
    logger.severe(message);
  }

}
