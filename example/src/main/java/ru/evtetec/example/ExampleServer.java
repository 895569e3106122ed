// Stand-in for a dedicated server's start and console: loads both mods through the stand-in loader, then runs console commands until "stop".
package ru.evtetec.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import ru.evtetec.mechanized.Mechanized;
import ru.evtetec.mechanized.MechanizedClient;
import ru.evtetec.mechanizedg.MechanizedGameplay;

public class ExampleServer {
    public static void main(String[] args) throws IOException {
        // Boots with the Mechanized, MechanizedClient and MechanizedGameplay classes on the
        // dedicated-server side, then starts the server and keeps it for running commands.
        MinecraftServer server = StandInLoader.boot(Dist.DEDICATED_SERVER, Mechanized.class, MechanizedClient.class, MechanizedGameplay.class).startServer(true);
        // Console input is decoded as UTF-8 whatever the platform default charset is.
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // The loop ends at end of input or at a line that trims to "stop", so " stop " also ends
        // it.
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            // Blank lines are skipped; every other line is trimmed and run with the server's own
            // command source.
            if (!line.isBlank()) server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.trim());
        }
    }
}
