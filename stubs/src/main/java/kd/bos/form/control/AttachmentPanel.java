package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in of the platform's attachment panel: the attachment maps (url, ...) the host fills. */
public class AttachmentPanel {

  private final List<Map<String, Object>> attachmentData = new ArrayList<>();

  public List<Map<String, Object>> getAttachmentData() {
    return attachmentData;
  }

}
