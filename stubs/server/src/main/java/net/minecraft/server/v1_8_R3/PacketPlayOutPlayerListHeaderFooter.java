/* Stand-in for the Minecraft server's tab-list header and footer packet: header a, footer b. */
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class PacketPlayOutPlayerListHeaderFooter {

    private IChatBaseComponent a;
    private IChatBaseComponent b;

    public PacketPlayOutPlayerListHeaderFooter(IChatBaseComponent a) {
        this.a = a;
    }

    void sendTo(CraftPlayer player) {
        player.setTab(a == null ? null : a.text, b == null ? null : b.text);
    }
}
