package oracle.jdeveloper.cm;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 *  <P>	Wrapper of a JNDI connection. Its presentation
 *	{@link ConnectionDescriptor#PRESENTATION_JNDI} is the javax.naming.Context.</P>
 *
 */
final class JndiConnectionWrapper extends AbstractConnectionWrapper {

    // No initialiser: createConnection sets it from the super constructor.
    private Context _context;

    JndiConnectionWrapper(ConnectionDescriptor config, ConnectInfoPrompter prompter, ConnectionManager manager)
    throws CMException
    {
        super(config, prompter, manager);
    }

    /**
     * Builds the initial context from JNDI_INITIAL_CONTEXT_FACTORY, URL, user and
     * password, those that are set.
     */
    void createConnection(ConnectionDescriptor config) throws CMException {
        // Only properties that are set enter the environment; unset ones are left to the usual
        // JNDI defaults.
        Hashtable env = new Hashtable();
        _putIfSet(env, Context.INITIAL_CONTEXT_FACTORY, config.getProperty(ConnectionDescriptor.JNDI_INITIAL_CONTEXT_FACTORY));
        _putIfSet(env, Context.PROVIDER_URL, config.getURL());
        _putIfSet(env, Context.SECURITY_PRINCIPAL, config.getUsername());
        // No prompter is consulted here; a missing password is simply left out of the environment.
        _putIfSet(env, Context.SECURITY_CREDENTIALS, config.getPassword());
        try {
            Context context = new InitialContext(env);
            // Some providers reach the server only at the first call, so the root is listed
            // here and an unreachable server fails now.
            context.list("").close();
            // The context is kept only once the root listing has succeeded.
            _context = context;
        } catch (NamingException e) {
            throw new CMException(e);
        }
        _connTypes = new ArrayList();
        _connTypes.add(ConnectionDescriptor.PRESENTATION_JNDI);
    }

    /**
     * Hashtable rejects null values, so unset entries must be skipped rather than put.
     */
    private static void _putIfSet(Hashtable env, String key, String value) {
        if (null != value)
            env.put(key, value);
    }

    public Object getPresentation(String type) throws CMException {
        return containsPresentation(type) ? _context : null;
    }

    public boolean containsPresentation(String type) {
        return ConnectionDescriptor.PRESENTATION_JNDI.equals(type);
    }

    /**
     * Closes the context and tells the listeners.
     */
    public void closeConnection() {
        // The close event fires even when close throws NamingException.
        try {
            _context.close();
        } catch (NamingException e) {
            // closed anyway
        }
        _manager.fireConnectionEvent(ConnectionEvent.CONNECTION_CLOSED, this);
    }
}
