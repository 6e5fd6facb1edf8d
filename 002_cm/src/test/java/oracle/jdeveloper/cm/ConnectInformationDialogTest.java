/*
 * Drives ConnectInformationDialog end to end. The test thread blocks in promptUser while a helper
 * thread waits for the dialog to show, fills the username, password and role fields, and posts an
 * ActionEvent for OK, for Cancel, or for Enter in the role field. Each test then checks what
 * promptUser stored in the descriptor or threw.
 */
package oracle.jdeveloper.cm;

import static oracle.jdeveloper.cm.Fixtures.cd;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import org.junit.Test;

public class ConnectInformationDialogTest {
  private final ConnectInformationDialog p = new ConnectInformationDialog();
  private final ConnectionDescriptor d = cd("ConnectionName", "Db1", "user", "old");

  /**
   * Depth-first search that returns the first component whose name matches or a Button whose label
   * matches, or null if none does.
   */
  private static Component find(Container c, String name, String label) {
    for (Component k : c.getComponents()) {
      if (name.equals(k.getName()) || k instanceof Button && label.equals(((Button)k).getLabel()))
        return k;
      Component f = k instanceof Container ? find((Container)k, name, label) : null;
      if (f != null)
        return f;
    }
    return null;
  }

  private void prompt(String button) throws Exception {
    Throwable[] err = {null};
    Thread t = new Thread(() -> {
      try {
        // The loop polls because the dialog is created and shown by promptUser in the calling
        // thread, after this thread has already started.
        while (p.dialog == null || !p.dialog.isShowing())
          Thread.sleep(20);
        for (String f : new String[] {"username", "password", "role"})
          ((TextField)find(p._contentPane, f, "")).setText(f + "1");
        // With no button given, Enter is imitated by an action event from the role field whose
        // command is the field's text.
        Component src = button == null ? find(p._contentPane, "role", "") : find(p.dialog, "", button);
        String cmd = button == null ? ((TextField)src).getText() : button;
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
          new ActionEvent(src, ActionEvent.ACTION_PERFORMED, cmd));
      } catch (Throwable e) {
        // Hiding the dialog lets the blocked promptUser return, so the error is rethrown instead
        // of the test waiting for its timeout.
        err[0] = e;
        p.dialog.setVisible(false);
      }
    });
    t.start();
    try {
      p.promptUser(d);
    } finally {
      // The join runs even when promptUser throws, so the Cancel test still reports errors from
      // the helper thread.
      t.join();
      if (err[0] != null)
        throw new AssertionError(err[0]);
    }
    assertEquals("Db1", p.dialog.getTitle());
  }

  private void assertStored() {
    assertEquals("username1", d.getUsername());
    assertEquals("password1", d.getPassword());
    assertEquals("role1", d.getRole());
  }

  @Test(timeout = 30000)
  public void okStoresFields() throws Exception {
    prompt("OK");
    assertStored();
  }

  @Test(timeout = 30000)
  public void enterInFieldStoresFields() throws Exception {
    prompt(null);
    assertStored();
  }

  @Test(timeout = 30000)
  public void cancelThrows() {
    CMException e = assertThrows(CMException.class, () -> prompt("Cancel"));
    assertEquals("User canceled Connect dialog.", e.getMessage());
    // Cancel must leave the descriptor's existing username in place.
    assertEquals("old", d.getUsername());
  }
}
