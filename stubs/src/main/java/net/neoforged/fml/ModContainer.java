// Stand-in for NeoForge 21.1 (FML): a loaded mod, its bus, configs and extension points.
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final Map<ModConfig.Type, IConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(String modId, IEventBus eventBus) { this.modId = modId; this.eventBus = eventBus; }
    public final String getModId() { return modId; }
    public IEventBus getEventBus() { return eventBus; }
    /**
     * Only stored here; FML also wraps the spec in a ModConfig that is tracked and loaded from
     * file.
     */
    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) { configs.put(type, configSpec); }
    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) { extensionPoints.put(point, extension); }
}
