package org.skife.objectfilter;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/** Aspect which defines away methods which act as gateways to the filter methods to control who is able to configure and use the filter. */
public abstract class ControlFilterAccess {
   /**
    * The empty body never proceeds, so the intercepted call has no effect.
    */
   public void ajc$around$org_skife_objectfilter_ControlFilterAccess$222(Object ajc$this_, AroundClosure ajc$aroundClosure) {
   }

   /**
    * Runs the intercepted call with the given object. No advice here calls it.
    */
   static void ajc$around$org_skife_objectfilter_ControlFilterAccess$222proceed(Object ajc$this_, AroundClosure ajc$aroundClosure) throws Throwable {
      Conversions.voidValue(ajc$aroundClosure.run(new Object[]{ajc$this_}));
   }

   /**
    * Also empty, so an intercepted call does nothing and the call is not carried out.
    */
   public void ajc$around$org_skife_objectfilter_ControlFilterAccess$2ac(Object ajc$this_, AroundClosure ajc$aroundClosure) {
   }

   static void ajc$around$org_skife_objectfilter_ControlFilterAccess$2acproceed(Object ajc$this_, AroundClosure ajc$aroundClosure) throws Throwable {
      Conversions.voidValue(ajc$aroundClosure.run(new Object[]{ajc$this_}));
   }
}
