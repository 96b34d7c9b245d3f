/*
 * Entry for one hierarchy inside an analytic view dimensionality. It keeps the source Hierarchy,
 * its name, an alias, and default and included flags in the property map. AVDimensionality reads
 * these through its lookups.
 */
package oracle.hcs.av.model;

import oracle.hcs.db.DBStringUtils;
import oracle.hcs.db.model.NamedObject;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.property.Internal;

public class AVHierarchy extends AbstractChildDBObject implements NamedObject
{
	public static final String TYPE = "DTY_HIERARCHY";

	public AVHierarchy()
	{
		super();
	}

	public AVHierarchy(Hierarchy aHier)
	{
		// The object name, the hierarchyName property and the alias all start as the source
		// hierarchy's name.
		this.setName(aHier.getName());
		this.setProperty("hierarchyName", aHier.getName());
		setHierarchyAlias(aHier.getName());
		setHierarchy(aHier);
	}

	public String getType()
	{
		return TYPE;
	}

	@Internal
	public void setHierarchy(Hierarchy aHier)
	{
		setProperty("hierarchy", aHier);
	}

	@Internal
	public Hierarchy getHierarchy()
	{
		return (Hierarchy) getProperty("hierarchy");
	}

	public void setHierarchyName(String aHierarchyName)
	{
		setProperty("hierarchyName", aHierarchyName);
	}

	public String getHierarchyName()
	{
		// Calls toString directly, so hierarchyName must be set first; the no-argument constructor
		// leaves it unset.
		return (getProperty("hierarchyName")).toString();
	}

	public void setHierarchyAlias(String aName)
	{
		// A blank or whitespace-only alias is stored as null.
		if ((aName != null) && (aName.trim().length() == 0))
		{
			aName = null;
		}
		setProperty("hierarchyAlias", aName);
	}

	public String getHierarchyAlias()
	{
		

		// Returns null when no alias is stored.
		Object alias = getProperty("hierarchyAlias");
		String result = null;
		if (alias != null)
		{
			result = alias.toString();
		}

		return result;
	}

	public boolean isHierarchyDefault()
	{
		boolean isDefault = false;
		// An unset flag reads as false, so setHierarchyDefault(null) also reads back as false.
		if (getProperty("hierarchyDefault") != null)
		{

			isDefault = (Boolean) getProperty("hierarchyDefault");
		}
		return isDefault;
	}

	public void setHierarchyDefault(Boolean value)
	{

		setProperty("hierarchyDefault", value);
	}

	public boolean isHierarchyIncluded()
	{
		boolean isIncluded = false;
		if (getProperty("hierarchyIncludedInAV") != null)
		{
			// As with the default flag, an unset value reads as false.
			isIncluded = (Boolean) getProperty("hierarchyIncludedInAV");
		}
		return isIncluded;
	}

	public void setHierarchyIncluded(Boolean value)
	{

		setProperty("hierarchyIncludedInAV", value);
	}

	public String getExternalName()
	{
		// Convert the name to an external name using the standard DBStringUtils logic
		return DBStringUtils.externalizeName(getName());
	}
}
