package oracle.jdeveloper.cm;

/**
 * Connection type for FTP.
 *
 */
public final class FtpConnectionType implements ConnectionType {
  public String getConnConfigPanelClass() {
    return "oracle.jdevimpl.cm.dt.cnpanels.FtpPanel";
  }

  public String getFactoryClass() {
    return "oracle.jdeveloper.cm.FtpConnectionFactory";
  }

  public String getName() {
    return "FTP";
  }

  public String getTypeName() {
    return "FTP";
  }

  /**
   * FTP connections form a class of their own, apart from database and application server
   * connections.
   */
  public String getConnectionClassName() {
    return "CLASS_FTP";
  }

  public String toString() {
    return getName();
  }

    /**
     * No default credentials are offered for this type.
     */
    public String getDefaultUsername() {
        return null;
    }

    public String getDefaultPassword() {
        return null;
    }
}
