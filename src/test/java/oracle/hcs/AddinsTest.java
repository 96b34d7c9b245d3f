/*
 * Checks that initializing each add-in fills the IDE's global registries. HCSAddin maps the three
 * object types to their editor libraries, the hierarchy model class and the DDL handlers, and
 * marks analytic views editable. HCSCalculatedMeasureAddin registers the hcsexp file type and the
 * code editor for calculated measure nodes.
 */
package oracle.hcs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.dbtools.common.ddl.DDLRegistry;
import oracle.dbtools.raptor.navigator.db.EditableTypesRegistry;
import oracle.hcs.av.AVPanelLibrary;
import oracle.hcs.ddl.AnalyticViewDDL;
import oracle.hcs.ddl.AttributeDimensionDDL;
import oracle.hcs.dimension.DimensionPanelLibrary;
import oracle.hcs.hierarchy.HierarchyPanelLibrary;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.ide.ceditor.CodeEditor;
import oracle.ideimpl.db.ora.OracleDBEditorFactory;
import oracle.javatools.db.extension.DBObjectRegistry;
import oracle.javatools.editor.language.LanguageModule;

import org.junit.jupiter.api.Test;

class AddinsTest {

    @Test
    void objectAddinRegistersTypesEditorsAndExport() {
        // initialize() has to run first, because the assertions below only read what it
        // registered, looked up by the object type strings.
        new HCSAddin().initialize();
        assertEquals(DimensionPanelLibrary.class, OracleDBEditorFactory.getLibraryClass("ATTRIBUTE DIMENSION"));
        assertEquals(HierarchyPanelLibrary.class, OracleDBEditorFactory.getLibraryClass("HIERARCHY"));
        assertEquals(AVPanelLibrary.class, OracleDBEditorFactory.getLibraryClass("ANALYTIC VIEW"));
        assertEquals(Hierarchy.class, DBObjectRegistry.getInstance().getObjectClass("HIERARCHY"));
        // DDL handlers are looked up by database type, here "Oracle", as well as by object type.
        assertEquals(AttributeDimensionDDL.class, DDLRegistry.getHandler("Oracle", "ATTRIBUTE DIMENSION"));
        assertEquals(AnalyticViewDDL.class, DDLRegistry.getHandler("Oracle", "ANALYTIC VIEW"));
        assertTrue(EditableTypesRegistry.isEditableType("ANALYTIC VIEW"));
    }

    @Test
    void expressionAddinRegistersTheLanguageAndItsEditor() {
        new HCSCalculatedMeasureAddin().initialize();
        // A non-null language support for "hcsexp" shows that the expression language module was
        // registered.
        assertNotNull(LanguageModule.createSupportForFileType("hcsexp"));
        assertTrue(CodeEditor.isRegisteredNode(new CalculatedMeasureNode()));
    }
}
