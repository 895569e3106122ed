// Stand-in for Minecraft 1.21.1: profiles of the players that have joined.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class GameProfileCache {
    private final Map<UUID, GameProfile> profiles = new HashMap<>();

    public void add(GameProfile profile) { profiles.put(profile.getId(), profile); }
    public Optional<GameProfile> get(UUID uuid) { return Optional.ofNullable(profiles.get(uuid)); }
}
