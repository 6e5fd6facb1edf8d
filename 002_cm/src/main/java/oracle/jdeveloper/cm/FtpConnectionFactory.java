/*
 * Each call returns a new FtpConnectionWrapper built from the descriptor, prompter and manager; a
 * CMException from that constructor reaches the caller.
 */
package oracle.jdeveloper.cm;

/**
 * Connection factory for FTP connections.
 *
 * @see FtpConnectionType
 */
public final class FtpConnectionFactory implements ConnectionFactory {
  public ConnectionWrapper createConnection(ConnectionDescriptor descriptor,
                                            ConnectInfoPrompter prompter,
                                            ConnectionManager manager) throws CMException {
    return new FtpConnectionWrapper(descriptor, prompter, manager);
  }
}
