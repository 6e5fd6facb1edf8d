package oracle.jdeveloper.cm;

import java.util.EventObject;

/**
 * Connection Manager Event. 
 * Event implies whether it represents connection addition, 
 * modification, deletion, open or close.
 */
public class ConnectionEvent extends EventObject {
  /**
   * Id values 0 to 4. The constructor does not check that an id is in this range.
   */
  public static final int CONNECTION_ADDED    = 0;
  public static final int CONNECTION_MODIFIED = 1;
  public static final int CONNECTION_OPENED   = 2;
  public static final int CONNECTION_CLOSED   = 3;
  public static final int CONNECTION_REMOVED  = 4;

  /**
   * unique id of this event
   * ConnectionEvent.CONNECTION_ADDED 
   * ConnectionEvent.CONNECTION_MODIFIED
   * ConnectionEvent.CONNECTION_OPENED
   * ConnectionEvent.CONNECTION_CLOSED
   * ConnectionEvent.CONNECTION_REMOVED
   */
  protected int _id;
  /**
   * The configuration data affected
   */
  protected Object _data;

  /**
   * Constructor. Instantiates ConnectionEvent with the specified id, source reference, 
   * and data
   @param id Unique id of this event
   @param source source of the event
   @param data configuration data affected
   */
  public ConnectionEvent(int id, Object source, Object data) {
    // EventObject rejects a null source with IllegalArgumentException, so source must be non-null.
    super(source);
    _id = id;
    // The data may be any object, including null. Callers decide its type by the id.
    _data = data;
  }
  /**
   * Returns unique id of this event
   */
  public int getID() {
    return _id;
  }
  /**
   * Returns the configuration data affected
   */
  public Object getData() {
    return _data;
  }

}
