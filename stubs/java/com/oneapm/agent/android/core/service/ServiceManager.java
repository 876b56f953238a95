/*
 * Stand-in for the OneAPM agent's ServiceManager (com.oneapm.agent.android.core.service): holds the
 * one harvest configuration.
 */
package com.oneapm.agent.android.core.service;

import com.oneapm.agent.android.core.harvest.HarvestConfiguration;

public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    private final HarvestConfiguration harvestConfiguration = new HarvestConfiguration();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public HarvestConfiguration getHarvestConfiguration() {
        return harvestConfiguration;
    }
}
