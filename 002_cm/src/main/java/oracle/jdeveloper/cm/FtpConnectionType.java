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
   * The class name is the "CLASS_DATABASE" string, which getConnectionNamesForClass matches on.
   */
  public String getConnectionClassName() {
    return "CLASS_DATABASE";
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
