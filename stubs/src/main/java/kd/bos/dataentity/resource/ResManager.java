package kd.bos.dataentity.resource;

/** Stand-in of the platform's resource manager: no translations, the given text is used. */
public class ResManager {

  public static String loadKDString(String text, String resourceId, String project) {
    return text;
  }

}
