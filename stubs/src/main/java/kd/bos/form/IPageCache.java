package kd.bos.form;

/** Stand-in of the platform's page cache, which the host hands in. */
public interface IPageCache {

  void put(String key, String value);

}
