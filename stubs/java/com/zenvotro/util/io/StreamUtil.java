// Stand-in for the Zenvotro client library's StreamUtil.
package com.zenvotro.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
  public static byte[] inputStreamToBytes(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int len;
    while ((len = in.read(buf)) >= 0) {
      out.write(buf, 0, len);
    }
    in.close();
    return out.toByteArray();
  }
}
