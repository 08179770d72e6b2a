/*
 * Holds one instance, created when the class initializes, whose before method copies the calling
 * thread's Filter subject onto a new Thread. Filtering in that thread then uses the same subject
 * as its parent.
 */
package org.skife.objectfilter;

import org.aspectj.lang.NoAspectBoundException;

public class AssociateSubjectWithSpawnedThreads {
   public static AssociateSubjectWithSpawnedThreads ajc$perSingletonInstance;

   /** Gives the new thread the subject of the current thread */
   public void ajc$before$org_skife_objectfilter_AssociateSubjectWithSpawnedThreads$348(Thread newThread) {
      // A null subject is stored as is and reads back as null, so a child of an unfiltered thread
      // is also unfiltered.
      Filter.instance().setSubject(newThread, Filter.instance().getSubject());
   }

   public static AssociateSubjectWithSpawnedThreads aspectOf() {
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
      ajc$perSingletonInstance = new AssociateSubjectWithSpawnedThreads();
   }
}
