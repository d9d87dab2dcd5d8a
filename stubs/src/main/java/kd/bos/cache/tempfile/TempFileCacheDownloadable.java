package kd.bos.cache.tempfile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cache.TempFileCache;

/**
 * Stand-in of the platform's temp file cache, in memory: a file's URL carries its configKey and
 * id, and get reads it by them.
 */
public class TempFileCacheDownloadable implements TempFileCache {

  private static final String CONFIG_KEY = "tempfile";
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();

  @Override
  public String put(String name, byte[] content) {
    String id = UUID.randomUUID().toString();
    files.put(id, content);
    return "/tempfile/" + name + "?configKey=" + CONFIG_KEY + "&id=" + id;
  }

  @Override
  public boolean exists(String url) {
    return files.containsKey(idOf(url));
  }

  @Override
  public void remove(String url) {
    files.remove(idOf(url));
  }

  public Content get(String configKey, String id) {
    byte[] content = CONFIG_KEY.equals(configKey) ? files.get(id) : null;
    return content == null ? null : new Content(content);
  }

  private static String idOf(String url) {
    return url.substring(url.lastIndexOf("&id=") + 4);
  }

  /** A file's bytes, still readable after the file is removed. */
  public static class Content {

    private final byte[] bytes;

    Content(byte[] bytes) {
      this.bytes = bytes;
    }

    public InputStream getInputStream() {
      return new ByteArrayInputStream(bytes);
    }

  }

}
