/*
 * Base of an addon: the core plugin hands it its context and enables it, and disables it on stop.
 */
package de.galvedor.api;

/** Grundlage eines Addons. */
public abstract class AwdAddon {
    private AddonContext ctx;

    /** Hands the addon its context, then enables it. */
    public final void enable(AddonContext context) {
        ctx = context;
        onEnable();
    }

    protected final AddonContext ctx() { return ctx; }

    public abstract void onEnable();

    public void onDisable() {}
}
