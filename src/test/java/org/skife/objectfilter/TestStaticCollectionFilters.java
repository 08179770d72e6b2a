/*
 * Tests StaticCollectionFilters' size and iterator advice by calling it directly, with closures
 * that perform the real size or next call. A rule on String refuses Ben and Dan, and a listener
 * counts the refusals. The subject and listeners live on the Filter singleton, so tearDown clears
 * them. With four names and two refused, size comes to 2 and iteration gives Ann, then Cid, then
 * null.
 */
package org.skife.objectfilter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.aspectj.runtime.internal.AroundClosure;
import org.skife.objectfilter.manual.ManualRuleProvider;

/* the size and iterator advice of StaticCollectionFilters, as woven code calls it */
public class TestStaticCollectionFilters extends TestCase {
	private List names = Arrays.asList(new String[] { "Ann", "Ben", "Cid", "Dan" });
	/**
	 * JUnit runs each test method on a new instance, so this count starts at zero in each test.
	 */
	private int refusals;

	public void setUp() {
		ManualRuleProvider provider = new ManualRuleProvider();
		// Ben and Dan are refused.
		provider.addRules(String.class, new Rules() {
			public boolean allow(Object subject, Object instance) {
				return !"Ben".equals(instance) && !"Dan".equals(instance);
			}
		});
		Filter.instance().configure(provider);
		Filter.instance().clearFailureListeners();
		Filter.instance().addFailureListener(new FilterListener() {
			public void onBlocked(Object subject, Object instance) {
				refusals++;
			}
		});
		Filter.instance().setSubject(new Object());
	}

	public void tearDown() {
		Filter.instance().clearSubject();
		Filter.instance().clearFailureListeners();
	}

	public void testSizeCountsAllowedOnly() {
		int size = StaticCollectionFilters.aspectOf().ajc$around$org_skife_objectfilter_StaticCollectionFilters$b3(names, new AroundClosure() {
			public Object run(Object[] args) {
				return Integer.valueOf(names.size());
			}
		});
		// Of Ann, Ben, Cid and Dan, Ben and Dan are refused, which leaves 4 - 2 = 2.
		assertEquals(2, size);
	}

	public void testIteratorSkipsRefused() {
		AroundClosure next = new AroundClosure() {
			public Object run(Object[] args) {
				// The iterator arrives as args[0], so the advice can call the closure repeatedly
				// to step past refused names.
				return ((Iterator) args[0]).next();
			}
		};
		StaticCollectionFilters aspect = StaticCollectionFilters.aspectOf();
		Iterator i = names.iterator();
		// The same iterator is passed to all three calls, so each call resumes where the previous
		// one stopped.
		assertEquals("Ann", aspect.ajc$around$org_skife_objectfilter_StaticCollectionFilters$26d(i, next));
		// Ben in the middle is skipped.
		assertEquals("Cid", aspect.ajc$around$org_skife_objectfilter_StaticCollectionFilters$26d(i, next));
		// Dan, the refused last one, is not handed out.
		assertNull(aspect.ajc$around$org_skife_objectfilter_StaticCollectionFilters$26d(i, next));
		// Ben and Dan were each reported once, as they were skipped.
		assertEquals(2, refusals);
	}
}
