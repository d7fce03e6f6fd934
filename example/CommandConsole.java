import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

/**
 * Boots the stand-in game with the mod loaded through its start, logs one op player in, runs each
 * line of standard input as that player's command and prints every message the player is shown.
 */
public class CommandConsole {
    /**
     * Boot order: mod loading runs before the server exists, so the server starts with the mod's
     * registrations in place.
     */
    public static void main(String[] args) throws IOException {
        ModLoader.load(false);
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.login("Player", true);
        // These count how many messages from each list are already printed, so each command prints
        // only what it added.
        int chatShown = 0, actionBarShown = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Blank lines are neither run nor followed by a tick.
            if (line.isBlank()) continue;
            server.runCommand(player, line);
            // One tick after each command lets anything the command schedules show up before
            // printing.
            server.tick();
            chatShown = print(player.messages, chatShown);
            actionBarShown = print(player.actionBar, actionBarShown);
        }
        server.logout(player);
    }

    /**
     * Prints shown[from..] and returns the new mark. The list must never shrink below from, or
     * subList throws.
     */
    private static int print(List<Component> shown, int from) {
        for (Component message : shown.subList(from, shown.size())) {
            System.out.println(message.getString());
        }
        return shown.size();
    }
}
