/*
 * Hands each request to a new JndiConnectionWrapper with the given descriptor, prompter and
 * manager; any CMException raised while building the context is propagated unchanged.
 */
package oracle.jdeveloper.cm;

/**
 * Connection factory for JNDI connections.
 *
 * @see Weblogic7ConnectionType
 */
public final class JndiConnectionFactory implements ConnectionFactory {
  public ConnectionWrapper createConnection(ConnectionDescriptor descriptor,
                                            ConnectInfoPrompter prompter,
                                            ConnectionManager manager) throws CMException {
    return new JndiConnectionWrapper(descriptor, prompter, manager);
  }
}
