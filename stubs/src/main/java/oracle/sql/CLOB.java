// Stand-in for Oracle JDBC's CLOB: an in-memory character buffer.
package oracle.sql;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Keeps text in memory; setCharacterStream ignores pos and empties the buffer, where Oracle's CLOB
 * writes from position pos.
 */
public class CLOB {
  public static final int DURATION_SESSION = 10;
  public static final int MODE_READWRITE = 1;

  private StringWriter text = new StringWriter();

  public static CLOB createTemporary(Connection conn, boolean cache, int duration) throws SQLException { return new CLOB(); }

  public void open(int mode) throws SQLException {}

  public void close() throws SQLException {}

  public void freeTemporary() throws SQLException { text = new StringWriter(); }

  public Writer setCharacterStream(long pos) throws SQLException {
    text = new StringWriter();
    return text;
  }

  public Reader getCharacterStream() throws SQLException { return new StringReader(text.toString()); }
}
