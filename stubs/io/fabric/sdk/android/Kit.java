// Stands in for Fabric's Kit: a part started by Fabric.with.
package io.fabric.sdk.android;

/**
 * No abstract methods here, unlike Fabric's Kit, which requires getIdentifier and getVersion.
 */
public abstract class Kit {
}
