// Stand-in for SQL Developer's connection event: names the connection concerned.
package oracle.dbtools.raptor.connections;

public class ConnectionEvent {
  private final String connectionName;

  public ConnectionEvent(String connectionName) { this.connectionName = connectionName; }

  public String getConnectionName() { return connectionName; }
}
