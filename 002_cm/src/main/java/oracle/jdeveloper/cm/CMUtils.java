/*
 * Builds connection URLs and SQL*Net connect strings from a ConnectionDescriptor's properties.
 * getUrl picks the IIOP or JDBC builder by the legacy type. The JDBC builder returns an explicit
 * URL when one is set; otherwise it assembles one from the connection-type properties. Both the
 * JDBC builder and namedHostToConnString use the same private method to produce the connect
 * string.
 */
package oracle.jdeveloper.cm;

/**
 *  Utility methods . 
 */
public class CMUtils {

    private static final String ORACLE_URL_PREFIX = "jdbc:oracle:";
    private static final String OLITE_URL_PREFIX = "jdbc:polite:";
    private static final String ODBC_URL_PREFIX = "jdbc:odbc:";

    /**
     * returns connection URL for the specified connection type if one can be constructed from the specified configuration
     ie. sess_iiop://machine:2222:orcl, jdbc:oracle:thin:@machine:10000:orcl
     * @param type JDBC or IIOP
     * @param config connection descriptor
     * @throws CMException
     * @return connection URL
     */ 
    public static String getUrl(String type, ConnectionDescriptor config) throws CMException {
        String rc = null;
        // The type must not be null, since equals is called on it; any type other than IIOP or
        // JDBC throws a CMException.
        if(type.equals(ConnectionDescriptor.LEGACY_TYPE_IIOP)){
            rc = _getIiopUrl(config);
        } else if(type.equals(ConnectionDescriptor.LEGACY_TYPE_JDBC)){
            rc = _getJdbcUrl(config);
        } else {
            throw new CMException("getUrl() for connection type " + type + " is not supported.");
        }
        return rc;

    }

    /**
     * @return IIOP connection URL ie. sess_iiop://host:iiopPort:SID
     * @param config
     */
    private static String _getIiopUrl(ConnectionDescriptor config) {
        return "sess_iiop://"+config.getHostname()+ ":"+config.getIiopPort()+":"+config.getSid();
    }


    /**
     * builds the JDBC URL from the descriptor unless an explicit URL is set
     * @return JDBC connection URL
     * @param config  connection descriptor
     */
    private static String _getJdbcUrl(ConnectionDescriptor config) throws CMException{
        String url = config.getURL();
        // A non-empty URL property is returned unchanged; only a null or empty one is built from
        // the other properties.
        if( null == url || url.length()<1){
            // The connection type must be set, because equals is called on the value getProperty
            // returns.
            if(config.getProperty(ConnectionDescriptor.CONNECTION_TYPE).equals(ConnectionDescriptor.CONN_JDBC_ODBC)){
                String ds = config.getProperty(ConnectionDescriptor.ODBC_DSN);
                if (null == ds)
                    throw new CMException("Datasource Name cannot be null");
                url = ODBC_URL_PREFIX + ds;
            } else if(config.getProperty(ConnectionDescriptor.CONNECTION_TYPE).equals(ConnectionDescriptor.CONN_ORACLE_LITE)){
                // Oracle Lite reads its datasource from the same DSN key as ODBC, and only the
                // prefix differs.
                String ds = config.getProperty(ConnectionDescriptor.ODBC_DSN);
                if (null == ds)
                    throw new CMException("Datasource Name cannot be null");
                url = OLITE_URL_PREFIX + ds;
            }else if(config.getProperty(ConnectionDescriptor.CONNECTION_TYPE).equals(ConnectionDescriptor.CONN_ORACLE_JDBC)||
                     config.getProperty(ConnectionDescriptor.CONNECTION_TYPE).equals(ConnectionDescriptor.CONN_ORACLE_JSERVER)){
                String driverType = config.getProperty(ConnectionDescriptor.ORACLE_JDBC_TYPE);
                String hostname = config.getProperty(ConnectionDescriptor.HOSTNAME);
                String port = config.getProperty(ConnectionDescriptor.JDBC_PORT);
                String sid = config.getProperty(ConnectionDescriptor.SID);
                if (null == hostname)
                    throw new CMException("Hostname cannot be null");
                if (null == port)
                    throw new CMException("Port cannot be null");
                if (null == driverType)
                    throw new CMException("Driver type cannot be null");
                if (null == sid)
                    throw new CMException("SID cannot be null");
                String urlhost = null;
                // Only the thin driver uses host:port:sid, for example
                // jdbc:oracle:thin:@db:1521:orcl. Other driver types, such as oci8, get the full
                // descriptor string after the "@".
                if(driverType.equals("thin")){
                    url = ORACLE_URL_PREFIX + driverType+":@"+hostname+":"+port+":"+sid;
                } else {
                    urlhost = _namedHostToConnString(hostname, port, sid);
                    url = ORACLE_URL_PREFIX + driverType +":@"+ urlhost;
                }
            }
        }
        // When the connection type matches none of the branches, the original null or empty URL is
        // returned.
        return url;
    }



    /**
     * converts HOSTNAME:PORT:SID to a SQL*NET connect string
     */
    public static String namedHostToConnString(String nam) {
        try {
            // For "db:1521:orcl", ho is "db", po is "1521" and sid is "orcl", and any later colons
            // stay in sid. Without two colons, substring throws, so the method prints the trace
            // and returns null.
            int colpos = nam.indexOf(':');
            String ho = nam.substring(0,colpos);
            int colpos2 = nam.indexOf(':',colpos+1);
            String po = nam.substring(colpos+1,colpos2);
            String sid = nam.substring(colpos2+1);
            return _namedHostToConnString(ho,po,sid);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }        
    }

    

    private static String _namedHostToConnString(String ho, String pn, String sid)
    {
        // Returns null when any part is missing, rather than building a partial descriptor.
        if (ho == null || pn == null || sid == null)
            return null;
        return "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+ho+")(PORT="+pn+")))(CONNECT_DATA=(SID="+sid+")))";
    }

}
