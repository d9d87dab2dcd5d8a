package kd.bos.cache;

import kd.bos.cache.tempfile.TempFileCacheDownloadable;

/** Stand-in of the platform's cache factory: one temp file cache in memory. */
public class CacheFactory {

  private static final CacheFactory common = new CacheFactory();
  private final TempFileCache tempFileCache = new TempFileCacheDownloadable();

  public static CacheFactory getCommonCacheFactory() {
    return common;
  }

  public TempFileCache getTempFileCache() {
    return tempFileCache;
  }

}
