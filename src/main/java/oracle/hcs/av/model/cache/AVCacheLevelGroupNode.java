/*
 * Swing tree node that holds one level group of an analytic view as a list of external
 * DIMENSION.HIERARCHY.LEVEL strings plus a process mode. Names are converted to external form
 * through the DBObjectProvider, and the view supplies the dimensions, hierarchies and levels. On
 * construction the tuple is seeded with one entry, built from the first dimension hierarchy not
 * yet used in the tuple and that hierarchy's first level.
 */
package oracle.hcs.av.model.cache;

import java.util.ArrayList;
import java.util.List;

import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.javatools.db.DBObjectProvider;

public class AVCacheLevelGroupNode extends AbstractAVNavigatorCacheModelNode
{
  private DBObjectProvider prov;
  private AnalyticView analyticView;
  /**
   * Initialized before the constructor body runs, so the first
   * getNextAvailableDimensionHierarchyAlias call sees an empty tuple and picks the view's first
   * hierarchy.
   */
  private List<String> levelTuple = new ArrayList();

  private String levelGroupProcessMode = MATERIALIZED;
  
  public final static String MATERIALIZED = "MATERIALIZED";
  public final static String DYNAMIC = "DYNAMIC";  
  
  
  public AVCacheLevelGroupNode(DBObjectProvider prov, Object userObject, AnalyticView analyticView)
  {
    super(LEVELS_NODE_TYPE, userObject);
    this.prov = prov;
    this.analyticView = analyticView;
    // Must follow the two assignments above, because building the initial entry reads prov and
    // analyticView.
    setLevelTuple(getInitialLevelTuple());
  }
  
  public void setLevelTuple(List<String> levelTuple)
  {
    this.levelTuple = levelTuple;
  }
  
  public List<String> getLevelTuple()
  {
    return levelTuple;
  }
  
  public void setLevelGroupProcessMode(String levelGroupProcessMode)
  {
    this.levelGroupProcessMode = levelGroupProcessMode;
  }
  
  public String getLevelGroupProcessMode()
  {
    return levelGroupProcessMode;
  }
  
  /**
   * Joins the first two identifier parts with a dot. For example, a name split into D, H and L
   * gives D.H, which is then compared against the list built in
   * getNextAvailableDimensionHierarchyAlias.
   */
  public static String getDimensionHierarchyAlias(String externalName)
  {
    IdentifierElement identifier = null;
    identifier = new IdentifierElement(externalName, true);
    return identifier.getFirst() + "." + identifier.getSecond();
  }
  
  /**
   * Returns null unless the name has exactly three parts.
   */
  public static String getLevelName(String externalName)
  {
    String levelName = null;
    IdentifierElement identifier = new IdentifierElement(externalName, true);
    if (identifier.getCount() == 3)
    {
      levelName = identifier.getThird();
    }
    return levelName;
  }
  
  /**
   * Returns every level of the given hierarchy in external form, in the order getHierarchyLevels
   * gives them. The dimension and hierarchy are looked up by their aliases in the view.
   */
  public List<String> getLevelNames(String dimensionHierarchyAlias)
  {    
    List<String> alLevelNames = new ArrayList();
    IdentifierElement element = new IdentifierElement(dimensionHierarchyAlias, false);
    String dimension = element.getFirst();
    String hierarchy = element.getSecond();
    
    AVDimensionality dimensionality = analyticView.findDimensionalityForAlias(dimension);
    AVHierarchy avHierarchy = dimensionality.findHierarchyByAlias(hierarchy);

    HierarchyLevel[] hierarchyLevels = avHierarchy.getHierarchy().getHierarchyLevels();
    for (HierarchyLevel level : hierarchyLevels)
    {
      String levelName = level.getLevelName();
      alLevelNames.add(prov.getExternalName(levelName));
    }
    return alLevelNames;
  }

  private List<String> getInitialLevelTuple()
  {
    String initialLevelElement = getNextAvailableDimensionHierarchyAlias() + "." + getNextAvailableLevelName();
    List<String> levelTupleNew = new ArrayList();
    levelTupleNew.add(initialLevelElement);
    return levelTupleNew;
  }

  /**
   * Lists every dimension-hierarchy pair of the view in external form, drops those whose first two
   * parts already appear in the tuple, and returns the first one left, or null when all are used.
   * Example: with pairs D1.H1 and D1.H2 and a tuple holding D1.H1.L1, the result is D1.H2.
   */
  public String getNextAvailableDimensionHierarchyAlias()
  {
    String dimensionHierarchy = null;
    List<String> dimensionNames = new ArrayList();

    AVDimensionality[] dims = analyticView.getDimensions();
    for (AVDimensionality dim : dims)
    {
      String dimensionAlias = dim.getDimensionAlias();
      String extDimensionAlias = prov.getExternalName(dimensionAlias);

      AVHierarchy[] hierarchies = dim.getHierarchies();
      for (AVHierarchy hier : hierarchies)
      {
        String hiearchyAlias = hier.getHierarchyAlias();
        dimensionNames.add(extDimensionAlias + "." + prov.getExternalName(hiearchyAlias));

      }
    }

    for (String dimensionName : levelTuple)
    {
      String usedDimension = getDimensionHierarchyAlias(dimensionName);
      dimensionNames.remove(usedDimension);
    }
    if (dimensionNames.size() > 0)
    {
      dimensionHierarchy = dimensionNames.get(0);
    }

    return dimensionHierarchy;
  }
  
  /**
   * Recomputes the next available hierarchy itself, so the level returned belongs to it. That
   * hierarchy must exist and have at least one level for get(0) to succeed.
   */
  public String getNextAvailableLevelName()
  {
    return getLevelNames(getNextAvailableDimensionHierarchyAlias()).get(0);
  }
}
