package schemaorg_apache_xmlbeans.system.s3597EE3CE4E84374DE0CAFD047E45D98;

import org.apache.xmlbeans.SchemaTypeSystem;

/** Holds the SYSTEM type system of this compiled schema. */
public class TypeSystemHolder {
  public static final org.apache.xmlbeans.SchemaTypeSystem typeSystem = 
    loadTypeSystem();
  
  // Instantiates the SYSTEM type system through the holder's class loader.
  private static final org.apache.xmlbeans.SchemaTypeSystem loadTypeSystem()  {
    try {
      // The class references are resolved lazily, since this runs before the static fields below are set
      Class holderClass = typeSystemHolderClass == null
          ? (typeSystemHolderClass = classForName("schemaorg_apache_xmlbeans.system.s3597EE3CE4E84374DE0CAFD047E45D98.TypeSystemHolder"))
          : typeSystemHolderClass;
      // Loaded through the holder's own class loader, so the implementation comes from the same
      // loader as this schema's classes.
      Class stsiClass = Class.forName("org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl", true, holderClass.getClassLoader());
      // Uses the constructor taking a Class, passing this holder.
      Object o = stsiClass.getConstructor(new Class[] {classClass == null ? (classClass = classForName("java.lang.Class")) : classClass}).
          newInstance(new Object[] {holderClass});
      return (org.apache.xmlbeans.SchemaTypeSystem)o;
    }
    catch(java.lang.ClassNotFoundException e)  {
      // Must stay before the general Exception handler.
      throw new java.lang.RuntimeException(
          "Cannot load org.apache.xmlbeans.impl.SchemaTypeSystemImpl: make " +
          "sure xbean.jar is on the classpath.", e);
    }
    catch(Exception e)  {
      throw new java.lang.RuntimeException("Could not instantiate " +
          "SchemaTypeSystemImpl (" + e.toString() + "): is the version of " +
          "xbean.jar correct?", e);
    }
  }

  /**
   * No initializer here: it runs after typeSystem is built, so one would overwrite the value
   * cached during loadTypeSystem.
   */
  static Class typeSystemHolderClass;
  
  static Class classClass;
  
  private TypeSystemHolder() { }
  
  // Resolves a class by name, reporting a missing class as NoClassDefFoundError.
  static Class classForName(String n) {
    try { return Class.forName(n); }
    catch(ClassNotFoundException e) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); }
  }
}
