// Stand-in for net.neoforged.fml.loading.FMLEnvironment.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/**
 * Holds the side in a mutable field that starts as CLIENT, where FML's dist is final and set at
 * launch.
 */
public class FMLEnvironment {
    /** Set by the loader to the side being loaded. */
    public static Dist dist = Dist.CLIENT;
}
