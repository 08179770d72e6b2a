package org.skife.objectfilter.drools;

/**
 * Marker interface for filter subjects.
 */
public interface Subject {

}
