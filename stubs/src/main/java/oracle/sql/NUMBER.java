// Stand-in for Oracle JDBC's NUMBER value: holds a decimal.
package oracle.sql;

import java.math.BigDecimal;

public class NUMBER {
  private final BigDecimal value;

  public NUMBER(BigDecimal value) { this.value = value; }

  public double doubleValue() { return value.doubleValue(); }

  @Override
  public String toString() { return value.toString(); }
}
