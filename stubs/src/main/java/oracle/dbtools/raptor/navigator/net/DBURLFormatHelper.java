// Stand-in for SQL Developer's navigator URL codec: <protocol>:/<connection>/<catalog>/<schema>/<type>/<name>, each part URL-encoded.
package oracle.dbtools.raptor.navigator.net;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

public class DBURLFormatHelper {
  private static final URLStreamHandler HANDLER = new URLStreamHandler() {
    @Override
    protected URLConnection openConnection(URL u) { throw new UnsupportedOperationException(u.toString()); }
  };

  public static URL getURL(String protocol, String connName, String catalog, String schema, String type) {
    return getURL(protocol, connName, catalog, schema, type, null);
  }

  public static URL getURL(String protocol, String connName, String catalog, String schema, String type, String name) {
    StringBuilder path = new StringBuilder();
    for (String part : new String[] {connName, catalog, schema, type, name}) {
      path.append('/').append(part == null ? "" : URLEncoder.encode(part, StandardCharsets.UTF_8));
    }
    try {
      return new URL(protocol, null, -1, path.toString(), HANDLER);
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public static String getConnectionName(URL url) { return part(url, 0); }

  public static String getCatalog(URL url) { return part(url, 1); }

  public static String getSchema(URL url) { return part(url, 2); }

  public static String getCatalogSchema(URL url) {
    String catalog = getCatalog(url);
    return catalog != null ? catalog : getSchema(url);
  }

  public static String getType(URL url) { return part(url, 3); }

  public static String getName(URL url) { return part(url, 4); }

  private static String part(URL url, int index) {
    if (url == null) return null;
    String[] parts = url.getPath().split("/", -1);
    if (parts.length <= index + 1 || parts[index + 1].isEmpty()) return null;
    return URLDecoder.decode(parts[index + 1], StandardCharsets.UTF_8);
  }
}
