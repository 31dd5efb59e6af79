// Stand-in for Bukkit's command sender: the console or a player. Ops and the console have every permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {

    public final List<String> messages = new ArrayList<>(); // as shown, without colour codes
    private final String name;
    private boolean op;

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean hasPermission(String permission) {
        return op;
    }

    public void sendMessage(String message) {
        String shown = message.replaceAll("\u00a7.", "");
        messages.add(shown);
        System.out.println("[to " + name + "] " + shown.replace("\n", " / "));
    }
}
