/*
 * Holds the metadata context a template is built against: the schema plus one of a single
 * dimension, an analytic-view dimensionality, an analytic-view hierarchy or a whole analytic view,
 * depending on which constructor is used. Each constructor fills only the fields that apply and
 * derives the time dimension where it can. Callers must therefore expect null in fields the chosen
 * constructor leaves unset, and can use isAV to tell the analytic-view case apart.
 */
package oracle.hcs.templates.templateview;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;

public class TemplateMetadata {
    
    private AnalyticView analyticView;
    
    private AttributeDimension baseDimension;
    private AttributeDimension timeDimension;
    /**
     * Created empty only by the analytic-view constructors; stays null for the other constructors.
     */
    private List<AttributeDimension> refDimensions;    

    private AVDimensionality baseDimensionality;
    
    private AVHierarchy analyticViewHier;
    
    private HCSSchema schema;

    /**
     * Non-null only when built from an analytic view, because those constructors replace a null
     * argument with an empty set.
     */
    private Set<AVHierarchy> preselectedAVHierarchies;
    
    /**
     * constructing dimension construct has only one dimension with no related dimensions 
     */
    public TemplateMetadata(HCSSchema schema, AttributeDimension baseDimension) {
        this.schema = schema;
        this.baseDimension = baseDimension;
        // Requires a non-null baseDimension; when it is a time dimension, it also serves as the
        // time dimension.
        if (baseDimension.isTime()) {
            this.timeDimension = baseDimension;
        }
    }

    public TemplateMetadata(HCSSchema schema, AVDimensionality baseDimensionality) {
        this.schema = schema;
        this.baseDimension = baseDimensionality.getDimension();
        if (baseDimensionality.getDimension().isTime()) {
            this.timeDimension = baseDimensionality.getDimension();
        }
        this.baseDimensionality = baseDimensionality;
    }

    public TemplateMetadata(HCSSchema schema, AVHierarchy avhierarchy) {
        this.schema = schema;
        // The hierarchy's parent must be an AVDimensionality, or this cast throws
        // ClassCastException. The base dimension comes from the hierarchy and is null when there
        // is none, while the time check uses the dimensionality's dimension instead.
        this.baseDimensionality = (AVDimensionality)avhierarchy.getParent();
        this.analyticViewHier = avhierarchy;
        Hierarchy hier = avhierarchy.getHierarchy();
        AttributeDimension dim = null;
        if (hier != null)
            dim = hier.getDimension();
        this.baseDimension = dim;
        if (baseDimensionality.getDimension().isTime()) {
            this.timeDimension = baseDimensionality.getDimension();
        }
    }

    public TemplateMetadata(HCSSchema schema, AnalyticView av) {
        this(schema,av,null);
    }

    /**
     * av may be null, which leaves analyticView and timeDimension null and makes isAV return
     * false.
     */
    public TemplateMetadata(HCSSchema schema, AnalyticView av, Set<AVHierarchy> preselectedAVHierarchies) {
        this.schema = schema;
        refDimensions = new ArrayList<AttributeDimension>();
        
        if (av != null) {
            analyticView = av;
            timeDimension = findTimeDimension(av);
        }

        if (preselectedAVHierarchies == null)
            preselectedAVHierarchies = new HashSet<AVHierarchy>();
        this.preselectedAVHierarchies = preselectedAVHierarchies;
    }

    public AnalyticView getAV() {
        return analyticView;
    }
    
    public void setAV(AnalyticView analyticView) {
        this.analyticView = analyticView;
    }
    
    public boolean isAV() {
        return (analyticView != null);
    }

    public Set<AVHierarchy> getPreselectedAVHierarchies() {
        return preselectedAVHierarchies;
    }



    public AttributeDimension getBaseDimension() {
        return baseDimension;
    }

    public List<AttributeDimension> getReferenceDimensions() {
        return refDimensions;
    }

    public AttributeDimension getTimeDimension() {
        return timeDimension;
    }

    public HCSSchema getSchema() {
        return schema;
    }

    /**
     * Returns the first dimension of the view whose name resolves to a time dimension in the
     * view's own schema (not the schema field), or null if none does; names that do not resolve
     * are skipped.
     */
    private AttributeDimension findTimeDimension(AnalyticView av) {
        AVDimensionality[] dims = av.getDimensions();
        for (AVDimensionality dim : dims) {
            String name = dim.getName();
            AttributeDimension refDim = ((HCSSchema)av.getSchema()).findDimension(name);
            if (refDim != null) {
                if (refDim.isTime())
                    return refDim;
            }
        }

        return null;
    }

    private AttributeDimension findTimeDimension(List<AttributeDimension> refDimensions) {
        AttributeDimension timeDim = null;
        for (AttributeDimension dim: refDimensions) {
            if (dim.isTime()) {
                timeDim = dim;
                break;
            }
        }
        
        return timeDim;
    }
    
    public AVDimensionality getBaseDimensionality() {
        return baseDimensionality;
    }

    public AVHierarchy getAVHierarchy() {
        return analyticViewHier;
    }
}
