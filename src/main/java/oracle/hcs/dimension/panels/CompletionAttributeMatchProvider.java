/*
 * Supplies completion suggestions from a list of dimension attributes. getInsightData matches the
 * text before the cursor against each external name, or the plain name when that is null, applies
 * an optional AttributeMatchFilter, and falls back to the whole list when nothing matches.
 * completeInsight replaces the field text with the chosen external name. The filter flag is shared
 * state: setFilter or blank text switches matching off, and each lookup turns it back on before
 * returning.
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
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.util.CompletionProviderWithFilter;
import oracle.hcs.util.ListSeparatorsRenderer;

public class CompletionAttributeMatchProvider implements CompletionProviderWithFilter<DimensionAttribute>
{

  private List<DimensionAttribute> attributes = new ArrayList<DimensionAttribute>();
 /**
  * When false, the next lookup skips substring matching; setStrings and the end of each lookup set
  * it back to true.
  */
 private boolean filter = true;
  //CellRenderer to render attribute names properly with separators and icons
  private final ListCellRenderer renderer;
  private AttributeMatchFilter attributeMatchFilter;

  public CompletionAttributeMatchProvider(JList list, Collection<DimensionAttribute> attributes)
  {
    this(list);
    this.attributes.addAll(attributes);
  }
  /**
   * The component must be a JList, or the cast throws ClassCastException.
   */
  public CompletionAttributeMatchProvider(JComponent list, Collection<DimensionAttribute> attributes)
  {
    this((JList) list);
    this.attributes.addAll(attributes);
  }
  public CompletionAttributeMatchProvider(JList list)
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
        if (com instanceof JLabel && value instanceof ColumnIdentifier)
        {
          JLabel label = (JLabel)com;
          ColumnIdentifier column = (ColumnIdentifier)value;
          // Checked in the order date, numeric, string, so if more than one holds, the last
          // matching icon wins; non-column values keep the wrapped renderer's icon.
          if(column.getColumn().isDate())
            label.setIcon(HCSImagesArb.getIcon("DATATYPE_DATE"));
          if(column.getColumn().isNumeric())
            label.setIcon(HCSImagesArb.getIcon("DATATYPE_NUMBER"));
          if(column.getColumn().isString())
            label.setIcon(HCSImagesArb.getIcon("DATATYPE_STRING"));
        }
        return com;
      }
    };
  }

  public void setStrings(Collection<DimensionAttribute> attributes)
  {
    filter = true;
    this.attributes.clear();
    this.attributes.addAll(attributes);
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
  
  public void setAttributeMatchFilter(AttributeMatchFilter attributeMatchFilter)
  {
   this.attributeMatchFilter = attributeMatchFilter;
  }

  @Override
  public DimensionAttribute[] getInsightData(Document document, int cursorPos)
  {
    List<DimensionAttribute> matchingAttributes = new ArrayList<DimensionAttribute>();
    try
    {
      // Only text from the document start to the cursor counts, lowercased; blank text turns
      // matching off for this call.
      String matchText = document.getText(0, cursorPos).toLowerCase();
      if(matchText.trim().length() == 0)
      {
          filter = false;
      }
      for (DimensionAttribute attribute : attributes)
      {
        String attributeName = attribute.getExternalName();
        if(attributeName == null)
        {
        attributeName = attribute.getName();
        }

        // With matching on, a name containing the typed text in any case is kept unless the match
        // filter returns true for it. With matching off, attributes are added only when a filter
        // is set; without one nothing is added, and the empty-list fallback below returns all
        // attributes.
        if(filter)
        {      
          if (attributeName.toLowerCase().indexOf(matchText.toLowerCase()) >= 0)
          {
            if(attributeMatchFilter != null)
            {
               if(!attributeMatchFilter.filter(attribute))
               {
                 matchingAttributes.add(attribute);
               }
            }
            else
            {
              matchingAttributes.add(attribute);
            }
          }
        }
        else
        {
          if(attributeMatchFilter != null)
          {
             if(!attributeMatchFilter.filter(attribute))
             {
               matchingAttributes.add(attribute);
             }
          }    
        }
      }
      
      if(matchingAttributes.size() == 1)
      {
        //If only one matching attribute and fully matches the text return all attributes
        DimensionAttribute closestAttribute= matchingAttributes.get(0);
        // Applies only when a match filter is set and accepts the single match. With City and
        // Country and typed text "city", City alone matches and equals the text, so both are
        // returned; typing "cit" returns just City.
        if(attributeMatchFilter != null)
        {
           if(!attributeMatchFilter.filter(closestAttribute))
           {
            String closestName = closestAttribute.getExternalName() != null ? closestAttribute.getExternalName() : closestAttribute.getName();
            if(closestName.equalsIgnoreCase(matchText))
            {
               matchingAttributes.clear();
               matchingAttributes.addAll(attributes);
            }
           }
        }
      }
      
      // When nothing matches, every attribute is offered instead of an empty list.
      if(matchingAttributes.size() == 0)
      {
        matchingAttributes.addAll(attributes);
      }
      filter = true;
    }
    catch (BadLocationException e)
    {
      // A cursor position outside the document yields no suggestions.
      return new DimensionAttribute[0];
    }
    return matchingAttributes.toArray(new DimensionAttribute[matchingAttributes.size()]);
  }

  @Override
  public void completeInsight(Document document, int cursorPos, DimensionAttribute insight)
  {
    try
    {
      // Replaces the whole field, not just the text before cursorPos; a failed edit is ignored.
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
