package oracle.jdeveloper.cm;

import java.util.Enumeration;
import java.util.Properties;

/**
 <p> The Connection Descriptor class is the data container for connection specific
 information about the JDBC connection.</p>

 <p>For example:</p>

 <PRE>
 {@codesnippet CM2DOC3}
 </PRE>


 * 
 * @see ConnectionManager
 */
public class ConnectionDescriptor extends Properties
{
    // Misc keys

    /**
     * Connection prompt when using a connection.
     */
    public static final String ALWAYS_PROMPT = "AlwaysPrompt";

    /**
     * The name of the configuration.
     */
    public static final String CONNECTION_NAME = "ConnectionName";

    /**
     * Deploy applications that request this connection prompt for the
     * password during deployment.
     */
    public static final String DEPLOY_PASSWORD = "DeployPassword";

    /**
     * The JDBC database URL.
     */
    public static final String URL = "URL";

    // JDBC-specific keys

    /**
     * Enable all expert JDBC properties in the Connection Editor.
     */
    public static final String EXPERT_MODE = "EXPERT_MODE";  

    /**
     * The host name of the server.
     */
    public static final String HOSTNAME = "HOSTNAME"; 

    /**
     * The Oracle SID for the current connection.
     */
    public static final String SID = "SID";

    /**
     * The port number for the JDBC connection
     */
    public static final String JDBC_PORT = "JDBC_PORT";
    /**
     * The port number for the IIOP connection
     */
    public static final String IIOP_PORT = "IIOP_PORT";
    /**
     * The port number for the current connection.
     */
    public static final String PORT = IIOP_PORT; 

    /**
     * The node of the deployment ORACLE_HOME
     */
    public static final String TARGET_NODE = "TARGET_NODE";

    /**
     * The JDBC driver name that will be used to connect to the database.
     */
    public static final String JDBC_DRIVER = "JdbcDriver";

    /**
     * The JNDI initial context factory for the connection.
     */
    public static final String JNDI_INITIAL_CONTEXT_FACTORY =
        "JNDI_INITIAL_CONTEXT_FACTORY";

    /**
     * Oracle JDBC drivertype: oci8, oci, thin
     */
    public static final String ORACLE_JDBC_TYPE = "ORACLE_JDBC_TYPE";

    /**
     * The password for the current connection.
     */
    public static final String PASSWORD = "password";

    /**
     * The role for the database connection.
     */
    public static final String ROLE = "Role";

    /**
     * The database username for the current connection.
     */
    public static final String USERNAME = "user";

    // Generic keys

    /**
     * The type of the connection, for example Oracle JDBC or FTP.
     */
    public static final String CONNECTION_TYPE = "ConnectionType";


    // IIOP-specific keys

    /**
     * The login method IIOP connections.
     */
    public static final String IIOP_LOGIN_METH = "IiopLoginMethod";
 
    // begin - (OLD) JDBC-specific keys

    /**
     * The default session to be used for the connection
     */
    public static final String DEFAULT_SESSION = "DefaultSession";

    /**
     * The default number of rows to fetch for the connection.
     */
    public static final String PREFETCH = "defaultRowPrefetch";

    /**
     * The default setting for reporting remarks
     */
    public static final String REMARKS = "remarksReporting";

    /**
     * The default value for statement batching
     */
    public static final String BATCH_VALUE = "defaultBatchValue";

    // End JDBC-specific keys


   // -----------------------------------------------------------------------
   // Well known legacy connections that we support
    /**
     * Legacy connection type for JDBC
     */
    public static final String LEGACY_TYPE_JDBC = "JDBC";

    /**
     * Legacy connection type for IIOP
     */
    public static final String LEGACY_TYPE_IIOP = "IIOP";
    // --------------------------------------------------------------------------------

    /**
     * JDBC connection type for Oracle JServer
     */
    public static final String CONN_ORACLE_JSERVER = "ORACLE_JSERVER";

    /**
     * The connection type for JDBC.
     */
    public static final String CONN_ORACLE_JDBC = "JDBC";

    /**
     * Oracle Lite JDBC connection through ODBC
     */
    public static final String CONN_ORACLE_LITE = "ORACLE_LITE";

    /**
     * ODBC connection
     */
    public static final String CONN_JDBC_ODBC = "JDBC_ODBC";

    /**
     * Generic JDBC connection
     */
    public static final String CONN_OTHER_JDBC = "OTHER_JDBC";

    /**
     * Connection to an FTP server.
     */
    public static final String CONN_FTP = "FTP";
    /**
     * Connection scheme for a connection using JNDI.
     */
    public static final String CONN_JNDI = "JNDI";

    /**
     * Connection to a target OC4J
     */
    public static final String CONN_OC4J = "OC4J";
    /**
     * IAS connection; same value as CONN_OC4J.
     */
    public static final String CONN_IAS = CONN_OC4J;

    /**
     * IAS connection to a Web Server through a Local DCM.
     */
    public static final String CONN_IAS_LOCAL_DCM = "IAS_via_LOCAL_DCM";

    /**
     * IAS connection to a Web Server through a Remote DCM.
     */
    public static final String CONN_IAS_REMOTE_DCM = "IAS_via_REMOTE_DCM";

    /**
     * IAS connection through a DCM; same value as CONN_IAS_LOCAL_DCM.
     */
    public static final String CONN_IAS_DCM = "IAS_via_LOCAL_DCM";

    /**
     * Connection to a WebLogic server
     */
    public static final String CONN_WEBLOGIC = "WEBLOGIC";

    // CM only
    /**
     * ODBC Datasource name
     */
    public static final String ODBC_DSN = "DSN";

    /**
     * Extra parameter keyword.
     */
    public static final String EXTRA_PARAMS = "EXTRA_PARAMS";


   /**
    * The presentation ID for a JDBC-based connection configuration.
    */
    public static final String PRESENTATION_JDBC = "JDBC";

   /**
    * The presentation ID for an IIOP URL-based connection configuration.
    */
    public static final String PRESENTATION_IIOP = "IIOP";

   /**
    * The presentation ID for JNDI-based connection configuration.
    */
    public static final String PRESENTATION_JNDI = "JNDI";

   /**
    * The presentation ID for FTP-based connection configuration.
    */
    public static final String PRESENTATION_FTP = "FTP";

    /**
    * The class of the Oracle database connection.
    */
    public static final String CLASS_DATABASE = "CLASS_DATABASE";

    /**
    * The class of the Oracle Application Server connection.
    */
    public static final String CLASS_APPSERVER = "CLASS_APPSERVER";

    // Login_method is one of these four:

    /**
    * The Login method, Non-SSL Credentials connection, for IIOP connections.
    */
    public static final String IIOP_NON_SSL_CREDENTIAL =
        "NON_SSL_CREDENTIAL";

    /**
    * The Login method, Non-SSL Login() APIs connection, for IIOP connections.
    */
    public static final  String IIOP_NON_SSL_LOGIN =
       "NON_SSL_LOGIN";

    /**
    * The Login method, SSL Credentials connection, for IIOP connections.
    */
    public static final  String IIOP_SSL_CREDENTIAL = "SSL_CREDENTIAL";

   /**
   * The Login method, SSL Login() APIs connection, for IIOP connections.
   */
  
    public static final  String IIOP_SSL_LOGIN = "SSL_LOGIN";

 public static final  String OC4J_HOME = "OC4J_HOME";
 /**
  * Has the same key as OC4J_HOME, so both names read and write one entry.
  */
 public static final  String IAS_HOME = "OC4J_HOME";
 public static final  String ORACLE_HOME = "ORACLE_HOME";

    /**
     * Constructor. No connection is created.
     */
    public ConnectionDescriptor()
    {
    }

    /**
     *  Inserts the key and value into the list. If the value is null or
     *  an empty String, any existing mapping for the key is removed
     *  instead, so that get will return null.
     *
     * @param	key keyword
     * @param	value value of the keyword
     * @return old value associated with key
     */
    public Object put(Object key, Object value)
    {
        Object old = null;
        // Null and "" are never stored; the key is removed instead. Every getter therefore returns
        // null for an unset or blank value, never "". The previous value is still returned, as
        // with a normal put.
        if (null == value || (value instanceof String && "".equals(value))) {
            old = get(key);
            remove(key); // remove old mapping
        } else
            old = super.put(key, value);
        return old;
    }

    /**
     *  Compares this ConnectionDescriptor with another
     *
     * @param	obj	the obj to compare
     * @return	true-equal, false-not equal
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof ConnectionDescriptor))
            return false;
        ConnectionDescriptor tocomp = (ConnectionDescriptor) obj;

        // Because the sizes are equal, checking every key of tocomp against this is enough to
        // prove both hold the same entries.
        if (tocomp.size() != size()) {
            return false;
        }
        Enumeration   enum1 = tocomp.keys();
        Object        k1 = null;

        while (enum1.hasMoreElements()) {
            k1 = enum1.nextElement();
            // Values are never null here, because Hashtable rejects null values. A key missing
            // from this gives null from get, so equals returns false.
            if (!tocomp.get(k1).equals(get(k1))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Get the connection name of this connection.
     * The connection name identifies the connection within the IDE.
     *
     *  @return the connection name
     */
    public String getConnectionName()
    {
        // Like every getter here, getProperty returns null when the key is absent or the stored
        // value is not a String.
        return getProperty(CONNECTION_NAME);
    }

    /**
     * Get the type of the connection (Oracle JDBC or IIOP)
     *
     *  @return one of the constants defined above.
     */
    public String getConnectionType()
    {
        return getProperty(CONNECTION_TYPE);
    }

    /**
     * Get the string of the default session for this connection.
     *
     *  @return the default session
     */
    public String getDefaultSession()
    {
        return getProperty(DEFAULT_SESSION);
    }

    /**
     * Get the JDBC Driver name to use. This is a fully qualified Java Class name.
     *
     *  @return the string for the JDBC Driver name
     */
    public String getJdbcDriver()
    {
        return getProperty(JDBC_DRIVER);
    }

   /**
    * The login method IIOP connections.
    */
    public String getIiopLoginMethod()
    {
        return getProperty(IIOP_LOGIN_METH);
    }
    /**
     * get the password for this connection.
     *
     *  @return password for this connection
     */
    public String getPassword()
    {
        return getProperty(PASSWORD);
    }

    /**
     * Get the role for this connection.
     * This is the role the connection should use at startup time.
     *
     *  @return role for this connection.
     */
    public String getRole()
    {
        return getProperty(ROLE);
    }

    /**
     * Complete URL
     *
     *
     * @return 
     */
    public String getURL()
    {
        return getProperty(URL);
    }

    /**
     * @return port number
     */
    public String getJdbcPort()
    {
        return getProperty(JDBC_PORT);
    }
    /**
     * Return the Oracle JDBC driver type
     *
     *
     * @return 
     */
    public String getOracleJdbcType()
    {
        return getProperty(ORACLE_JDBC_TYPE);
    }    

    /**
     * @return IIOP port number
     */
    public String getIiopPort()
    {
        return getProperty(IIOP_PORT);
    }    
    /**
     * @return hostname
     */
    public String getHostname()
    {
        return getProperty(HOSTNAME);
    }


    /**
     * @deprecated because the JDBC and IIOP ports are semantically different for most 
     * partners
     * @return Use getIiopPort()
     */
    public String getPort()
    {
        // Reads IIOP_PORT, the same key as getIiopPort. PORT is an alias for IIOP_PORT.
        return getProperty(IIOP_PORT);
    }    

    /**
     * Returns the SID
     *
     *
     * @return 
     */
    public String getSid()
    {
        return getProperty(SID);
    }

    /**
     * Find the username for this connection.
     *
     *  @return the username for this configuration.
     */
    public String getUsername()
    {
        // The USERNAME key is "user", and PASSWORD is "password". These match the standard JDBC
        // connection property names.
        return getProperty(USERNAME);
    }

    /**
     * JDeveloper sets this flat when the current connection
     * type supports the 'expert mode' options.
     *
     *  @return true if expert mode is enabled.
     */
    public boolean isExpertMode()
    {
        // Any stored value, even "false", turns expert mode on. Only a missing key turns it off.
        return getProperty(EXPERT_MODE) != null;
    }

    /**
     *  This is not currently under user control!
     * @deprecated
     *  @return	true for alwaysPrompt
     */
    public boolean isAlwaysPrompt()
    {
        // Always returns true, whatever ALWAYS_PROMPT holds.
        return true;
    }

    /**
     * Method which indicates whether password is needed at
     * deploy time.
     *
     *
     * @return true/false
     */
    public boolean isDeployPassword()
    {
        // True only when the value is "true", ignoring case. Any other value, or a missing key,
        // gives false.
        return containsKey(DEPLOY_PASSWORD) &&
            Boolean.valueOf(getProperty(DEPLOY_PASSWORD)).booleanValue();
    }


}
