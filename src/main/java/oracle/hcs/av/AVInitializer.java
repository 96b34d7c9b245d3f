/*
 * Initializes a newly created analytic view by generating its descriptions and setting a default
 * SUM solve specification.
 */
package oracle.hcs.av;

import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.panels.DBObjectInitializer;
import oracle.javatools.db.DBObjectProvider;

public class AVInitializer implements DBObjectInitializer<AnalyticView>
{
    private static final String DEFAULT_AGGREGATION_METHOD = "SUM";
    
    @Override
    public void init(final DBObjectProvider provider,
            final AnalyticView oldDBObject,
            final AnalyticView newDBObject)
    {
        AnalyticView av = newDBObject;
        av.generateDescriptions();
        // The provider and old object are not used; only the new object is changed.
        av.setConsistentSolveSpec(DEFAULT_AGGREGATION_METHOD);
    }
}
