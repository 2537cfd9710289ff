/*
 * Describes one pet entry read from a packet and builds its coloured display names. The
 * constructor also starts loading the pet's icon image.
 */
package com.app.pet;

import com.app.font.RichText;
import com.app.render.ItemStyles;
import com.app.render.ResourceKeys;
import com.app.net.Packet;
import com.app.resource.ImageResource;

public class PetInfo {

   public short id;
   public String title;
   public String subtitle;
   public byte kind;
   public String iconName;
   public String path;
   public byte rarity;
   public byte level;
   public ImageResource image;

   /**
    * Fields are read in wire order; the icon key is iconName plus the first entry of
    * ResourceKeys.suffixes.
    */
   public PetInfo(Packet packet) {
      this.id = packet.readShort();
      this.title = packet.readString();
      this.subtitle = packet.readString();
      this.kind = packet.readByte();
      this.iconName = packet.readString();
      this.path = packet.readString();
      this.rarity = packet.readByte();
      this.level = packet.readByte();
      this.image = ImageResource.load(this.iconName + ResourceKeys.suffixes[0], (byte)10);
   }

   /**
    * The colour comes from ItemStyles.colors indexed by kind, so kind must be a valid index into
    * that array.
    */
   public String getTitle() {
      return RichText.colorTag(RichText.toColorString(ItemStyles.colors[this.kind]), this.title);
   }

   /**
    * A non-null, non-empty subtitle is joined with a hyphen, so title "A" and subtitle "B" give
    * "A-B" in the kind's colour. Otherwise the result matches getTitle.
    */
   public String getFullTitle() {
      return this.subtitle != null && !this.subtitle.equals("")?RichText.colorTag(RichText.toColorString(ItemStyles.colors[this.kind]), this.title + "-" + this.subtitle):this.getTitle();
   }

}
