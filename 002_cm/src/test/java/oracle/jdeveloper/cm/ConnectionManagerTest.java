/*
 * Exercises ConnectionManager against the connection and type files on the test classpath, and
 * each test takes its own manager from getPrivateInstance. The tests cover the loaded descriptors,
 * name lookups by type, by class and by matching properties, case-insensitive existence checks and
 * unique-name generation. They also cover listener events on edits, deploying descriptors to an
 * XML file with and without passwords, and the order in which connection types are registered.
 */
package oracle.jdeveloper.cm;

import static java.util.Arrays.asList;
import static oracle.jdeveloper.cm.Fixtures.cd;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectionManagerTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static Set<String> set(String... names) {
    return new HashSet<>(asList(names));
  }

  @Test
  public void loadsXmlAndAddsMissingFromProperties() throws Exception {
    ConnectionManager cm = ConnectionManager.getPrivateInstance();
    // Name order is not part of the contract tested here, so the names are compared as sets.
    assertEquals(set("Conn1", "Conn2", "wl", "Extra"), set(cm.getConnectionNames()));
    assertEquals("JDBC", cm.getConnectionDescriptor("Conn1").getConnectionType());
    assertEquals("jdbc:other://h/db?a=1&b=2", cm.getConnectionDescriptor("Conn2").getURL());
    assertEquals(set("Conn1", "Conn2", "Extra"), set(cm.getConnectionNames("JDBC")));
    Properties p = new Properties();
    p.put("user", "sa");
    p.put("DeployPassword", "true");
    // Only Conn1 is expected to carry both user sa and DeployPassword true.
    assertArrayEquals(new String[] {"Conn1"}, cm.getConnectionNames(p));
    assertEquals(set("Conn1", "Conn2", "Extra"), set(cm.getConnectionNamesForClass("CLASS_DATABASE")));
    // The existence check ignores case, so cONN1 finds Conn1.
    assertTrue(cm.connectionDescriptorExists("cONN1"));
    assertFalse(cm.connectionDescriptorExists("Conn3"));
    // Conn1 and Conn2 are taken, so the first free name built from the base Conn is expected to be
    // Conn3.
    assertEquals("Conn3", cm.getUniqueConnectionDescriptor("Conn").getConnectionName());
  }

  @Test
  public void loadsXmlFileStore() throws Exception {
    File f = tmp.newFile();
    Files.write(f.toPath(), ("<connections><connection><ConnectionName>F</ConnectionName>"
      + "</connection></connections>").getBytes("UTF-8"));
    ConnectionManager cm = ConnectionManager.getPrivateInstance();
    cm.setConnectionStore(new DefaultConnectionStore(f.getPath(), true));
    // Once the store is replaced, only F is listed, so the classpath descriptors are no longer
    // visible.
    assertArrayEquals(new String[] {"F"}, cm.getConnectionNames());
  }

  @Test
  public void editTellsListeners() throws Exception {
    ConnectionManager cm = ConnectionManager.getPrivateInstance();
    Fixtures.Events ev = new Fixtures.Events(cm);
    ConnectionDescriptor cd = cd("ConnectionType", "JDBC");
    cm.putConnectionDescriptor("New", cd);
    cm.putConnectionDescriptor("New", cd);
    // The descriptor was created without a name; it reads back as New, so the put key supplies the
    // name, and the lookup ignores case.
    assertEquals("New", cm.getConnectionDescriptor("NEW").getConnectionName());
    cd.put("user", "u");
    cm.putConnectionDescriptor("New", cd);
    // The removed descriptor carries the later user change, and removing it a second time returns
    // null.
    assertEquals("u", cm.removeConnectionDescriptor("NEW").getUsername());
    assertNull(cm.removeConnectionDescriptor("New"));
    // Five edit calls give only three events, with IDs 0, 1 and 4 in that order.
    assertEquals(asList(0, 1, 4), ev.ids);
  }

  /**
   * Reads a deployed file back through a file-based store and keys the result by connection name,
   * so the comparisons ignore order.
   */
  private static Map<String, ConnectionDescriptor> readBack(File f) {
    Map<String, ConnectionDescriptor> m = new HashMap<>();
    for (Object o : new DefaultConnectionStore(f.getPath(), true).read())
      m.put(((ConnectionDescriptor)o).getConnectionName(), (ConnectionDescriptor)o);
    return m;
  }

  @Test
  public void deploysWithOrWithoutPasswords() throws Exception {
    ConnectionManager cm = ConnectionManager.getPrivateInstance();
    // The d directory does not exist under the temporary root, so the deploy has to create it for
    // the read-back to work.
    File f = new File(tmp.getRoot(), "d/c.xml");
    // Without the flag, every descriptor reads back equal to the manager's copy, passwords
    // included.
    cm.deployToFile(f.getPath());
    Map<String, ConnectionDescriptor> m = readBack(f);
    assertEquals(set(cm.getConnectionNames()), m.keySet());
    for (String n : m.keySet())
      assertEquals(cm.getConnectionDescriptor(n), m.get(n));
    // With true, Conn1 keeps its password sa while Conn2 reads back without one, though its URL is
    // kept.
    cm.deployToFile(f.getPath(), true);
    m = readBack(f);
    assertEquals("sa", m.get("Conn1").getPassword());
    assertNull(m.get("Conn2").getPassword());
    assertEquals("jdbc:other://h/db?a=1&b=2", m.get("Conn2").getURL());
  }

  @Test
  public void registersTypesInFileOrder() throws Exception {
    ConnectionManager cm = ConnectionManager.getPrivateInstance();
    // Array equality fixes the order of the type names, not just the set.
    assertArrayEquals(new String[] {"JDBC", "FTP", "WebLogic_7.x"}, cm.getConnectionTypeNames());
    assertTrue(cm.getConnectionType("WebLogic_7.x") instanceof Weblogic7ConnectionType);
    // An unknown type name gives null rather than an exception.
    assertNull(cm.getConnectionType("XYZ"));
    assertArrayEquals(new String[] {"WebLogic_7.x"}, cm.getConnectionTypeNamesForClass("CLASS_APPSERVER"));
    assertArrayEquals(new String[] {"JDBC"}, cm.getConnectionTypeNamesForClass("CLASS_DATABASE"));
  }
}
