/*
 * Concrete FilteringAspect kept as a single instance, created during class initialization and
 * returned by aspectOf. Boy's getter and the collection tests reach the filtering advice through
 * it.
 */
package org.skife.objectfilter;

import org.aspectj.lang.NoAspectBoundException;

public class MyFilteringAspect extends FilteringAspect {
  public static MyFilteringAspect ajc$perSingletonInstance;

  public static MyFilteringAspect aspectOf() {
    if (ajc$perSingletonInstance == null) {
      throw new NoAspectBoundException();
    }
    else {
      return ajc$perSingletonInstance;
    }
  }

  public static boolean hasAspect() {
    return ajc$perSingletonInstance != null;
  }

  static {
    ajc$postClinit();
  }

  private static void ajc$postClinit() {
    ajc$perSingletonInstance = new MyFilteringAspect();
  }

}
