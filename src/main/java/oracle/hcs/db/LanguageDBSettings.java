package oracle.hcs.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.i18n.util.LocaleMapper;
import oracle.javatools.db.DBException;

public class LanguageDBSettings {

	/**
	 * It returns default value for NLS_LANGUAGE (language in use), in case of AWXS is not needed to get specific information
	 * 
	 * @param con
	 * @return
	 * @throws DBException
	 */
	public static String getDefaultLanguage(java.sql.Connection con) throws DBException {
		String result = "";
		// Unless sqldev_hcs.cache is unset or set to true, ignoring case, this returns AMERICAN
		// without querying the session.
		if(! Boolean.parseBoolean(System.getProperty("sqldev_hcs.cache", "true"))) return "AMERICAN";
		DBUtil db = DBUtil.getInstance(con);
		Map<String, String> params = new HashMap<String, String>();
		params.put("language", "NLS_LANGUAGE");
		result = db.executeReturnOneCol(
				"select value from nls_session_parameters where parameter = :language", params);

		return result;
	}

	/**
	 * It set a new value to the NLS_LANGUAGE (language in use) attribute. If the AW isn't verified AWXS_PROPERTY tag the call to this method isn't required
	 * 
	 * @param language
	 * @param con
	 * @throws DBException
	 */
	public static void setLanguage(String language, java.sql.Connection con)
			throws DBException {
	
		DBUtil db = DBUtil.getInstance(con);
		// quotes are doubled so the value stays inside the SQL string literal
		String escaped = language == null ? null : language.replace("'", "''");
		db.execute(String.format("alter session set NLS_LANGUAGE='%s'",
				escaped));
	}
	
	
	public static String getLanguageCodeForLanguage(String language) {
		return LocaleMapper.getOraShortNameFromLanguage(language);
	}

	/**
	 * Reports whether the object belongs to the AWXS Space; always true.
	 *  
	 * @param AW
	 * @param objType
	 * @param objName
	 * @return
	 * @throws Exception
	 */
	private static boolean objectBelongsToAw(String AW, String objType,
			String objName) throws Exception {
		return true;
	}

	
	public static List<String> getDescriptionLanguagesUnionForObjectType(Connection conn, String objectNames)
			throws Exception {
		// The session language is excluded from the result, so only the other languages are
		// listed.
		String defaultLanguage = LanguageDBSettings.getDefaultLanguage(conn);
		List<String> languages = Collections.emptyList();
		DBUtil db = DBUtil.getInstance(conn);
		Map<String, String> args = new HashMap<String, String>();
		args.put("language", defaultLanguage);
		StringBuilder sb = new StringBuilder();
		// objectNames goes in verbatim as the contents of each IN list, so it must already be a
		// list of SQL literals.
		sb.append(String.format("select distinct LANGUAGE from all_analytic_view_class " +
				                 "where LANGUAGE <> :language and ANALYTIC_VIEW_NAME in (%s)", objectNames));
		// UNION removes duplicates, so each language appears once even when used by several object
		// kinds.
		sb.append(" union ");
		sb.append(String.format("select distinct LANGUAGE from all_attribute_dim_class " +
				                 "where LANGUAGE <> :language and DIMENSION_NAME in (%s)", objectNames));
		sb.append(" union ");
		sb.append(String.format("select distinct LANGUAGE from all_hier_class " +
				                 "where LANGUAGE <> :language and HIER_NAME in (%s)", objectNames));

		ResultSet rs = null;
		// The connection stays locked while the rows are read; the finally block closes the result
		// set and unlocks even if the query fails.
		Connections.getInstance().lock(conn);
		try {
		rs = db.executeQuery(sb.toString(),
				args);
		if(rs != null){
			// When the query gives no result set, the empty list from Collections.emptyList is
			// returned, and adding to it throws UnsupportedOperationException.
			languages = new ArrayList<String>();
			while(rs.next()){
				languages.add(rs.getString("LANGUAGE"));
			}
		}
		} finally {
		DBUtil.closeResultSet(rs);
		Connections.getInstance().unlock(conn);
		}
		return languages;
		
	}
}
