package oracle.hcs.templates.templateview;

/**
 * Used to find TemplateHyperParams already inserted on page 
 *
 */
public interface TemplateHyperParamFinder {
	/**
	 * Gets the TemplateHyperParam based on the type
	 * @param type
	 */
	public TemplateHyperParam getHyperParamForType(String type);

	/**
	 * Get the TemplateHyperParam based on the Name.
	 * @param name
	 */
	public TemplateHyperParam getHyperParamForName(String name);
}
