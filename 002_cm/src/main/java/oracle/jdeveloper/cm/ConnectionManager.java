package oracle.jdeveloper.cm;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Provides an API for accessing connection descriptors and obtaining connections.
 *
 */
public final class ConnectionManager {
  /**
   * Guards only the lazy creation of the shared instance in getInstance; instance state is not
   * covered by this lock.
   */
  private static final Object __LOCK__ = new Object();
  private static ConnectionManager _singleton;
  /**
   * Keyed by connection name; also serves as the monitor for compound read-then-write steps on
   * descriptors.
   */
  private InSenHashtable _connectionDescriptors = new InSenHashtable();
  /**
   * Synchronized because factories may be looked up while connections are being created.
   */
  private Map _connectionFactories = Collections.synchronizedMap(new HashMap());
  private Map _connectionTypes = new HashMap();
  private List _connectionTypeNames = new ArrayList();
  /**
   * Set only after a store read returns a non-null list, so a null read is retried on every later
   * access.
   */
  private boolean _loadedConnectionDescriptors = false;
  /**
   * Guarded by its own monitor; events are dispatched from a copy so listeners can add or remove
   * themselves while being notified.
   */
  private List _connectionListeners = new ArrayList();
  private ConnectInfoPrompter _defaultPrompter;
  private ConnectionStore _cStore = new DefaultConnectionStore();
  /**
   * Distinguishes an explicit null prompter from "never set", so an explicit null stops the
   * built-in dialog from being created.
   */
  private boolean _defaultPrompterSet = false;

  /**
   * Gets an array of connection type names.
   * @return array of String objects
   */
  public String[] getConnectionTypeNames() {
    // Order matches registration order, not the type map's order.
    return (String[])_connectionTypeNames.toArray(new String[_connectionTypeNames.size()]);
  }

  /**
   *
   * Returns the connection type for a connection type name.
   * @param typeName the type name
   * @return the connection type
   */
  public ConnectionType getConnectionType(String typeName) {
    if (typeName == null)
      return null;
    return (ConnectionType)_connectionTypes.get(typeName);
  }

  /**
   *
   * Returns an iterator of all connection types.
   * @return Iterator
   */
  public Iterator getConnectionTypes() {
    ArrayList list = new ArrayList();
    // Iterates the name list so types come back in registration order; a name whose type was never
    // mapped would yield a null entry.
    for (Iterator i = _connectionTypeNames.iterator(); i.hasNext();) {
      String key = (String)i.next();
      list.add(_connectionTypes.get(key));
    }
    return list.iterator();
  }  

  /**
   * Stores the <i>connectionDescriptor</i> in memory under the key <i>connectionName</i>.
   * You must call {@link DefaultConnectionStore#write write} to make these changes permanent.
   * @param connectionName name of the connection
   * @param connectionDescriptor descriptor for the connection
   * @throws IOException caused by {@link #loadConnectionDescriptors}
   */
  public void putConnectionDescriptor(String connectionName ,ConnectionDescriptor connectionDescriptor)
    throws IOException {
    ConnectionDescriptor origCD;
    ConnectionDescriptor newCD;
    // The lookup, compare and store run under one lock so two concurrent puts cannot both see the
    // old value.
    synchronized (_connectionDescriptors) {
      origCD = getConnectionDescriptorImpl(connectionName);
      //store a copy of the given descriptor
      newCD = (ConnectionDescriptor)connectionDescriptor.clone();
      //make sure CD has "ConnectionName" property set to connectionName
      // which is what used as the Hashtable key
      newCD.put("ConnectionName",connectionName);
      // An equal descriptor is a no-op, so no event fires and listeners see only real changes.
      if (null == origCD || !origCD.equals(newCD))
        _connectionDescriptors.put(connectionName, newCD);
      else
        return;
    }
    // Events are fired outside the lock so listener code cannot deadlock against descriptor
    // access.
    if (null == origCD)
      fireConnectionEvent(ConnectionEvent.CONNECTION_ADDED, newCD);
    else
      fireConnectionEvent(ConnectionEvent.CONNECTION_MODIFIED, origCD, newCD);
  }

  /**
   * Deploy the the currently loaded ConnectionDescriptors to the provided file.
   * <p>
   * Passwords are written as they are stored in the descriptors.
   * </p>
   * @param fileName name of the file to store the connections
   * @throws CMException if a problem occurs
   */
  public void deployToFile(String fileName) throws CMException {
    deployToFile(fileName, false);
  }

  /**
   * Deploy the the currently loaded ConnectionDescriptors to the provided file.
   * <p>
   * With <i>forcePasswordOmission</i> set, passwords are omitted unless the
   * particular ConnectionDescriptor allows deploying its password.
   * </p>
   * <b>Note:</b> ConnectionStore needs to be a WritableConnectionStore
   * @param fileName name of the file to store the connections
   * @param forcePasswordOmission whether to force omission of passwords
   * @throws CMException if a problem occurs
   */
  public void deployToFile(String fileName, boolean forcePasswordOmission) throws CMException {
    // The flag is read without the descriptor lock, so two threads may both call the load; it
    // reads the store only once, under that lock.
    if (!_loadedConnectionDescriptors)
      try {
        loadConnectionDescriptors();
    } catch (IOException e) {
        throw new CMException(e);
    }
    // Only a writable store can deploy; any other store is reported as a CMException.
    if (_cStore instanceof WritableConnectionStore) {
      WritableConnectionStore wcs = (WritableConnectionStore)_cStore;
      List list = new ArrayList();
      // Copied under the descriptor lock, so a concurrent put or remove waits for the copy.
      synchronized (_connectionDescriptors) {
        for (Iterator i = _connectionDescriptors.values().iterator(); i.hasNext();)
          list.add(i.next());
      }
      wcs.write(fileName, list, forcePasswordOmission);
    }
    else
      throw new CMException(
        new IllegalArgumentException("ConnectionStore is not a WritableConnectionStore")
      );
  }

  /**
   *
   * Gets an instance of ConnectionManager.
   * @return the ConnectionManager
   */
  public static ConnectionManager getInstance() {
    // Check and create under one lock so concurrent first calls share one instance.
    synchronized (__LOCK__) {
      if (null != _singleton) {
        return _singleton;
      }
      _singleton = new ConnectionManager();
      return _singleton;
    }
  }

  /**
   *
   * Gets a private instance of ConnectionManager.
   * @return the ConnectionManager
   */
  public static ConnectionManager getPrivateInstance() {
    // Each call builds an independent manager with its own descriptors, listeners and store, and
    // registers types again.
    return new ConnectionManager();
  }

  /**
   * Obtains a connection for the given <i>connectionName</i>, using the default prompter.
   * Notifies registered listeners of a connection opened event.
   * @param connectionName name of the connection to get
   * @return an instance of ConnectionWrapper; null if no such connection exists
   * @throws CMException if a problem occurs
   * @throws IOException caused by call to {@link #loadConnectionDescriptors}
   */
  public ConnectionWrapper getConnection(String connectionName) throws CMException, IOException {
    return getConnection(connectionName, getDefaultPrompter());
  }

  /**
   * Get a ConnectionWrapper from the provided ConnectInfoPrompter
   * @param connectionName name of the connection
   * @param prompter prompter to determine how to react to prompt events
   * @return ConnectionWrapper for the connection name representation
   * @throws CMException
   * @throws IOException
   */
  public ConnectionWrapper getConnection(String connectionName,
                                         ConnectInfoPrompter prompter) throws CMException, IOException {
    // Returns null when no descriptor has this name.
    return createNewConnection(connectionName, prompter);
  }

    /**
     * Create a ConnectionWrapper from a user-defined properties collection
     * @param connectionName name of the connection
     * @param properties user-defined properties collection
     * @return ConnectionWrapper that is the result of the properties collection and
     * the connectionName
     * @throws IOException
     * @throws CMException
     */
  public ConnectionWrapper getConnection(String connectionName,
                                         Properties properties) throws IOException, CMException {
    return getConnection(connectionName, properties, getDefaultPrompter());
  }

    /**
     * Create a ConnectionWrapper from a user-defined properties collection
     * @param connectionName name of the connection
     * @param properties user-defined properties collection
     * @param prompter prompter for user prompting (e.g. via dialog)
     * @return ConnectionWrapper that is the result of the properties collection and
     * the connectionName
     * @throws IOException
     * @throws CMException
     */
  public ConnectionWrapper getConnection(String connectionName,
                                         Properties properties,
                                         ConnectInfoPrompter prompter) throws IOException, CMException {
    // Works on a clone, so the given properties override values only for this connection and the
    // stored descriptor is untouched; an unknown name leaves descriptor null and the put throws
    // NullPointerException.
    ConnectionDescriptor descriptor = getConnectionDescriptor(connectionName);
    for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
      Object key = e.nextElement();
      descriptor.put(key, properties.get(key));
    }

    return createNewConnectionImpl(descriptor, prompter);
  }

  /**
   * Derived from {@link #getConnection(String)}.
   * @param connectionDescriptor connection descriptor
   * @return ConnectionWrapped
   * @throws CMException if a problem occurs
   */
  public ConnectionWrapper getConnection(ConnectionDescriptor connectionDescriptor)
    throws CMException {
    // The prompter may be null if the default dialog could not be created and none was set.
    return getConnection(connectionDescriptor, getDefaultPrompter());
  }

  /**
   * Derived from {@link #getConnection(String, ConnectInfoPrompter)}.
   * @param connectionDescriptor connection descriptor
   * @param prompter displays UI to capture connection information
   * @return ConnectionWrapped
   * @throws CMException if a problem occurs
   */
  public ConnectionWrapper getConnection(ConnectionDescriptor connectionDescriptor,
                                         ConnectInfoPrompter prompter) throws CMException {
    return createNewConnectionImpl(connectionDescriptor, prompter);
  }

  /**
   * Gets a unique connection descriptor based on the <i>baseName</i>.
   * @param baseName the base name
   * @return ConnectionDescriptor
   * @throws IOException caused by {@link #loadConnectionDescriptors}
   */
  public ConnectionDescriptor getUniqueConnectionDescriptor(String baseName)
    throws IOException {
    // Null base name falls back to "Connection", so names run "Connection1", "Connection2", and so
    // on.
    if (null == baseName)
      baseName = "Connection";
    int x = 1;
    ConnectionDescriptor cd = null;
    String connectionName = baseName + x;
    synchronized (_connectionDescriptors) {
      // Numbering starts at 1 and takes the first unused suffix, for example "Conn1" and "Conn2"
      // taken gives "Conn3"; the descriptor is not stored, so two callers can receive the same
      // name.
      while (null != (cd = getConnectionDescriptorImpl(connectionName)))
        connectionName = baseName + (++x);
    }
    cd = new ConnectionDescriptor();
    cd.put("ConnectionName", connectionName);
    return cd;
  }

  /** Gets the connection descriptor for a given name.
     *
     * @param connectionName name of a connection
     * @return ConnectionDescriptior
     * @throws IOException caused by {@link #loadConnectionDescriptors}
     */
  public ConnectionDescriptor getConnectionDescriptor(String connectionName)
    throws IOException {
    ConnectionDescriptor cd = getConnectionDescriptorImpl(connectionName);
    // Callers get a clone so edits do not reach the map without putConnectionDescriptor.
    return null != cd ? (ConnectionDescriptor)cd.clone() : null ;
  }

  /**
   * Determines if a connection descriptor exists by the given name.
   * @param connectionName the name of the connection
   * @return true if the connection descriptor exists, false otherwise.
   * @throws IOException caused by {@link #loadConnectionDescriptors}
   */
  public boolean connectionDescriptorExists(String connectionName) throws IOException {
    if (!_loadedConnectionDescriptors)
      loadConnectionDescriptors();
    return _connectionDescriptors.containsKey(connectionName);
  }

  /**
   * Returns connection names for all connections.
   * @return array of String objects
   * @throws IOException caused by {@link #loadConnectionDescriptors}
   */
  public String[] getConnectionNames()
    throws IOException {
    synchronized (_connectionDescriptors) {
      if (!_loadedConnectionDescriptors)
        loadConnectionDescriptors();
      String[] connectionNames = new String[_connectionDescriptors.size()];
      int ndx = 0;
      int invalidCnt = 0;
      for (Iterator i = _connectionDescriptors.values().iterator(); i.hasNext();) {
        ConnectionDescriptor cd = (ConnectionDescriptor)i.next();
        // A descriptor without a name leaves a null in the slot, and the next named entry
        // overwrites it because ndx does not advance.
        if ((connectionNames[ndx] = cd.getProperty("ConnectionName")) == null)
          invalidCnt++;
        else
          ndx++;
      }
      // Trims the array to the named entries; for example 5 descriptors with 2 unnamed gives 3
      // names packed at the front.
      if (invalidCnt > 0) {
        String[] tCNames = new String[connectionNames.length - invalidCnt];
        try {
          System.arraycopy(connectionNames, 0, tCNames, 0, tCNames.length);
          connectionNames = tCNames;
        } catch (Exception e) {
          throw new IOException();
        }
      }
      return connectionNames;
    }
  }

  /**
   * Returns an array of connection names for a connection type.
   * @param connectionType connection type for which it returns connections.
   * @return array of String objects
   * @throws IOException
   */
  public String[] getConnectionNames(String connectionType)
    throws IOException {
    return getConnectionNames(connectionType, false);
  }

  /**
   *
   * Returns an array of connection names.
   * @param connectionType connection type for which it returns connections.
   * @param allowTNS whether to restrict the result to the Oracle JDBC driver
   * @return array of String objects
   * @throws IOException
   */
  public String[] getConnectionNames(String connectionType,
                                     boolean allowTNS)
    throws IOException {
    Properties searchProps = new Properties();
    if (connectionType != null) {
      searchProps.put("ConnectionType",connectionType);
    }
    // The driver filter is added only when the type is null, JDBC or ORACLE_JSERVER.
    if (allowTNS && (connectionType == null || connectionType.equals("JDBC") ||
                     connectionType.equals("ORACLE_JSERVER")))
      searchProps.put("JdbcDriver","oracle.jdbc.driver.OracleDriver");
    return getConnectionNames(searchProps);
  }

  /**
   * Returns an array of connection names for a given properties (name of property/value pairs,
   * name corresponds to a property of a ConnectionDescriptor and the value is the
   * value associated with the property) collection.
   * @param props properties
   * @return array of String objects
   * @throws IOException
   */
  public String[] getConnectionNames(Properties props) throws IOException {
    if (!_loadedConnectionDescriptors)
      loadConnectionDescriptors();
    List cNames = new ArrayList();
    for (Iterator i = _connectionDescriptors.values().iterator(); i.hasNext();) {
      ConnectionDescriptor cd = (ConnectionDescriptor)i.next();
      boolean match = true;
      for (Enumeration e = props.keys(); match && e.hasMoreElements();) {
        Object key = e.nextElement();
        String value = (String)props.get(key);
        String cVal = (String)cd.get(key);
        // A key matches when both values are null or both are equal; an empty props set matches
        // every descriptor.
        if (null == cVal && null != value ||
            null == value && null != cVal ||
            null != value && !value.equals(cVal)) {
          match = false;
        }
      }
      if (match)
        cNames.add(cd.getConnectionName());
    }
    return (String[])cNames.toArray(new String[cNames.size()]);
  }

  /**
   * Returns an array of connection names whose connection type produces the specified Java class.
   * @param className full Java Class name for which corresponding connection names are sought, should not be null.
   * @return array of String objects
   * @throws IOException caused by {@link #loadConnectionDescriptors}
   */
  public String[] getConnectionNamesForClass(String className) throws IOException {
    if (!_loadedConnectionDescriptors)
      loadConnectionDescriptors();
    List cNames = new ArrayList();
    for (Iterator i = _connectionDescriptors.values().iterator(); i.hasNext();) {
      ConnectionDescriptor cd = (ConnectionDescriptor)i.next();
      String ctName = cd.getConnectionType();
      if (ctName != null) {
        //get the connection type instance for the descriptor's connection type name:
        ConnectionType ct = getConnectionType(ctName);
        // Descriptors whose type is not registered are skipped rather than failing the search.
        if (ct == null)
          continue;
        if (ct.getConnectionClassName().equals(className))
          cNames.add(cd.getConnectionName());
      }
    }
    return (String[])cNames.toArray(new String[cNames.size()]);
  }

  /**
   * Gets an array of connection type names for a specific class name.
   * @param className full Java Class name for which corresponding connection names are sought, should not be NULL.
   * @return array of String objects. This array will be empty if no connection type
   * matched the class name.
   * @throws IOException caused by {@link #loadConnectionDescriptors}
   */
  public String[] getConnectionTypeNamesForClass(String className) throws IOException {
    // Null input returns null, not an empty array.
    if (className == null)
      return null;
    if (!_loadedConnectionDescriptors)
      loadConnectionDescriptors();
    List cNames = new ArrayList();
    for (Iterator i = getConnectionTypes(); i.hasNext();) {
      ConnectionType ct = (ConnectionType)i.next();
      if (ct.getConnectionClassName().equals(className))
        cNames.add(ct.getTypeName());
    }
    return (String[])cNames.toArray(new String[cNames.size()]);
  }

  /**
   *
   * Returns an instance of a default prompter.
   * @return an instance of a default prompter.
   */
  public ConnectInfoPrompter getDefaultPrompter() {
    // Once set explicitly, even to null, the stored prompter is returned without building the
    // dialog.
    if (_defaultPrompter != null  || _defaultPrompterSet)
      return _defaultPrompter;
    else {
      try {
        // Loaded reflectively; if the class is absent or fails to construct, the exception is
        // swallowed and null is returned, and creation is tried again on the next call.
        ConnectInfoPrompter prompter = (ConnectInfoPrompter)Class.forName("oracle.jdeveloper.cm.ConnectInformationDialog").newInstance();
        _defaultPrompter = prompter;
        return prompter;
      } catch (Exception e) {
      }
    }

    return null;
  }  

  /**
   * Removes a connection by the name of <i>name</i>.
   * Notifies registered listeners of the removal.
   * You must call
   *
   * {@link DefaultConnectionStore#write write} to make the change permanent.
   * @param name name of the connection to remove
   * @return the removed ConnectionDescriptor; null if the ConnectionDescriptor didn't exist
   * @throws IOException caused by call to {@link #loadConnectionDescriptors}
   */
  public ConnectionDescriptor removeConnectionDescriptor(String name) throws IOException {
    ConnectionDescriptor cd = null;
    synchronized (_connectionDescriptors) {
      cd = getConnectionDescriptorImpl(name);
      // The remove runs even when the name is absent; an event fires only if a descriptor was
      // actually removed.
      _connectionDescriptors.remove(name);
    }
    if (null != cd)
      fireConnectionEvent(ConnectionEvent.CONNECTION_REMOVED, cd);
    return cd;
  }

  /**
   * Sets the default prompter to use if none is given.
   * @param prompter the default prompter
   */
  public void setPrompter(ConnectInfoPrompter prompter) {
    setDefaultPrompter(prompter);
  }

  /**
   * Sets the default ConnectInfoPrompter to be used in case none is explicitly passed in.
   * Once set, even to null, the built-in default prompter is no longer created, and
   * ensuing getConnection calls will use this prompter instance.
   * @param prompter the default prompter
   */
  public void setDefaultPrompter(ConnectInfoPrompter prompter) {
    _defaultPrompterSet = true;
    _defaultPrompter = prompter;
  }

  /**
   * Registers a connection listener
   * for listening to connection events pertaining to connection descriptor, including
   * removals, additions and modifications.
   * @param listener the listener for connection insertion/removal events
   */
  public void addConnectionListener(ConnectionListener listener) {
    synchronized(_connectionListeners) {
      _connectionListeners.add(listener);
    }
  }

  /**
   * Unregisters a connection listener
   * Prior to invoking this method, this connection listener should have been previously registered
   * to listen to connection events pertaining to connection descriptor, including
   * removals, additions and modifications.
   * @param listener the  connection listener
   */
  public void removeConnectionListener(ConnectionListener listener) {
    synchronized(_connectionListeners) {
      _connectionListeners.remove(listener);
    }
  }

  /**
   * @param eventType an int identifying the event type
   * @param o the subject of the event
   */
  void fireConnectionEvent(int eventType, Object o) {
    fireConnectionEvent(eventType, o, null);
  }

  /**
   * @param eventType an int identifying the event type
   * @param oldConnCM the subject of the event, or its previous state
   * @param newConnCM the new state of the subject, if any
   */
  void fireConnectionEvent(int eventType, Object oldConnCM, Object newConnCM) {
    List list = new ArrayList();
    synchronized (_connectionListeners) {
      // With no listeners, no event object is built.
      if (_connectionListeners.size() == 0)
        return;
      list.addAll(_connectionListeners);
    }
    ConnectionEvent event = new ConnectionEvent(eventType, oldConnCM, newConnCM);
    Iterator it = list.iterator();
    // Any other code is silently dropped.
    switch (eventType) {
    case ConnectionEvent.CONNECTION_ADDED:
      fireConnectionAdded(it, event);
      break;
    case ConnectionEvent.CONNECTION_MODIFIED:
      fireConnectionModified(it, event);
      break;
    case ConnectionEvent.CONNECTION_OPENED:
      fireConnectionOpened(it, event);
      break;
    case ConnectionEvent.CONNECTION_CLOSED:
      fireConnectionClosed(it, event);
      break;
    case ConnectionEvent.CONNECTION_REMOVED:
      fireConnectionRemoved(it, event);
      break;
    }
  }

  private void fireConnectionModified(Iterator it,
                                      ConnectionEvent event) {
    while (it.hasNext())
      ((ConnectionListener)it.next()).connectionModified(event);
  }

  private void fireConnectionAdded(Iterator it, ConnectionEvent event) {
    while (it.hasNext())
      ((ConnectionListener)it.next()).connectionAdded(event);
  }

  private void fireConnectionRemoved(Iterator it, ConnectionEvent event) {
    while (it.hasNext())
      ((ConnectionListener)it.next()).connectionRemoved(event);
  }

  private void fireConnectionOpened(Iterator it, ConnectionEvent event) {
    while (it.hasNext())
      ((ConnectionListener)it.next()).connectionOpened(event);
  }

  private void fireConnectionClosed(Iterator it, ConnectionEvent event) {
    while (it.hasNext())
      ((ConnectionListener)it.next()).connectionClosed(event);
  }

  /**
   * This version doesn't call clone(), can be called internally
   */
  private ConnectionDescriptor getConnectionDescriptorImpl(String name) throws IOException {
    // Returns the live stored object; callers must not hand it out without cloning.
    if (!_loadedConnectionDescriptors)
      loadConnectionDescriptors();
    return (ConnectionDescriptor)_connectionDescriptors.get(name);
  }

  private void loadConnectionDescriptors() throws IOException {
    // Checked and loaded under the descriptor lock, so a load cannot overwrite a descriptor that
    // another thread stores meanwhile.
    synchronized (_connectionDescriptors) {
      if (_loadedConnectionDescriptors)
        return;

      // A null read leaves the flag false, so the next access reads the store again.
      List list = _cStore.read();
      if (null == list) {
        return;
      }
      for (Iterator i = list.iterator(); i.hasNext();) {
        ConnectionDescriptor cd = (ConnectionDescriptor)i.next();
        // Entries are keyed by their ConnectionName property; a later entry with the same name
        // replaces an earlier one.
        _connectionDescriptors.put(cd.getProperty("ConnectionName"), cd);
      }
      _loadedConnectionDescriptors = true;
    }
  }

  /**
   * Sets the ConnectionStore to the one provided.  The descriptors are reloaded
   * from the new store on next access.
   * @param cStore the connection store to use
   */
  public void setConnectionStore(ConnectionStore cStore) {
    // ensure reloading of descriptors
    _loadedConnectionDescriptors = false;
    // Previously loaded descriptors stay in the map; a reload adds or replaces by name but removes
    // nothing.
    _cStore = cStore;
  }

  /**
   * Returns the connection store.
   * @return the connection store
   */
  public ConnectionStore getConnectionStore() {
    return _cStore;
  }

  /**
   * Register a connection type in the manager, together with an
   * instance of its connection factory.
   *
   * @param connSettings the connection type to register
   */
  public void registerConnectionType(ConnectionType connSettings) {
    try {
      String name = connSettings.getTypeName();
      // The name is listed only the first time, so re-registering a type replaces it without
      // duplicating its name.
      if (_connectionTypes.put(name, connSettings) == null)
        _connectionTypeNames.add(name);
      // Any failure, including a null type or an unloadable factory, is swallowed, leaving the
      // type without a factory.
      registerFactory(name, connSettings.getFactoryClass());
    } catch (Exception e) {
      // ignored
    }
  }

  private ConnectionManager() {
    registerConnectionTypes();
  }

  private void registerConnectionTypes() {
    Properties p = new Properties();
    int c = 0;
    try (InputStream is = getInputStream(getClass(), "ConnectionTypes.properties")) {
      p.load(is);
      // The file lists classes as c1..cN with the count in "nc"; a missing file or bad count
      // leaves c at 0.
      c = Integer.parseInt((String)p.get("nc"));
    } catch (Exception e) {
    }
    if (c != 0)
      for (int i = 1; i <= c; ++i) {
        ConnectionType ct = null;
        String cName = (String)p.get("c" + i);
        try {
          // ThreadDeath is rethrown so thread stops still propagate; other failures leave ct null,
          // which registerConnectionType ignores.
          ct = (ConnectionType)Class.forName(cName).newInstance();
        } catch (Throwable t) {
          System.err.println("Unable to create instance of ConnectionType");
          System.err.println("Type=[ " + cName + "]");
          if (t instanceof ThreadDeath)
            throw (ThreadDeath)t;
        }
        registerConnectionType(ct);
      } // end of for
    else {
      try {
        // Without a usable type list only this single type is registered.
        ConnectionType ct = (ConnectionType)Class.forName("oracle.jdeveloper.cm.OracleJdbcConnectionType").newInstance();
        registerConnectionType(ct);
      } catch (Throwable t) {
        if (t instanceof ThreadDeath)
          throw (ThreadDeath)t;
      }
    }
  } // end of method registerConnectionTypes

  private void registerFactory(String name, String factoryClass) {
    try {
      Class cls = Class.forName(factoryClass);
      // A new factory instance replaces any earlier one for the same type name.
      _connectionFactories.put(name, cls.newInstance());
    } catch (Exception e) {
      // ignored
    }
  }

  private ConnectionWrapper createNewConnection(String connectionName, ConnectInfoPrompter prompter) throws CMException, IOException {
    ConnectionDescriptor cd = getConnectionDescriptorImpl(connectionName);
    return null == cd ? null : createNewConnectionImpl(cd, prompter);
  }

  private ConnectionWrapper createNewConnectionImpl(ConnectionDescriptor cd, ConnectInfoPrompter prompter) throws CMException {
    ConnectionWrapper cw = null;
    // Factories are keyed by type name, so a descriptor with no or an unregistered type fails
    // here.
    ConnectionFactory cf = (ConnectionFactory)_connectionFactories.get(cd.getConnectionType());
    if (null == cf)
      throw new CMException("Unable to instantiate connection factory (" + cd.getConnectionType() + ")");
    cw = cf.createConnection(cd, prompter, this);
    // An "opened" event is sent for every connection created, even when the factory returned null.
    fireConnectionEvent(ConnectionEvent.CONNECTION_OPENED, cw);
    return cw;
  }

  static InputStream getInputStream(Class cls, String resourceName) {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    // The context class loader is tried first, then the class's own loader.
    InputStream is = cl != null ? cl.getResourceAsStream(resourceName) : null;
    if (is == null) {
      is = cls.getResourceAsStream(resourceName);
    }
    return is;
  }
}
