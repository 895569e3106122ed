// Stand-in for Minecraft 1.21.1: a level's saved data by name; the "files" are kept in memory as the tags the game would write.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> files = new HashMap<>();
    private final HolderLookup.Provider registries;

    /** Stand-in: vanilla takes the data folder and the data fixer too. */
    public DimensionDataStorage(HolderLookup.Provider registries) { this.registries = registries; }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) { data = factory.constructor().get(); set(name, data); }
        return data;
    }

    @Nullable @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && files.containsKey(name)) { data = factory.deserializer().apply(files.get(name).getCompound("data"), registries); cache.put(name, data); }
        return (T) data;
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    /** Stand-in: the file tag ({data: ...}) the game would write for this entry now; the entry is no longer dirty. */
    public CompoundTag save(String name) {
        SavedData data = cache.get(name);
        CompoundTag file = new CompoundTag();
        file.put("data", data.save(new CompoundTag(), registries));
        data.setDirty(false);
        files.put(name, file);
        return file;
    }

    /** Stand-in: puts a file tag saved earlier in place; the next get/computeIfAbsent loads it. */
    public void load(String name, CompoundTag file) { files.put(name, file); cache.remove(name); }
}
