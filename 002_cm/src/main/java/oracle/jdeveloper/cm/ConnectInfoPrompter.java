package oracle.jdeveloper.cm;

/**
 * Asks the user for the connect information that a descriptor lacks.
 *
 * @see ConnectInformationDialog
 */
public interface ConnectInfoPrompter {
  /**
   * Prompts for username, password and role and stores them in the descriptor.
   * @param descriptor the descriptor to fill
   * @throws CMException if the user cancels or the prompt fails
   */
  public void promptUser(ConnectionDescriptor descriptor) throws CMException;
}
