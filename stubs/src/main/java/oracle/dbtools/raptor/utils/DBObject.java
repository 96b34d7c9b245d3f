// Stand-in for SQL Developer's navigator object reference: connection name, owner, type and name, resolved through Connections.
package oracle.dbtools.raptor.utils;

import java.net.URL;
import java.sql.Connection;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.javatools.db.DBException;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class DBObject {
  private final String connectionName;
  private final String schemaName;
  private final String objectType;
  private final String objectName;
  private final Node node;

  public DBObject(URL url) {
    this(url, null);
  }

  public DBObject(Element element) {
    this(element instanceof Node ? ((Node) element).getURL() : null, element instanceof Node ? (Node) element : null);
  }

  private DBObject(URL url, Node node) {
    this.connectionName = DBURLFormatHelper.getConnectionName(url);
    this.schemaName = DBURLFormatHelper.getSchema(url);
    this.objectType = DBURLFormatHelper.getType(url);
    this.objectName = DBURLFormatHelper.getName(url);
    this.node = node;
  }

  public String getConnectionName() { return connectionName; }

  public String getSchemaName() { return schemaName; }

  public String getObjectType() { return objectType; }

  public String getObjectName() { return objectName; }

  public Node getNode() { return node; }

  public Connection getConnection() {
    try {
      return Connections.getInstance().getConnection(connectionName);
    } catch (DBException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  public OracleDatabaseImpl getDatabase() { return Connections.getInstance().getDatabase(connectionName); }
}
