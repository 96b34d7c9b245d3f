// Stand-in for Oracle JDBC's driver: registers, but accepts no URL (the stand-in database is H2).
package oracle.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {
  public Connection connect(String url, Properties info) { return null; }
  /**
   * Always false here, unlike Oracle's driver, which accepts jdbc:oracle: URLs.
   */
  public boolean acceptsURL(String url) { return false; }
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }
  public int getMajorVersion() { return 0; }
  public int getMinorVersion() { return 0; }
  public boolean jdbcCompliant() { return false; }
  public Logger getParentLogger() { return Logger.getLogger(OracleDriver.class.getName()); }
}
