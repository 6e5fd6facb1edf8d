package oracle.jdeveloper.cm;

import java.util.List;

/**
 * A source of connection descriptors.
 *
 * @see ConnectionManager#setConnectionStore
 */
public interface ConnectionStore {
  /**
   * Reads the connection descriptors.
   * @return list of ConnectionDescriptor objects, or null if the store can't be read
   */
  public List read();
}
