/*
 * Supplies column completion for a text field. getInsightData narrows the identifier list to those
 * that contain the text before the cursor, applies an optional ColumnMatchFilter, and falls back
 * to the full list when nothing useful remains. The custom renderer draws separators between
 * groups and adds data type icons. completeInsight replaces the whole document with the chosen
 * identifier. The flag set by setFilter lasts for one call, because getInsightData resets it to
 * true.
 */
package oracle.hcs.db.source;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.hcs.HCSImagesArb;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.util.CompletionProviderWithFilter;
import oracle.hcs.util.ListSeparatorsRenderer;

public class CompletionColumnMatchProvider implements CompletionProviderWithFilter<ColumnIdentifier> {

	private List<ColumnIdentifier> columnIdentifiers;
	private boolean filter = true;
	private final ListCellRenderer renderer;
	private ColumnMatchFilter columnMatchFilter;

	public CompletionColumnMatchProvider(JList obs, List<ColumnIdentifier> cols) {
		this(obs);
		columnIdentifiers = cols;
	}

	/**
	 * The component must be a JList, otherwise the cast throws ClassCastException.
	 */
	public CompletionColumnMatchProvider(JComponent obs, List<ColumnIdentifier> cols) {
		this((JList)obs);
		columnIdentifiers = cols;
	}

	public CompletionColumnMatchProvider(JList obs) {

		columnIdentifiers = new ArrayList<ColumnIdentifier>();

		// Wraps the list's current renderer; the field is final, so the other constructors must
		// pass through this one.
		renderer = new ListSeparatorsRenderer(obs.getCellRenderer()) {

			@Override
			// This code determines if a separator should be inserted in the list.
			// Draw separator line in between unrelated column lists.
			protected boolean addSeparatorAfter(JList list, Object value, int index) {

				// A separator is drawn when this item and the next both have two parts and their
				// first parts differ, for example EMP.ID followed by DEPT.ID; the last item never
				// gets one.
				Object next = null;
				if (index+1 < list.getModel().getSize()) {
					next = list.getModel().getElementAt(index + 1);
				}
				if (next != null) {
					IdentifierElement ne = new IdentifierElement(next.toString());
					IdentifierElement ie = new IdentifierElement(value.toString());

					if (ne.getCount() == 2 && ie.getCount() == 2) {
						return !ne.getFirst().equals(ie.getFirst());
					}
				}
				return false;
			}

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

                Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                // The checks run date, then number, then string, so a later match replaces an
                // earlier icon, and other types keep the wrapped renderer's icon.
                if (c instanceof JLabel && value instanceof ColumnIdentifier) {

                  JLabel label = (JLabel)c;
                  ColumnIdentifier id = (ColumnIdentifier)value;

                  if (id.getColumn().isDate()) {
                	  label.setIcon(HCSImagesArb.getIcon("DATATYPE_DATE"));
                  }
                  if (id.getColumn().isNumeric()) {
                	  label.setIcon(HCSImagesArb.getIcon("DATATYPE_NUMBER"));
                  }
                  if (id.getColumn().isString()) {
                	  label.setIcon(HCSImagesArb.getIcon("DATATYPE_STRING"));
                  }
                }

                return c;
			}
		};

	}

	@Override
	public void setFilter(boolean value) {
		this.filter = value;
	}

	public ListCellRenderer getCellRenderer() {
        return renderer;
    }

	public boolean handlesInsight(Document document, int position) {
        return true;
    }

    /**
     * Allow the caller to provide a column match filter to filter unwanted entries from
     * the list.
     */
    public void setColumnMatchFilter(ColumnMatchFilter filter) {
    	columnMatchFilter = filter;
    }

    @Override
	public ColumnIdentifier[] getInsightData(Document doc, int position) {

        List<ColumnIdentifier> idents = new ArrayList<ColumnIdentifier>();

        try {

        	//Filter on content prior to cursor
        	String text = doc.getText(0, position).toLowerCase();

        	// Blank text before the cursor turns off substring filtering for this call only.
        	if (text.trim().length() == 0) {
        		filter = false;
        	}

	        for (ColumnIdentifier id : columnIdentifiers) {

	        	String item = id.getIdentifier();

	        	if (filter) {

		        	// This is a case-insensitive substring test: typing "sal" matches both
		        	// EMP.SALARY and SALES.AMOUNT.
		        	if (item.toLowerCase().indexOf(text.toLowerCase()) >= 0) {

		        		//Apply user callback filter here
		        		if (columnMatchFilter != null) {
							if (!columnMatchFilter.filter(id)) {
								idents.add(id);
							}
		        		} else {
		        			idents.add(id);
		        		}
		        	}
	        	} else {

	            	// With filtering off, entries are kept only through the callback; with no
	            	// callback none are added here, and the empty-list step below then returns the
	            	// full list.
	            	if (columnMatchFilter != null) {
	            		if (!columnMatchFilter.filter(id)) {
	            			idents.add(id);
	            		}
	            	}
	        	}
	        }

	        //If one item then don't show list as unnecessary
	        if (idents.size() == 1) {

				ColumnIdentifier ident = idents.get(0);
				if (columnMatchFilter == null || !columnMatchFilter.filter(ident)) {

					//If the single result matches the text exactly then toggle to full list
					//as a singular result gives little value to the user.
					if (((ColumnIdentifier)idents.get(0)).getIdentifier().equalsIgnoreCase(text)) {
						idents.clear();
						idents.addAll(columnIdentifiers);
					}

				} else {
					idents.clear();
				}
	        }

	        //Even if 0 items with above code return full list
	        if (idents.size() == 0) {
	        	// This fallback adds the full list without applying the callback filter.
	        	idents.addAll(columnIdentifiers);
	        }

	        //Always reset filter to be true
	        filter = true;

        } catch (BadLocationException e) {
            // On a bad position an empty array is returned, and the filter flag is not reset.
            return new ColumnIdentifier[] {};
        }

        return idents.toArray(new ColumnIdentifier [idents.size()]);

    }

    @Override
	public void completeInsight(Document document, int position, ColumnIdentifier identifier) {
        try {
        	// Clears all of the text, not just the text up to the position; a BadLocationException
        	// is ignored and leaves whatever the removal produced.
        	document.remove(0, document.getLength());
		    document.insertString(0, identifier.getIdentifier(), null);
        } catch (BadLocationException e) {
        }

    }

	public boolean isAutoPopupChar(char ch) {
        return true;
    }
}
