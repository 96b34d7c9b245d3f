// Stand-in for SQL Developer's connection listener: callbacks for connection life-cycle changes.
package oracle.dbtools.raptor.connections;

public interface ConnectionListener {
  void connectionAdded(ConnectionEvent e);
  void connectionRemoved(ConnectionEvent e);
  void connectionRenamed(ConnectionEvent e);
  void connectionModified(ConnectionEvent e);
  void connectionOpened(ConnectionEvent e);
  void connectionClosed(ConnectionEvent e);
}
