/*
 * AdDnsSdk uses it outside the main process; it behaves exactly like MainProcessDnsManager.
 */
package com.bytedance.sdk.dns.manager;

public class SubProcessDnsManager extends MainProcessDnsManager {

}
