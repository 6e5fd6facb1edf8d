package oracle.jdeveloper.cm;

/**
 * <p>Title: Weblogic7ConnectionType.java</p>
 * <p>Description: Contains Weblogic 7.x specific strings</p>
 *
 */

public final class Weblogic7ConnectionType implements ConnectionType {

    /**
     * Key that identifies this connection type; getTypeName returns it, so changing the text
     * changes the identity of the type, not just a label.
     */
    public static final String CONN_WEBLOGIC_7 = "WebLogic_7.x";

    /**
     * Create a new Weblogic7ConnectionType
     */
    public Weblogic7ConnectionType() {
    }

    /**
     * Names the configuration panel class as a string, so a renamed or moved panel class is not
     * caught at compile time.
     */
    public String getConnConfigPanelClass() {
        return "oracle.jdevimpl.cm.dt.cnpanels.Weblogic7Panel";
    }

    /**
     * Gets the class responsible for creating the connection context
     * @return class responsible for creating connection context
     */
    public String getFactoryClass() {
        return "oracle.jdeveloper.cm.JndiConnectionFactory";
    }

    /**
     * Gets the name of the connection type. This is the name shown in
     * the user interface.
     * @return the name of the connection type.
     */
    public String getName() {
        return "WebLogic Server 7.x";
    }

    /**
     * @return the type this connection corresponds to
     */
    public String getTypeName() {
        return CONN_WEBLOGIC_7;
    }

    /**
     * @return the connection class name
     */
    public String getConnectionClassName() {
        return "CLASS_APPSERVER";
    }

    /**
     * @return toString output
     */
    public String toString() {
        // Shows the display name, not the type key.
        return getName();
    }

    /**
     * @return the default user name
     */
    public String getDefaultUsername() {
        return "system";
    }

    /**
     * @return the default password; there is none
     */
    public String getDefaultPassword() {
        // Null rather than an empty string, so callers must handle a missing password.
        return null;
    }

}
