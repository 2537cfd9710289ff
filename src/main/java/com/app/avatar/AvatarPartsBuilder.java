/*
 * Turns a gender and a rank index into a keyed chain of sprite layers, and maps appearance slots
 * to the same layer keys. `buildLayers` fetches two parallel 11-slot path tables, one of base
 * paths and one of overlay paths, chosen by gender (0 for male, anything else for female) and by
 * index 1 to 4. It makes one layer for each slot whose base path is not null and keys it by its
 * slot number. A lazily created shared instance only holds an `Avatar` reference for callers that
 * set and read it.
 */
package com.app.avatar;

import com.app.rolecreate.RoleBase;

public class AvatarPartsBuilder {
    private Avatar avatar;
    private static AvatarPartsBuilder instance;

    // Maps an appearance slot to its layer key
    public static int adjustIndex(int slot) {
        // Slots 0 and 1 keep their number, slots 2 to 5 add 2 and give 4 to 7, and slots 6 and up
        // add 3. For example, slot 6 gives 9. Keys 2, 3 and 8 never come out of this mapping, and
        // `Avatar` uses 8 for hair.
        int key = slot >= 2 ? ((slot < 6) ? (slot + 2) : (slot + 3)) : slot;

        return key;
    }

    /**
     * The index must be 1 to 4. Any other value leaves both tables null, and reading their length
     * fails.
     */
    public static SpriteHandle buildLayers(byte gender, byte index) {
        String[] overlayPaths = getOverlayPaths(gender, index);
        String[] basePaths = getBasePaths(gender, index);
        SpriteHandle head = null;
        for (short s = 0; s < basePaths.length; s = (short) (s + 1)) {
            if (basePaths[s] != null) {
                // The overlay path is passed first and the base path second. Slots are skipped
                // only when the base path is null, and both tables have nulls in the same slots.
                SpriteHandle layer = SpriteHandle.create(overlayPaths[s], basePaths[s]);
                // The slot number becomes the key, so the body in slot 2 is key 2, which `Avatar`
                // reads for its bounds.
                layer.setKey(s);
                // The first non-null slot becomes the head, and every later layer is appended to
                // it with `addPlain`.
                if (head == null)
                    head = layer;
                else
                    head.addPlain(layer);
            }
        }
        return head;
    }

    public static SpriteHandle buildFromSpec(RoleBase character) {
        // The character's rank is used as the table index.
        SpriteHandle layers = buildLayers(character.gender, character.rank);
        return layers;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized AvatarPartsBuilder getInstance() {
        if (instance == null)
            instance = new AvatarPartsBuilder();
        return instance;
    }

    private static String[] getBasePaths(byte gender, byte index) {
        String prefix = "female_";
        if (gender == 0) {
            prefix = "male_";
        }
        String[] paths = null;
        int size;
        // The four cases differ in the cloth and pants suffix, weapon number and hair number. Only
        // case 3 fills slots 0 and 10.
        switch (index) {
            case 1:
                size = 11;
                paths = new String[size];
                paths[0] = null;
                paths[1] = ("/newbin/" + prefix + "cape_1");
                paths[2] = ("/newbin/" + prefix + "body");
                paths[3] = ("/newbin/" + prefix + "underwear");
                paths[4] = ("/newbin/" + prefix + "cloth_301");
                paths[5] = ("/newbin/" + prefix + "pants_301");
                // Unlike the other slots, this base weapon path ignores gender and always names
                // the male file.
                paths[6] = "/newbin/male_weapon_401";
                paths[7] = ("/newbin/" + prefix + "cape_1");
                paths[8] = ("/newbin/" + prefix + "hair_1");
                paths[9] = ("/newbin/" + prefix + "weapon_effect");
                paths[10] = null;
                break;
            case 2:
                size = 11;
                paths = new String[size];
                paths[0] = null;
                paths[1] = ("/newbin/" + prefix + "cape_1");
                paths[2] = ("/newbin/" + prefix + "body");
                paths[3] = ("/newbin/" + prefix + "underwear");
                paths[4] = ("/newbin/" + prefix + "cloth_1");
                paths[5] = ("/newbin/" + prefix + "pants_1");
                paths[6] = "/newbin/male_weapon_701";
                paths[7] = ("/newbin/" + prefix + "cape_1");
                paths[8] = ("/newbin/" + prefix + "hair_3");
                paths[9] = ("/newbin/" + prefix + "weapon_effect");
                paths[10] = null;
                break;
            case 3:
                size = 11;
                paths = new String[size];
                paths[0] = ("/newbin/male_shield_1");
                paths[1] = ("/newbin/" + prefix + "cape_1");
                paths[2] = ("/newbin/" + prefix + "body");
                paths[3] = ("/newbin/" + prefix + "underwear");
                paths[4] = ("/newbin/" + prefix + "cloth_301");
                paths[5] = ("/newbin/" + prefix + "pants_301");
                paths[6] = "/newbin/male_weapon_101";
                paths[7] = ("/newbin/" + prefix + "cape_1");
                paths[8] = ("/newbin/" + prefix + "hair_5");
                paths[9] = ("/newbin/" + prefix + "weapon_effect");
                paths[10] = ("/newbin/male_shield_1");
                break;
            case 4:
                size = 11;
                paths = new String[size];
                paths[0] = null;
                paths[1] = ("/newbin/" + prefix + "cape_1");
                paths[2] = ("/newbin/" + prefix + "body");
                paths[3] = ("/newbin/" + prefix + "underwear");
                paths[4] = ("/newbin/" + prefix + "cloth_1");
                paths[5] = ("/newbin/" + prefix + "pants_1");
                paths[6] = "/newbin/male_weapon_601";
                paths[7] = ("/newbin/" + prefix + "cape_1");
                paths[8] = ("/newbin/" + prefix + "hair_7");
                paths[9] = ("/newbin/" + prefix + "weapon_effect");
                paths[10] = null;
        }

        return paths;
    }

    private static String[] getOverlayPaths(byte gender, byte index) {
        String prefix = "female_";
        if (gender == 0) {
            prefix = "male_";
        }
        String[] paths = null;
        int size;
        switch (index) {
            case 1:
                size = 11;
                paths = new String[size];
                paths[0] = null;
                // Slot 1 uses the cape_down file here, while the base table uses cape_1.
                paths[1] = ("/newbin/" + prefix + "cape_down_1");
                paths[2] = ("/newbin/" + prefix + "body");
                paths[3] = ("/newbin/" + prefix + "underwear");
                paths[4] = ("/newbin/" + prefix + "cloth_301");
                paths[5] = ("/newbin/" + prefix + "pants_301");
                paths[6] = ("/newbin/" + prefix + "weapon_401");
                // Slot 7 uses cape_up here, so one cape is split over two layer keys.
                paths[7] = ("/newbin/" + prefix + "cape_up_1");
                paths[8] = ("/newbin/" + prefix + "hair_1");
                paths[9] = ("/newbin/" + prefix + "weapon_effect");
                paths[10] = null;
                break;
            case 2:
                size = 11;
                paths = new String[size];
                paths[0] = null;
                paths[1] = ("/newbin/" + prefix + "cape_down_1");
                paths[2] = ("/newbin/" + prefix + "body");
                paths[3] = ("/newbin/" + prefix + "underwear");
                paths[4] = ("/newbin/" + prefix + "cloth_1");
                paths[5] = ("/newbin/" + prefix + "pants_1");
                paths[6] = ("/newbin/" + prefix + "weapon_701");
                paths[7] = ("/newbin/" + prefix + "cape_up_1");
                paths[8] = ("/newbin/" + prefix + "hair_3");
                paths[9] = ("/newbin/" + prefix + "weapon_effect");
                paths[10] = null;
                break;
            case 3:
                size = 11;
                paths = new String[size];
                // Slots 0 and 10 pair the shield_down and shield_up files with a single base
                // shield path.
                paths[0] = ("/newbin/" + prefix + "shield_down_1");
                paths[1] = ("/newbin/" + prefix + "cape_down_1");
                paths[2] = ("/newbin/" + prefix + "body");
                paths[3] = ("/newbin/" + prefix + "underwear");
                paths[4] = ("/newbin/" + prefix + "cloth_301");
                paths[5] = ("/newbin/" + prefix + "pants_301");
                paths[6] = ("/newbin/" + prefix + "weapon_101");
                paths[7] = ("/newbin/" + prefix + "cape_up_1");
                paths[8] = ("/newbin/" + prefix + "hair_5");
                paths[9] = ("/newbin/" + prefix + "weapon_effect");
                paths[10] = ("/newbin/" + prefix + "shield_up_1");
                break;
            case 4:
                size = 11;
                paths = new String[size];
                paths[0] = null;
                paths[1] = ("/newbin/" + prefix + "cape_down_1");
                paths[2] = ("/newbin/" + prefix + "body");
                paths[3] = ("/newbin/" + prefix + "underwear");
                paths[4] = ("/newbin/" + prefix + "cloth_1");
                paths[5] = ("/newbin/" + prefix + "pants_1");
                paths[6] = ("/newbin/" + prefix + "weapon_601");
                paths[7] = ("/newbin/" + prefix + "cape_up_1");
                paths[8] = ("/newbin/" + prefix + "hair_7");
                paths[9] = ("/newbin/" + prefix + "weapon_effect");
                paths[10] = null;
        }

        return paths;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    public Avatar getAvatar() {
        return this.avatar;
    }
}
