/*
 * Checks that FilteredCollection hides the elements its predicate rejects and equals and hashes
 * like a plain set of the accepted elements.
 */
package org.skife.objectfilter.collections;

import java.util.Collection;
import java.util.HashSet;

import junit.framework.TestCase;

import org.apache.commons.collections.Predicate;

public class TestFilteredCollection extends TestCase {
    
    public void testSimpleFilter() {
        Collection c = new HashSet();
        c.add("1");
        c.add("2");
        
        Predicate p = new Predicate() {
            public boolean evaluate(Object o) {
                if ("2".equals(o)) return false;
                return true;
            }
        };
        
        Collection fc = new FilteredCollection(c, p);
        // Base holds "1" and "2" and the predicate rejects "2", so the view has size 1 while c
        // still holds two elements.
        assertEquals(1, fc.size());

        // As a Set, the view equals any set of the accepted elements.
        Collection accepted = new HashSet();
        accepted.add("1");
        assertTrue(fc.equals(accepted));
        assertEquals(accepted.hashCode(), fc.hashCode());
    }

}
