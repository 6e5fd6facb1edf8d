package oracle.jdeveloper.cm;

/**
 * This defines the information needed for containing meta information about
 * a connection type. Specific implementations need to supply:
 * <ul>
 * <li> Connection Factory name </li>
 * <li> Connection type name </li>
 * <li> Name for GUI displays </li>
 * <li> Connection Class Name (produced from connection not used in connection construction)</li>
 * </ul>
 */
public interface ConnectionType {
  /**
   * Returns the string representation of type name.
   * @return the string representation of type name
   */
  public String getTypeName();

  /**
   * Returns the name for this connection type.
   * @return the name for this connection type
   */
  public String getName();

  /**
   * Returns the default username.
   * @return the default username
   */
  public String getDefaultUsername();


  /**
   * Returns the default password.
   * @return the default password
   */
  public String getDefaultPassword();


  /**
   * Returns the full Java class name of the connection wrapper that this connection type
   * produces.
   * @return the full Java class name of the connection wrapper that this connection type
   * produces.
   */
  public String getConnectionClassName();

  /**
   * Get factory for connection production.
   * @return the name of the factory class used during connection creation.
   *
   */
    public String getFactoryClass();


    /**
     * Gets the name of the class for the connection configuration panel for this connection
     * type.
     * @return name of class for the configuration panel
     */
    public String getConnConfigPanelClass();

    /**
     * Gets the string representation of connection type.
     * @return the string representation of connection type.
     *
     */
    public String toString();
}
