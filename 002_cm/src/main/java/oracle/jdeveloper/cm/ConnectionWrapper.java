package oracle.jdeveloper.cm;

import java.util.Iterator;

/**
 * An open connection, as returned by {@link ConnectionManager#getConnection(String)}.
 * It offers the connection under one or more presentations, for example
 * {@link ConnectionDescriptor#PRESENTATION_JDBC} for a java.sql.Connection.
 */
public interface ConnectionWrapper {
  /**
   * Returns the descriptor the connection was made from.
   * @return the connection descriptor
   */
  public ConnectionDescriptor getDescriptor();

  /**
   * Returns the connection in the given presentation.
   * @param type the presentation ID
   * @return the connection object, or null if the presentation is not offered
   * @throws CMException if a problem occurs
   */
  public Object getPresentation(String type) throws CMException;

  /**
   * Determines if the connection is offered in the given presentation.
   * @param type the presentation ID
   * @return true if it is offered, false otherwise
   */
  public boolean containsPresentation(String type);

  /**
   * Closes the connection.
   */
  public void closeConnection();

  /**
   * Returns the presentation IDs offered.
   * @return Iterator of String objects
   */
  public Iterator getPresentationIterator();

  /**
   * Checks that the connection can be had in the given presentation.
   * @param name the presentation ID
   * @throws CMException if it can't
   */
  public void testPresentation(String name) throws CMException;
}
