package org.skife.objectfilter.manual;

import java.util.Collection;
import java.util.Iterator;

import org.skife.objectfilter.Rules;

/**
 * Combines several Rules so that all of them must allow.
 */
class RulesSet implements Rules
{

    private Collection rules;

    public RulesSet(Collection rules)
    {
        // Keeps the given collection as is; later changes to it affect evaluation.
        this.rules = rules;
    }

    /**
     * Evaluates the given rules
     *
     * @param actor                the actor passed to each rule
     * @param instance             the instance passed to each rule
     * @return TRUE if every rule allows, otherwise FALSE
     */
    public boolean allow(Object actor, Object instance)
    {
        // Stops at the first denial, in iteration order. An empty collection allows everything.
        for (Iterator iterator = rules.iterator();iterator.hasNext();) {
            Rules rules = (Rules) iterator.next();
            if(!rules.allow(actor,instance)) return false;
        }
        return true;
    }
}
