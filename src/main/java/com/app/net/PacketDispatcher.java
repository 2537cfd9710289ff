/*
 * Routes each received packet to the singleton handler for its module number. dispatchPending
 * drains the PacketReader queue and feeds the packets to dispatch in queue order; dispatch picks
 * the handler by getModule, and each handler then switches on getOpcode. An exception thrown while
 * handling one packet is caught and logged here, so the remaining packets of the batch are still
 * dispatched.
 */
package com.app.net;

import com.app.log.Logger;
import com.app.session.SessionManager;

public class PacketDispatcher {

    public static void dispatchPending() {
        PacketReader reader = PacketReader.getInstance();
        // No reader yet means nothing to dispatch.
        if (reader == null) {
            return;
        }
        Packet[] packets = reader.drainQueue();
        for (int i = 0; i < packets.length; i++) {
            dispatch(packets[i]);
            // Each slot is nulled right after its packet is handled.
            packets[i] = null;
        }
    }

    // Routes a packet to the handler of its main protocol (module) number.
    public static void dispatch(Packet packet) {
        try {
            // Module numbers with no case here are ignored; negative cases such as -86 match
            // modules above 127 when read as signed bytes.
            switch (packet.getModule()) {
                case 0:
                    // Module 0 packets with opcode -13 are dropped without being handled.
                    if (packet.getOpcode() != -13) {
                        LoginHandler.getInstance().dispatch(packet);
                    }
                    break;
                case 2:
                    GameStateHandler.getInstance().dispatch(packet);
                    break;
                case 3:
                    ItemPacketHandler.getInstance().dispatch(packet);
                    break;
                case 4:
                    BattleHandler.getInstance().dispatch(packet);
                    break;
                case 5:
                    ServerMessageHandler2.getInstance().dispatch(packet);
                    break;
                case 7:
                    QuestHandler.getInstance().dispatch(packet);
                    break;
                case 88:
                    GameMessageHandler.getInstance().dispatch(packet);
                    break;
                case 9:
                    TeamPacketHandler.getInstance().dispatch(packet);
                    break;
                case 11:
                    TradeMessageHandler.getInstance().dispatch(packet);
                    break;
                case 12:
                    InventoryHandler.getInstance().dispatch(packet);
                    break;
                case 13:
                    ItemHandler.getInstance().dispatch(packet);
                    break;
                case 14:
                    GuildHandler.getInstance().dispatch(packet);
                    break;
                case 15:
                    ItemHandler2.getInstance().dispatch(packet);
                    break;
                case 16:
                    GameHandler.getInstance().dispatch(packet);
                    break;
                case 17:
                    ResultRouter.getInstance().dispatch(packet);
                    break;
                case 18:
                    RoomHandler.getInstance().dispatch(packet);
                    break;
                case 19:
                    PacketHandler.getInstance().dispatch(packet);
                    break;
                case 20:
                    ItemPacketHandler2.getInstance().dispatch(packet);
                    break;
                case 22:
                    TradeHandler.getInstance().dispatch(packet);
                    break;
                case 23:
                    ActivityHandler.getInstance().dispatch(packet);
                    break;
                case 115:
                    MainHandler.getInstance().dispatch(packet);
                    break;
                case -86:
                    ServerMessageHandler.getInstance().dispatch(packet);
                    break;
                case -18:
                    SocialHandler.getInstance().dispatch(packet);
                    break;
                case -1:
                    SessionManager.getInstance().dispatch(packet);
                    break;
            }
        } catch (Exception x) {
            // Logs the exception and then a line with the module, the opcode and the body length.
            Logger.getInstance().error(x);
            // Integer.toHexString sign-extends negatives, so module -86 is logged as ffffffaa.
            Logger.getInstance().error("\u4e3b\u534f\u8bae:" + Integer.toHexString(packet.getModule()) + ",\u5b50\u534f\u8bae:" + Integer.toHexString(packet.getOpcode()) + "\u5904\u7406\u5931\u8d25,\u5305\u4f53\u957f\u5ea6\uff1a" + packet.getLength());
        }
    }
}
