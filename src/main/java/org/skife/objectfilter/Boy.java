/*
 * Holds a name whose getter goes through MyFilteringAspect. The field is read only when Filter
 * allows this Boy for the current subject; otherwise getName returns null.
 */
package org.skife.objectfilter;

import org.aspectj.runtime.internal.AroundClosure;

public class Boy {
	private String name;

	public Boy(String name) {
		this.name = name;
	}

	public String getName() {
      return (String)name_aroundBody1$advice(this, this, MyFilteringAspect.aspectOf(), this, null);
	}

   static final String name_aroundBody0(Boy ajc$this, Boy ajc$target) {
      return ajc$target.name;
   }

   static final Object name_aroundBody1$advice(Boy ajc$this, Boy ajc$target, FilteringAspect ajc$aspectInstance, Object ajc$this_, AroundClosure ajc$aroundClosure) {
      Object result = null;
      // The check is on the Boy, not on the name, so a refused Boy reads as having no name.
      if (Filter.instance().allow(ajc$this_)) {
         result = name_aroundBody0((Boy)ajc$this_, ajc$target);
      }

      return result;
   }
}
