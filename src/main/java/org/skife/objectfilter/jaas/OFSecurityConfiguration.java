package org.skife.objectfilter.jaas;

import java.util.Collections;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * Every application name resolves to the same configuration.
 */
public class OFSecurityConfiguration extends Configuration
{
    /**
     * One REQUIRED login module with no options, so its success alone decides the login.
     */
    private static AppConfigurationEntry[] entries = new AppConfigurationEntry[]{
        new AppConfigurationEntry("org.skife.objectfilter.jaas.SampleLoginModule",
                                AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
                                Collections.EMPTY_MAP)
    };




    /**
     * Retrieve the AppConfigurationEntries for the specified <i>name</i>
     * from this Configuration.
     *
     * @param name the name used to index the Configuration; ignored here.
     * @return the same array of AppConfigurationEntries for every <i>name</i>
     */
    public AppConfigurationEntry[] getAppConfigurationEntry(String name)
    {
        // Returns the shared static array itself, not a copy.
        return entries;
    }

    public void refresh()
    {
        // do nothing for our configuration
    }
}
