/*
 * Finds which measures of an analytic view depend on, or are used by, other measures or
 * hierarchies. It parses each derived measure's expression with the supplied SyntaxParser and
 * scans the parse tree breadth first for nodes typed MEASURE or HIERARCHY. getDependencies walks
 * outward to the measures whose expressions name a given measure, getReferences walks inward to
 * the measures a calculated measure names, and getDependenciesForHierarchyAlias finds measures
 * that name a hierarchy. The two measure walks use a stack as a work list and push a measure only
 * when it first enters the result list, which bounds the work even on cyclic expressions. Every
 * call reparses the expressions.
 */
package oracle.hcs.av.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;

import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.hcs.util.NameProvider;
import oracle.hcs.util.UIStringUtils;

public class CalcReferences
{
  /**
   * Same value as the literal that node types are matched against, ignoring case, in
   * getDependencies and getReferences.
   */
  public static final String MEASURE_TYPE = "MEASURE";
  public static final String HIERARCHY_TYPE = "HIERARCHY";

  /**
   * Transitive form: also collects the measures that depend on the dependents.
   */
  public static List<AVBaseMeasure> getDependencies(HCSSchema schema,
                                                    String nameAV,
                                                    String calcMeasure,
                                                    SyntaxParser parser)
  {
    return getDependencies(schema, nameAV, calcMeasure, parser, true);
  }

  /**
   * Returns the derived measures of the view named nameAV whose expressions name calcMeasure, in
   * discovery order. With recursive set, each newly found measure is pushed and searched for in
   * turn, so for C = B * 2 and B = A + 1 a search for A finds B, then C. The result is empty when
   * findAV returns null, or when findBaseMeasure returns null, because that null is popped and
   * skipped.
   */
  public static List<AVBaseMeasure> getDependencies(HCSSchema schema,
                                                    String nameAV,
                                                    String calcMeasure,
                                                    SyntaxParser parser,
                                                    boolean recursive)
  {
    List<AVBaseMeasure> alDependentCalcMeasures = new ArrayList();

    NameProvider provider = NameProvider.getInstance();
    AnalyticView avHCS = schema.findAV(nameAV);
    if (avHCS != null)
    {
      AVBaseMeasure base = avHCS.findBaseMeasure(calcMeasure);

      Stack<AVBaseMeasure> measureStack = new Stack();
      measureStack.push(base);

      while (!measureStack.isEmpty())
      {
        AVBaseMeasure measure = measureStack.pop();
        if (measure != null)
        {
          // The measure name is turned into its external form before it is compared with the text
          // held by each parse node.
          String searchFor = provider.getExternalName(measure.getName());
          // Matches count only while this view name equals nameAV; every candidate measure comes
          // from avHCS.
          String searchForAV = measure.getAV().getName();
          for (AVBaseMeasure calcMeasureInner : avHCS.getStoredAndCalculatedMeasures())
          {
            if (calcMeasureInner.isDerived())
            {
              ParseNode root = new ParseNode();
              if (parser.parseSyntax(calcMeasureInner.getExpression(), root))
              {
                Enumeration leafs = root.breadthFirstEnumeration();
                while (leafs.hasMoreElements())
                {
                  ParseNode leaf = (ParseNode)leafs.nextElement();
                  
                  // A node counts only if its type is MEASURE in any case and its text matches
                  // according to equals; nodes of other types are passed over.
                  if (leaf.getType() != null && leaf.getType().equalsIgnoreCase("MEASURE") &&
                      equals(searchFor, String.valueOf(leaf.getUserObject()), provider) && searchForAV.equals(nameAV))
                  {
                    // Keeps each dependent once even if its expression names the measure several
                    // times, and because only new entries are pushed, a cycle cannot refill the
                    // stack forever.
                    if (!alDependentCalcMeasures.contains(calcMeasureInner))
                    {
                      alDependentCalcMeasures.add(calcMeasureInner);
                      if (recursive)
                      {
                        measureStack.push(calcMeasureInner);
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return alDependentCalcMeasures;
  }

  /**
   * Name match used for measure references. Exact text always matches, and a quoted name1 matches
   * only exactly, so reaching that branch yields false. A quoted name2 is converted with
   * provider.getInternalName and compared exactly to name1. Two unquoted names match ignoring
   * case, so SALES and sales match. name1 must not be null.
   */
  static boolean equals(String name1, String name2, NameProvider provider)
  {
    if (name1.equals(name2))
    {
      return true;
    }
    else
    {
      if (UIStringUtils.isQuotedName(name1))
      {
        return name1.equals(name2);
      }
      else
      {
        if (UIStringUtils.isQuotedName(name2))
        {
          return name1.equals(provider.getInternalName(name2));
        }
        else
        {
          if (name1.equalsIgnoreCase(name2))
          {
            return true;
          }
        }
      }
    }

    return false;
  }


  /*
   * name is of form DIMENSION.HIERARCHY
   */
  public static List<AVBaseMeasure> getDependenciesForHierarchyAlias(AnalyticView view,
                                                                     String hierarchyAlias,
                                                                     SyntaxParser parser)
  {
    // Only direct references are found, not measures that reach the hierarchy through another
    // measure. The alias must equal the node text exactly, case included, and a null view yields
    // an empty list.
    List<AVBaseMeasure> alDependentCalcMeasures = new ArrayList();      
    if (view != null)
    {
      List<AVBaseMeasure> allMeasures = view.getStoredAndCalculatedMeasures();
      for (AVBaseMeasure measure : allMeasures)
      {
        if (measure.isDerived())
        {
          ParseNode root = new ParseNode();
          if (parser.parseSyntax(measure.getExpression(), root))
          {
            Enumeration leafs = root.breadthFirstEnumeration();
            while (leafs.hasMoreElements())
            {
              ParseNode leaf = (ParseNode)leafs.nextElement();
              if (leaf.getType() != null && leaf.getType().equalsIgnoreCase("HIERARCHY"))
              {
                if (hierarchyAlias.equals(String.valueOf(leaf.getUserObject())))
                {
                  if (!alDependentCalcMeasures.contains(measure))
                  {
                    alDependentCalcMeasures.add(measure);
                  }
                }
              }
            }
          }
        }
      }
    }
    return alDependentCalcMeasures;  
  }

  /**
   * Returns every measure that the given measure's expression names, directly or through the
   * derived measures it names, in discovery order. A null measure yields Collections.emptyList(),
   * which is immutable, so callers must not add to that result.
   */
  public static List<AVBaseMeasure> getReferences(AVCalculatedMeasure measure,
                                                  SyntaxParser parser)
  {
    if (measure == null)
    {
      return Collections.emptyList();
    }

    List<AVBaseMeasure> alMeasures = new ArrayList();
    AnalyticView avHCS = measure.getAV();

    Stack<AVBaseMeasure> measureStack = new Stack<AVBaseMeasure>();
    measureStack.push(measure);

    while (!measureStack.isEmpty())
    {
      AVBaseMeasure calcMeasureInner = measureStack.pop();
      ParseNode root = new ParseNode();
      // Stored measures are not parsed, and a measure whose expression fails to parse is skipped
      // without error.
      if (calcMeasureInner.isDerived() && parser.parseSyntax(calcMeasureInner.getExpression(), root))
      {
        Enumeration leafs = root.breadthFirstEnumeration();
        while (leafs.hasMoreElements())
        {
          ParseNode leaf = (ParseNode)leafs.nextElement();

          if (leaf.getType() != null && leaf.getType().equalsIgnoreCase("MEASURE"))
          {
            String foundMeasureName = String.valueOf(leaf.getUserObject());
            
            String nameAA = null;
            String nameHCS = null;
            
            // Names are resolved in the starting measure's view and names it cannot resolve are
            // dropped; only derived hits are pushed for further expansion.
            AVBaseMeasure foundMeasure = avHCS.findBaseMeasure(foundMeasureName);
            if (foundMeasure != null && !alMeasures.contains(foundMeasure))
            {
              alMeasures.add(foundMeasure);
              if (foundMeasure.isDerived())
              {
                measureStack.push(foundMeasure);
              }
            }
          }
        }
      }
    }
    return alMeasures;
  }
}
