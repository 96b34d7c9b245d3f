/*
 * Calculated measure of an analytic view whose expression, measure type and ALL flag live in the
 * property map. It always reports itself as derived.
 */
package oracle.hcs.av.model;

import oracle.javatools.db.property.Internal;

public class AVCalculatedMeasure extends AVBaseMeasure
{
	public static final String TYPE = "CALCULATED_MEASURE2";

	public AVCalculatedMeasure()
	{
		super();
	}

	public AVCalculatedMeasure(String aName)
	{
		super(aName);
	}

	public String getType()
	{
		return TYPE;
	}

	public void setMeasureExpression(String aExpression)
	{
		setProperty("measureExpression", aExpression);
	}

	/**
	 * Overrides the base's empty string with the stored expression, which is null if it was never
	 * set.
	 */
	public String getExpression()
	{
		return getMeasureExpression();
	}
	
	public String getMeasureExpression()
	{
		return (String) getProperty("measureExpression");
	}

	public void setCalculatedMeasureType(String aType)
	{
		setProperty("measureType", aType);
	}

	public String getCalculatedMeasureType()
	{
		return (String) getProperty("measureType");
	}

	public boolean isDerived()
	{
		return true;
	}

	@Internal
	public void setALLMeasure(boolean isAllMeasure)
	{
		setProperty("allMeasure", isAllMeasure);
	}

	@Internal
	public Boolean isALLMeasure()
	{
		// Returns null rather than false when the flag was never set.
		return (Boolean) getProperty("allMeasure");
	}

}
