package kd.bos.dataentity.serialization;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/** Stand-in of the platform's serialization: JSON through Jackson. */
public class SerializationUtils {

  private static final ObjectMapper mapper = new ObjectMapper();

  public static String toJsonString(Object value) {
    try {
      return mapper.writeValueAsString(value);
    } catch (JsonProcessingException e) {
      throw new IllegalArgumentException(e);
    }
  }

}
