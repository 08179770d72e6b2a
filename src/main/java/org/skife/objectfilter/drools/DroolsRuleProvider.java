/*
 * Builds a Drools rule base once from a URL and returns Rules whose allow check runs it in a fresh
 * working memory on each call. Each check creates a Response from the configured class and stores
 * it and the actor as application data "response" and "subject". It asserts the instance, and also
 * the actor when assertSubject is set, then fires all rules and reads isAllowed from the response
 * the rules changed. The constructors chain to the three-argument one, which defaults to
 * DefaultResponse and to not asserting the subject.
 */
package org.skife.objectfilter.drools;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.URL;

import org.drools.FactException;
import org.drools.RuleBase;
import org.drools.WorkingMemory;
import org.drools.io.RuleBaseBuilder;
import org.skife.objectfilter.RuleProvider;
import org.skife.objectfilter.Rules;

public class DroolsRuleProvider implements RuleProvider
{

    private RuleBase     ruleBase;
    private boolean      assertSubject;
    final private Constructor responseCtor;

    public DroolsRuleProvider (URL droolsFile, boolean assert_subject, Class responseImpl) throws Exception
    {
        this.ruleBase = RuleBaseBuilder.buildFromUrl(droolsFile);
        this.assertSubject = assert_subject;
        // The Response class is checked here, in the constructor, so an unsuitable class fails
        // with IllegalArgumentException at construction rather than on the first check.
        responseCtor = selectResponseConstructor(responseImpl);
    }

    public DroolsRuleProvider (URL droolsFile, boolean assert_subject) throws Exception
    {
        this(droolsFile, assert_subject, DefaultResponse.class);
    }

    public DroolsRuleProvider (URL droolsFile) throws Exception
    {
        this(droolsFile, false);
    }

    /**
     * Loads the rules from "object-filter.drl" on the classpath. Rules that
     * need to inspect the subject can read it from the application data:
     * 
     * MyClass obj = (MyClass) drools().getWorkingMemory().getApplicationData("subject");
     */
    public DroolsRuleProvider () throws Exception
    {
        this(DroolsRuleProvider.class.getClassLoader().getResource("object-filter.drl"));
    }

    public Rules rulesFor (Object obj)
    {
        return new Rules() {

            public boolean allow (Object actor, Object instance)
            {
                Response result = null;
                try {
                    result = (Response) responseCtor.newInstance();
                }
                catch (Exception e) {
                    // ignored
                }
                // A new working memory for each check keeps the facts and data of one call out of
                // the next, while the compiled rule base is shared.
                WorkingMemory mem = ruleBase.newWorkingMemory();
                try
                {
                    mem.setApplicationData("response", result);
                    mem.setApplicationData("subject", actor);
                    if (assertSubject) { mem.assertObject(actor); }
                    mem.assertObject(instance);
                    mem.fireAllRules();
                }
                catch (FactException e)
                {
                    // A FactException while asserting or firing counts as a denial.
                    return false;
                }

                // Example with DefaultResponse: rules that only call deny give false; if a rule
                // also calls sufficient, the result is true.
                return result.isAllowed();
            }
        };
    }

    private Constructor selectResponseConstructor(final Class responseImpl) {
        // the class must directly implement Response and have a public no-arg constructor
        boolean impls_response = false;
        final Class [] ifaces = responseImpl.getInterfaces();
        for (int i = 0; i < ifaces.length; ++i)
        {
            final Class iface = ifaces[i];
            // isAssignableFrom also accepts an interface that extends Response. getInterfaces
            // lists only the interfaces the class itself declares, so a subclass of
            // DefaultResponse that declares none is rejected.
            if (Response.class.isAssignableFrom(iface)) {
                impls_response = true;
            }
        }
        if (! impls_response) {
            throw new IllegalArgumentException("argument 'responseImpl' must be a class which implements org.skife.objectfilter.drools.Repsonse");
        }
        final Constructor [] ctors = responseImpl.getConstructors();
        Constructor selected  = null;
        for (int i = 0; i < ctors.length && null == selected; ++i)
        {
            final Constructor ctor = ctors[i];
            // getConstructors returns only public constructors, and the loop stops at the first
            // no-argument one.
            if (ctor.getParameterTypes().length == 0 && Modifier.isPublic(ctor.getModifiers())) {
                selected = ctor;
            }
        }
        if (null == selected) {
            throw new IllegalArgumentException("argument 'responseImpl' must provide a public no-arg constructor");
        }
        return selected;
    }
}
