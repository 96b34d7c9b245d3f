package oracle.hcs.av.model;

import oracle.javatools.db.property.Internal;

/**
 * This class defines a database analytic view base measure. A base measure is a Hyperion object which a user can map to 
 * existing columns or expressions. When the database analytic view is created, the database analytic view engine verifies 
 * that the table contains the referenced measure columns or the referenced expression is valid.
 */
public class AVMeasure extends AVBaseMeasure {

  /**
   * AnalyticView.removeBaseMeasure compares getType against this value to tell stored measures
   * from calculated ones.
   */
  public static final String TYPE = "MEASURE2";
  
  /**
   * Describes this measure as a base measure.
   */
  public static final String BASE= "BASE";
  
  /**
   * Describes this measure as a derived measure.
   */
  public static final String DERIVED= "DERIVED";
  
  /**
   * Constructs a new AVMeasure object.
   */
  public AVMeasure() {
    // setALLMeasure runs after the superclass constructor, so its value replaces any the
    // superclass set. Every constructor does the same, so isALLMeasure is non-null for a new
    // instance.
    super();
    setALLMeasure(false);
  }
  
  /**
   * Constructs a new AVMeasure object with the specified display name.
   * @param name the specified measure display name
   */
  public AVMeasure(String name) {
    super(name);
    setALLMeasure(false);
  }
  
  /**
   * Constructs a new AVMeasure object with the specified display name and 
   * measure expression.
   * @param name the specified measure display name
   * @param measureExpression the specified measure expression
   */
  public AVMeasure(String name, String measureExpression) {
    super(name, measureExpression);
    setALLMeasure(false);
  }
  
  @Override
  public String getType() {
    return TYPE;
  }
  
  /**
   * Returns the measure type.
   * @return the measure type, either BASE or DERIVED.
   */
  public String getMeasureType() {
    // Always BASE for this class, matching isDerived returning false.
    return BASE;
  }
  

  /**
   * Returns the consistent solve specification. It defines the solve specification that is used by MAP when solving the selected measure.
   * See the database analytic views documentation for possible specifications of this attribute.
   * 
   * @return the consistent solve specification
   */
  public String getConsistentSolveSpec() {
    return (String) getProperty("consistentSolveSpec");
  }

  public void setConsistentSolveSpec(String consistentSolveSpec) {
    setProperty("consistentSolveSpec", consistentSolveSpec);
  }

  public void setMapExpression(String mapExpression) {
	setProperty("mapExpression", mapExpression);
  }
  
  public String getMapExpression() {
	return (String) getProperty("mapExpression");
  }

  @Override
  public boolean isDerived() {
    return false;
  }
  
  /**
	 * Returns the order of this measure.
	 * 
	 * @return the measure order.
	 */
	public String getMeasureOrder() {
		return (String) this.getProperty("measureOrder");
	}
	
	/**
	 * Sets the order for this measure.
	 * @param sOrder the order for this measure.
	 */
	public void setMeasureOrder(String sOrder) {
		this.setProperty("measureOrder", sOrder);
	}
	
	@Override
	@Internal
	public void setALLMeasure(boolean bAllMeasure) {
		this.setProperty("allMeasure", Boolean.valueOf(bAllMeasure));
	}
	
	@Override
	@Internal
	public Boolean isALLMeasure() {
		// The cast holds because setALLMeasure always stores a Boolean.
		return (Boolean) getProperty("allMeasure");
	}

}
