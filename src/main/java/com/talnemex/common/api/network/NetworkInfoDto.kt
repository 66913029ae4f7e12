/*
 * Holds network region data; isIptvSupported stays null unless given.
 */
package com.talnemex.common.api.network

class NetworkInfoDto(val regionUid: String?, val name: String?, val isIptvSupported: Boolean? = null)
