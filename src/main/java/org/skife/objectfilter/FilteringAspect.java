package org.skife.objectfilter;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.Predicate;
import org.aspectj.runtime.internal.AroundClosure;
import org.skife.objectfilter.collections.FilteredCollection;

/**
 * Abstract class that can be extended to create aspects which filter method return objects.
 */
public abstract class FilteringAspect {
  /* Proceeds only if the given object is allowed, otherwise returns null */
  public Object ajc$around$org_skife_objectfilter_FilteringAspect$192(final Object it,
      final AroundClosure proceed) {
    try {
      // The argument is checked before proceeding, so a refused call never runs and returns null.
      if (Filter.instance().allow(it)) {
        return ajc$around$org_skife_objectfilter_FilteringAspect$192proceed(it, proceed);
      }
      else {
        return null;
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }
  /**
   * Passes the object on to the intercepted call and returns its result.
   */
  static Object ajc$around$org_skife_objectfilter_FilteringAspect$192proceed(Object it, AroundClosure proceed) throws Throwable {
    return proceed.run(new Object[] {it});
  }

  /** Returns the collection wrapped so that only allowed elements are visible; lists are returned unfiltered */
  public Object ajc$around$org_skife_objectfilter_FilteringAspect$301(final AroundClosure proceed) {
    try {
      Object col = ajc$around$org_skife_objectfilter_FilteringAspect$301proceed(proceed);
      // Null results pass through without asking the filter.
      if (col == null) {
        return null;
      }
      else if (col instanceof java.util.List) {
        System.err.println("!!! java.util.List filtering not yet implemented!");
      }
      else {
        // The predicate calls allow when it runs, so it uses the subject of whichever thread
        // evaluates it.
        return new FilteredCollection((Collection)col, new Predicate() {
          public boolean evaluate(Object obj) {
            return Filter.instance().allow(obj);
          }
        });
      }

      // fallback
      return col;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }
  static Object ajc$around$org_skife_objectfilter_FilteringAspect$301proceed(AroundClosure proceed) throws Throwable {
    return proceed.run(new Object[] {});
  }

  /** Returns the proceeded value if it is allowed, otherwise null */
  public Object ajc$around$org_skife_objectfilter_FilteringAspect$58e(final AroundClosure proceed) {
    try {
      Object it = ajc$around$org_skife_objectfilter_FilteringAspect$58eproceed(proceed);
      // Null is returned without a check, so it never reaches the failure listeners.
      if (it == null) {
        return null;
      }
      else if (Filter.instance().allow(it)) {
        // An allowed value is returned unchanged. A refused one becomes null and notifies
        // listeners.
        return it;
      }
      else {
        return null;
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }
  static Object ajc$around$org_skife_objectfilter_FilteringAspect$58eproceed(AroundClosure proceed) throws Throwable {
    return proceed.run(new Object[] {});
  }

  /* Rethrows any throwable without having to declare it */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast rethrows even checked throwables unchanged. The return type lets callers
    // write throw rethrow(t).
    throw (T) thrown;
  }
}
