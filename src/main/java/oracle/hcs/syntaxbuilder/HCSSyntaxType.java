package oracle.hcs.syntaxbuilder;

/**
 * Types of syntax tokens and parse nodes; toString returns the type's value.
 */
public enum HCSSyntaxType {
	ANALYTIC_VIEW("cube"), MEASURE("measure"), QDR("qdr"), KEYWORD("keyword"), STRING("string"),
	NUMBER("number"), TEXT("text"), RESERVED("reserved"), OPERATOR("operator"),
	AGGREGATE("AGGREGATE"), FUNCTION("function"), PAREN("paren"), DEFAULT("default"), 
	BAD_NAME("badname"), WHITESPACE("whitespace"), NEWLINE("new line"), DIMENSION("dimension"),
	HIERARCHY("hierarchy"), LEVEL("hierarchy_level"), ATTRIBUTE("attribute"), 
	BLOCK_COMMENT("block comment"), LINE_COMMENT("line comment"),
	AGGREGATION_COMMAND("aggregation command");
	
	private String value;
	
	private HCSSyntaxType(String value){
		this.value = value;
	}
	
	/**
	 * 
	 * @param value
	 * @return null if value not found
	 */
	public static HCSSyntaxType valueFrom(String value){
		HCSSyntaxType[] types = values();
		for(HCSSyntaxType type : types){
			if(type.value.equals(value)){
				return type;
			}
		}
		return null;
	}

	/**
	 * Listeners receive this value string as the token type, not the constant name.
	 */
	public String toString(){
		return value;
	}
}
