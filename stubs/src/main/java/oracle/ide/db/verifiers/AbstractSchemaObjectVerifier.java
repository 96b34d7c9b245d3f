// Stand-in for SQL Developer's schema-object verifier base: nothing to verify here.
package oracle.ide.db.verifiers;

public abstract class AbstractSchemaObjectVerifier {
}
