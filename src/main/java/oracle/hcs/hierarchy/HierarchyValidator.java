/*
 * Checks a hierarchy before it is saved. validateObjectProperty stops early when the object is
 * flagged to skip validation and for caption or description properties. validateLevels rejects a
 * hierarchy with no levels and then runs validateDimension, which rejects a missing dimension and
 * checks that the levels of this hierarchy and of its dimension's other cached hierarchies can be
 * put into one order without a cycle. To do so it reverses the cached hierarchies' levels in place
 * and must restore them on every path out.
 */
package oracle.hcs.hierarchy;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.HCSArb;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.dimension.DimensionLevelsSorter;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.SchemaObjectValidator;
import oracle.javatools.db.validators.ValidationException;

/**
 * Validator for HCS Hierarchy objects.
 */
public class HierarchyValidator extends SchemaObjectValidator<Hierarchy>
{
  public HierarchyValidator(DBObjectProvider provider)
  {
    super(provider);
  }

  @Override
  public void validateObjectProperty(Hierarchy original, Hierarchy target, String propertyName) throws ValidationException
  {
    // The skip flag bypasses every property check, including the level and dimension validators.
    if (target.isSkipValidation())
        return;
    if(propertyName.equalsIgnoreCase("caption"))
        return;
    // Any property whose name contains "description" in any case is skipped, e.g. "descriptions"
    // or "longDescription".
    if(propertyName.toLowerCase().indexOf("description")!= -1)
        return;
    super.validateObjectProperty(original, target, propertyName);
  }

  @Override
  public DBObjectValidator.NamespaceType getNamespaceType()
  {
    return DBObjectValidator.NamespaceType.SCHEMA;
  }
  
  @DBObjectValidator.PropertyValidator("hierarchyLevels")
  public void validateLevels(Hierarchy original, Hierarchy target) throws ValidationException
  {
    HierarchyLevel[] hierarchyLevels = target.getHierarchyLevels();
    // An empty level array is rejected before the dimension check runs.
    if(hierarchyLevels.length == 0)
    {
      throw new ValidationException(target,HCSArb.getString("HIERARCHY_VALIDATE_LEVELS_ERROR"));
    }
    validateDimension(original, target);
  }
  
 
  @DBObjectValidator.PropertyValidator("dimension")
  public void validateDimension(Hierarchy original, Hierarchy target) throws ValidationException
  {
    AttributeDimension dimension = target.getDimension();
    if(dimension != null)
    {
       List<List<String>> levels = null;
       List<Hierarchy> hierarchies = new ArrayList<>();
       List<Hierarchy> hierarchiesOriginalOrder = new ArrayList<>();
       // The target goes first, so its level list is the first entry passed to the sorter.
       hierarchies.add(target);
       try
       {
           // The other hierarchies of the dimension come from the metadata cache for this
           // connection and the dimension's schema.
           for(Hierarchy hierarchy : HCSMetadataCache.getUpdatedSchema
                   (Connections.getInstance().getConnectionName((OracleDatabaseImpl)getProvider()),
                   dimension.getSchema().getName()).getHierarchies(dimension))
           {
               // The cached copy of the hierarchy being validated is skipped, so the edited target
               // is the only version checked.
               if(hierarchy.getName().equals(target.getName()))
                   continue;
               // level order is reversed here and restored after the check
               hierarchy.setHierarchyLevels(hierarchy.getHierarchyLevelsReverse());
               hierarchiesOriginalOrder.add(hierarchy);
               hierarchies.add(hierarchy);
           }
       }
       catch(Exception ex)
       {
       }
       // If the cache lookup fails or the dimension has no other hierarchies, the list holds only
       // the target and no cycle check is made.
       if(hierarchies.size()> 1 )
       {
           levels = new ArrayList<>();
           for(Hierarchy hierarchy:hierarchies)
           {
               // One list of level names is built per hierarchy, in the same order as the
               // hierarchies list.
               ArrayList<String> levs = new ArrayList<String>();
               for(HierarchyLevel level:hierarchy.getHierarchyLevelsReverse())
               {
                   levs.add(level.getLevel().getName());
               }
               levels.add(levs);
           }
           // A null result from the sorter is treated as a cycle in the combined level order.
           oracle.hcs.dimension.model.DimensionLevel[] sorted = DimensionLevelsSorter.getSortedLevels(levels, hierarchies);
           if(sorted == null)
           {   
               // Levels are restored before throwing so the cached hierarchies are not left
               // reversed.
               restoreHierarchiesOriginalLevelOrder(hierarchiesOriginalOrder);
              throw new ValidationException(target,HCSArb.format("VALIDATION_ERROR_LEVELS_CYCLE_HIERARCHY_MSG", dimension.getName()));
           }
           else
           {//restore original order
            restoreHierarchiesOriginalLevelOrder(hierarchiesOriginalOrder);
           }
                   
       }
    }
    else
    {
      // A hierarchy with no dimension fails validation here.
      throw new ValidationException(target,HCSArb.getString("HIERARCHY_VALIDATE_DIMENSION_ERROR"));
    }
  }
    /**
     * Applies the same reversal again to each hierarchy reversed in validateDimension, which puts
     * its levels back in their original order.
     */
    private void restoreHierarchiesOriginalLevelOrder(List<Hierarchy> hierarchiesOriginalOrder)
    {
        for(Hierarchy oh : hierarchiesOriginalOrder)
        {
          oh.setHierarchyLevels(oh.getHierarchyLevelsReverse());
        }
    }
}
