/*
 * Describes how an attribute dimension takes part in an analytic view. It stores the source
 * dimension, an alias, sparse and distinct flags, map expressions, mapped dimensions, hierarchies
 * and classifications as properties or child lists. Hierarchy lookups scan the child array in
 * order and return the first match. getSortedLevels orders levels with DimensionLevelsSorter, and
 * the attribute methods turn those sorted levels into the dimension's level-key attributes.
 */
package oracle.hcs.av.model;

import java.util.ArrayList;
import java.util.List;

import oracle.hcs.db.DBStringUtils;
import oracle.hcs.db.model.Classification;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.db.model.NamedObject;
import oracle.hcs.dimension.DimensionLevelsSorter;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.property.Internal;

public class AVDimensionality extends AbstractChildDBObject implements NamedObject, Descriptions
{

	public static final String TYPE = "HDIMENSIONALITY";

	public AVDimensionality()
	{
		super();
		// Sparse is set in both constructors because isSparse unboxes the property without a null
		// check.
		setSparse(true);
	}

	public AVDimensionality(AttributeDimension dim)
	{
		// The object name, the dimensionality name and the alias all start as the dimension's
		// name.
		super(dim.getName());
		setDimension(dim);
		setDimensionalityName(dim.getName());
		setDimensionAlias(dim.getName());
		setSparse(true);

	}

	public String getType()
	{
		return TYPE;
	}

	public void setDimensionalityName(String aName)
	{
		setProperty("dimensionalityName", aName);
	}

	public String getDimensionalityName()
	{
		return (String) getProperty("dimensionalityName");
	}

	@Internal
	public void setDimension(AttributeDimension aDimension)
	{
		setProperty("dimension", aDimension);
	}

	@Internal
	public AttributeDimension getDimension()
	{
		return (AttributeDimension) getProperty("dimension");
	}

	public void addMapExpression(String aMapExpression)
	{
		getChildSupport("mapExpression").addChild(aMapExpression);
	}

	public void setMapExpressions(String[] aMapExpressions)
	{
		getChildSupport("mapExpression").setChildArray(aMapExpressions);
	}

	public String[] getMapExpressions()
	{
		return getChildSupport("mapExpression").getChildArray(String.class);
	}

	/**
	 * Example: {"A"} gives A, {"A","B"} gives (A,B), and an empty array gives (). Commas are added
	 * without spaces.
	 */
	public String getMapExpressionClause()
	{
		String returnStr = "";
		String[] mapExpressions = getMapExpressions();
		if (mapExpressions.length == 1)
		{
			returnStr = mapExpressions[0];
		}
		else
		{
			returnStr = "(";
			for (int i = 0; i < mapExpressions.length; i++)
			{
				returnStr = returnStr + mapExpressions[i];
				if (i < mapExpressions.length - 1)
				{
					returnStr = returnStr + ",";
				}
			}

			returnStr = returnStr + ")";
		}

		return returnStr;
	}

	public void setMappedDimensions(String[] aMappedDimensions)
	{
		getChildSupport("mappedDimension").setChildArray(aMappedDimensions);
	}

	public void addMappedDimension(String aMappedDimension)
	{
		getChildSupport("mappedDimension").addChild(aMappedDimension);
	}

	public String[] getMappedDimensions()
	{
		return getChildSupport("mappedDimension").getChildArray(String.class);
	}

	/**
	 * Same joining rule as getMapExpressionClause: one entry is returned bare, and otherwise all
	 * entries are wrapped in parentheses.
	 */
	public String getMappedDimensionClause()
	{
		String returnStr = "";
		String[] mappedDimensions = getMappedDimensions();
		if (mappedDimensions.length == 1)
		{
			returnStr = mappedDimensions[0];
		}
		else
		{
			returnStr = "(";
			for (int i = 0; i < mappedDimensions.length; i++)
			{
				returnStr = returnStr + mappedDimensions[i];
				if (i < mappedDimensions.length - 1)
				{
					returnStr = returnStr + ",";
				}
			}

			returnStr = returnStr + ")";
		}

		return returnStr;
	}

	public void setMapJoinCondition(String aMapJoinCondition)
	{
		setProperty("mapJoinCondition", aMapJoinCondition);
	}

	public String getMapJoinCondition()
	{
		return (String) getProperty("mapJoinCondition");
	}

	public Integer getPhysicalOrder()
	{
		return (Integer) getProperty("dimOrder");
	}

	public void setPhysicalOrder(int aOrder)
	{
		setProperty("dimOrder", aOrder);
	}

	public boolean isSparse()
	{
		// The unboxing relies on the property having been set, which both constructors do.
		return (Boolean) getProperty("dimIsSparse");
	}

	public void setSparse(boolean aSparse)
	{
		setProperty("dimIsSparse", aSparse);
	}

	public boolean isDistinct()
	{
		// A missing value reads as false.
		Object value = getProperty("distinct");
		if (value == null)
		{
			return false;
		}
		else
		{
			return (Boolean) value;
		}
	}

	public void setDistinct(boolean isDistinct)
	{
		setProperty("distinct", isDistinct);
	}

	public void setDimensionAlias(String aName)
	{
		// A blank or whitespace-only alias is stored as null; any other alias is kept untrimmed.
		if ((aName != null) && (aName.trim().length() == 0))
		{
			aName = null;
		}
		setProperty("dimensionAlias", aName);
	}

	public String getDimensionAlias()
	{
		

		return (String) getProperty("dimensionAlias");
	}

	public AVHierarchy[] getHierarchies()
	{
		return getChildSupport("hierarchies").getChildArray(AVHierarchy.class);
	}

	public void removeHierarchy(AVHierarchy hier)
	{
		getChildSupport("hierarchies").removeChild(hier);
	}

	public void removeAllHierarchies()
	{
		getChildSupport("hierarchies").clearChildren();
	}

	public void setHierarchies(AVHierarchy[] aHierarchies)
	{
		getChildSupport("hierarchies").setChildArray(aHierarchies);
	}

	public void addHierarchy(AVHierarchy aHierarchy)
	{
		getChildSupport("hierarchies").addChild(aHierarchy);
	}

	public AVHierarchy findHierarchy(String aHierName)
	{
		AVHierarchy found = null;
		AVHierarchy[] hiers = getChildSupport("hierarchies").getChildArray(AVHierarchy.class);
		for (AVHierarchy hier : hiers)
		{
			// Exact, case-sensitive match on the object name; returns null when nothing matches.
			if (hier.getName().equals(aHierName))
			{
				found = hier;
				break;
			}
		}

		return found;
	}

	public AVHierarchy findHierarchyByAlias(String aAlias)
	{
		AVHierarchy found = null;
		AVHierarchy[] hiers = getChildSupport("hierarchies").getChildArray(AVHierarchy.class);
		for (AVHierarchy hier : hiers)
		{
			// Unlike isValidHierarchyAlias, this only matches hierarchies marked as included in
			// the analytic view.
			if (hier.getHierarchyAlias().equals(aAlias) && hier.isHierarchyIncluded())
			{
				found = hier;
				break;
			}
		}

		return found;
	}

	public String getHierarchyAlias(String aHierName)
	{
		String aliasName = null;
		AVHierarchy[] hiers = getChildSupport("hierarchies").getChildArray(AVHierarchy.class);
		for (AVHierarchy hier : hiers)
		{
			if (hier.getName().equals(aHierName))
			{
				aliasName = hier.getHierarchyAlias();
				break;
			}
		}

		return aliasName;
	}

	public boolean isValidHierarchyAlias(String aAlias)
	{
		boolean result = false;
		AVHierarchy[] hiers = getChildSupport("hierarchies").getChildArray(AVHierarchy.class);
		for (AVHierarchy hier : hiers)
		{
			// Matches on alias whether or not the hierarchy is included.
			if (hier.getHierarchyAlias().equals(aAlias))
			{
				result = true;
				break;
			}
		}

		return result;
	}

	public String getDefaultHierarchyName()
	{
		// iterate the hierarchies and look for the default hier name
		String defHierName = null;
		// Returns the hierarchy name of the first hierarchy flagged as default, or null if none is
		// flagged.
		AVHierarchy[] avHiers = getChildSupport("hierarchies").getChildArray(AVHierarchy.class);

		for (AVHierarchy hier : avHiers)
		{
			if (hier.isHierarchyDefault())
			{
				defHierName = hier.getHierarchyName();
				break;
			}
		}

		return defHierName;

	}

	public AVHierarchy getDefaultHierarchy()
	{
		AVHierarchy defHier = null;
		AVHierarchy[] avHiers = getChildSupport("hierarchies").getChildArray(AVHierarchy.class);

		for (AVHierarchy hier : avHiers)
		{
			if (hier.isHierarchyDefault())
			{
				defHier = hier;
				break;
			}
		}

		return defHier;
	}

	/**
	 * A source Hierarchy is collected when its name equals an AV hierarchy's name, or when its
	 * dimension name equals this object's name. The second test does not depend on the AV
	 * hierarchy, so with two AV hierarchies a hierarchy of this dimension is added twice.
	 */
	public DimensionLevel[] getSortedLevels(List<Hierarchy> hierarchies)
	{

		List<List<String>> hierLevels = new ArrayList<List<String>>();
		String dimName = this.getName();
		List<Hierarchy> usedHierarchies = new ArrayList<Hierarchy>();

		// Get all the hierarchies that belong to this dimension and are in the av
		AVHierarchy[] avHiers = getHierarchies();
		for (AVHierarchy avHier : avHiers)
		{
			String hierName = avHier.getHierarchyName();
			String hierDimName = null;

			for (Hierarchy hier : hierarchies)
			{
				String name = hier.getName();
				// A hierarchy with no dimension compares against an empty string, so only its name
				// can match.
				hierDimName = hier.getDimension() != null ? hier.getDimension().getName() : "";

				if (name.equals(hierName) || dimName.equals(hierDimName))
				{
					usedHierarchies.add(hier);
				}
			}
		}

		// Grab levels from all hierarchies
		for (Hierarchy h : usedHierarchies)
		{
			boolean ok = true;
			if (ok)
			{
				// One list of level names per used hierarchy, in hierarchy-level order, passed to
				// the sorter together with the hierarchies.
				List<String> levels = new ArrayList<String>();
				for (HierarchyLevel hl : h.getHierarchyLevels())
				{
					levels.add(hl.getLevel().getName());
				}

				hierLevels.add(levels);
			}

		}

		DimensionLevel[] sortedLevels = DimensionLevelsSorter.getSortedLevels(hierLevels, usedHierarchies);
		return sortedLevels;
	}

	/**
	 * The result holds the level-key attributes in sorted level order, followed by the dimension's
	 * other attributes in their own order. With no levels the result is empty and the dimension is
	 * not consulted.
	 */
	public DimensionAttribute[] getSortedAttributes(DimensionLevel[] sorted_levels)
	{

		AttributeDimension dim = null;
		List<DimensionAttribute> sorted_attributes = new ArrayList<DimensionAttribute>();

		dim = null;
		if (sorted_levels.length > 0)
		{
			dim = getDimension();
		}

		if (dim != null)
		{

			sorted_attributes = findDimensionAttributes(dim, sorted_levels);

			for (DimensionAttribute attr : dim.getAttributes())
			{
				if (!sorted_attributes.contains(attr))
				{
					sorted_attributes.add(attr);
				}
			}

		}

		DimensionAttribute[] sortedList = sorted_attributes.toArray(new DimensionAttribute[sorted_attributes.size()]);
		return sortedList;
	}

	/**
	 * Returns the last key attribute of the last level that resolves, or null when there are no
	 * levels or no key attribute is found.
	 */
	public DimensionAttribute getLeafAttribute(DimensionLevel[] sorted_levels)
	{

		AttributeDimension dim = null;
		List<DimensionAttribute> sorted_attributes = new ArrayList<DimensionAttribute>();

		dim = null;
		if (sorted_levels.length > 0)
		{
			dim = getDimension();
		}

		if (dim != null)
		{

			sorted_attributes = findDimensionAttributes(dim, sorted_levels);

		}

		if (sorted_attributes.size() > 0)
		{
			return sorted_attributes.get(sorted_attributes.size() - 1);
		}
		else
		{
			return null;
		}

	}

	/*
	 * This method is used to find the level key attributes in the sorted order of levels
	 */
	private List<DimensionAttribute> findDimensionAttributes(AttributeDimension dim, DimensionLevel[] dimLevels)
	{
		// Example: the level key (CITY_ID,STATE_ID) has its parentheses stripped, is split into
		// CITY_ID and STATE_ID, and each attribute found is added. Parts are not trimmed, and
		// levels missing from the dimension are skipped. An attribute that appears in two levels'
		// keys is added twice.
		List<DimensionAttribute> atts = new ArrayList<DimensionAttribute>();
		for (DimensionLevel dimLevel : dimLevels)
		{

			// Start with the levelName
			DimensionLevel origDimLevel = dim.findLevel(dimLevel.getName());
			if (origDimLevel != null)
			{

				// get the levelkey for the level
				String levelkey = origDimLevel.getLevelKey();
				levelkey = levelkey.replaceAll("[()]", "");
				String[] keyAtts = levelkey.split(",");

				// for each attribute in levelkey, go and find the attribute objects from attributes
				for (String at : keyAtts)
				{

					DimensionAttribute attr = dim.findAttribute(at);
					if (attr != null)
					{
						atts.add(attr);
					}

				}

			}
		}

		return atts;
	}

	public String getExternalName()
	{
		// Convert the name to an external name using the standard DBStringUtils logic
		return DBStringUtils.externalizeName(getName());
	}

	/**
	 * Classifications are a child list, separate from the description and caption properties
	 * below.
	 */
	public void addClassification(Classification aClassification)
	{
		getChildSupport("classifications").addChild(aClassification);
	}

	public Classification[] getClassifications()
	{
		return getChildSupport("classifications").getChildArray(Classification.class);
	}

	public void setClassifications(Classification[] aClassifications)
	{
		getChildSupport("classifications").setChildArray(aClassifications);
	}

	public void removeClassifications(Classification aClassification)
	{
		getChildSupport("classifications").removeChild(aClassification);

	}

	public void setDescription(String description)
	{
		setProperty("description", description);
	}

	public String getDescription()
	{
		return (String) getProperty("description");
	}

	public void setCaption(String caption)
	{
		setProperty("caption", caption);
	}

	public String getCaption()
	{
		return (String) getProperty("caption");
	}

}
