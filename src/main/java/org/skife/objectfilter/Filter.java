package org.skife.objectfilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

/** Singleton holding the current subject of each thread and deciding what that subject may access. */
public final class Filter {
	private static final Filter instance = new Filter();
	private RuleProvider ruleProvider;
	/**
	 * Keyed by Thread, so a thread's entry can be dropped once the thread is garbage-collected.
	 */
	private WeakHashMap subjects;
	private List failureListeners;
	
	public static Filter instance() {
		return instance;
	}
	
	public void configure(RuleProvider provider) {
		// Replaces any earlier provider. Filtering stays open until a subject is set, even when no
		// provider is configured.
		this.ruleProvider = provider;
	}
	
	private Filter() {
		this.subjects = new WeakHashMap();
		this.failureListeners = new ArrayList();
	}
	
	/** Set the currently active subject of the current thread, used for all filtering */
	 public void setSubject(Object subject) {
     setSubject(Thread.currentThread(), subject);
  }
  /**
   * Package-private so the spawned-thread aspect can set another thread's subject.
   */
  synchronized void setSubject(Thread thread, Object subject) {
     subjects.put(thread, subject);
  }
  /** Clear the subject of the current thread */
  public void clearSubject() {
     clearSubject(Thread.currentThread());
  }

  synchronized void clearSubject(Thread thread) {
     subjects.remove(thread);
  }
  
  /** The subject of the current thread, or null if none is set */
  public Object getSubject() {
     return getSubject(Thread.currentThread());
  }

  synchronized Object getSubject(Thread thread) {
     return subjects.get(thread);
  }

	/** Determines if the current subject may access the given instance. */
	public boolean allow(Object instance) {
		//if no one has been given the go-ahead to do stuff, have at it.
		if (this.getSubject() == null) {
			// The provider is not consulted here, so an unconfigured filter only fails once a
			// subject is set.
			return true;
		}
		else {
			Rules rules = null;
			try {
				// A null provider ends up as IllegalStateException below, as does any
				// NullPointerException thrown inside rulesFor.
				rules = this.ruleProvider.rulesFor(instance);
				//no rules? allow.
				if (rules == null) {
					return true;
				}
			}
			catch(NullPointerException e) {
				throw new IllegalStateException("Filter has not yet been configured. Please do this first.");
			}
			boolean allowed = rules.allow(this.getSubject(), instance);
			//if not allowed? Notify listeners.
			if (!allowed && this.failureListeners.size() > 0) {
				Iterator i = this.failureListeners.iterator();
				while(i.hasNext()) {
					FilterListener l = (FilterListener) i.next();
					l.onBlocked(this.getSubject(), instance);
				}
			}
			return allowed;
		}
	}

	/** Add a listener which will be notified when something is blocked by the filter */
	public void addFailureListener(FilterListener listener) {
		// Duplicates are kept. Remove takes out only one occurrence.
		this.failureListeners.add(listener);
	}

	/** Remove a listener from the list of listeners */
	public boolean removeFaliureListener(FilterListener listener) {
		return this.failureListeners.remove(listener);
	}
	
	/** Remove all registered listeners */
	public void clearFailureListeners() {
		this.failureListeners.clear();
	}
}
