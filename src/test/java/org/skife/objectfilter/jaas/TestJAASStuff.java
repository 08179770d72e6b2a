/*
 * Tests JAAS login against the configuration that OFSecurityConfiguration installs for the entry
 * "Eva". One test logs in, runs a privileged action as the logged-in subject, and checks its
 * principals. The other test supplies an empty name and expects login to fail.
 */
package org.skife.objectfilter.jaas;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import junit.framework.Assert;
import junit.framework.TestCase;

import com.sun.security.auth.UserPrincipal;

public class TestJAASStuff extends TestCase {

    public void testAuthenticate() throws LoginException {
        // Installs the configuration JVM-wide; it must precede the LoginContext constructor, which
        // looks up the entry for the name there.
        Configuration.setConfiguration(new OFSecurityConfiguration());

        LoginContext lc = new LoginContext("Eva", new DummyCallbackhandler());
        try {
            lc.login();
            // This assertion always passes; the real check is that login threw no LoginException.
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
        // A fresh UserPrincipal with the same name matches the one login added, because
        // UserPrincipal compares by name.
        Assert.assertTrue(lc.getSubject().getPrincipals().contains(new UserPrincipal("frums")));
    }

    public void testEmptyNameIsRefused() {
        Configuration.setConfiguration(new OFSecurityConfiguration());

        try {
            // This handler answers the name callback with an empty string and treats every other
            // callback as a PasswordCallback.
            LoginContext lc = new LoginContext("Eva", new CallbackHandler() {
                public void handle(Callback[] callbacks) {
                    for (int i = 0; i < callbacks.length; i++) {
                        if (callbacks[i] instanceof NameCallback) {
                            ((NameCallback) callbacks[i]).setName("");
                        } else {
                            ((PasswordCallback) callbacks[i]).setPassword("pass".toCharArray());
                        }
                    }
                }
            });
            lc.login();
            // This line is reached only if login accepted the empty name; the AssertionFailedError
            // it throws is not a LoginException, so it escapes the catch and fails the test.
            Assert.fail("An empty name should be refused");
        } catch (LoginException e) {
            // expected
        }
    }
}
