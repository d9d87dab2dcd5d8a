package kd.bos.cache;

/** Stand-in of the platform's temp file cache: files by the URL that put returns. */
public interface TempFileCache {

  String put(String name, byte[] content);

  boolean exists(String url);

  void remove(String url);

}
