/* Stand-in for the Minecraft server's connection to a player: packets reach the player at once. */
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class PlayerConnection {

    private final CraftPlayer player;

    public PlayerConnection(CraftPlayer player) {
        this.player = player;
    }

    public void sendPacket(PacketPlayOutPlayerListHeaderFooter packet) {
        packet.sendTo(player);
    }
}
