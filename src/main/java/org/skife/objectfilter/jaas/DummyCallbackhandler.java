/*
 * Answers login callbacks with a fixed user name and password, writes any text-output messages to
 * standard error, and rejects every other callback type.
 */
package org.skife.objectfilter.jaas;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class DummyCallbackhandler implements CallbackHandler
{


    /**
     * Callbacks are handled in array order, so an unsupported callback stops the loop with an
     * exception after the earlier callbacks have already been filled in.
     */
    public void handle(Callback[] callbacks)
        throws IOException, UnsupportedCallbackException
    {
        for (int i = 0; i < callbacks.length; i++) {
            Callback callback = callbacks[i];
            if (callback instanceof PasswordCallback) {
                PasswordCallback cb = (PasswordCallback) callback;
                cb.setPassword("pass".toCharArray());
            } else if (callback instanceof NameCallback) {
                NameCallback cb = (NameCallback) callback;
                cb.setName("frums");
            } else if (callback instanceof TextOutputCallback) {
                TextOutputCallback cb = (TextOutputCallback) callback;
                // Only the message text is printed; the callback's message type is ignored.
                System.err.println(cb.getMessage());
            } else {
                throw new UnsupportedCallbackException(callbacks[i], "Unrecognized Callback");
            }
        }
    }
}
