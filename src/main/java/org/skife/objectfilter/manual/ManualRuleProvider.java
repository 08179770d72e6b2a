package org.skife.objectfilter.manual;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.skife.objectfilter.RuleProvider;
import org.skife.objectfilter.Rules;

/**
 * RuleProvider which allows developers to manually bind
 * Rules to types. These will then be returned for all
 * arguments to RuleProvider.rulesFor which are of (or
 * descend from) that type.
 *
 * Rules can be added or cleared after start up.
 */
public class ManualRuleProvider implements RuleProvider
{

    private RuleMap map = new RuleMap();

    /**
     * Returns any rules which are currently bound to this
     * class type.
     *
     * @param obj A non-null object
     * @return any Rules currently compatible with this type.
     */
    public Rules rulesFor(Object obj)
    {
        // A null obj throws NullPointerException here. The lookup uses only the runtime class.
        return map.get(obj.getClass());
    }

    public void addRules(Class type, Rules rules) {
        // Binding again for the same type replaces its earlier Rules.
        map.put(type, rules);
    }

    /**
     * removes all bound Rules
     */
    public void clearRules() {
        synchronized (map) {
            map.clear();
        }
    }

    /**
     * Hash map which keeps track of objects as well as superclasses and
     * implemented interfaces. Combined rules are cached per class until
     * the bindings change.
     */
    private static class RuleMap
    {
        RuleMap() {}
        private HashMap map = new HashMap();

        private HashMap cache = new HashMap();

        /**
         * A missing key is built once and cached. The result is never null because an empty
         * RulesSet is still returned.
         */
        public synchronized Rules get(Class key)
        {
            Rules rules = null;

            if (!cache.containsKey(key)) {
                rules = this.buildRulesSet(key);
                cache.put(key, rules);
            } else {
                rules = (Rules) cache.get(key);
            }

            return rules;
        }

        public synchronized void put(Class key, Rules rules)
        {
            map.put(key, rules);
            // Combined sets can include rules from any supertype, so every cached entry is
            // discarded after any binding.
            cache.clear();
        }

        /**
         * Collects key and its superclasses up to Object, then the interfaces of those
         * classes and the interfaces that they extend, each type once. Rules are gathered in that
         * order, so subclass rules are checked first.
         * For example, if a String key has rules bound only to CharSequence, the result is a
         * one-element set.
         */
        private RulesSet buildRulesSet(Class key)
        {
            ArrayList classes = new ArrayList();

            for (Class current = key; current != null; current = current.getSuperclass()) {
                classes.add(current);
            }

            // The list grows as it is walked, so interfaces added here are walked in turn.
            for (int c = 0; c < classes.size(); c++) {
                Class[] interfaces = ((Class) classes.get(c)).getInterfaces();
                for (int i = 0; i < interfaces.length; i++) {
                    if (!classes.contains(interfaces[i])) {
                        classes.add(interfaces[i]);
                    }
                }
            }

            ArrayList rules = new ArrayList();
            for (Iterator iterator = classes.iterator(); iterator.hasNext();) {
                Object clazz = iterator.next();
                if (map.containsKey(clazz)) {
                    rules.add(map.get(clazz));
                }
            }

            return new RulesSet(rules);
        }


        public synchronized void clear()
        {
            synchronized (cache) {
                map.clear();
                cache.clear();
            }
        }
    }
}
