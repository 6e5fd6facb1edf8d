package oracle.jdeveloper.cm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 *  <P>	Wrapper of a JDBC connection. Its presentation
 *	{@link ConnectionDescriptor#PRESENTATION_JDBC} is the java.sql.Connection.</P>
 *
 */
final class JdbcConnectionWrapper extends AbstractConnectionWrapper {

    // No initialiser: createConnection sets it from the super constructor.
    private Connection _connection;

    JdbcConnectionWrapper(ConnectionDescriptor config, ConnectInfoPrompter prompter, ConnectionManager manager)
    throws CMException
    {
        super(config, prompter, manager);
    }

    /**
     * Asks the prompter for the connect information when there is no password,
     * loads the JDBC driver when one is named and opens the connection.
     */
    void createConnection(ConnectionDescriptor config) throws CMException {
        // Only a missing password triggers the prompt; with no prompter, the descriptor is used as
        // it stands.
        if (null != _prompter && null == config.getPassword())
            _prompter.promptUser(config);
        try {
            // The driver class is loaded only when one is named; otherwise DriverManager must
            // already know a driver for the URL.
            if (null != config.getJdbcDriver())
                Class.forName(config.getJdbcDriver());
            // CMUtils.getUrl throws CMException itself for missing parts, and that passes through
            // unwrapped.
            _connection = DriverManager.getConnection(
                CMUtils.getUrl(ConnectionDescriptor.LEGACY_TYPE_JDBC, config),
                config.getUsername(), config.getPassword());
        } catch (ClassNotFoundException e) {
            throw new CMException(e);
        } catch (SQLException e) {
            throw new CMException(e);
        }
        // The presentation list is filled only after the connection opened.
        _connTypes = new ArrayList();
        _connTypes.add(ConnectionDescriptor.PRESENTATION_JDBC);
    }

    public Object getPresentation(String type) throws CMException {
        return containsPresentation(type) ? _connection : null;
    }

    public boolean containsPresentation(String type) {
        return ConnectionDescriptor.PRESENTATION_JDBC.equals(type);
    }

    /**
     * Closes the JDBC connection and tells the listeners.
     */
    public void closeConnection() {
        // The close event fires even when close throws SQLException.
        try {
            _connection.close();
        } catch (SQLException e) {
            // closed anyway
        }
        _manager.fireConnectionEvent(ConnectionEvent.CONNECTION_CLOSED, this);
    }
}
