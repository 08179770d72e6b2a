/*
 * Result object the Drools rules mark through allow, deny and sufficient.
 */
package org.skife.objectfilter.drools;

public interface Response {

    public abstract boolean isAllowed();

    public abstract void allow();

    public abstract void deny();

    public abstract void sufficient();

}
