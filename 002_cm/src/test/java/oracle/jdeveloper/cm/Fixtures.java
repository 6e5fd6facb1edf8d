/*
 * Test helpers that build descriptors from alternating key/value strings, give each test its own
 * manager, find a free TCP port and record the IDs of listener events in the order they arrive.
 */
package oracle.jdeveloper.cm;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

class Fixtures {
  static ConnectionDescriptor cd(String... kv) {
    ConnectionDescriptor cd = new ConnectionDescriptor();
    // An odd number of arguments makes kv[i + 1] throw ArrayIndexOutOfBoundsException.
    for (int i = 0; i < kv.length; i += 2)
      cd.put(kv[i], kv[i + 1]);
    return cd;
  }

  static ConnectionManager cm() {
    ConnectionManager cm = ConnectionManager.getPrivateInstance();
    // Each test gets a private manager whose default prompter is set to null.
    cm.setDefaultPrompter(null);
    return cm;
  }

  static int freePort() throws IOException {
    // Port 0 lets the OS choose the port, and the socket is closed before the method returns.
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  static class Events implements ConnectionListener {
    final List<Integer> ids = new ArrayList<>();

    Events(ConnectionManager cm) {
      cm.addConnectionListener(this);
    }

    /**
     * Every callback records only the event ID, so the five kinds can be told apart only by ID.
     */
    public void connectionAdded(ConnectionEvent e) { ids.add(e.getID()); }
    public void connectionModified(ConnectionEvent e) { ids.add(e.getID()); }
    public void connectionRemoved(ConnectionEvent e) { ids.add(e.getID()); }
    public void connectionOpened(ConnectionEvent e) { ids.add(e.getID()); }
    public void connectionClosed(ConnectionEvent e) { ids.add(e.getID()); }
  }
}
