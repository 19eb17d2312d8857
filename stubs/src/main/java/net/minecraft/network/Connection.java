// Stand-in for the host's net.minecraft.network.Connection (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

/** One side of a connection. In the stand-in it only records the packets sent through it. */
public class Connection extends ChannelInboundHandlerAdapter {
    private final PacketFlow receiving;
    private final List<Packet<?>> sent = Collections.synchronizedList(new ArrayList<>());
    private Channel channel;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        this.channel = ctx.channel();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        this.channel = ctx.channel();
        super.channelActive(ctx);
    }

    public Channel channel() {
        return channel;
    }

    public PacketFlow getReceiving() {
        return receiving;
    }

    public PacketFlow getSending() {
        return receiving.getOpposite();
    }

    public boolean isConnected() {
        return channel != null && channel.isOpen();
    }

    public boolean isMemoryConnection() {
        return true;
    }

    /** Records the packet. */
    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    /** Every packet sent so far, oldest first. */
    public List<Packet<?>> sentPackets() {
        return List.copyOf(sent);
    }
}
