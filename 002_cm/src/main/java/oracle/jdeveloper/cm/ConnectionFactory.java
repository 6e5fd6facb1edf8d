package oracle.jdeveloper.cm;

/**
 * Creates the connections of one connection type.
 *
 * @see ConnectionType#getFactoryClass
 */
public interface ConnectionFactory {
  /**
   * Opens a connection.
   * @param descriptor connection descriptor
   * @param prompter asks for missing connect information; may be null
   * @param manager the connection manager that owns the connection
   * @return the open connection
   * @throws CMException if the connection can't be opened
   */
  public ConnectionWrapper createConnection(ConnectionDescriptor descriptor,
                                            ConnectInfoPrompter prompter,
                                            ConnectionManager manager) throws CMException;
}
