package kd.mpscmm.msbd.business.service;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/** Stand-in of the platform's track log: writes each start and end entry to the class's log. */
public class TrackLogService {

  private final Log log;
  private final String appId;

  public TrackLogService(Class<?> type, String appId) {
    this.log = LogFactory.getLog(type);
    this.appId = appId;
  }

  public void startInfo(String message) {
    log.info("[track " + appId + " start] " + message);
  }

  public void endInfo(String message) {
    log.info("[track " + appId + " end] " + message);
  }

}
