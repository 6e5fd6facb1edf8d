/*
 * Describes Oracle JDBC to the connection manager: a display name, which toString also returns,
 * the type ID, the database class, and the factory named as a class-name string. It offers no
 * configuration panel and no default username or password.
 */
package oracle.jdeveloper.cm;

/**
 * Connection type for Oracle JDBC.
 *
 */
public final class OracleJdbcConnectionType implements ConnectionType {
  /**
   * No configuration panel is offered for this type.
   */
  public String getConnConfigPanelClass() {
    return null;
  }

  public String getFactoryClass() {
    return "oracle.jdeveloper.cm.JdbcConnectionFactory";
  }

  public String getName() {
    return "Oracle (JDBC)";
  }

  public String getTypeName() {
    return ConnectionDescriptor.CONN_ORACLE_JDBC;
  }

  public String getConnectionClassName() {
    return ConnectionDescriptor.CLASS_DATABASE;
  }

  public String toString() {
    return getName();
  }

    public String getDefaultUsername() {
        return null;
    }

    public String getDefaultPassword() {
        return null;
    }
}
