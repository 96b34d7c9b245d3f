// Stand-in for SQL Developer's preferences: the IDE-wide settings storage, read at start from the preferences file and written back by save.
package oracle.ide.config;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class Preferences implements PropertyStorage {
    private static final Logger LOG = Logger.getLogger(Preferences.class.getName());
    /** The preferences file: the system property hcs.preferences, else under the user's home as SQL Developer keeps it. */
    private static final File FILE = new File(System.getProperty("hcs.preferences",
        System.getProperty("user.home") + File.separator + ".sqldeveloper" + File.separator + "hcs-preferences.xml"));
    private static final Preferences INSTANCE = new Preferences();
    private final HashStructure properties = HashStructure.newInstance();

    private Preferences() {
        if (FILE.isFile()) {
            try (XMLDecoder in = new XMLDecoder(new FileInputStream(FILE))) {
                properties.asMap().putAll(((HashStructure) in.readObject()).asMap());
            } catch (IOException | RuntimeException ex) {
                LOG.log(Level.WARNING, "Cannot read the preferences " + FILE, ex);
            }
        }
    }

    public static Preferences getPreferences() {
        return INSTANCE;
    }

    public HashStructure getProperties() {
        return properties;
    }

    /** Writes the settings to the preferences file, where the next start reads them. */
    public void save() {
        FILE.getParentFile().mkdirs();
        try (XMLEncoder out = new XMLEncoder(new FileOutputStream(FILE))) {
            out.setPersistenceDelegate(HashStructure.class, new DefaultPersistenceDelegate() {
                @Override
                protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder enc) {
                    for (Map.Entry<String, Object> e : ((HashStructure) oldInstance).asMap().entrySet()) {
                        enc.writeStatement(new Statement(oldInstance, "putObject", new Object[] { e.getKey(), e.getValue() }));
                    }
                }
            });
            out.writeObject(properties);
        } catch (IOException ex) {
            LOG.log(Level.WARNING, "Cannot write the preferences " + FILE, ex);
        }
    }
}
