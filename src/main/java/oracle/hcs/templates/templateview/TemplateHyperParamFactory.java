/*
 * Lazily built singleton that creates template parameter views from definition strings. Its
 * constructor binds the bundled templateparameters.xml resource through JavaXMLBind into
 * TemplateParameter entries keyed by type. A load failure is logged and leaves the map unset or
 * partly filled. getHyperParam splits a definition and lets a Param found by the ParamFinder
 * override all four parts. instantiateHyperParam then either reuses an existing single-instance
 * view from the hyper context or builds the configured class by reflection. It wires the new view
 * to its view, contexts, param and finder, registers dependencies, and calls listenerSafeInit
 * last.
 */
package oracle.hcs.templates.templateview;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.hcs.templates.templatelist.Param;
import oracle.hcs.templates.templateparameters.Dependancy;
import oracle.hcs.templates.templateparameters.TemplateParameter;
import oracle.hcs.templates.templateparameters.TemplateParameterTypes;
import oracle.hcs.util.JavaXMLBind;

/**
 * This class can instantiate template parameters.
 * 
 */

public class TemplateHyperParamFactory {

	private static TemplateHyperParamFactory factory;
	/**
	 * Keyed by type string; if the XML lists a type twice, the later entry replaces the earlier
	 * one.
	 */
	private HashMap<String, TemplateParameter> paramMap;
	private static Logger LOG = Logger
			.getLogger(TemplateHyperParamFactory.class.getName());
	/**
	 * Slots of the array returned by splitDefinition.
	 */
	public static final int DEF_VALUE_INDEX = 0;
	public static final int TYPE_INDEX = 1;
	public static final int EXPRESSION_PROPERTY_INDEX = 2;
	public static final int NAME_INDEX = 3;

	private TemplateHyperParamFactory() {
		TemplateParameterTypes templateParameterTypes = null;
		try {
			// Resolved relative to this class's package.
			URL url = TemplateHyperParamFactory.class
					.getResource("templateparameters.xml");
			String packageName = TemplateParameterTypes.class.getPackage()
					.getName();
			templateParameterTypes = (TemplateParameterTypes) JavaXMLBind
					.BindToJava(url, packageName, null);
			paramMap = new HashMap<String, TemplateParameter>(
					templateParameterTypes.getTemplateParameters().size());
			for (TemplateParameter param : templateParameterTypes
					.getTemplateParameters()) {
				String type = param.getType();
				paramMap.put(type, param);
			}
		} catch (Exception e) {
			LOG
					.finest("Could not load Parameter types Xml file.");
			LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Builds the factory on the first call and returns that same instance on every later call.
	 */
	public static TemplateHyperParamFactory getInstance() {
		if (factory == null)
			factory = new TemplateHyperParamFactory();
		return factory;
	}

	/**
	 * This gets a new TemplateHyperParam based on the type that is defined. The
	 * definition is a string of the form [type].[expressionProperty]:[default],
	 * where the expression property and the default are optional. The
	 * expression property determines what getter the TemplateHyperParam's
	 * getExpression() method will call.
	 * 
	 * @param baseTemplateHyperView
	 * @param templateContext
	 * @param hyperContext
	 * @param paramFinder
	 * @param definition
	 * @return
	 */
	public TemplateHyperParam getHyperParam(
			BaseTemplateHyperView baseTemplateHyperView,
			TemplateHyperContext hyperContext,
			TemplateContext templateContext, ParamFinder paramFinder,
			String definition) {
		String[] definitionParts = splitDefinition(definition);

		// Lookup the param to see if there is a substitution and replace in
		// definition
		Param param = null;
		if (paramFinder != null) {
			param = paramFinder.getParam(definitionParts[TYPE_INDEX]);
			// A found Param replaces all four parts, including name and default, even where its
			// own values are null.
			if (param != null) {
				definitionParts[TYPE_INDEX] = param.getType();
				definitionParts[NAME_INDEX] = param.getName();
				definitionParts[EXPRESSION_PROPERTY_INDEX] = param
						.getExpressionProperty();
				definitionParts[DEF_VALUE_INDEX] = param.getDefault();
			}
		}

		// Instantiate the class based on the type
		return instantiateHyperParam(baseTemplateHyperView, templateContext,
				hyperContext, paramFinder, param, definitionParts[TYPE_INDEX],
				definitionParts[EXPRESSION_PROPERTY_INDEX],
				definitionParts[NAME_INDEX], definitionParts[DEF_VALUE_INDEX]);
	}

	private TemplateHyperParam instantiateHyperParam(
			BaseTemplateHyperView baseTemplateHyperView,
			TemplateContext templateContext,
			TemplateHyperContext hyperContext, ParamFinder paramFinder,
			Param param, String type, String expressionProperty, String name,
			String defvalue) {
		// Returns null, after logging, when the type is unknown or its entry names no class.
		TemplateParameter tp = paramMap.get(type);
		if (tp == null || tp.getParamClass() == null) {
			LOG.severe(String.format(
					"Parameter Type %s not found!", type));
			return null;
		}

		// For single-instance types, an existing view is looked up first by type, then by name,
		// and returned without any rewiring. Without a hyper context or finder, a new instance is
		// always built.
		if (tp.isSingleInstance() && hyperContext != null) {
			TemplateHyperParamFinder f = hyperContext
					.getTemplateHyperParamFinder();
			if (f != null) {
				TemplateHyperParam thp = f.getHyperParamForType(type);
				if (thp == null) {
					thp = f.getHyperParamForName(name);
				}
				if (thp != null) {
					return thp;
				}
			}
		}

		try {
			// The class needs an accessible no-argument constructor. Instantiation and access
			// failures are logged and yield null.
			TemplateHyperParam templateParam = (TemplateHyperParam) tp
					.getParamClass().newInstance();

			templateParam.setType(type);
			templateParam.setCanWrap(tp.isCanWrap());
			templateParam.setBaseTemplateHyperView(baseTemplateHyperView);
			templateParam.setContext(templateContext);
			templateParam.setTemplateHyperContext(hyperContext);
			templateParam.setParam(param);
			templateParam.setFinder(paramFinder);

			// The name falls back to the type when the Param supplied a null name.
			if (name != null) {
				templateParam.setName(name);
			} else
				templateParam.setName(type);
			// Default and expression property are set only when present, so the instance otherwise
			// keeps its own values.
			if (defvalue != null)
				templateParam.setDefault(defvalue);
			if (expressionProperty != null) {
				templateParam.setExpressionProperty(expressionProperty);
			}
			List<Dependancy> dependancies = tp.getDependancies();
			for (Dependancy dep : dependancies)
				templateParam.addDependantParam(dep.getType());
			// Runs after every setter and dependency, so initialization can already see the
			// context, param, name and default.
			templateParam.listenerSafeInit();
			return templateParam;
		} catch (InstantiationException ex) {
			LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
		} catch (IllegalAccessException ex) {
			LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
		}
		return null;
	}

	/**
	 * Only the first colon and the first dot count. Examples: "measure.expr:1.5" gives type
	 * measure, property expr, default "1.5". In "measure:1.5" the dot lies after the colon, so it
	 * gives type measure and default "1.5". "hierarchy.name" gives type hierarchy and property
	 * name.
	 */
	public static String[] splitDefinition(String expression) {
		// default, Type,descriptor,Name
		String[] retval = { null, null, null, null };
		int colon = expression.indexOf(':'); // After colon is the default
		int point = expression.indexOf('.'); // After dot is the
												// expressionProperty
		if (colon != -1 && point > colon)
			point = -1; // A dot inside the default is not a property

		// No colon, no point
		if (point == -1 && colon == -1) {
			retval[TYPE_INDEX] = expression;
		} else
		// No point, colon
		if (point == -1 && colon != -1) {
			retval[TYPE_INDEX] = expression.substring(0, colon);
			retval[DEF_VALUE_INDEX] = expression.substring(colon + 1);
		} else
		// point, no colon
		if (point != -1 && colon == -1) {
			retval[TYPE_INDEX] = expression.substring(0, point);
			retval[EXPRESSION_PROPERTY_INDEX] = expression
					.substring(point + 1);
		} else
		// both colon and point
		if (point != -1 && colon != -1) {
			retval[TYPE_INDEX] = expression.substring(0, point);
			retval[EXPRESSION_PROPERTY_INDEX] = expression.substring(
					point + 1, colon);
			retval[DEF_VALUE_INDEX] = expression.substring(colon + 1);
		}

		// DEfault name is type
		retval[NAME_INDEX] = retval[TYPE_INDEX];
		// Name always equals type here; getHyperParam may replace it from a Param.
		return retval;
	}
}
