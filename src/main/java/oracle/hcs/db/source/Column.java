/*
 * Holds one column's name, data type text and nullability, and sorts the type into date, number,
 * string or CLOB by substring tests. Equality and hashing use name plus type, while ordering uses
 * the name alone.
 */
package oracle.hcs.db.source;

/**
 * Class to represent database table or view columns.
 */

public class Column implements Comparable<Column> {

	private String name;
	private String dataType;
	private boolean isPrimaryKey;
	private boolean isNullable;

	/**
	 * A nullable flag of "Y" or "y" gives true, any other non-null text such as "N" gives false,
	 * and null keeps the default true.
	 */
	public Column(String name, String nullable, String dataType) {

		this.name 		= name;
		this.isNullable = true;

		if (nullable != null) {
			if (nullable.equalsIgnoreCase("Y")) {
					this.isNullable = true;
			} else {
					this.isNullable = false;
			}
		}
		this.dataType   = dataType;
	}

	public boolean isPrimaryKey() {
		return isPrimaryKey;
	}

	public void setIsPrimaryKey(boolean value) {
		this.isPrimaryKey = value;
	}

	public void setIsNullable(boolean value) {
		this.isNullable = value;
	}

	public boolean isNullable() {
		return isNullable;
	}

	public String getName() {
		return this.name;
	}

	public String getDataType() {
		return this.dataType;
	}

	/**
	 * The type checks are case-sensitive substring tests on a non-null type text, so "DATE"
	 * matches but "date" does not.
	 */
	public boolean isDate() {

		if (dataType.indexOf("DATE") != -1) {
			return true;
		}
		return false;
	}

	public boolean isNumeric() {

		if (dataType.indexOf("NUMBER") != -1) {
			return true;
		}
		return false;
	}

	public boolean isString() {

		//Could be changed to return true if not Date or Number

		if (dataType.indexOf("VARCHAR") != -1 || dataType.indexOf("CHAR") != -1 ||
				dataType.indexOf("NVARCHAR") != -1 || dataType.indexOf("NCHAR") != -1) {
			return true;
		}
		return false;

	}

	public boolean isClob() {
		if (dataType.indexOf("CLOB") != -1) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {

		if (getDataType() != null) {
			return name + " " + getDataType();
		} else {
			return name;
		}
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null || ! (obj instanceof Column))
			return false;

		if (name == null || dataType == null) {
			return false;
		}

		Column test = (Column)obj;

		return name.equals(test.name) && dataType.equals(test.dataType);

	}

	/**
	 * Starting at 31, the hash becomes 11 * (341 + name hash) + type hash, with a null part
	 * counting as 0, so columns that are equal by name and type hash alike.
	 */
	@Override
	public int hashCode() {

		   int hash = 31;
		   hash = 11 * hash + (null == name ? 0 : name.hashCode());
		   hash = 11 * hash + (null == dataType ? 0 : dataType.hashCode());

		   return hash;

	}

	/**
	 * Two columns with the same name but different types compare as 0 here, even though equals
	 * returns false for them.
	 */
	@Override
	public int compareTo(Column arg0) {

		return this.getName().compareTo(arg0.getName());

	}

}
