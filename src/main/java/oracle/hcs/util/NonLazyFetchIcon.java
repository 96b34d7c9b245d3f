/*
 * Resolves an icon name to an ImageIcon at once, looking first in the navigator images and then in
 * the general image resources. Returns null for a null name or when neither source yields an
 * image.
 */
package oracle.hcs.util;

import java.awt.Image;
import java.util.MissingResourceException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.hcs.HCSImagesArb;
import oracle.hcs.navigator.HCSNavigatorResource;

public class NonLazyFetchIcon implements FetchIcon {

  public NonLazyFetchIcon() {
    super();
  }

  public Icon getIcon(String name) {
    if (name == null) {
      return null;
    }
    Image im = null;
    try {
      im = HCSNavigatorResource.getImage(name);
    } catch (MissingResourceException mse) {
      try {
        // The second source is tried only when the first throws MissingResourceException; if the
        // first returns null, null is returned.
        if (im == null) {
          im = HCSImagesArb.getImage(name);
        }
      } catch (MissingResourceException mse2) {
      }
    }
    if (im != null) {
      return new ImageIcon(im);
    }
    return null;
  }
}
