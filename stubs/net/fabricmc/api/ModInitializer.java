// Stand-in for the mod loader: the common entrypoint interface.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
