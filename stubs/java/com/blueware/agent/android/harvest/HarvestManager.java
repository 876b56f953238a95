/*
 * Stand-in for the OneAPM agent's HarvestManager (com.blueware.agent.android.harvest): gives the
 * agent's harvest configuration.
 */
package com.blueware.agent.android.harvest;

import com.oneapm.agent.android.core.harvest.HarvestConfiguration;
import com.oneapm.agent.android.core.service.ServiceManager;

public class HarvestManager {

    public static HarvestConfiguration getHarvestConfiguration() {
        return ServiceManager.getInstance().getHarvestConfiguration();
    }
}
