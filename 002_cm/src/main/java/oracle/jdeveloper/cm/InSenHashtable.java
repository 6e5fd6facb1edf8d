/*
 * Lower-cases each String key before put, get, remove and containsKey reach the Hashtable, so keys
 * that differ only in case share one entry, stored under the lower-case form.
 */
package oracle.jdeveloper.cm;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Hashtable whose String keys ignore case, so "Conn1" and "conn1" are one entry.
 */
class InSenHashtable extends Hashtable {
  public synchronized Object put(Object key, Object value) {
    return super.put(_key(key), value);
  }

  public synchronized Object get(Object key) {
    return super.get(_key(key));
  }

  public synchronized Object remove(Object key) {
    return super.remove(_key(key));
  }

  public synchronized boolean containsKey(Object key) {
    return super.containsKey(_key(key));
  }

  /**
   * Locale.ENGLISH keeps the case folding independent of the default locale; keys that are not
   * Strings pass through unchanged.
   */
  private static Object _key(Object key) {
    return key instanceof String ? ((String)key).toLowerCase(Locale.ENGLISH) : key;
  }
}
