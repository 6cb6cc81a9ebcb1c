// Plain stand-in for Minecraft's ClientboundSetPassengersPacket: an entity and its passengers at the time.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundSetPassengersPacket implements Packet {
    private final Entity vehicle;
    private final List<Entity> passengers;

    public ClientboundSetPassengersPacket(Entity vehicle) {
        this.vehicle = vehicle;
        this.passengers = vehicle.getPassengers();
    }
}
