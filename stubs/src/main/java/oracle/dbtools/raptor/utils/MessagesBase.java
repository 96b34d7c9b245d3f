// Stand-in for SQL Developer's resource-bundle base: looks keys up in the named bundle; a missing text key comes back as !KEY!.
package oracle.dbtools.raptor.utils;

import java.awt.Image;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MessagesBase {
  private final ResourceBundle bundle;
  private final ClassLoader loader;

  protected MessagesBase(String bundleName, ClassLoader loader) {
    this.loader = loader;
    ResourceBundle b = null;
    try {
      b = ResourceBundle.getBundle(bundleName, java.util.Locale.getDefault(), loader);
    } catch (MissingResourceException e) {
      // no bundle: every look-up answers the marked key
    }
    bundle = b;
  }

  protected ResourceBundle getResourceBundle() { return bundle; }

  protected String getStringImpl(String key) {
    if (bundle != null && key != null && bundle.containsKey(key)) return bundle.getString(key);
    return "!" + key + "!";
  }

  protected String formatImpl(String key, Object... args) {
    String pattern = getStringImpl(key);
    try {
      return MessageFormat.format(pattern, args);
    } catch (IllegalArgumentException e) {
      return pattern;
    }
  }

  protected Image getImageImpl(String key) {
    ImageIcon icon = (ImageIcon) getIconImpl(key);
    return icon == null ? null : icon.getImage();
  }

  /* A missing icon key throws MissingResourceException, as a bundle look-up does (the icon fetchers fall back on it). */
  protected Icon getIconImpl(String key) {
    if (bundle == null) throw new MissingResourceException("no bundle", getClass().getName(), key);
    String path = bundle.getString(key).trim();
    URL url = loader.getResource(path.startsWith("/") ? path.substring(1) : path);
    return url == null ? null : new ImageIcon(url);
  }

  protected Integer getIntegerImpl(String key) {
    if (bundle == null || key == null || !bundle.containsKey(key)) return null;
    try {
      return Integer.valueOf(bundle.getString(key).trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
