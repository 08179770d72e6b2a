package org.skife.objectfilter;

import java.util.Collection;
import java.util.Iterator;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class StaticCollectionFilters {
  public static StaticCollectionFilters ajc$perSingletonInstance;

  /** Counts only the elements the current subject may see */
  public int ajc$around$org_skife_objectfilter_StaticCollectionFilters$b3(Collection col ,AroundClosure proceed) {
    // Never proceeds. The size is always recounted as allowed elements, e.g. 3 elements with 1
    // refused gives 2.
    int counter = 0;
    Iterator it= col.iterator();
    while(it.hasNext()) {
      Object obj= it.next();
      // Each refused element also notifies the failure listeners, once per count.
      if (Filter.instance().allow(obj)) {
        counter++;
      }
    }
    return counter;
  }

  /**
   * Runs the intercepted size call. The counting advice above does not use it.
   */
  static int ajc$around$org_skife_objectfilter_StaticCollectionFilters$b3proceed(Collection col, AroundClosure proceed) throws Throwable {
    return Conversions.intValue(proceed.run(new Object[] {col}));
  }

   /** Skips elements the current subject may not see; null when no allowed element is left */
   public Object ajc$around$org_skife_objectfilter_StaticCollectionFilters$26d(Iterator it, final AroundClosure proceed) {
      try {
         Object obj= ajc$around$org_skife_objectfilter_StaticCollectionFilters$26dproceed(it, proceed);
         // Keeps advancing past refused elements while the iterator has more, asking once for each.
         boolean allowed;
         while (!(allowed = Filter.instance().allow(obj)) && it.hasNext()) {
       	  obj= it.next();
         }
         return allowed ? obj : null;
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }
   
   static Object ajc$around$org_skife_objectfilter_StaticCollectionFilters$26dproceed(Iterator it, AroundClosure proceed) throws Throwable {
	   return proceed.run(new Object[] {it});
   }

   public static StaticCollectionFilters aspectOf() {
      if (ajc$perSingletonInstance == null) {
         throw new NoAspectBoundException();
      } else {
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
      ajc$perSingletonInstance = new StaticCollectionFilters();
   }

   /* Rethrows any throwable without having to declare it */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast lets checked throwables escape without being declared.
      throw (T) thrown;
   }

}
