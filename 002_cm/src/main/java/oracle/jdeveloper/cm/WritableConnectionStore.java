package oracle.jdeveloper.cm;

import java.util.List;

/**
 * A connection store that can also write connection descriptors.
 *
 * @see ConnectionManager#deployToFile(String, boolean)
 */
public interface WritableConnectionStore extends ConnectionStore {
  /**
   * Writes the connection descriptors to a file.
   * @param fileName file to write entries to
   * @param descriptors list containing connection descriptors
   * @param ignorePasswordDeployAttribute whether to omit passwords of descriptors not marked for password deployment
   * @throws CMException if a problem occurs
   */
  public void write(String fileName, List descriptors, boolean ignorePasswordDeployAttribute) throws CMException;
}
