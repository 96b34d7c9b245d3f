// Stand-in for SQL Developer's connection registry: names from the settings file, one JDBC connection per name opened on first use and initialised by its scripts.
package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * Settings (system property {@code hcs.connections} = a file, else {@code /standin/connections.properties}):
 * {@code connections=a,b}; per name {@code <name>.url}, {@code .user}, {@code .password},
 * {@code .init} (comma-separated classpath scripts; {@code ${user}} stands for the user).
 */
public class Connections {
  private static final Connections INSTANCE = new Connections();

  private final Properties settings = new Properties();
  private final List<String> names = new ArrayList<>();
  private final Map<String, Connection> connections = new LinkedHashMap<>();
  private final Map<String, OracleDatabaseImpl> databases = new ConcurrentHashMap<>();
  private final Map<Connection, ReentrantLock> locks = new ConcurrentHashMap<>();
  private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

  private Connections() {
    String file = System.getProperty("hcs.connections");
    try (InputStream in = file != null ? Files.newInputStream(Paths.get(file))
                                       : Connections.class.getResourceAsStream("/standin/connections.properties")) {
      if (in != null) settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read connection settings " + file, e);
    }
    for (String n : settings.getProperty("connections", "").split(",")) {
      if (!n.isBlank()) names.add(n.trim());
    }
  }

  public static Connections getInstance() { return INSTANCE; }

  public synchronized Connection getConnection(String name) throws DBException {
    Connection c = connections.get(name);
    if (c != null) return c;
    if (name == null || !names.contains(name)) throw new DBException("Unknown connection: " + name);
    String user = settings.getProperty(name + ".user", "");
    try {
      c = DriverManager.getConnection(settings.getProperty(name + ".url"), user, settings.getProperty(name + ".password", ""));
      for (String script : settings.getProperty(name + ".init", "").split(",")) {
        if (!script.isBlank()) runScript(c, script.trim(), user);
      }
    } catch (SQLException | IOException e) {
      throw new DBException(e);
    }
    connections.put(name, c);
    for (ConnectionListener l : listeners) l.connectionOpened(new ConnectionEvent(name));
    return c;
  }

  private static void runScript(Connection c, String resource, String user) throws IOException, SQLException {
    try (InputStream in = Connections.class.getResourceAsStream(resource.startsWith("/") ? resource : "/" + resource)) {
      if (in == null) throw new IOException("Init script not found: " + resource);
      String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${user}", user.toUpperCase());
      try (Reader r = new StringReader(text)) {
        org.h2.tools.RunScript.execute(c, r);
      }
    }
  }

  public synchronized String getConnectionName(Connection conn) {
    for (Map.Entry<String, Connection> e : connections.entrySet()) {
      if (e.getValue() == conn) return e.getKey();
    }
    return null;
  }

  public String getConnectionName(Database db) {
    for (Map.Entry<String, OracleDatabaseImpl> e : databases.entrySet()) {
      if (e.getValue() == db) return e.getKey();
    }
    return db instanceof OracleDatabaseImpl ? ((OracleDatabaseImpl) db).getConnectionName() : null;
  }

  /** The host's look-up of the database model of a connection. */
  public OracleDatabaseImpl getDatabase(String name) {
    return name == null ? null : databases.computeIfAbsent(name, OracleDatabaseImpl::new);
  }

  public String getActiveConnectionName() { return names.isEmpty() ? null : names.get(0); }

  public boolean lock(Connection conn) {
    if (conn == null) return false;
    try {
      return locks.computeIfAbsent(conn, k -> new ReentrantLock()).tryLock(30, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  public void unlock(Connection conn) {
    ReentrantLock l = conn == null ? null : locks.get(conn);
    if (l != null && l.isHeldByCurrentThread()) l.unlock();
  }

  public void addConnectionListener(ConnectionListener listener) { listeners.add(listener); }
}
