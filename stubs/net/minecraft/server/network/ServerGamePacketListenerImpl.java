// Plain stand-in for a player's connection: no client exists, so sent packets are kept.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    private final List<Packet> sent = new ArrayList<>();

    public void send(Packet packet) {
        sent.add(packet);
    }
}
