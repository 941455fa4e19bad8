/* Stand-in for the Minecraft server's chat text: the "text" of a JSON chat component, read by Gson. */
package net.minecraft.server.v1_8_R3;

import com.google.gson.JsonParser;

public class IChatBaseComponent {

    public final String text;

    IChatBaseComponent(String text) {
        this.text = text;
    }

    public static class ChatSerializer {

        public static IChatBaseComponent a(String json) {
            return new IChatBaseComponent(JsonParser.parseString(json).getAsJsonObject().get("text").getAsString());
        }
    }
}
