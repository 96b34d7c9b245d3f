/*
 * Abstract base for the measures of an analytic view. Its parent is the owning AnalyticView. The
 * display format is kept as a FORMAT_STRING classification and the default flag as a property.
 * Subclasses supply the derived and ALL-measure behavior.
 */
package oracle.hcs.av.model;

import oracle.hcs.db.model.AbstractChildObjectWithDesc;
import oracle.hcs.db.model.Classification;
import oracle.javatools.db.property.Internal;

public abstract class AVBaseMeasure extends AbstractChildObjectWithDesc
{
	/**
	 * Held in a plain field rather than in the property map used by the other settings here.
	 */
	private boolean isNumeric = false;
    private static final String FORMAT_STRING="FORMAT_STRING";    
    
    public static final String NUMERIC = "NUMBER";
	public AVBaseMeasure()
	{
		super();
	}

	public AVBaseMeasure(String aName)
	{
		super(aName);
	}

	public AVBaseMeasure(String aName, String aDescription)
	{
		super(aName, aDescription);
	}

	@Internal
	public AnalyticView getAV()
	{
		// The cast requires the parent to be an AnalyticView; any other parent throws
		// ClassCastException.
		return (AnalyticView) getParent();
	}

	public void setAV(AnalyticView analyticView)
	{
		setParent(analyticView);
	}



	public String getMeasureFormat()
	{

		Classification cls = findClassification(FORMAT_STRING);
        if (cls != null)
        {
            return cls.getValue();
        }
		return null;

	}

	/**
	 * Example: the format 999.99 becomes '999.99', while a null, empty or whitespace-only format
	 * yields null. The quoted value is not trimmed.
	 */
	public String getMeasureFormatQuoted()
	{
		String format = getMeasureFormat();
		if ((format != null) && !format.trim().isEmpty())
		{
			format = "'" + format + "'";
		}
        else
		{
			// Still return null if there is no format.
			format = null;
		}

		return format;
	}

	/**
	 * A null argument is ignored, so this cannot clear a format; an empty string is stored as
	 * given. An existing classification is updated in place rather than duplicated.
	 */
	public void setMeasureFormat(String aMeasureFormat)
	{
        if (aMeasureFormat != null)
        {
            Classification cls = findClassification(FORMAT_STRING);
            if (cls != null)
            {
                cls.setValue(aMeasureFormat);
            }
            else
            {
                addClassification(new Classification(FORMAT_STRING, aMeasureFormat,null));
            }
        }


	}

	public boolean isNumeric()
	{
		return isNumeric;
	}

	public void setNumeric(boolean aIsNumeric)
	{
		isNumeric = aIsNumeric;
	}

	/**
	 * The base class has no short-description dirty tracking: this is a no-op and the getter below
	 * always reports false.
	 */
	public void markShortDescriptionDirty(boolean aIsDirty)
	{
		// Does nothing.
	}

	public Boolean getShortDescriptionDirty()
	{
		return false;
	}

	public String getExpression()
	{
		return "";
	}

	public abstract boolean isDerived();

	public abstract void setALLMeasure(boolean isAllMeasure);

	public abstract Boolean isALLMeasure();



	/**
	 * An unset property reads as false.
	 */
	public boolean isDefaultMeasure()
	{
		Boolean value = (Boolean) getProperty("isDefaultMeasure");
		if (value != null)
		{
			return value;
		}

		return false;
	}

	public void setDefaultMeasure(Boolean isDefault)
	{
		setProperty("isDefaultMeasure", isDefault);
	}

}
