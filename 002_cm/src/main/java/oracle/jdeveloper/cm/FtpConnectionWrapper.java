package oracle.jdeveloper.cm;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 *  <P>	Wrapper of an FTP session. Its presentation
 *	{@link ConnectionDescriptor#PRESENTATION_FTP} is the connected
 *	org.apache.commons.net.ftp.FTPClient.</P>
 *
 */
final class FtpConnectionWrapper extends AbstractConnectionWrapper {

    /**
     * Standard FTP control port, used when the descriptor has no PORT property.
     */
    private static final int DEFAULT_PORT = 21;

    // No initialiser: createConnection sets it from the super constructor.
    private FTPClient _client;

    FtpConnectionWrapper(ConnectionDescriptor config, ConnectInfoPrompter prompter, ConnectionManager manager)
    throws CMException
    {
        super(config, prompter, manager);
    }

    /**
     * Asks the prompter for the connect information when there is no password,
     * connects to HOSTNAME at PORT (21 when not set) and logs in.
     */
    void createConnection(ConnectionDescriptor config) throws CMException {
        // Only a missing password triggers the prompt; with no prompter, the descriptor is used as
        // it stands.
        if (null != _prompter && null == config.getPassword())
            _prompter.promptUser(config);
        String port = config.getProperty(ConnectionDescriptor.PORT);
        FTPClient client = new FTPClient();
        try {
            client.connect(config.getHostname(), null == port ? DEFAULT_PORT : Integer.parseInt(port));
            // Both the server greeting and the login must succeed. The reply text is read before
            // disconnecting so that the exception carries the refusal message.
            if (!FTPReply.isPositiveCompletion(client.getReplyCode()) ||
                !client.login(config.getUsername(), config.getPassword())) {
                String reply = client.getReplyString();
                client.disconnect();
                throw new CMException("FTP server refused the connection: " + reply);
            }
        } catch (IOException e) {
            throw new CMException(e);
        }
        // The fields are set only after a successful login, so a failed attempt lists no
        // presentation.
        _client = client;
        _connTypes = new ArrayList();
        _connTypes.add(ConnectionDescriptor.PRESENTATION_FTP);
    }

    public Object getPresentation(String type) throws CMException {
        // Any other presentation ID gives null rather than an exception.
        return containsPresentation(type) ? _client : null;
    }

    public boolean containsPresentation(String type) {
        return ConnectionDescriptor.PRESENTATION_FTP.equals(type);
    }

    /**
     * Logs out, disconnects and tells the listeners.
     */
    public void closeConnection() {
        // The close event fires whether or not logout and disconnect succeed.
        try {
            _client.logout();
            _client.disconnect();
        } catch (IOException e) {
            // closed anyway
        }
        _manager.fireConnectionEvent(ConnectionEvent.CONNECTION_CLOSED, this);
    }
}
