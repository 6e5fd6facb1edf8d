package oracle.jdeveloper.cm;

import java.util.ArrayList;
import java.util.Iterator;


/**
 *  <P>	Base class for connection wrappers. Holds the connection
 *	descriptor, the prompter used to ask for connect information
 *	and the owning connection manager.</P>
 *
 */
public abstract class AbstractConnectionWrapper implements ConnectionWrapper {


    protected ConnectionManager _manager = null;
    protected ConnectionDescriptor _descriptor = null;
    protected ConnectInfoPrompter _prompter = null;
    protected ArrayList _connTypes = null;
       
    
     /**
     *  Stores the descriptor, prompter and manager for this wrapper.
     *
     * @param	config	connection descriptor
     */
    AbstractConnectionWrapper(ConnectionDescriptor config,  ConnectInfoPrompter prompter, ConnectionManager manager)
    throws CMException
    {
        _manager = manager;
        _descriptor = config;
        _prompter = prompter;
        
        // Calls clone() on config, so config must not be null. The connection is made from the
        // clone, so prompting fills it and never the stored descriptor.
        ConnectionDescriptor descClone = (ConnectionDescriptor)config.clone();
        createConnection(descClone);
    }
    
    
    /**
     * Returns the descriptor passed to the constructor, not a copy.
     */
    public ConnectionDescriptor getDescriptor() {
        return _descriptor;
    }    
    
    abstract void createConnection(ConnectionDescriptor config) throws CMException;
    
    /**
     * Default implementation offers no presentations and always returns null.
     */
    public Object getPresentation(String connectionType) throws CMException {
        return null;
    }
    
    
    public boolean containsPresentation(String type) {
        return false;
    }
    
    /**
     * No-op by default.
     */
    public void closeConnection(){}
    
    public Iterator getPresentationIterator() {
        // Returns null rather than an empty iterator when no connection types are set, so callers
        // must check for null.
        return (null == _connTypes)?null:_connTypes.iterator();
    }
    
    public void testPresentation(String name) throws CMException {
        // Succeeds unless getPresentation throws a CMException. With the base getPresentation this
        // never throws.
        getPresentation(name);
    }
}
