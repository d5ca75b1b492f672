// Stand-in for Fabric's io.fabric.sdk.android.Kit: a library that Fabric.with sets up.
package io.fabric.sdk.android;

/**
 * Empty here; Fabric's Kit is generic and declares abstract getVersion and getIdentifier.
 */
public abstract class Kit {
}
