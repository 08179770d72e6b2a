/*
 * Default Response: it starts out allowed, deny() turns that off, and sufficient() forces
 * isAllowed to true whatever order the calls came in. allow() changes nothing, so once a response
 * is denied only sufficient() makes it allowed again.
 */
package org.skife.objectfilter.drools;

public class DefaultResponse implements Response
{

    private boolean allowed;
    private boolean sufficient = false;
    
    public DefaultResponse ()
    {
        this.allowed = true;
    }

    /* (non-Javadoc)
     * @see org.skife.objectfilter.drools.Response#isAllowed()
     */
    public boolean isAllowed ()
    {
        // sufficient outranks deny, so deny() followed by sufficient() still yields true.
        if (this.sufficient)
        {
            return true;
        }
        return this.allowed;
    }

    /* (non-Javadoc)
     * @see org.skife.objectfilter.drools.Response#allow()
     */
    public void allow ()
    {
        // no-op: a response starts out allowed
    }

    /* (non-Javadoc)
     * @see org.skife.objectfilter.drools.Response#deny()
     */
    public void deny ()
    {
        this.allowed = false;
    }

    public void sufficient ()
    {
        this.sufficient = true;
    }
}
