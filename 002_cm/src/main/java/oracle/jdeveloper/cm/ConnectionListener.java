package oracle.jdeveloper.cm;

import java.util.EventListener;

/**
 * Listens to connection events: descriptors added, modified and removed,
 * connections opened and closed.
 *
 * @see ConnectionManager#addConnectionListener
 */
public interface ConnectionListener extends EventListener {
  /**
   * There are no default methods, so an implementation must define all five callbacks, even as
   * empty bodies.
   */
  public void connectionAdded(ConnectionEvent event);

  public void connectionModified(ConnectionEvent event);

  public void connectionRemoved(ConnectionEvent event);

  public void connectionOpened(ConnectionEvent event);

  public void connectionClosed(ConnectionEvent event);
}
