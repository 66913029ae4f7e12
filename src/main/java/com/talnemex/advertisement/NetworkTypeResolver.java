package com.talnemex.advertisement;

/**
 * AdVastUrlProvider sends code 1 as "wifi" and code 2 as "cell". Any other value leaves
 * network_type out.
 */
public abstract class NetworkTypeResolver {
    /**
     * Get current network type
     *
     * @return one of the network types
     */
    public abstract int getNetworkType();
}
