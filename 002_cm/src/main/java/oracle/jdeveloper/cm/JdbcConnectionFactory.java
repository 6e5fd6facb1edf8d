/*
 * Returns a new JdbcConnectionWrapper for every call and passes the descriptor, the optional
 * prompter and the owning manager straight through; constructor failures propagate as CMException.
 */
package oracle.jdeveloper.cm;

/**
 * Connection factory for JDBC connections.
 *
 * @see OracleJdbcConnectionType
 */
public final class JdbcConnectionFactory implements ConnectionFactory {
  public ConnectionWrapper createConnection(ConnectionDescriptor descriptor,
                                            ConnectInfoPrompter prompter,
                                            ConnectionManager manager) throws CMException {
    return new JdbcConnectionWrapper(descriptor, prompter, manager);
  }
}
