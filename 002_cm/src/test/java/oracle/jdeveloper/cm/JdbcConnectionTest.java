/*
 * Tests JDBC connections made in three ways: by stored name, by descriptor, and by name with
 * property overrides. It also tests prompting for missing credentials and the errors for an
 * unknown type, a bad URL and a bad driver. The jdbc helper runs "select 7" on each connection to
 * show it is live.
 */
package oracle.jdeveloper.cm;

import static java.util.Arrays.asList;
import static oracle.jdeveloper.cm.Fixtures.cd;
import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

public class JdbcConnectionTest {
  private final ConnectionManager cm = Fixtures.cm();

  private static Connection jdbc(ConnectionWrapper w) throws Exception {
    Connection c = (Connection)w.getPresentation(ConnectionDescriptor.PRESENTATION_JDBC);
    try (ResultSet rs = c.createStatement().executeQuery("select 7")) {
      assertTrue(rs.next());
      assertEquals(7, rs.getInt(1));
    }
    return c;
  }

  @Test
  public void opensByNameDescriptorAndOverride() throws Exception {
    Fixtures.Events ev = new Fixtures.Events(cm);
    // "Conn1" must already be stored in the manager; its stored URL is jdbc:h2:mem:cm1.
    ConnectionWrapper w = cm.getConnection("Conn1");
    Connection c = jdbc(w);
    w.closeConnection();
    assertTrue(c.isClosed());
    assertEquals(asList(2, 3), ev.ids);
    jdbc(cm.getConnection(cd("ConnectionType", "JDBC", "URL", "jdbc:h2:mem:cm4", "user", "sa", "password", "x")));
    Properties p = new Properties();
    p.put("URL", "jdbc:h2:mem:cm5");
    // The override URL cm5 applies only to this connection, and the next line checks that the
    // stored descriptor still says cm1.
    assertEquals("jdbc:h2:mem:cm5", jdbc(cm.getConnection("Conn1", p)).getMetaData().getURL());
    assertEquals("jdbc:h2:mem:cm1", cm.getConnectionDescriptor("Conn1").getURL());
  }

  @Test
  public void promptsForMissingPassword() throws Exception {
    cm.putConnectionDescriptor("NoPw", cd("ConnectionType", "JDBC", "URL", "jdbc:h2:mem:cm6"));
    // The prompter fills in the user and password that the stored descriptor does not have.
    ConnectInfoPrompter prompter = d -> {
      d.put(ConnectionDescriptor.USERNAME, "sa");
      d.put(ConnectionDescriptor.PASSWORD, "pw");
    };
    // H2 reports the user "sa" as "SA".
    assertEquals("SA", jdbc(cm.getConnection("NoPw", prompter)).getMetaData().getUserName());
    // The prompted password is not written back to the stored descriptor.
    assertNull(cm.getConnectionDescriptor("NoPw").getPassword());
  }

  @Test
  public void unregisteredTypeFails() {
    CMException e = assertThrows(CMException.class, () -> cm.getConnection(cd("ConnectionType", "XYZ")));
    assertEquals("Unable to instantiate connection factory (XYZ)", e.getMessage());
  }

  @Test
  public void badUrlOrDriverFails() {
    // There are two cases: a URL that no driver accepts, and a valid H2 URL with a driver class
    // that cannot be loaded.
    for (String[] kv : new String[][] {{"URL", "jdbc:nothing:x"}, {"URL", "jdbc:h2:mem:cm7", "JdbcDriver", "no.Driver"}}) {
      ConnectionDescriptor d = cd(kv);
      d.put("ConnectionType", "JDBC");
      assertThrows(CMException.class, () -> cm.getConnection(d));
    }
  }
}
