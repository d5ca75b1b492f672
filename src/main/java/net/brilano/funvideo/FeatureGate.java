/*
 * Exposes one feature flag, which returns whatever ProcessInfo.isLegacyMode returns.
 */
package net.brilano.funvideo;

public class FeatureGate {
    public static boolean isFeatureEnabled() {
        return ProcessInfo.isLegacyMode();
    }
}
