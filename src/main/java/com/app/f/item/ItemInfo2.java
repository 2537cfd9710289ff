/*
 * Holds one item's description as decoded from a Packet and renders it as a rich-text tooltip.
 * parse and readFrom read a fixed header, then a flag word and common fields, then a tail whose
 * layout depends on type and subType, so the read order must match the stream exactly. Types up to
 * 400 are equipment carrying stats, jobs and quality; 500, 600, 700 and 800 carry an optional
 * effect table and small extras. describe joins lines with the "/m" marker, colours the name by
 * grade, and checks jobs and level against the current Hero's RoleInfo.
 */
package com.app.f.item;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ItemStyles;
import com.app.player.stats.Hero;
import com.app.player.stats.RoleInfo;
import com.app.net.Packet;

public class ItemInfo2 {
    public short itemId;
    public String name;
    public String alias;
    public String iconName;
    /**
     * Shown by describe as the unit price, or divided by three as the merchant buy price.
     */
    public int price=0;
    public byte stackSize=1;
    public byte unitSize=1;
    public boolean isNew;
    public boolean unsellable;
    public boolean identified;
    public boolean equipable;
    public boolean tradable;
    public boolean boundToOwner;
    public boolean lockedByUser;
    public boolean unique;
    public boolean stackable;
    /**
     * Stays -1 until a state-1 equipment record supplies it; qualityName shows any value outside 0
     * to 3 with the fallback label.
     */
    public int quality=-1;
    /**
     * Starts at 1 and is overwritten for every type that sends a state byte; 1 is the state in
     * which stats or effects are read, and describe marks anything else as unidentified.
     */
    public byte state=1;
    public byte slot;
    /**
     * Null when no job list was read; hasJob then accepts any rank and appendJobs prints nothing.
     */
    public byte[] jobs;
    public byte setId;
    /**
     * Indexes ItemStyles.colors for every coloured name, so it must stay within that array.
     */
    public byte grade;
    public int subType;
    /**
     * For equipment, set to an empty ItemInfo before the state byte and replaced by ItemInfo.read
     * only when state is 1; after parse it stays null for type 1 and all types above 400.
     */
    public ItemInfo stats;
    public String tip;
    public int value;
    public short exp;
    public short maxExp;
    public byte expType;
    public byte fragmentKind;
    public byte fragmentCount;
    public String title;
    public int requiredLevel;
    public int count;
    public int type;
    /**
     * Only read when state is 1, for types 500, 600, 700 and subtypes 803 and 805 to 811 of type
     * 800; null otherwise.
     */
    public ValueTable effects;

    private String fragmentName;

    /**
     * Maps quality 0 to 3 onto fixed labels; every other value, including the unread -1, yields
     * the fallback label.
     */
    public static String qualityName(int quality) {
        switch (quality) {
            case 0: {
                return "普通";
            }
            case 1: {
                return "良好";
            }
            case 2: {
                return "卓越";
            }
            case 3: {
                return "完美";
            }
        }
        return "未知";
    }

    public static ItemInfo2 parse(Packet data) {
        ItemInfo2 info = new ItemInfo2();
        info.readFrom(data);
        return info;
    }

    /**
     * Slot 0 gives an empty label, and any value other than 0 to 3 shares the default label.
     */
    private String armorName(byte slot) {
        switch (slot) {
            case 0:
                return "";
            case 1:
                return "布甲";
            case 2:
                return "皮甲";
            case 3:
                return "板甲";
            default:
                return "副手";
        }
    }

    public String speedName() {
        // Thresholds are inclusive and checked from highest down: 15 fails >= 20 but passes >= 10,
        // giving the third label. Needs stats non-null.
        short speed = stats.requiredLevel;
        if (speed >= 30) return "缓慢";
        if (speed >= 20) return "慢速";
        if (speed >= 10) return "较慢";
        if (speed >= 0) return "一般";
        if (speed >= -10) return "较快";
        if (speed >= -20) return "快速";
        if (speed < -20) return "急速";
        return "未知";
    }

    public boolean isBound() {
        // All four flags must be set; bind sets exactly these four.
        return identified&&equipable&&boundToOwner&&lockedByUser;
    }

    public String displayName() {
        // Falls back to name when alias is null or empty.
        return alias != null && !alias.equals("") ? this.alias : this.name;
    }
    
    public String coloredName(){
        return RichText.colorTag(RichText.toColorString(ItemStyles.colors[grade]), name);
    }
    
    public String coloredAlias(){
    	if(this.alias != null && !this.alias.equals("")){
    		return RichText.colorTag(RichText.toColorString(ItemStyles.colors[grade]), alias);
    	}else {
    		return coloredName();
    	}
    }
    
    /**
     * A null job list means unrestricted; otherwise only an exact rank match returns true.
     */
    public boolean hasJob(byte rank) {
        if (jobs != null) {
            for (int i = 0; i < jobs.length; ++i) {
                if (jobs[i]==rank)
                    return true;
            }
        } else
            return true;
        return false;
    }

    public void readFrom(Packet data) {
        // Read order is id, name, alias, icon, price, then the flag block and the type-specific
        // tail; each later read depends on the earlier ones having consumed their bytes.
        this.itemId = data.readShort();
        this.name = data.readString();
        this.alias = data.readString();
        this.iconName = data.readString();
        this.price = data.readInt();
        readBaseFields(this, data);
        readTypeData(this, data);
    }

    private static void readBaseFields(ItemInfo2 item, Packet data) {
        // One int packs the nine boolean flags in bits 0 to 8; for example flags 0x105 sets isNew,
        // identified and stackable.
        int flags = data.readInt();
        item.isNew = (flags & 0x1) != 0;
        item.unsellable = (flags & 0x2) != 0;
        item.identified = (flags & 0x4) != 0;
        item.equipable = (flags & 0x8) != 0;
        item.tradable = (flags & 0x10) != 0;
        item.boundToOwner = (flags & 0x20) != 0;
        item.lockedByUser = (flags & 0x40) != 0;
        item.unique = (flags & 0x80) != 0;
        item.stackable = (flags & 0x100) != 0;
        // These bytes are signed; the type and subType read here decide which tail readTypeData
        // expects.
        item.stackSize = data.readByte();
        item.unitSize = data.readByte();
        item.setId = data.readByte();
        item.requiredLevel = data.readInt();
        item.grade = data.readByte();
        item.type = data.readInt();
        item.subType = data.readInt();
        item.title = data.readString();
        item.tip = data.readString();
    }

    private static void readTypeData(ItemInfo2 item, Packet data) {
        // Type 1 has no tail at all.
        if (item.type == 1)
            return;
        // Every other type up to 400, including zero and negatives, is read as equipment.
        if (item.type <= 400) {
            // Allocated before reading so stats is non-null even when state is not 1, since the
            // type 200 and 400 cases of describe read it without checking state.
            item.stats = new ItemInfo();
            item.slot = data.readByte();
            byte jobCount = data.readByte();
            // The count is a signed byte; zero or a negative value leaves jobs null.
            if (jobCount > 0) {
                item.jobs = new byte[jobCount];
                for (int i = 0; i < jobCount; ++i) {
                    item.jobs[i] = data.readByte();
                }
            }
            item.state = data.readByte();
            if (item.state == 1) {
                item.quality = data.readByte();

                // Replaces the empty ItemInfo with the decoded one, passing this item along.
                item.stats = ItemInfo.read(data, item);
            }
            return;
        }
        // Tails above 400 differ per type; unlisted types read nothing more.
        switch (item.type) {
            case 600: {
                item.state = data.readByte();
                if (item.state == 1)
                    item.effects = ValueTable.read(data);
                item.value = data.readInt();
                break;
            }
            case 500: {
                item.state = data.readByte();
                if (item.state == 1)
                    item.effects = ValueTable.read(data);
                // Only subtype 501 carries experience fields, which describe shows as exp/maxExp.
                if (item.subType == 501) {
                    item.expType = data.readByte();
                    item.exp = data.readShort();
                    item.maxExp = data.readShort();
                }
                break;
            }
            case 700: {
                item.state = data.readByte();
                if (item.state == 1)
                    item.effects = ValueTable.read(data);

                break;
            }
            case 800:
                // 801 carries one byte, 802 a name and a count, the listed subtypes a state with
                // optional effects; other subtypes read nothing.
                switch (item.subType) {
                    case 803:
                    case 805:
                    case 806:
                    case 807:
                    case 808:
                    case 809:
                    case 810:
                    case 811:
                        item.state = data.readByte();
                        if (item.state == 1)
                            item.effects = ValueTable.read(data);
                        break;
                    case 801: {
                        item.fragmentKind = data.readByte();
                        break;
                    }
                    case 802: {
                        item.fragmentName = data.readString();
                        item.fragmentCount = data.readByte();
                        break;
                    }
                    default:
                        break;
                }

                break;

            default:
                break;
        }
    }

    public boolean canUseBy(EquipSlots sets){
        // True only when stats exist, effectCount is non-zero and typeForId for it equals the size
        // of effectData; describe shows the same two numbers as count/total.
        return stats!=null&&stats.effectCount!=0&&sets.typeForId(stats.effectCount)==stats.effectData.getCount();
    }
    public void bind(){
    	this.boundToOwner=true;
    	this.equipable=true;
    	this.identified=true;
    	this.lockedByUser=true;
    }

    /**
     * The state parameter only picks the non-shop price label, while this.state controls the
     * identified display. j is the line width passed to the padding helper, and shopPrice is the shop
     * price shown.
     */
    public StringBuffer describe(boolean inbag, int j, boolean isShop,final int shopPrice, String sellerName, byte state) {
        // The current Hero's RoleInfo supplies rank and level, which turn job and level lines red
        // when unmet.
        Hero hero=Hero.getInstance();
        RoleInfo info = hero.getSkillInfo();
        StringBuffer buffer = new StringBuffer();
        String nameColor = RichText.toColorString(ItemStyles.colors[this.grade]);

        String labelColor = RichText.toColorString(0xffffff);
        String valueColor = RichText.toColorString(0x0fadff);
        String effectColor = RichText.toColorString(0x18c20a);


        // Alias and name get a line each only when alias is non-empty and state is 1; alias must
        // be non-null here.
        if (this.alias.length() > 0 && this.state == 1) {
            buffer.append(RichText.colorTag(nameColor, this.alias));
            buffer.append("/m").append(RichText.colorTag(nameColor, this.name));
        } else {
            buffer.append(RichText.colorTag(nameColor, this.name));
        }
        // Bind status is padded to width j on the name's line.
        appendBindStatus(buffer, inbag, j);
        // "/m" starts a new tooltip line.
        if (this.state != 1) {
            buffer.append("/m");
            buffer.append(RichText.colorText(0xff0000, "未鉴定"));
        }

        if (this.type <= 400) {
            switch (this.type) {
                case 100:
                    if (this.state == 1) {
                        buffer.append("/m");
                        // stat 0 picks the physical damage label, anything else the magic one.
                        if (stats.stat==0)
                            buffer.append(RichText.colorTag(labelColor, "物理伤害:"));
                        else
                            buffer.append(RichText.colorTag(labelColor, "魔法伤害:"));
                        String damage = stats.minDamage + "-" + stats.maxDamage;
                        buffer.append(RichText.colorTag(valueColor, damage));
                        // Padding is computed from the physical label text; both labels have the
                        // same length, so the hand label lines up either way.
                        String s = UiHelper.buildPadding("物理伤害:" + damage, "主手", j);
                        buffer.append(s);
                        // Subtype 112 forces the off-hand label; otherwise element 1 or 0 picks
                        // two-hand or main-hand, and other values print no hand label.
                        if(this.subType==112)
                            buffer.append("副手");
                        else if (stats.element == 1) {
                            buffer.append("双手");
                        } else if (stats.element == 0) {
                            buffer.append("主手");
                        }
                        buffer.append("/m");
                        appendDurability(buffer, labelColor, valueColor, j);
                    }
                    break;
                case 200:
                    // The armour line shows only when durability is positive.
                    if (stats.durability > 0) {
                        buffer.append("/m");
                        buffer.append(RichText.colorTag(labelColor, "护　甲:"));
                        buffer.append(RichText.tagWithInt(valueColor, stats.durability));
                        String s = UiHelper.buildPadding("护　甲:" + stats.durability, "布甲", j);
                        buffer.append(s).append(this.armorName(stats.flags));
                    }
                    if (stats.maxDurability > 0) {
                        buffer.append("/m");
                        buffer.append(RichText.colorTag(labelColor, "魔　抗:"));
                        buffer.append(RichText.tagWithInt(valueColor, stats.maxDurability));
                        // The armour-type label follows magic resist only when the armour line
                        // above was skipped, so it appears once.
                        if (stats.durability<=0){
                            String s = UiHelper.buildPadding("魔　抗:" + stats.maxDurability, "布甲", j);
                            buffer.append(s).append(this.armorName(stats.flags));
                        }
                    }
                    // The durability line uses posX/posY as current/max and needs a positive max.
                    if (stats.posY > 0) {
                        buffer.append("/m");
                        appendDurability(buffer, labelColor, valueColor, j);
                    }
                    break;
                case 400:
                    if (stats.charges > 0) {
                        buffer.append("/m");
                        // charges is cast to int before being shown, and the war-power text is
                        // padded against this line.
                        String s = "占用空间" + (int) stats.charges;
                        buffer.append(s);
                        appendWarPower(buffer, s, j);
                    }
                    break;
                default:
                    break;
            }
            // Jobs, quality and level requirement apply to every equipment type, including type 1
            // and types with no case above.
            appendJobs(info, buffer, labelColor, valueColor);
            buffer.append("/m");
            buffer.append(RichText.colorTag(labelColor, "品　质:"));
            buffer.append(RichText.colorTag(valueColor, qualityName(this.quality) + "　"));
            appendLevelRequirement(info, buffer, labelColor, valueColor);
            if (this.type == 100) {
                buffer.append("/m");
                buffer.append(RichText.colorTag(labelColor, "攻　速:" + speedName()));
            }
            if (unique) {
                buffer.append("/m").append("只可装备一件");
            }
        } else {
            switch (this.type) {
                case 500: {
                    switch (this.subType) {
                        case 501: {
                            buffer.append("/m");
                            buffer.append("经　验:");
                            buffer.append(RichText.colorTag(valueColor, new StringBuffer().append(this.exp).append("/").append(this.maxExp).toString()));
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case 800: {
                    if (this.subType == 802) {
                        buffer.append("/m");
                        buffer.append("任务物品");
                    }
                    break;
                }
                default:
                    break;
            }
            // Non-equipment shows a level line only above level 1.
            if (this.requiredLevel >1) {
                buffer.append("/m");
                appendLevelRequirement(info, buffer, labelColor, valueColor);
            }
        }
        // For subtype 701 the tip comes before the effects; the later block puts it after them for
        // every other subtype.
        if(subType!=701)
            appendEffects(buffer, effectColor);
        else if (tip != null && !tip.equals("")) {
            buffer.append("/m");
            buffer.append(this.tip);
        }
        // optionFlag is the socket total and optionCount the filled ones; with 3 and 1 the header
        // reads (1/3), socket 1 lists its effects and sockets 2 and 3 show the grey empty label.
        if(this.stats!=null&&this.stats.optionFlag>0){
            buffer.append("/m");
        	buffer.append(RichText.colorText(0xffffff, "镶嵌孔数("+(int)this.stats.optionCount+"/"+(int)this.stats.optionFlag+")"));
            for( byte i=0;i<this.stats.optionFlag;i++){
            	if(this.stats.optionCount-1>=i){
	                buffer.append("/m");
	                buffer.append(RichText.colorText(ItemStyles.colors[this.stats.optionValues[i]], "("+(i+1)+")"+this.stats.optionNames[i]+":"));
	                byte count=this.stats.optionData[i].getCount();
	                for(int k=0;k<count;k++){
	                	String tip=UiHelper.describeBuffEffect(this.stats.optionData[i].getKeys()[k], this.stats.optionData[i].getValues()[k]);
	                	if(tip.length()>0){
	                		// Commas separate a socket's effects, none after the last.
	                		if(count>1&&k<count-1)
	                			tip+=",";
	                		buffer.append(RichText.colorTag(effectColor, tip));
	                	}
	                }
            	}else{
            		buffer.append("/m");
            		buffer.append(RichText.colorText(0xaaaaaa, "("+(i+1)+")"+"未镶嵌"));
            	}
            }
        }
        
        if(this.stats != null&&this.stats.setName!=null){
        	buffer.append("/m");
            buffer.append(RichText.colorText(0xffffff, "已附魔:"));
            buffer.append(RichText.colorText(0xffffff, this.stats.setName));
            // Only the first entry of setData is described.
            String tip=UiHelper.describeBuffEffect(this.stats.setData.getKeys()[0], this.stats.setData.getValues()[0]);
            if(tip.length()>0)
            	buffer.append("/m").append(RichText.colorTag(effectColor, tip));
        }
        
        if (this.stats != null && this.stats.effectCount > 0) {
            
        	ValueTable table = this.stats.effectData;
        	byte count=0;
        	// The worn-piece count comes from EquipSlots.current when set, else from the
        	// EquipSlots singleton.
        	if(EquipSlots.current!=null){
        		count = EquipSlots.current.typeForId(this.stats.effectCount);
        	}else{
        		count = EquipSlots.getInstance().typeForId(this.stats.effectCount);
        	}
            buffer.append("/m");
            buffer.append(RichText.colorText(0xfff3a4, this.stats.effectName+"("+count+"/"+table.getCount()+")"));
            // lines for pieces already worn are highlighted
            for (int i = 0; i < table.getCount(); i++) {
            	String tip=UiHelper.describeBuffEffect(table.getKeys()[i], table.getValues()[i]);
            	if(tip.length()>0){
            		tip="("+(i+1)+"件)"+tip;
            		buffer.append("/m");
            		if(count>0)
            			buffer.append(RichText.colorText(0x18c20a, tip));
            		else
            			buffer.append(RichText.colorText(0xaaaaaa, tip));
            	}
            	// count drops by one per row, so the first count rows are green: with 2 worn and 4
            	// rows, rows 1 and 2 are green, rows 3 and 4 grey.
            	count--;
            }
        }
        if (this.subType != 701) {
            if (this.tip != null && !this.tip.equals("")) {
                buffer.append("/m");
                buffer.append(tip);
            }
        }else{
        	appendEffects(buffer, effectColor);
        }
        if (stackable) {
            buffer.append("/m");
            buffer.append("每组堆叠:");
            buffer.append(stackSize);
        }
        buffer.append("/m");
        if (!this.unsellable) {//是否可以出售
            // Shop listings show shopPrice with image tag kind 1, then the seller when the name is
            // not blank.
            if (isShop) {
                buffer.append("寄卖价：");
                buffer.append(RichText.prefixedImageTag(shopPrice, (byte)1));
                buffer.append("/m");
                if(sellerName!=null&&sellerName.trim().length()>0){
                    buffer.append("出售者：");
                    buffer.append(sellerName);
                }
            } else {
            	// price / 3 truncates, so a price of 100 shows 33.
            	if(state==1){
            		buffer.append("单价：");
            		buffer.append(RichText.prefixedImageTag(this.price, (byte)0));
            	}else{
            		buffer.append("商人收购价：");
            		buffer.append(RichText.prefixedImageTag(this.price/3, (byte)0));
            	}
            }
        } else {
            buffer.append("无法出售");
        }

        return buffer;
    }

    /**
     * Pads from the name to the label within width j; in the bag a bound item shows the
     * bind-on-pickup label, elsewhere a grey bound label, and unbound items the unbound label.
     */
    private void appendBindStatus(StringBuffer buffer, boolean inbag, int j) {
        if (this.isBound()) {
            if (inbag) {
                buffer.append(UiHelper.buildPadding(this.name, "获得即绑定", j));
                buffer.append("获得即绑定");
            } else {
                buffer.append(UiHelper.buildPadding(this.name, "已绑定", j));
                buffer.append(RichText.colorText(0xaaaaaa, "已绑定"));
            }
        } else {
            buffer.append(UiHelper.buildPadding(this.name, "未绑定", j));
            buffer.append("未绑定");
        }
    }
    private void appendWarPower(StringBuffer buffer, String lineText, int j) {
        // Padding between lineText and the power text is computed for width j.
        String powerText = "战斗力:" + this.stats.amount;
        buffer.append(UiHelper.buildPadding(lineText, powerText, j));
        buffer.append(RichText.colorText(0x9530fd, powerText));
    }

    private void appendDurability(StringBuffer buffer, String labelColor, String valueColor, int j) {
        StringBuffer durabilityText = new StringBuffer();
        durabilityText.append("耐久度:").append(this.stats.posX);
        durabilityText.append('/').append(this.stats.posY);
        // Current below a third of max turns the whole line red: 30/100 is red since 100 / 3 = 33,
        // while 34/100 is not.
        if (this.stats.posX < (this.stats.posY / 3)) {
            buffer.append(RichText.colorText(0xff0000, durabilityText.toString()));
        } else {
            buffer.append(RichText.colorTag(labelColor, "耐久度:"))
                    .append(RichText.colorTag(valueColor, new StringBuffer().append(this.stats.posX).append("/").append(this.stats.posY).toString()));
        }
        // War power is padded against the plain text, so colour tags do not count toward the
        // width.
        this.appendWarPower(buffer, durabilityText.toString(), j);
    }

    private void appendJobs(RoleInfo info, StringBuffer buffer, String labelColor, String valueColor) {
        boolean hasTrans = false;
        if (this.jobs != null && this.jobs.length > 0) {
            for (int i = 0; i < this.jobs.length; ++i) {
                // The list is printed whenever non-empty, in red when the hero's rank is not in
                // it.
                if (info.rank == this.jobs[i]) {
                    hasTrans = true;
                    break;
                }
            }
            if (hasTrans) {
                buffer.append("/m").append(RichText.colorTag(labelColor, "(职业:" + UiHelper.getRaceNames(this.jobs) + ")"));
            } else {
                buffer.append("/m").append(RichText.colorText(0xff0000, "(职业:" + UiHelper.getRaceNames(this.jobs) + ")"));
            }
        }
    }

    private void appendLevelRequirement(RoleInfo info, StringBuffer buffer, String labelColor, String valueColor) {
        String s = "需等级:";
        // Meeting the level keeps the normal colours; falling short shows the whole line in red.
        if (info.level >= this.requiredLevel) {
            buffer.append(RichText.colorTag(labelColor, s)).append(RichText.tagWithInt(valueColor, this.requiredLevel));
        } else {
            buffer.append(RichText.colorText(0xff0000, s + this.requiredLevel));
        }
    }
    
    private void appendEffects(StringBuffer buffer, String color) {
        if (this.effects != null) {
            for (int i = 0; i < effects.getCount(); i++) {
                String tip = UiHelper.describeBuffEffect(effects.getKeys()[i], effects.getValues()[i]);
                // When extraCount is positive, extraData is indexed with the same i, so it needs
                // at least as many entries as effects; the bonus is appended before the empty
                // check.
                if(this.stats!=null&&this.stats.extraCount>0){
                	String extraTip = UiHelper.describeBuffPercent(this.stats.extraData.getKeys()[i], this.stats.extraData.getValues()[i]);
                	tip+="(+"+extraTip+")";
                }
                if (tip.length() > 0) {
                    buffer.append("/m").append(RichText.colorTag(color, tip));
                }
            }
        }
    }
}
