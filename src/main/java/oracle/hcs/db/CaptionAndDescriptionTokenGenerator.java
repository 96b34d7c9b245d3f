package oracle.hcs.db;

import oracle.javatools.db.ddl.TokenContext;

public class CaptionAndDescriptionTokenGenerator extends NameTokenGenerator
{
  private String mPropertyValue;
  /**
   * Constructs a new token generator for the literal passed in, whose value is read from the given property.
   *
   * @param literal the token name to generate
   * @param property the property holding the value
   */
  public CaptionAndDescriptionTokenGenerator(String literal, String property)
  {
    super(literal);
    mPropertyValue = property;
  }
  
  /**
   * Single quotes are doubled so the value fits inside a quoted SQL literal; for example it's
   * becomes it''s.
   */
  @Override
  public void generateToken(TokenContext context)
  {
    String v = (String)context.getPropertyValue(mPropertyValue);
    if (v.contains("\'"))
      v = v.replace("\'", "\'\'");
      
    context.append(v);
  }
}
