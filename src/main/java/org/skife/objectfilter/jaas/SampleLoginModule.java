/*
 * Plays the JAAS login module: login asks the CallbackHandler for a name and password and accepts
 * any non-empty pair, commit turns the remembered name into a UserPrincipal on the Subject, and
 * logout or abort take it off again. The name and principal fields carry state between these
 * phases, so commit adds something only after a successful login. initialize must run first, since
 * login and commit dereference the handler and subject.
 */
package org.skife.objectfilter.jaas;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import com.sun.security.auth.UserPrincipal;

/**
 * Logs in any non-empty name and password that the CallbackHandler answers. There are no options
 * to check the pair against.
 */
public class SampleLoginModule implements LoginModule
{
    private Subject subject;
    private CallbackHandler handler;
    private String name;
    private UserPrincipal principal;

    public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options)
    {
        this.subject = subject;
        this.handler = handler;
    }

    public boolean login() throws LoginException
    {
        NameCallback nameCallback = new NameCallback("name: ");
        PasswordCallback passwordCallback = new PasswordCallback("password: ", false);
        try {
            this.handler.handle(new Callback[] { nameCallback, passwordCallback });
        }
        catch (IOException e) {
            throw new LoginException(e.toString());
        }
        catch (UnsupportedCallbackException e) {
            throw new LoginException(e.toString());
        }
        String given = nameCallback.getName();
        char[] password = passwordCallback.getPassword();
        // The password is only tested for length and is never stored; the callback's copy is
        // cleared before the check, whatever its outcome.
        passwordCallback.clearPassword();
        // A handler that leaves the name unset gives null, and "" or an empty password fail the
        // same way, so name stays null and a later commit returns false.
        if (given == null || given.length() == 0 || password == null || password.length == 0) {
            throw new FailedLoginException("A name and a password are required");
        }
        this.name = given;
        return true;
    }

    public boolean commit() throws LoginException
    {
        // Without a successful login, or after logout cleared the name, nothing is added to the
        // Subject.
        if (this.name == null) {
            return false;
        }
        this.principal = new UserPrincipal(this.name);
        this.subject.getPrincipals().add(this.principal);
        return true;
    }

    public boolean abort() throws LoginException
    {
        // Reusing logout also removes a principal that commit already added, and it always returns
        // true.
        return logout();
    }

    public boolean logout() throws LoginException
    {
        if (this.principal != null) {
            this.subject.getPrincipals().remove(this.principal);
        }
        this.principal = null;
        // Clearing the name as well means a commit after logout adds nothing until login succeeds
        // again.
        this.name = null;
        return true;
    }
}
