/*
 * Tests FTP and JNDI connections made through the manager. A fake FTP server is started once for
 * the whole class and stopped after it. Each JNDI test creates its own RMI registry on a free
 * port. Each test checks one of two things: that the presentation object works, or that a bad
 * password, a closed port or a missing registry makes getConnection throw CMException.
 */
package oracle.jdeveloper.cm;

import static java.util.Arrays.asList;
import static oracle.jdeveloper.cm.Fixtures.cd;
import static org.junit.Assert.*;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.naming.Context;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class FtpJndiConnectionTest {
  private static FakeFtpServer ftp;
  private final ConnectionManager cm = Fixtures.cm();

  @BeforeClass
  public static void startFtp() {
    ftp = new FakeFtpServer();
    // Port 0 lets the server pick a free control port, and the tests read it back with
    // getServerControlPort.
    ftp.setServerControlPort(0);
    ftp.addUserAccount(new UserAccount("u", "pw", "/home"));
    UnixFakeFileSystem fs = new UnixFakeFileSystem();
    // With only this file under /home, listing the home directory must return exactly {"a.txt"}.
    fs.add(new FileEntry("/home/a.txt", "abc"));
    ftp.setFileSystem(fs);
    ftp.start();
  }

  @AfterClass
  public static void stopFtp() {
    ftp.stop();
  }

  /**
   * The password is a parameter so that one test can log in with a wrong password.
   */
  private static ConnectionDescriptor ftpCd(int port, String password) {
    return cd("ConnectionType", "FTP", "HOSTNAME", "localhost", ConnectionDescriptor.PORT, "" + port,
              "user", "u", "password", password);
  }

  private static ConnectionDescriptor jndiCd(int port) {
    return cd("ConnectionType", "WebLogic_7.x", "URL", "rmi://localhost:" + port,
              "JNDI_INITIAL_CONTEXT_FACTORY", "com.sun.jndi.rmi.registry.RegistryContextFactory");
  }

  @Test
  public void ftpListsFiles() throws Exception {
    Fixtures.Events ev = new Fixtures.Events(cm);
    ConnectionWrapper w = cm.getConnection(ftpCd(ftp.getServerControlPort(), "pw"));
    FTPClient c = (FTPClient)w.getPresentation(ConnectionDescriptor.PRESENTATION_FTP);
    // Passive mode makes the client open the data connection to the server.
    c.enterLocalPassiveMode();
    assertArrayEquals(new String[] {"a.txt"}, c.listNames());
    w.closeConnection();
    assertFalse(c.isConnected());
    // Opening and closing must produce exactly two events, with IDs 2 and then 3.
    assertEquals(asList(2, 3), ev.ids);
  }

  @Test
  public void ftpRefusedFails() throws Exception {
    assertThrows(CMException.class, () -> cm.getConnection(ftpCd(ftp.getServerControlPort(), "bad")));
    // Nothing is listening on a port from freePort, so connecting to it is refused.
    int port = Fixtures.freePort();
    assertThrows(CMException.class, () -> cm.getConnection(ftpCd(port, "pw")));
  }

  @Test
  public void jndiLooksUpBoundObject() throws Exception {
    int port = Fixtures.freePort();
    Registry r = LocateRegistry.createRegistry(port);
    try {
      // The registry binds its own stub, so looking up "reg" returns a Registry whose list is
      // {"reg"}.
      r.bind("reg", r);
      ConnectionWrapper w = cm.getConnection(jndiCd(port));
      Context c = (Context)w.getPresentation(ConnectionDescriptor.PRESENTATION_JNDI);
      assertArrayEquals(new String[] {"reg"}, ((Registry)c.lookup("reg")).list());
      w.closeConnection();
    } finally {
      // With force set to true, the registry is unexported even if calls are still running, which
      // frees the port.
      UnicastRemoteObject.unexportObject(r, true);
    }
  }

  @Test
  public void jndiWithoutRegistryFails() throws Exception {
    // No registry is created on this port, so the JNDI connection cannot be made.
    int port = Fixtures.freePort();
    assertThrows(CMException.class, () -> cm.getConnection(jndiCd(port)));
  }
}
