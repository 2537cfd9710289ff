/*
 * Keeps one shared set of character stats that server packets update and that is mirrored into
 * display strings. applyUpdate reads the packet status to pick which int fields to overwrite and
 * then always calls decodeStrings. decodeStrings reads the four base stats back through getStat
 * and formats each into one of the four string fields. The byte ids in getStat name the same stats
 * as status codes 0 to 3 in applyUpdate.
 */
package com.app.f.item;

import com.app.font.UiHelper;
import com.app.net.Packet;

public class PlayerStats {

    private static PlayerStats instance;

    private int strength;
    private int agility;
    private int intellect;
    private int wisdom;

    public int hp;
    public int mp;
    public int exp;
    public int level;

    // Text forms of the four base stats.
    public String title;
    public String description;
    public String footer;
    public String hint;

    private PlayerStats() {
    }

    /**
     * Lazily creates the single instance; synchronized on the class, so two threads making the
     * first call cannot create two instances.
     */
    public static synchronized PlayerStats getInstance() {
        if (instance == null) {
            instance = new PlayerStats();
        }
        return instance;
    }

    // Refreshes the text forms of the base stats.
    private void decodeStrings() {
        // The string fields do not follow stat id order: title gets strength (0), description
        // agility (3), footer intellect (2) and hint wisdom (1).
        title = UiHelper.formatNumberText(PlayerStats.getInstance().getStat((byte) 0));
        description = UiHelper.formatNumberText(PlayerStats.getInstance().getStat((byte) 3));
        footer = UiHelper.formatNumberText(PlayerStats.getInstance().getStat((byte) 2));
        hint = UiHelper.formatNumberText(PlayerStats.getInstance().getStat((byte) 1));
    }

    public int getStat(byte statId) {
        switch (statId) {
            case 0: return strength;
            case 1: return wisdom;
            case 2: return intellect;
            case 3: return agility;
            // Any id outside 0 to 3 yields 0, including the codes applyUpdate uses for HP, MP, EXP
            // and level.
            default: return 0;
        }
    }

    // Decodes a packet containing one or more stat updates.
    // Status values select which field to update:
    //   -1 = all 8 stats at once
    //    0 = strength,  1 = wisdom,  2 = intellect,  3 = agility
    //    4 = HP,        5 = MP,      6 = EXP,         7 = level
    public void applyUpdate(Packet packet) {
        // A status outside -1 to 7 reads nothing and changes no field, but the strings are still
        // refreshed afterwards.
        switch (packet.getStatus()) {
            case -1: // full stat block
                // This read order fixes the layout of the full block: eight ints, base stats
                // first, then HP, MP, EXP and level.
                strength  = packet.readInt();
                wisdom    = packet.readInt();
                intellect = packet.readInt();
                agility   = packet.readInt();
                hp        = packet.readInt();
                mp        = packet.readInt();
                exp       = packet.readInt();
                level     = packet.readInt();
                break;
            case 0: strength  = packet.readInt(); break;
            case 1: wisdom    = packet.readInt(); break;
            case 2: intellect = packet.readInt(); break;
            case 3: agility   = packet.readInt(); break;
            case 4: hp        = packet.readInt(); break;
            case 5: mp        = packet.readInt(); break;
            case 6: exp       = packet.readInt(); break;
            case 7: level     = packet.readInt(); break;
        }

        decodeStrings();
    }
}
