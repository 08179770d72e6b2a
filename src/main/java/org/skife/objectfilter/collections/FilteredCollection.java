/*
 * Presents a live filtered view of a backing collection. Each read (size, isEmpty, contains,
 * iterator, toArray, containsAll) runs the predicate over base again, so changes to base show up
 * at once and no result is cached. Writes go straight to base. add and addAll never test the
 * predicate, so an added element that the predicate rejects is stored but stays hidden. remove and
 * removeAll change base only when the elements are currently accepted.
 */
package org.skife.objectfilter.collections;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class FilteredCollection implements Collection, Set
{

    private Collection base;
    private Predicate  predicate;

    public FilteredCollection (Collection base, Predicate predicate)
    {
        this.base = base;
        this.predicate = predicate;
    }

    /**
     * Builds a new collection of the accepted elements on every call, so each read costs a full
     * pass over base.
     */
    private Collection subtract ()
    {
        return CollectionUtils.select(this.base, this.predicate);
    }

    public int size ()
    {
        return subtract().size();
    }

    public boolean isEmpty ()
    {
        return subtract().isEmpty();
    }

    public boolean contains (Object o)
    {
        return subtract().contains(o);
    }

    public Iterator iterator ()
    {
        // The iterator walks the copy made by subtract, so removing through it does not change
        // base.
        return subtract().iterator();
    }

    public Object [] toArray ()
    {
        return subtract().toArray();
    }

    public Object [] toArray (Object [] a)
    {
        return subtract().toArray(a);
    }

    public boolean add (Object o)
    {
        return this.base.add(o);
    }

    public boolean remove (Object o)
    {
        // Example: base {"1","2"} with "2" rejected; remove("2") returns false and base keeps "2".
        if (subtract().contains(o))
        {
            return this.base.remove(o);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public boolean containsAll (Collection c)
    {
        return subtract().containsAll(c);
    }

    public boolean addAll (Collection c)
    {
        return this.base.addAll(c);
    }

    public boolean removeAll (Collection c)
    {
        // All or nothing: if c holds even one element that is rejected or absent, nothing is
        // removed and false is returned.
        if (subtract().containsAll(c))
        {
            return this.base.removeAll(c);
        }
        return false;
    }

    public boolean retainAll (Collection c)
    {
        throw new UnsupportedOperationException("Not yet implemented!");
    }

    public void clear ()
    {
        // Empties base completely, including the elements the predicate rejects.
        this.base.clear();
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals (Object obj)
    {
        // Compares the accepted elements, not base, with obj, as a Set does.
        return new HashSet(subtract()).equals(obj);
    }

    @Override
    public int hashCode ()
    {
        return new HashSet(subtract()).hashCode();
    }

}
