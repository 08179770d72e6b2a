package org.skife.objectfilter.jaas;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestJAASStuff extends TestCase {

    public void testAuthenticate() throws LoginException {
        // Installs the configuration JVM-wide; it must precede the LoginContext constructor, which
        // looks up the entry for the name there.
        Configuration.setConfiguration(new OFSecurityConfiguration());

        LoginContext lc = new LoginContext("Eva", new DummyCallbackhandler());
        try {
            lc.login();
            Assert.assertTrue("Should login successfully", true);
        } catch (LoginException e) {
            Assert.fail(e.getMessage());
        }

        // A one-element array lets the anonymous action write back a result; reaching true proves
        // run executed.
        final boolean[] test = new boolean[1];
        Subject.doAs(lc.getSubject(), new PrivilegedAction() {
            public Object run() {
                test[0] = true;
                return null;
            }
        });

        Assert.assertTrue(test[0]);

    }
}
