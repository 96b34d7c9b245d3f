/*
 * Immutable payload that carries generated template syntax with the mode describing how it should
 * be applied and an optional offset and length, exposed as a DataFlavor so it can travel through
 * AWT data transfer. Each Mode constant holds a resource key, and its display text is filled in
 * only by setTranslations.
 */
package oracle.hcs.templates.templateview;

import java.awt.datatransfer.DataFlavor;
import java.io.Serializable;

import oracle.hcs.HCSArb;

public class TemplateData implements Serializable {
  public static final DataFlavor templateFlavor = new DataFlavor(TemplateData.class, "TemplateData");
  private final String syntax;
  private final int offset;
  private final int length;
  private final Mode mode;

  public TemplateData(final String syntax) {
    // An offset and length of -1 mean no position was given.
    this(syntax, Mode.REPLACE, -1, -1);
  }

  public TemplateData(final String syntax, final Mode mode) {
    this(syntax, mode, -1, -1);
  }

  public TemplateData(final String syntax, final Mode mode, final int offset, final int length) {
    this.syntax = syntax;
    this.mode = mode;
    this.offset = offset;
    this.length = length;
  }

  /**
   * Keeps the mode, offset and length of d and replaces only the syntax.
   */
  public TemplateData(final String syntax, final TemplateData d) {
    this(syntax, d.mode, d.offset, d.length);
  }

  public enum Mode
  {
    INSERT("EXPRESSION_EDITOR.INSERT"),
    OK("EXPRESSION_EDITOR.OK"),
    APPEND("EXPRESSION_EDITOR.APPEND"),
    REPLACE("EXPRESSION_EDITOR.REPLACE"),
    REPLACEALL("EXPRESSION_EDITOR.REPLACEALL"),
    CANCEL("EXPRESSION_EDITOR.CANCEL"),
    WRAP("EXPRESSION_EDITOR.WRAP");

    private String value;
    private String key;

    private Mode(String key) { this.key = key; }
    /**
     * Must run before display: value starts null, so toString returns null for every constant
     * until this has looked up each key.
     */
    public static void setTranslations() {
      for (int index=0; index < Mode.values().length; index++) {
        Mode.values()[index].value = HCSArb.getString(Mode.values()[index].key);
       }
    }

    @Override
    public String toString() { return value; }
  }

  public String getSyntax() { return syntax; }
  public Mode getMode     () { return mode; }
  public int getOffset  () { return offset; }
  public int getLength  () { return length; }
}
