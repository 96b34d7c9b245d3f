package oracle.hcs.templates.templateview;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.MetadataUpdateListener;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.metadata.HCSSchema;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * This class holds the context accessible to a TemplateHyperParam.
 */
public class TemplateContext implements MetadataUpdateListener {
  
  /**
   * Schema objects are resolved by name, so a schema reload re-resolves every field below from the
   * template's names.
   */
  private HCSSchema  schema;
  private DBObjectProvider   provider;
  private AnalyticView analyticView;
  private AttributeDimension baseDimension;
  private AttributeDimension timeDimension;
  private List<AttributeDimension> referenceDimensions;
  private AVDimensionality baseDimensionality;
  private TemplateMetadata templateMetadata;

  /**
   * Constructor
   */
  public TemplateContext() {
    // Leaves every field null and registers no update listener.
    super();
  }

  /**
   * Constructor
   * 
   * @param temp
   *            A template metadata implementation for an HCS template.
   * @param prov
   *            The provider to the Oracle database
   * @throws SQLException
   * @throws IOException
   */
  public TemplateContext(TemplateMetadata temp, DBObjectProvider prov)
      throws SQLException, IOException {
    templateMetadata = temp;
    provider = prov;
    referenceDimensions = new ArrayList<AttributeDimension>();
    // A base dimension makes this a dimension template; otherwise the template must supply an
    // analytic view, because getAV() is dereferenced with no null check.
    if (temp.getBaseDimension() != null) {
      if (temp.getTimeDimension() != null) {
        schema =   temp.getSchema();
        String timeDimensionName = temp.getTimeDimension().getName();
        timeDimension = schema.findDimension(timeDimensionName);
      } else {
        schema    = temp.getSchema();
      }
      String baseDimensionName = temp.getBaseDimension().getName();
      baseDimension = schema.findDimension(baseDimensionName);
      baseDimensionality = temp.getBaseDimensionality();
      // On a miss in the cached schema, the schema is reloaded once and the lookup retried. The
      // dimension can still be null afterwards.
      if (baseDimension == null) {
        loadSchema();
        baseDimension = schema.findDimension(baseDimensionName);
      }

      AttributeDimension referenceDim = null;
      List<AttributeDimension> referenceSet =  new ArrayList<AttributeDimension>();
      referenceSet = temp.getReferenceDimensions();
      if (referenceSet != null) {
        for (AttributeDimension dimension : referenceSet) {
          String referenceName = dimension.getName();
          // An unresolved name adds null, so the list keeps the template's order and size.
          referenceDim = schema.findDimension(referenceName);
          referenceDimensions.add(referenceDim);
        }
      }
    } else {
      schema = temp.getSchema();
      String avName = temp.getAV().getName();
      analyticView = schema.findAV(avName);
      if (analyticView == null) {
        loadSchema();
        analyticView =schema.findAV(avName);
      }
      if (temp.getTimeDimension() != null) {
        timeDimension = schema.findDimension(temp.getTimeDimension().getName());
      }
    }

    // The provider must be an OracleDatabaseImpl or the cast throws. The listener is keyed by
    // connection and schema name, using the schema as it stands after any reload.
    HCSMetadataCache.addUpdateListener(Connections.getInstance().getConnectionName((OracleDatabaseImpl)prov), schema.getName(), this);
  }

  /**
   * Reset the object from a new template with new parameters.
   * 
   * @param temp
   *            An HCS template metadata implementation.
   */
  public void reinitialize(final TemplateMetadata temp) {
    reinitialize(temp, temp.getSchema());
  }

  /**
   * Unlike the constructor, this never reloads on a miss, so unresolved objects stay null. When
   * the template is neither a dimension nor an AV template, every field keeps its old value.
   */
  private void reinitialize(final TemplateMetadata temp, final HCSSchema newSchema) {
    templateMetadata = temp;
    if (templateMetadata.getBaseDimension() != null) {
      schema = newSchema;
      String baseDimensionName =  templateMetadata.getBaseDimension().getName();
      baseDimension = schema.findDimension(baseDimensionName);
      baseDimensionality = templateMetadata.getBaseDimensionality();
      if (templateMetadata.getTimeDimension() != null) {
        String timeDimensionName =  templateMetadata.getTimeDimension().getName();
        timeDimension = schema.findDimension(timeDimensionName);
      }

      AttributeDimension referenceDim = null;
      List<AttributeDimension> referenceSet =  new ArrayList<AttributeDimension>();
      referenceSet = templateMetadata.getReferenceDimensions();
      // A fresh list is built, so lists already handed out by getReferenceDimensions() are left
      // unchanged.
      referenceDimensions = new ArrayList<AttributeDimension>();
      if (referenceSet != null) {
        for (AttributeDimension dimension : referenceSet) {
          String referenceName = dimension.getName();
          referenceDim = schema.findDimension(referenceName);
          referenceDimensions.add(referenceDim);
        }
      }
    } else if (templateMetadata.isAV()) {
      schema = newSchema;
      String avName =  templateMetadata.getAV().getName();
      analyticView =  schema.findAV(avName);     
      if (templateMetadata.getTimeDimension() != null) {
        String timeDimensionName =  templateMetadata.getTimeDimension().getName();
        timeDimension = schema.findDimension(timeDimensionName);
      }
    }
  }
  /**
   * Gets the DBObjectProvider to execute SQL queries when needed.
   * 
   * @return A DBObjectProvider connection
   */
  public DBObjectProvider getProvider() {
    return provider;
  }

  /**
   * Get the AnalyticView selected by the user.
   * 
   * @return Selected AnalyticView.
   */
  public AnalyticView getAV() {
    return analyticView;
  }

  /**
   * Sets AnalyticView selected by the user.
   * 
   * @param av
   *          Analytic view selected by the user.
   */
  public void setAV(AnalyticView av) {
    analyticView = av;
  }

  /**
   * Returns the analytic view hierarchies that are preselected for the Analytic View Template.
   * 
   * @return A set of analytic view hierarchies.
   */
  public Set<AVHierarchy> getPreselectedAVHierarchies() {
    return templateMetadata.getPreselectedAVHierarchies();
  }

  /**
   * Gets the time dimension selected by the user.
   * 
   * @return Time dimension selected by the user.
   */
  public AttributeDimension getTimeDimension() {
    return timeDimension;
  }

  /**
   * Gets base dimension selected.
   * 
   * @return Base dimension selected.
   */
  public AttributeDimension getBaseDimension() {
    return baseDimension;
  }

  /**
   * Gets base dimensionality selected.
   * 
   * @return Base dimensionality selected.
   */
  public AVDimensionality getBaseDimensionality() {
    return baseDimensionality;
  }

  /**
   * Gets reference dimensions selected.
   * 
   * @return Reference dimensions selected.
   */
  public List<AttributeDimension> getReferenceDimensions() {
    return referenceDimensions;
  }

  /**
   * Gets the analytic view hierarchy. This may be used to enter the AV
   * hierarchy name as an expression value.
   * 
   * @return The analytic view hierarchy.
   */
  public AVHierarchy getAVHierarchy() {
    return templateMetadata.getAVHierarchy();
  }
  
  /**
   * Get the dimension selected that corresponds to the context template.
   * 
   * @return A list of selected dimension.
   */
  public List<AttributeDimension> getDimensions() {
    // Holds nothing for an AV template and the template's own base dimension object otherwise, not
    // the one resolved from the schema.
    List<AttributeDimension> dim = new ArrayList<AttributeDimension>();
    if (templateMetadata.getAV() == null) {
      dim.add(templateMetadata.getBaseDimension());
    }
    return dim;
  }

  /**
   * Returns current schema.
   * 
   * @return Current schema.
   */
  public HCSSchema getSchema() {
    return schema;
  }

  /**
   * Get the template metadata that holds needed metadata for this implementation.
   * 
   * @return The current template metadata.
   */
  public TemplateMetadata getTemplateMetadata() {
    return templateMetadata;
  }
  
  /**
   * Set the current template metadata. Useful if it changes at some point.
   * @param temp A replacement current template.
   */
  public void setTemplateMetadata(TemplateMetadata temp) {
    templateMetadata = temp;
  }
  
  /**
   * The current schema must be non-null for its name. If the cache fails, the error is swallowed
   * and the old schema stays.
   */
  private void loadSchema() throws SQLException, IOException {
    try {
      schema = HCSMetadataCache.getUpdatedSchema(Connections.getInstance().getConnectionName((OracleDatabaseImpl)provider), schema.getName());
    } catch (DBException e) {
       // TODO log an error.
    }
  }

  /**
   * @return The Analytic View Template flag.
   */
  public boolean isAV() {
    return templateMetadata.isAV();
  }

  @Override
  public void metadataUpdated(HCSSchema updatedSchema) {
      // Set here because reinitialize assigns schema only inside its branches.
      this.schema = updatedSchema;
      reinitialize(templateMetadata, updatedSchema);
  }

  @Override
  public void metadataCleared() {
  }
}
