/*
 * Supplies completion suggestions from a list of dimension levels, matching the text before the
 * cursor against each level's external name. An optional LevelMatchFilter drops levels for which
 * it returns true, and a lookup with no match falls back to all levels. The shared filter flag,
 * switched off by setFilter or blank text, is turned back on at the end of each lookup. Completion
 * replaces the whole field with the chosen level's external name.
 */
package oracle.hcs.dimension.panels;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.hcs.HCSImagesArb;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.db.source.ColumnIdentifier;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.util.CompletionProviderWithFilter;
import oracle.hcs.util.ListSeparatorsRenderer;

public class CompletionLevelMatchProvider implements CompletionProviderWithFilter<DimensionLevel>
{

  private List<DimensionLevel> levels = new ArrayList<DimensionLevel>();
 /**
  * Matching switch for the next lookup only; setStrings and each lookup reset it to true.
  */
 private boolean filter = true;
  //CellRenderer to render level names properly with separators and icons
  private final ListCellRenderer renderer;
  private LevelMatchFilter levelMatchFilter;

  public CompletionLevelMatchProvider(JList list, Collection<DimensionLevel> levels)
  {
    this(list);
    this.levels.addAll(levels);
  }
  public CompletionLevelMatchProvider(JComponent list, Collection<DimensionLevel> levels)
  {
    // The component must be a JList, or the cast throws ClassCastException.
    this((JList) list);
    this.levels.addAll(levels);
  }
  public CompletionLevelMatchProvider(JList list)
  {
    this.renderer = new ListSeparatorsRenderer(list.getCellRenderer())
    {
      @Override
      protected boolean addSeparatorAfter(JList list, Object value, int index)
      {
        Object nextObject = null;
        if (index + 1 < list.getModel().getSize())
        {
          nextObject = list.getModel().getElementAt(index + 1);
        }

        if (nextObject != null)
        {

          IdentifierElement tablePrefixElemNext = new IdentifierElement(nextObject.toString());
          IdentifierElement tablePrefixElemCurrent = new IdentifierElement(value.toString());

          if (tablePrefixElemNext.getCount() == 2 && tablePrefixElemCurrent.getCount() == 2)
          {
            if(tablePrefixElemNext.getFirst().equals(tablePrefixElemCurrent.getFirst()))
            {
              return false;
            }
            else
            {
               return true;
            }
          }
        }
        return false;
      }

      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean isSelected, boolean cellHasFocus)
      {
        Component com =
          super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Column identifier values get the level icon; other values keep the wrapped renderer's
        // look.
        if (com instanceof JLabel && value instanceof ColumnIdentifier)
        {
          JLabel label = (JLabel)com;
          label.setIcon(HCSImagesArb.getIcon("LEVEL_ICON"));
        }
        return com;
      }
    };
  }

  public void setStrings(Collection<DimensionLevel> levels)
  {
    filter = true;
    this.levels.clear();
    this.levels.addAll(levels);
  }
  
  public void setFilter(boolean filter)
  {
    this.filter = filter;
  }

  public ListCellRenderer getCellRenderer()
  {
    return renderer;
  }

  public boolean handlesInsight(Document document, int dotPos)
  {
    return true;
  }
  
  public void setLevelMatchFilter(LevelMatchFilter levelMatchFilter)
  {
    this.levelMatchFilter = levelMatchFilter;
  }
  @Override
  public DimensionLevel[] getInsightData(Document document, int cursorPos)
  {
    List<DimensionLevel> matchingLevels = new ArrayList<DimensionLevel>();
    try
    {
      String matchText = document.getText(0, cursorPos).toLowerCase();
      if(matchText.trim().length() == 0)
      {
          filter = false;
      }
      for (DimensionLevel level : levels)
      {
        // Levels are matched on their external name only, with no fallback to the plain name.
        String levelName = level.getExternalName();

        // With matching on, a name containing the typed text in any case is kept unless the match
        // filter rejects it. With matching off, levels are added only when a filter is set;
        // otherwise the empty-list fallback returns all levels.
        if(filter)
        {
          if (levelName.toLowerCase().indexOf(matchText.toLowerCase()) >= 0)
          {
           if(levelMatchFilter != null)
           {
              if(!levelMatchFilter.filter(level))
              {
                matchingLevels.add(level);
              }
           }
           else
           {
             matchingLevels.add(level);
           }              
          }
        }
        else
        {
          if(levelMatchFilter != null)
          {
             if(!levelMatchFilter.filter(level))
             {
               matchingLevels.add(level);
             }
          }  
        }
      }
      if(matchingLevels.size() == 1)
      {
        //If only one matching level and fully matches the text return all levels
        DimensionLevel closestLevel = matchingLevels.get(0);
        // Applies only with a match filter that accepts the single match. With Year and Quarter
        // and typed "year", Year alone matches and equals the text, so both levels come back.
        if(levelMatchFilter != null)
        {
           if(!levelMatchFilter.filter(closestLevel))
           {
            if(matchingLevels.get(0).getExternalName().equalsIgnoreCase(matchText))
            {
               matchingLevels.clear();
               matchingLevels.addAll(levels);
            }
           }
        }
      }
      // No match offers every level instead of an empty list.
      if(matchingLevels.size() == 0)
      {
        matchingLevels.addAll(levels);
      }
      filter = true;
    }
    catch (BadLocationException e)
    {
      // A cursor position outside the document yields no suggestions.
      return new DimensionLevel[0];
    }
    return matchingLevels.toArray(new DimensionLevel[matchingLevels.size()]);
  }

  @Override
  public void completeInsight(Document document, int cursorPos, DimensionLevel insight)
  {
    try
    {
      // Replaces the whole field text with the level's external name; a failed edit is ignored.
      document.remove(0, document.getLength());
      document.insertString(0, insight.getExternalName(), null);
    }
    catch (BadLocationException e)
    {
      
    }
  }

  public boolean isAutoPopupChar(char typedChar)
  {
    return true;
  }
}
