// Stand-in for SQL Developer's filter keeping the properties the provider's update processors handle; here every diffed property.
package oracle.javatools.db.diff;

import oracle.javatools.db.DBObjectProvider;

public class UpdateProcessorPropertiesFilter implements DifferenceFilter {
  private final DBObjectProvider provider;

  public UpdateProcessorPropertiesFilter(DBObjectProvider provider) {
    this.provider = provider;
  }

  public DBObjectProvider getProvider() {
    return provider;
  }

  public boolean accept(Difference difference) {
    return true;
  }
}
