/*
 * Holds the match-case, whole-word and highlight flags of a search, and applies the first two to
 * string matching. Flags are stored under fixed ids, while searchTextMap maps displayed option
 * labels to those ids. UI code can therefore set flags by label through set and read them back by
 * label through getMap. All flags start false.
 */
package oracle.hcs.util;

import java.util.HashMap;
import java.util.Map;

import oracle.hcs.HCSArb;

public class SearchOptions	{
  private Map<String, Boolean> searchOptionsMap;
  private Map<String, String> searchTextMap;

  public static final String MATCH_CASE = "MATCH_CASE";
  public static final String MATCH_WHOLE_WORD = "MATCH_WHOLE_WORD";
  public static final String HIGHLIGHT_OCCURRENCES = "HIGHLIGHT_OCCURRENCES";

  /**
   * Registers labels for only two options; highlighting can still be set with setOption, but
   * getMap will not report it.
   */
  public SearchOptions(String matchWholeWordText, String matchCaseText) {
		searchTextMap = new HashMap<String, String>();		
		searchTextMap.put(matchWholeWordText, MATCH_WHOLE_WORD);
		searchTextMap.put(matchCaseText, MATCH_CASE);		
		init();
	}
	
	public SearchOptions() {
		
		
		searchTextMap = new HashMap<String, String>();		
		searchTextMap.put(HCSArb.getString("SEARCHOPTIONS.MATCH_CASE"), MATCH_CASE);
		searchTextMap.put(HCSArb.getString("SEARCHOPTIONS.MATCH_WHOLE_WORD"), MATCH_WHOLE_WORD);		
		searchTextMap.put(HCSArb.getString("SEARCHOPTIONS.HIGHLIGHT_OCCURRENCES"), HIGHLIGHT_OCCURRENCES);	
		
		init();
	}
	
	private void init() {
		searchOptionsMap = new HashMap<String, Boolean>();
		searchOptionsMap.put(MATCH_WHOLE_WORD, false);
		searchOptionsMap.put(MATCH_CASE, false);
		searchOptionsMap.put(HIGHLIGHT_OCCURRENCES, false);
	}
	
	public void set(String optionName, boolean isSelected) {
		// Translates the displayed label to its id before storing it, so the label must be one
		// registered by the constructor.
		String key = searchTextMap.get(optionName);
	
		searchOptionsMap.put(key, isSelected);
		
	}
	
	/**
	 * Takes the id itself, such as MATCH_CASE, rather than a label.
	 */
	public void setOption(String optionName, boolean isSelected) {
		searchOptionsMap.put(optionName,isSelected);
	}
	
	public boolean isMatchWholeWord() {
		return searchOptionsMap.get(MATCH_WHOLE_WORD);
	}
	
	public boolean isMatchCase() {
		return searchOptionsMap.get(MATCH_CASE);
	}
	
	public boolean isHighlightAll() {
		return searchOptionsMap.get(HIGHLIGHT_OCCURRENCES);
	}	
	
	public Map<String, Boolean> getMap() {
		// Builds a fresh map keyed by label, so callers can change it without affecting these
		// options.
		Map<String, Boolean> idMap = new HashMap<String, Boolean>();
		
		for (String key : searchTextMap.keySet()) {
			String id = searchTextMap.get(key);
			idMap.put(key, searchOptionsMap.get(id).booleanValue());
		}
		return idMap;
	}

	/**
	 * Exact equality always matches. Otherwise, case alone means substring, so "Sales" matches
	 * "AllSales". Whole word alone means equal ignoring case. Neither means substring ignoring
	 * case. Both allow exact equality only, so "sales" does not match "SALES". The highlight flag
	 * plays no part.
	 */
	public boolean match(String src, String pattern) {
		boolean accepted = false;
		
		if (src.equals(pattern))
			return true;
		
		if (!isMatchWholeWord() && isMatchCase()) {
			return (src.indexOf(pattern)>= 0);
		}
		
		if (isMatchWholeWord() && !isMatchCase()) {
			return src.equalsIgnoreCase(pattern);
		}
		
		if (!isMatchWholeWord() && !isMatchCase()) {
			
			return (src.toUpperCase().indexOf(pattern.toUpperCase())>= 0);
		}
		return accepted;
	}


}
