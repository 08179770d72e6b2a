package org.drools.io;

import java.io.IOException;
import java.net.URL;

import org.drools.IntegrationException;
import org.drools.RuleBase;
import org.xml.sax.SAXException;

/**
 * Stand-in for Drools' RuleBaseBuilder, which DroolsRuleProvider calls. No Drools release on
 * Maven Central has both this class and the named application data that the provider sets;
 * 2.0-beta-21 has the latter, and its loader is RuleBaseLoader, so this hands on to it.
 */
public final class RuleBaseBuilder
{
    /** Builds a rule base from the rule file at url */
    public static RuleBase buildFromUrl (URL url) throws SAXException, IOException, IntegrationException
    {
        return RuleBaseLoader.loadFromUrl(url);
    }
}
