package io.fabric.sdk.android;

/**
 * Stand-in for the crash-reporting SDK's Kit type, which no registry here serves: a kit that
 * Fabric.with is handed. It does nothing.
 */
public abstract class Kit<Result> {
}
