/*
 * Static helpers for the game's UI, in four groups. Text builders turn skill data, item stat
 * tables and buff codes into markup strings, with "/m" between segments and colour tags from
 * RichText. Small helpers format numbers and strings, draw random values and test bits. MIDP
 * drawing routines tile, rotate and clip images from PickCache into frames, bars, scrollbars and
 * animated highlights; they build on drawTiledRegion, drawTiledRegionVertical and drawImageRegion,
 * and translucent fills go through drawCachedText and tileImageInClip. Animated pieces pick frames
 * from PlayTimer's tick count, and the open*Panel helpers show SceneScreen, register a Listener on
 * a network handler, then send a request.
 */
package com.app.font;

import com.app.cache.ImageCache;
import com.app.cache.PickCache;
import com.app.battle.skill.SkillData;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.MapView;
import com.app.camp.ui.SceneScreen;
import com.app.f.item.EquipSlots;
import com.app.f.item.ItemInfo2;
import com.app.f.item.ItemSlot;
import com.app.f.item.ValueTable;
import com.app.main.Main;
import com.app.main.task.PlayTimer;
import com.app.net.Packet;
import com.app.net.GameHandler;
import com.app.net.ItemHandler;
import com.app.net.PacketHandler;
import com.app.net.SocialHandler;
import com.app.net.TeamPacketHandler;
import com.app.net.TradeMessageHandler;
import com.app.player.stats.Hero;
import com.app.player.stats.PlayerStats;
import com.app.player.stats.RoleInfo;
import com.app.render.FontCache;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.screen.ScreenManager;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.ui.dialog.TextDialog;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UiHelper {
   /**
    * One generator shared by randomBelow and randomBetween, so all callers draw from a single
    * sequence.
    */
   private static Random random = new Random();
   public static String chineseDigits = "零一二三四五六七八九十百千万亿兆";
   /**
    * Five report-type labels; index 0 is the prompt entry, so real choices start at index 1.
    */
   public static String[] actionTypeNames = new String[]{"请选择", "外挂", "骚扰", "诈骗", "其它"};
   /**
    * Four rows of three skill-tab titles; the first column holds the same label in every row.
    */
   public static String[][] skillTitleTable = new String[][]{{"职业技能", "惩戒天赋", "防护天赋"}, {"职业技能", "奥术天赋", "痛苦天赋"}, {"职业技能", "狂暴天赋", "防护天赋"}, {"职业技能", "暗影天赋", "神圣天赋"}};

   /**
    * Maps levels 1 to 5 to fixed RGB ints; any other level, including 0 and negatives, returns 0.
    */
   public static int getColorOfLevel(byte level) {
      switch(level) {
      case 1:
    	  return 16288956;
      case 2:
    	  return 6934772;
      case 3:
    	  return 13213039;
      case 4:
    	  return 16777215;
      case 5:
    	  return 11458162;
      default:
    	  return 0;
      } 
   } 
 

   /**
    * Takes the remainder of a full-range int and then its absolute value, giving 0 to |bound|-1,
    * e.g. bound 5 gives 0 to 4. Bound 0 returns 0 at once so the % never divides by zero.
    */
   public static int randomBelow(int bound) {
      return bound == 0 ? 0 : Math.abs(random.nextInt() % bound);
   }

   /**
    * Both ends are inclusive: randomBetween(3, 5) calls nextInt(3) and adds 3, giving 3 to 5. max
    * must be at least min, since nextInt throws IllegalArgumentException for a non-positive bound.
    */
   public static int randomBetween(int min, int max) {
      return random.nextInt(max + 1 - min) + min;
   }

   /**
    * Rounds milliseconds up to whole seconds: 1001 gives 2, 1000 gives 1 and 0 gives 0.
    */
   public static int ceilSeconds(long millis) {
      int seconds = (int)(millis / 1000L);
      return millis % 1000L != 0L ? seconds + 1 : seconds;
   }

   /**
    * Piecewise-linear map in which each threshold interval is worth step units and value is placed
    * proportionally inside its interval; the integer divisions truncate at each step. With
    * thresholds {100,200,400} and step 10: 50 gives 5, 150 gives 15, 300 gives 20 +
    * (100*100/200)*10/100 = 25, and exactly 400 gives 30. Values above the last threshold match no
    * branch and return 0. thresholds[0] must not be 0.
    */
   public static int interpolateValue(short value, short[] thresholds, int step) {
      if(value <= thresholds[0]) {
         return value * 100 / thresholds[0] * step / 100;
      } else if(value == thresholds[thresholds.length - 1]) {
         return thresholds.length * step;
      } else {
         for(int i = 1; i < thresholds.length; ++i) {
            if(value < thresholds[i]) {
               return i * step + (value - thresholds[i - 1]) * 100 / (thresholds[i] - thresholds[i - 1]) * step / 100;
            }
         }
         return 0;
      }
   }

   /**
    * Each axis is handled alone. The box that starts later supplies the start, and the overlap is
    * the earlier box's extent past that start, capped at the later box's size: first x 0 width 100
    * and second x 80 width 50 give x 80, width 20. An axis with no overlap keeps position 0 and
    * size 0, so disjoint boxes give an empty box at the origin, not null.
    */
   public static ShortBox intersectRect(ShortBox first, ShortBox second) {
      short x = 0;
      short y = 0;
      int width = 0;
      int height = 0;
      if(second.getX() >= first.getX()) {
         if(first.getX() + first.getWidth() > second.getX()) {
            x = second.getX();
            width = first.getWidth() - (second.getX() - first.getX());
            if(width > second.getWidth()) {
               width = second.getWidth();
            }
         }
      } else if(second.getX() + second.getWidth() > first.getX()) {
         x = first.getX();
         width = second.getWidth() - (first.getX() - second.getX());
         if(width > first.getWidth()) {
            width = first.getWidth();
         }
      }

      if(second.getY() >= first.getY()) {
         if(first.getY() + first.getHeight() > second.getY()) {
            y = second.getY();
            height = first.getHeight() - (second.getY() - first.getY());
            if(height > second.getHeight()) {
               height = second.getHeight();
            }
         }
      } else if(second.getY() + second.getHeight() > first.getY()) {
         y = first.getY();
         height = second.getHeight() - (first.getY() - second.getY());
         if(height > first.getHeight()) {
            height = first.getHeight();
         }
      }

      ShortBox result = new ShortBox(x, y, width, height);
      return result;
   }

   public static String getCurrentTimeText() {
      // Calendar fields 12 and 13 are MINUTE and SECOND, so the text is minutes:seconds of the
      // current hour without zero padding, e.g. "5:7".
      Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
      return calendar.get(12) + ":" + calendar.get(13);
   }

   /**
    * Builds a skill tooltip from segments joined by "/m". In order: the name padded to width plus
    * the type label; the level as flags/power, padded, plus a learned mark; the description;
    * iconPath. Optional lines follow for a weapon requirement (iconFrame 4 or 3), a shield
    * requirement (targetLimit 1), a cooldown (rangeType other than 0), mana cost (mpCost above 0)
    * and effect text.
    */
   public static String buildSkillDescription(SkillData skill, int width) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(skill.getName());
      // Padding is measured against the fixed active-skill label, not the type label appended
      // next, so alignment holds because every type label is four characters like it.
      String padding = buildPadding(skill.getName(), "主动技能", width);
      buffer.append(padding);
      buffer.append(getSkillTypeName(skill.rangeType));
      buffer.append("/m");
      StringBuffer levelText = new StringBuffer();
      levelText.append("等级:");
      levelText.append(skill.flags).append("/").append(skill.power);
      padding = buildPadding(levelText.toString(), "已学习", width);
      buffer.append(levelText).append(padding);
      // A positive flags value picks the first mark; zero or below picks the second, in the same
      // colour as the unmet requirement lines.
      if(skill.flags > 0) {
         buffer.append(RichText.colorText(11184810, "已掌握"));
      } else {
         buffer.append(RichText.colorText(16711680, "未学习"));
      }

      buffer.append("/m");
      buffer.append(RichText.colorText(16774052, skill.getDescription()));
      buffer.append("/m");
      buffer.append(skill.iconPath);
      String weaponText = null;
      if(skill.iconFrame == 4) {
         weaponText = "需要装备双手武器";
      } else if(skill.iconFrame == 3) {
         weaponText = "需要装备单手武器";
      }

      if(weaponText != null) {
         buffer.append("/m");
         // The requirement is shown in red when the hero's role.rank differs from iconFrame.
         if(Hero.getInstance().role.rank != skill.iconFrame) {
            buffer.append(RichText.colorText(16711680, weaponText));
         } else {
            buffer.append(weaponText);
         }
      }

      if(skill.targetLimit == 1) {
         buffer.append("/m");
         // The shield line takes the unmet-requirement colour when role.online is false and stays
         // plain otherwise.
         if(!Hero.getInstance().role.online) {
            buffer.append(RichText.colorText(16711680, "需要装备盾牌"));
         } else {
            buffer.append("需要装备盾牌");
         }
      }

      // duration and range are milliseconds, divided by 1000 with truncation. Equal values give
      // one number with a seconds(rounds) suffix; otherwise range is shown as seconds and duration
      // as rounds, e.g. range 6000 and duration 3000 give 6秒或3回合.
      if(skill.rangeType != 0) {
         if(skill.duration == skill.range) {
            buffer.append("/m");
            buffer.append("冷却时间:");
            buffer.append(skill.duration / 1000).append("秒(回合)");
         } else {
            buffer.append("/m");
            buffer.append("冷却时间:");
            buffer.append(skill.range / 1000).append("秒");
            buffer.append("或");
            buffer.append(skill.duration / 1000).append("回合");
         }
      }

      if(skill.mpCost > 0) {
         buffer.append("/m");
         buffer.append("消耗法力:").append(skill.mpCost);
      }

      // Null and empty effect text are both skipped, so no trailing blank segment is added.
      if(skill.effectText != null && !skill.effectText.equals("")) {
         buffer.append("/m");
         buffer.append(skill.effectText);
      }

      return buffer.toString();
   }

   /**
    * Labels rangeType 0 to 3; any other value gets the unknown-skill label.
    */
   private static String getSkillTypeName(byte type) {
      String name;
      switch(type) {
      case 0:
         name = "被动技能";
         break;
      case 1:
         name = "主动技能";
         break;
      case 2:
         name = "状态技能";
         break;
      case 3:
         name = "辅助技能";
         break;
      default:
         name = "未知技能";
         break;
      }

      return name;
   }

   /**
    * Uses the alias instead of the name only when the alias is non-empty and state is 1. The text
    * is wrapped in ItemStyles.colors for the item's grade, so grade must be a valid index into
    * that array.
    */
   private static String buildEquipName(ItemSlot slot) {
      StringBuffer buffer = new StringBuffer();
      String color = RichText.toColorString(ItemStyles.colors[slot.item.grade]);
      if(slot.item.alias.length() > 0 && slot.item.state == 1) {
         buffer.append(RichText.colorTag(color, slot.item.alias));
      } else {
         buffer.append(RichText.colorTag(color, slot.item.name));
      }

      return buffer.toString();
   }

   /**
    * Adds one "/m" line per buff effect, comparing a candidate item with the equipped one. If both
    * have effect tables, each candidate effect shows its equipped value after an arrow, or the
    * not-equipped mark when the equipped table lacks that key; equipped-only keys follow with the
    * equipped mark. If only one side has a table, its effects get the matching mark; if neither
    * has one, the result is empty.
    */
   private static String buildEquipCompare(ItemInfo2 item, ItemInfo2 equipped) {
      String color = RichText.toColorString(1622538);
      StringBuffer buffer = new StringBuffer();
      ValueTable itemEffects = item.effects;
      ValueTable equippedEffects = equipped.effects;
      if(itemEffects != null && equippedEffects != null) {
         // shownKeys is sized for both tables, but entries are written only at candidate indexes
         // whose key was found in the equipped table; the second loop uses it to skip those keys.
         short[] shownKeys = new short[itemEffects.getCount() + equippedEffects.getCount()];

         int index;
         for(index = 0; index < itemEffects.getCount(); ++index) {
            String line = describeBuffEffect(itemEffects.getKeys()[index], itemEffects.getValues()[index]);
            buffer.append("/m");
            buffer.append(RichText.colorTag(color, line));
            int[] equippedValues = equippedEffects.valuesFor(itemEffects.getKeys()[index]);
            if(equippedValues != null) {
               buffer.append("→").append(describeBuffPlain(itemEffects.getKeys()[index], equippedValues));
               shownKeys[index] = itemEffects.getKeys()[index];
            } else {
               buffer.append("(未装备)");
            }
         }

         byte itemCount = itemEffects.getCount();
         byte equippedCount = equippedEffects.getCount();

         // i starts at itemCount, so i - itemCount walks the equipped table from index 0.
         for(int i = itemCount; i < itemCount + equippedCount; ++i) {
            if(!containsShort(equippedEffects.getKeys()[i - itemCount], shownKeys)) {
               String line = describeBuffEffect(equippedEffects.getKeys()[i - itemCount], equippedEffects.getValues()[i - itemCount]);
               buffer.append("/m");
               buffer.append(RichText.colorTag(color, line));
               buffer.append(RichText.colorTag(RichText.toColorString(11184810), "(已装备)"));
            }
         }
      } else {
         int index;
         String line;
         if(equippedEffects != null) {
            for(index = 0; index < equippedEffects.getCount(); ++index) {
               line = describeBuffEffect(equippedEffects.getKeys()[index], equippedEffects.getValues()[index]);
               buffer.append("/m");
               buffer.append(RichText.colorTag(color, line));
               buffer.append(RichText.colorTag(RichText.toColorString(11184810), "(已装备)"));
            }
         } else if(itemEffects != null) {
            for(index = 0; index < itemEffects.getCount(); ++index) {
               line = describeBuffEffect(itemEffects.getKeys()[index], itemEffects.getValues()[index]);
               buffer.append("/m");
               buffer.append(RichText.colorTag(color, line));
               buffer.append("(未装备)");
            }
         }
      }

      return buffer.toString();
   }

   /**
    * Returns true at the first equal element; an empty array gives false.
    */
   private static boolean containsShort(short value, short[] values) {
      boolean found = false;

      for(int i = 0; i < values.length; ++i) {
         if(values[i] == value) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * Takes three-digit groups from the right, each followed by a comma, then drops the trailing
    * comma. "1234567" becomes "567,", then "234,567,", then "1,234,567,", and finally "1,234,567".
    */
   public static String formatWithCommas(String text) {
      int end = text.length();
      String result = "";
      int start;

      for(; end > 0; end = start) {
         start = end - 3;
         if(start < 0) {
            start = 0;
         }

         result = text.substring(start, end) + "," + result;
      }

      result = result.substring(0, result.length() - 1);
      return result;
   }

   /**
    * Counts the full-width spaces that fit in the width left after both strings, using
    * ScreenMetrics.font: width 200, combined width 140 and space width 12 give 60/12 = 5 spaces. A
    * zero or negative remainder divides to 0 and yields an empty string.
    */
   public static String buildPadding(String first, String second, int width) {
      int count = (width - ScreenMetrics.font.stringWidth(first + second)) / ScreenMetrics.font.stringWidth("　");
      StringBuffer buffer = new StringBuffer();

      while(count > 0) {
         buffer.append("　");
         --count;
      }

      return buffer.toString();
   }

   /**
    * value is in hundredths: 1205 gives "12.05%", 250 gives "2.50" trimmed to "2.5%", and 300
    * gives "3%". A fraction below 10 gets a leading 0, so 5 reads as .05; the single trim covers a
    * two-digit fraction ending in 0.
    */
   public static String formatPercent(short value) {
      int whole = value / 100;
      int fraction = value % 100;
      String text = String.valueOf(whole);
      if(fraction > 0) {
         text = text + ".";
         if(fraction < 10) {
            text = text + "0";
         }

         text = text + fraction;
         if(text.endsWith("0")) {
            text = text.substring(0, text.length() - 1);
         }
      }

      text = text + "%";
      return text;
   }

   /**
    * Value-only form of a buff. Each known type code picks a template: x for the first value, x%
    * for percentage codes, or the first value already run through formatPercent. Unknown codes
    * give an empty string. Missing array entries count as 0, so an empty array is allowed.
    */
   public static String describeBuffPercent(short type, int[] values) {
      StringBuffer buffer = new StringBuffer();
      int first = values.length > 0?values[0]:0;
      int second = values.length > 1?values[1]:0;
      int third = values.length > 2?values[2]:0;
      switch(type) {
      case 257:
      case 258:
      case 259:
      case 263:
      case 513:
      case 515:
      case 517:
      case 521:
      case 522:
      case 524:
      case 526:
      case 527:
      case 528:
      case 769:
      case 771:
      case 773:
      case 774:
      case 776:
      case 778:
      case 1025:
      case 1027:
      case 1029:
      case 1031:
      case 1033:
      case 1035:
      case 1037:
      case 1039:
      case 1281:
      case 1283:
      case 1285:
      case 1286:
      case 1287:
      case 1288:
      case 1289:
      case 1290:
      case 1295:
      case 1306:
      case 1307:
      case 1308:
         buffer.append("x");
         break;
      case 260:
      case 261:
      case 262:
      case 519:
      case 520:
      case 1282:
      case 1284:
      case 1291:
      case 1292:
      case 1293:
      case 1294:
      case 1296:
      case 1793:
      case 1794:
      case 1795:
      case 1796:
         buffer.append("x%");
         break;
      case 264:
      case 514:
      case 516:
      case 518:
      case 523:
      case 525:
      case 770:
      case 772:
      case 775:
      case 777:
      case 779:
      case 1026:
      case 1028:
      case 1030:
      case 1032:
      case 1034:
      case 1036:
      case 1038:
      case 1040:
      case 1537:
         buffer.append(formatPercent((short)first));
         break;
      default:
         break;
      }

      // placeholders x, y and z take the first three values; "-y" is dropped when the range does not grow
      if(values.length > 1 && first >= second) {
         removeFirstChar(buffer, '-');
         removeFirstChar(buffer, 'y');
      }

      // Each replacement touches only the first occurrence of its letter and writes the value as
      // signed decimal text.
      replaceFirstChar(buffer, 'x', first);
      replaceFirstChar(buffer, 'y', second);
      replaceFirstChar(buffer, 'z', third);
      return buffer.toString();
   }

   /**
    * Uses the same placeholder steps as describeBuffPercent, and supplies the equipped value shown
    * after the arrow in buildEquipCompare. Codes 259 and 526 to 528 wrap x in short phrases. Codes
    * missing from this switch, such as 1285 and 1286, give an empty string, although
    * describeBuffPercent gives them x.
    */
   public static String describeBuffPlain(short type, int[] values) {
      StringBuffer buffer = new StringBuffer();
      int first = values.length > 0?values[0]:0;
      int second = values.length > 1?values[1]:0;
      int third = values.length > 2?values[2]:0;
      switch(type) {
      case 257:
         buffer.append("x");
         break;
      case 258:
         buffer.append("x");
         break;
      case 259:
         buffer.append("毒伤害增加x");
         break;
      case 260:
         buffer.append("x");
         break;
      case 261:
         buffer.append("x%");
         break;
      case 262:
         buffer.append("x%");
         break;
      case 263:
         buffer.append("x");
         break;
      case 264:
         buffer.append(formatPercent((short)first));
         break;
      case 513:
         buffer.append("x");
         break;
      case 514:
         buffer.append(formatPercent((short)first));
         break;
      case 515:
         buffer.append("x");
         break;
      case 516:
         buffer.append(formatPercent((short)first));
         break;
      case 517:
         buffer.append("x");
         break;
      case 518:
         buffer.append(formatPercent((short)first));
         break;
      case 519:
         buffer.append("x%");
         break;
      case 520:
         buffer.append("x%");
         break;
      case 521:
         buffer.append("x");
         break;
      case 522:
         buffer.append("x");
         break;
      case 523:
         buffer.append(formatPercent((short)first));
         break;
      case 524:
         buffer.append("x");
         break;
      case 525:
         buffer.append(formatPercent((short)first));
         break;
      case 526:
         buffer.append("流失x生命");
         break;
      case 527:
         buffer.append("吸取生命x点");
         break;
      case 528:
         buffer.append("吸取法力x点");
         break;
      case 769:
         buffer.append("x");
         break;
      case 770:
         buffer.append(formatPercent((short)first));
         break;
      case 771:
         buffer.append("x");
         break;
      case 772:
         buffer.append(formatPercent((short)first));
         break;
      case 773:
         buffer.append("x");
         break;
      case 774:
         buffer.append("x");
         break;
      case 775:
         buffer.append(formatPercent((short)first));
         break;
      case 776:
         buffer.append("x");
         break;
      case 777:
         buffer.append(formatPercent((short)first));
         break;
      case 778:
         buffer.append("x");
         break;
      case 779:
         buffer.append(formatPercent((short)first));
         break;
      case 1025:
         buffer.append("x");
         break;
      case 1026:
         buffer.append(formatPercent((short)first));
         break;
      case 1027:
         buffer.append("x");
         break;
      case 1028:
         buffer.append(formatPercent((short)first));
         break;
      case 1029:
         buffer.append("x");
         break;
      case 1030:
         buffer.append(formatPercent((short)first));
         break;
      case 1031:
         buffer.append("x");
         break;
      case 1032:
         buffer.append(formatPercent((short)first));
         break;
      case 1033:
         buffer.append("x");
         break;
      case 1034:
         buffer.append(formatPercent((short)first));
         break;
      case 1035:
         buffer.append("x");
         break;
      case 1036:
         buffer.append(formatPercent((short)first));
         break;
      case 1037:
         buffer.append("x");
         break;
      case 1038:
         buffer.append(formatPercent((short)first));
         break;
      case 1039:
         buffer.append("x");
         break;
      case 1040:
         buffer.append(formatPercent((short)first));
         break;
      case 1281:
         buffer.append("x");
         break;
      case 1282:
         buffer.append("x%");
         break;
      case 1283:
         buffer.append("x");
         break;
      case 1284:
         buffer.append("x%");
         break;
      case 1287:
         buffer.append("x");
         break;
      case 1288:
         buffer.append("x");
         break;
      case 1289:
         buffer.append("x");
         break;
      case 1290:
         buffer.append("x");
         break;
      case 1291:
         buffer.append("x");
         break;
      case 1292:
         buffer.append("x");
         break;
      case 1293:
         buffer.append("x%");
         break;
      case 1294:
         buffer.append("x%");
         break;
      case 1295:
         buffer.append("x");
         break;
      case 1296:
         buffer.append("x%");
         break;
      case 1306:
         buffer.append("x");
         break;
      case 1307:
         buffer.append("x");
         break;
      case 1308:
         buffer.append("x");
         break;
      case 1537:
         buffer.append("x%");
         break;
      case 1793:
         buffer.append("x%");
         break;
      case 1794:
         buffer.append("x%");
         break;
      case 1795:
         buffer.append("x%");
         break;
      case 1796:
         buffer.append("x%");
         break;
      default:
         break;
      }

      if(values.length > 1 && first >= second) {
         removeFirstChar(buffer, '-');
         removeFirstChar(buffer, 'y');
      }

      replaceFirstChar(buffer, 'x', first);
      replaceFirstChar(buffer, 'y', second);
      replaceFirstChar(buffer, 'z', third);
      return buffer.toString();
   }

   /**
    * Full description of a buff code, used for each effect line in buildEquipCompare. Codes 259
    * and 526 append fixed durations of 4 and 5. Codes 526 to 528 take the chance from the second
    * value through formatPercent and the amount from x, so type 527 with {30, 1500} gives
    * 15%的概率在命中时吸取生命30点. Formatted-percent templates hold no x, so the later replacement leaves
    * them as built.
    */
   public static String describeBuffEffect(short type, int[] values) {
      StringBuffer buffer = new StringBuffer();
      int first = values.length > 0?values[0]:0;
      int second = values.length > 1?values[1]:0;
      int third = values.length > 2?values[2]:0;
      switch(type) {
      case 257:
         buffer.append("物攻强度增加x");
         break;
      case 258:
         buffer.append("魔法强度增加x");
         break;
      case 259:
         buffer.append("毒伤害增加x，持续时间");
         buffer.append(4);
         buffer.append("秒(回合)");
         break;
      case 260:
         buffer.append("武器伤害增加x%");
         break;
      case 261:
         buffer.append("物攻强度增加x%");
         break;
      case 262:
         buffer.append("魔法强度增加x%");
         break;
      case 263:
         buffer.append("攻击增加x");
         break;
      case 264:
         buffer.append("所有伤害增加");
         buffer.append(formatPercent((short)first));
         break;
      case 513:
         buffer.append("命中增加x");
         break;
      case 514:
         buffer.append("命中率增加");
         buffer.append(formatPercent((short)first));
         break;
      case 515:
         buffer.append("精准增加x");
         break;
      case 516:
         buffer.append("无视敌人");
         buffer.append(formatPercent((short)first));
         buffer.append("躲闪和格挡");
         break;
      case 517:
         buffer.append("爆击增加x");
         break;
      case 518:
         buffer.append("爆击率增加");
         buffer.append(formatPercent((short)first));
         break;
      case 519:
         buffer.append("爆击伤害增加x%");
         break;
      case 520:
         buffer.append("攻击速度增加x%");
         break;
      case 521:
         buffer.append("攻速增加x");
         break;
      case 522:
         buffer.append("护甲穿透增加x");
         break;
      case 523:
         buffer.append("无视敌人");
         buffer.append(formatPercent((short)first));
         buffer.append("护甲");
         break;
      case 524:
         buffer.append("魔法穿透增加x");
         break;
      case 525:
         buffer.append("无视敌人");
         buffer.append(formatPercent((short)first));
         buffer.append("魔法抗性");
         break;
      case 526:
         buffer.append(formatPercent((short)second));
         buffer.append("概率撕裂敌人伤口，在");
         buffer.append(5);
         buffer.append("秒（回合）内流失总计x点生命");
         break;
      case 527:
         buffer.append(formatPercent((short)second));
         buffer.append("的概率在命中时吸取生命x点");
         break;
      case 528:
         buffer.append(formatPercent((short)second));
         buffer.append("的概率在命中时吸取法力x点");
         break;
      case 769:
         buffer.append("躲闪增加x");
         break;
      case 770:
         buffer.append("躲闪率增加");
         buffer.append(formatPercent((short)first));
         break;
      case 771:
         buffer.append("格挡增加x");
         break;
      case 772:
         buffer.append("格挡率增加");
         buffer.append(formatPercent((short)first));
         break;
      case 773:
         buffer.append("格挡免伤增加x");
         break;
      case 774:
         buffer.append("防御增加x");
         break;
      case 775:
         buffer.append("所有伤害减少");
         buffer.append(formatPercent((short)first));
         break;
      case 776:
         buffer.append("护甲增加x");
         break;
      case 777:
         buffer.append("物理伤害减少");
         buffer.append(formatPercent((short)first));
         break;
      case 778:
         buffer.append("魔抗增加x");
         break;
      case 779:
         buffer.append("魔法伤害减少");
         buffer.append(formatPercent((short)first));
         break;
      case 1025:
         buffer.append("封印抵抗增加x");
         break;
      case 1026:
         buffer.append("封印抵抗率增加");
         buffer.append(formatPercent((short)first));
         break;
      case 1027:
         buffer.append("昏迷抵抗增加x");
         break;
      case 1028:
         buffer.append("昏迷抵抗率增加");
         buffer.append(formatPercent((short)first));
         break;
      case 1029:
         buffer.append("冻结抵抗增加x");
         break;
      case 1030:
         buffer.append("冻结抵抗率增加");
         buffer.append(formatPercent((short)first));
         break;
      case 1031:
         buffer.append("沉睡抵抗增加x");
         break;
      case 1032:
         buffer.append("沉睡抵抗率增加");
         buffer.append(formatPercent((short)first));
         break;
      case 1033:
         buffer.append("混乱抵抗增加x");
         break;
      case 1034:
         buffer.append("混乱抵抗率增加");
         buffer.append(formatPercent((short)first));
         break;
      case 1035:
         buffer.append("沉默抵抗增加x");
         break;
      case 1036:
         buffer.append("沉默抵抗率增加");
         buffer.append(formatPercent((short)first));
         break;
      case 1037:
         buffer.append("麻痹抵抗增加x");
         break;
      case 1038:
         buffer.append("麻痹抵抗率增加");
         buffer.append(formatPercent((short)first));
         break;
      case 1039:
         buffer.append("所有控制抵抗增加x");
         break;
      case 1040:
         buffer.append("所有控制抵抗率增加");
         buffer.append(formatPercent((short)first));
         break;
      case 1281:
         buffer.append("生命增加x");
         break;
      case 1282:
         buffer.append("生命上限增加x%");
         break;
      case 1283:
         buffer.append("法力增加x");
         break;
      case 1284:
         buffer.append("法力上限增加x%");
         break;
      case 1285:
         buffer.append("永久性提升生命上限x点");
         break;
      case 1286:
         buffer.append("永久性提升法力上限x点");
         break;
      case 1287:
         buffer.append("力量增加x");
         break;
      case 1288:
         buffer.append("敏捷增加x");
         break;
      case 1289:
         buffer.append("智力增加x");
         break;
      case 1290:
         buffer.append("体质增加x");
         break;
      case 1291:
         buffer.append("力量增加x%");
         break;
      case 1292:
         buffer.append("敏捷增加x%");
         break;
      case 1293:
         buffer.append("智力增加x%");
         break;
      case 1294:
         buffer.append("体质增加x%");
         break;
      case 1295:
         buffer.append("所有属性增加x");
         break;
      case 1296:
         buffer.append("所有属性增加x%");
         break;
      case 1306:
         buffer.append("生命恢复增加x");
         break;
      case 1307:
         buffer.append("法力恢复增加x");
         break;
      case 1308:
         buffer.append("移动速度增加x");
         break;
      case 1537:
         buffer.append("仇恨增加x%");
         break;
      case 1793:
         buffer.append("物品掉落品质增加x%");
         break;
      case 1794:
         buffer.append("杀怪经验增加x%");
         break;
      case 1795:
         buffer.append("杀怪所得金钱增加x%");
         break;
      case 1796:
         buffer.append("任务所得经验增加x%");
         break;
      default:
         break;
      }

      // The removal runs only when there are at least two values and the first is not below the
      // second; removeFirstChar deletes just one '-' and one 'y'.
      if(values.length > 1 && first >= second) {
         removeFirstChar(buffer, '-');
         removeFirstChar(buffer, 'y');
      }

      replaceFirstChar(buffer, 'x', first);
      replaceFirstChar(buffer, 'y', second);
      replaceFirstChar(buffer, 'z', third);
      return buffer.toString();
   }

   /**
    * Deletes only the first match; the break right after the deletion keeps the loop from using
    * the length captured before the buffer shrank.
    */
   private static void removeFirstChar(StringBuffer buffer, char target) {
      int length = buffer.length();

      for(int i = 0; i < length; ++i) {
         if(buffer.charAt(i) == target) {
            buffer.deleteCharAt(i);
            break;
         }
      }

   }

   /**
    * Swaps the first match for the decimal text of value, which can be several characters or start
    * with a minus sign; the break stops the scan before the stale length matters.
    */
   private static void replaceFirstChar(StringBuffer buffer, char target, int value) {
      int length = buffer.length();

      for(int i = 0; i < length; ++i) {
         if(buffer.charAt(i) == target) {
            buffer.deleteCharAt(i);
            buffer.insert(i, value);
            break;
         }
      }

   }

   /**
    * Resets the clip to a fixed 640 by 384 rectangle at the origin; helpers that set small clips
    * call it first so earlier clips do not cut their drawing.
    */
   public static void clipToScreen(Graphics g) {
      g.setClip(0, 0, 640, 384);
   }

   public static void drawSelectItem(Graphics g, int x, int y) {
      Image image = PickCache.getInstance().getImage("/image/main/selectItem.png");
      // tick % 4 steps through four 28-pixel-wide frames laid side by side in the strip; anchor 20
      // is TOP|LEFT.
      g.drawRegion(image, PlayTimer.getInstance().getTickCount() % 4 * 28, 0, 28, image.getHeight(), 0, x, y, 20);
   }

   /**
    * Loads corners c0 to c3 and side strips s0 to s3. The corners are anchored at the box corners
    * with TOP|LEFT, TOP|RIGHT, BOTTOM|RIGHT and BOTTOM|LEFT (20, 24, 40, 36). The top and bottom
    * strips are tiled across the width minus two corner widths, the right and left strips down the
    * height minus two corner heights, and the interior gets translucent black at alpha 220. All
    * spacing uses corner 0's size, so the other corners must match it.
    */
   public static void drawFrameBorder(Graphics g, int x, int y, int width, int height) {
      Image[] corners = new Image[4];
      Image[] sides = new Image[4];

      for(int i = 0; i < sides.length; ++i) {
         corners[i] = PickCache.getInstance().getImage("/image/kuang/c" + i + ".png");
         sides[i] = PickCache.getInstance().getImage("/image/kuang/s" + i + ".png");
      }

      g.drawImage(corners[0], x, y, 20);
      g.drawImage(corners[1], x + width, y, 24);
      g.drawImage(corners[2], x + width, y + height, 40);
      g.drawImage(corners[3], x, y + height, 36);
      int edgeWidth = width - corners[0].getWidth() * 2;
      int edgeHeight = height - corners[0].getHeight() * 2;
      drawTiledRegion(g, sides[0], 0, 0, sides[0].getWidth(), sides[0].getHeight(), edgeWidth, x + corners[0].getWidth(), y, 0);
      drawTiledRegionVertical(g, sides[1], 0, 0, sides[1].getWidth(), sides[1].getHeight(), edgeHeight, x + width - sides[1].getWidth(), y + corners[0].getHeight(), 0);
      drawTiledRegion(g, sides[2], 0, 0, sides[2].getWidth(), sides[2].getHeight(), edgeWidth, x + corners[0].getWidth(), y + height - sides[2].getHeight(), 0);
      drawTiledRegionVertical(g, sides[3], 0, 0, sides[3].getWidth(), sides[3].getHeight(), edgeHeight, x, y + corners[0].getHeight(), 0);
      // The fill is drawn last and inset by the left and top strip sizes, so it covers only the
      // area inside the strips.
      drawBarWithColor(g, x + sides[3].getWidth(), y + sides[0].getHeight(), width - sides[3].getWidth() * 2, height - sides[0].getHeight() * 2, 220);
   }

   /**
    * Each line stops one pixel short of the box corners, so the four corner pixels are never
    * drawn.
    */
   public static void drawRectOutline(Graphics g, int x, int y, int width, int height, int color) {
      g.setColor(color);
      g.drawLine(x + 1, y, x + width - 1, y);
      g.drawLine(x + width, y + 1, x + width, y + height - 1);
      g.drawLine(x + width - 1, y + height, x + 1, y + height);
      g.drawLine(x, y + height - 1, x, y + 1);
   }

   /**
    * Fills the rectangle with a solid colour at the given alpha by tiling a 16x16 ARGB image. The
    * image is created once per colour and alpha pair and stored in PickCache under a key built
    * from both, so later calls with the same pair reuse it.
    */
   public static void drawCachedText(Graphics g, int x, int y, int width, int height, int color, int alpha) {
      String key = "alpha_key_2012_null_" + color + "_" + alpha;
      Object image = PickCache.getInstance().get(key);
      if(image == null) {
         image = createColorImage(color, alpha);
         PickCache.getInstance().put(key, image);
      }

      tileImageInClip(g, (Image)image, x, y, width, height);
   }

   /**
    * The left cap is the image's left capWidth pixels. The right cap, anchored TOP|RIGHT at x +
    * width, is either that same slice mirrored (transform 2) or the image's rightmost capWidth
    * pixels. The middle is tiled from a 10-pixel slice at capWidth across width minus both caps,
    * so the image must be at least capWidth + 10 wide.
    */
   public static void drawHorizontalBar(Graphics g, int x, int y, int width, int height, int capWidth, Image image, boolean mirrored) {
      int middleWidth = width - capWidth * 2;
      g.drawRegion(image, 0, 0, capWidth, image.getHeight(), 0, x, y, 20);
      if(mirrored) {
         g.drawRegion(image, 0, 0, capWidth, image.getHeight(), 2, x + width, y, 24);
      } else {
         g.drawRegion(image, image.getWidth() - capWidth, 0, capWidth, image.getHeight(), 0, x + width, y, 24);
      }

      drawTiledRegion(g, image, capWidth, 0, 10, image.getHeight(), middleWidth, x + capWidth, y, 0);
   }

   /**
    * Draws all eight parts from one image. Each corner clips to a 10x10 cell and draws the whole
    * image rotated (transforms 5, 6 and 3 are ROT90, ROT270 and ROT180) so the image's corner
    * lands in that cell. The edges tile the part right of x = 10 along the top, the bottom
    * (ROT180) and the sides (ROT270 and ROT90). The clip is reset to the full screen before and
    * after the corners, not restored to the caller's clip.
    */
   public static void drawRoundFrame(Graphics g, int x, int y, int width, int height, Image image) {
      int edgeWidth = width - 20;
      int edgeHeight = height - 20;
      clipToScreen(g);
      g.setClip(x, y, 10, 10);
      g.drawImage(image, x, y, 20);
      g.setClip(x + width - 10, y, 10, 10);
      drawImageRegion(g, image, x + width, y, 24, 5);
      g.setClip(x, y + height - 10, 10, 10);
      drawImageRegion(g, image, x, y + height, 36, 6);
      g.setClip(x + width - 10, y + height - 10, 10, 10);
      drawImageRegion(g, image, x + width, y + height, 40, 3);
      clipToScreen(g);
      drawTiledRegion(g, image, 10, 0, image.getWidth() - 10, image.getHeight(), edgeWidth, x + 10, y, 0);
      drawTiledRegion(g, image, 10, 0, image.getWidth() - 10, image.getHeight(), edgeWidth, x + 10, y + height - image.getHeight(), 3);
      drawTiledRegionVertical(g, image, 10, 0, image.getWidth() - 10, image.getHeight(), edgeHeight, x, y + 10, 6);
      drawTiledRegionVertical(g, image, 10, 0, image.getWidth() - 10, image.getHeight(), edgeHeight, x + width - image.getHeight(), y + 10, 5);
   }

   public static void drawFrameWithEdges(Graphics g, int x, int y, int width, int height, Image image, boolean mirrored) {
      // The cap width is fixed at 6 pixels.
      drawHorizontalBar(g, x, y, width, height, 6, image, mirrored);
   }

   public static void drawSelectedRound(Graphics g, int x, int y, boolean selected) {
      Image image;
      if(selected) {
         image = PickCache.getInstance().getImage("/image/round/Selected2.png");
      } else {
         image = PickCache.getInstance().getImage("/image/round/Selected1.png");
      }

      // tick % 8 / 2 gives frames 0 to 3, each held for two ticks and 51 pixels wide; selected
      // picks the second strip.
      g.drawRegion(image, PlayTimer.getInstance().getTickCount() % 8 / 2 * 51, 0, 51, image.getHeight(), 0, x, y, 20);
   }

   public static void drawCurrencyText(Graphics g, int x, int y, String text, byte currency) {
      drawCurrencyTextColored(g, x, y, text, currency, 16777215);
   }

   /**
    * The background is centred vertically on y and the currency icon is right-aligned inside it;
    * currency 1, 3 and 2 pick specific icons and any other value picks the fourth. The text is
    * centred over the background with a thin black outline. The font is switched to size 15 for
    * the text and set back to ScreenMetrics.font afterwards.
    */
   public static void drawCurrencyTextColored(Graphics g, int x, int y, String text, byte currency, int color) {
      Font font = FontCache.getFont(15);
      g.setFont(font);
      Image background = PickCache.getInstance().getImage("/image/bag_form/di_1.png");
      g.drawImage(background, x, y - background.getHeight() / 2, 20);
      Image icon;
      if(currency == 1) {
         icon = PickCache.getInstance().getImage("/image/bag_form/yinbi.png");
      } else if(currency == 3) {
         icon = PickCache.getInstance().getImage("/image/bag_form/jinbi.png");
      } else if(currency == 2) {
         icon = PickCache.getInstance().getImage("/image/bag_form/jinjuan.png");
      } else {
         icon = PickCache.getInstance().getImage("/image/bag_form/mobi.png");
      }

      g.drawImage(icon, background.getWidth() + x - icon.getWidth(), y - icon.getHeight() / 2, 20);
      drawOutlinedText(g, text, true, x + (background.getWidth() - font.stringWidth(text)) / 2, y - font.getHeight() / 2, color, 0);
      g.setFont(ScreenMetrics.font);
   }

   public static void drawRectBorder(Graphics g, ShortBox box) {
      drawFrameBorder(g, box.getX(), box.getY(), box.getWidth(), box.getHeight());
   }

   public static void drawOutlinedText(Graphics g, String text, boolean thin, int x, int y, int color, int outlineColor) {
      // Anchor 20 is TOP|LEFT.
      drawOutlinedTextFull(g, text, thin, x, y, color, outlineColor, 20);
   }

   /**
    * The outline is drawn first at four one-pixel orthogonal offsets, plus four diagonal ones when
    * thin is false, and the text is then drawn in color on top. This order keeps the main colour
    * uncovered, and the Graphics colour is left as color afterwards.
    */
   public static void drawOutlinedTextFull(Graphics g, String text, boolean thin, int x, int y, int color, int outlineColor, int anchor) {
      g.setColor(outlineColor);
      g.drawString(text, x - 1, y, anchor);
      g.drawString(text, x + 1, y, anchor);
      g.drawString(text, x, y - 1, anchor);
      g.drawString(text, x, y + 1, anchor);
      if(!thin) {
         g.drawString(text, x - 1, y - 1, anchor);
         g.drawString(text, x + 1, y + 1, anchor);
         g.drawString(text, x + 1, y - 1, anchor);
         g.drawString(text, x - 1, y + 1, anchor);
      }

      g.setColor(color);
      g.drawString(text, x, y, anchor);
   }

   /**
    * Tiles the image along x with one pixel of overlap (step is height - 1), rotating each copy by
    * transform 6 (ROT270) and centring it vertically on y; count is length/step rounded up. Copies
    * go from the far end back toward x, so the copy at x is drawn last and sits on top. An image
    * 10 tall with length 30 gives step 9, count 4, and copies at x+20, x+11, x+2, then x. The
    * image must be taller than 1 pixel.
    */
   public static void drawTiledVertical(Graphics g, Image image, int x, int y, int length) {
      int step = image.getHeight() - 1;
      int count = length / step;
      if(length % step != 0) {
         ++count;
      }

      int drawX = x + length - image.getHeight();

      for(int i = count - 1; i > 0; --i) {
         drawImageRegion(g, image, drawX, y - image.getWidth() / 2, 20, 6);
         drawX -= step;
      }

      drawImageRegion(g, image, x, y - image.getWidth() / 2, 20, 6);
   }

   public static void drawImageRegion(Graphics g, Image image, int x, int y, int anchor, int transform) {
      g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
   }

   /**
    * Uses a blink period of 6 ticks.
    */
   public static void drawAnimatedImage(Graphics g, Image image, int x, int y, int anchor, int axis, int offset) {
      drawBlinkingImage(g, image, x, y, anchor, axis, offset, 6);
   }

   /**
    * During the first period ticks of each 2*period cycle, the image shifts by offset along x when
    * axis is 0 and along y otherwise. With period 6, ticks 0 to 5 are shifted and 6 to 11 are not.
    * period must be positive.
    */
   public static void drawBlinkingImage(Graphics g, Image image, int x, int y, int anchor, int axis, int offset, int period) {
      if(PlayTimer.getInstance().getTickCount() % (period * 2) < period) {
         if(axis == 0) {
            x += offset;
         } else {
            y += offset;
         }
      }

      g.drawImage(image, x, y, anchor);
   }

   /**
    * Transforms 4 to 7 turn the region a quarter turn, so its on-screen width and height swap and
    * the clip swaps them too. Transform 0 draws the whole image shifted by srcX and srcY and
    * relies on the clip to cut out the region. Values outside 0 to 7 draw nothing, and the clip is
    * left set afterwards.
    */
   public static final void drawImageClipped(Graphics g, Image image, int x, int y, int width, int height, int srcX, int srcY, int transform) {
      switch(transform) {
      case 0:
         g.setClip(x, y, width, height);
         g.drawImage(image, x - srcX, y - srcY, 20);
         break;
      case 1:
      case 2:
      case 3:
         g.setClip(x, y, width, height);
         g.drawRegion(image, srcX, srcY, width, height, transform, x, y, 20);
         break;
      case 4:
      case 5:
      case 6:
      case 7:
         g.setClip(x, y, height, width);
         g.drawRegion(image, srcX, srcY, width, height, transform, x, y, 20);
         break;
      default:
         break;
      }

   }

   /**
    * Draws length/srcWidth full tiles, then one partial tile of the remaining width: length 25
    * with srcWidth 10 gives two tiles and a 5-pixel piece. srcWidth must be positive.
    */
   public static void drawTiledRegion(Graphics g, Image image, int srcX, int srcY, int srcWidth, int srcHeight, int length, int x, int y, int transform) {
      int count = length / srcWidth;
      int rest = length % srcWidth;

      for(int i = 0; i < count; ++i) {
         g.drawRegion(image, srcX, srcY, srcWidth, srcHeight, transform, x, y, 20);
         x += srcWidth;
      }

      if(rest != 0) {
         g.drawRegion(image, srcX, srcY, rest, srcHeight, transform, x, y, 20);
      }

   }

   /**
    * Lays copies along a diagonal, stepping both x and y by half the image width, with y moving
    * upward when flipped. Flipped copies use transform 1 (MIRROR_ROT180) and anchor 36
    * (BOTTOM|LEFT). Copies are drawn from the far end back, so the one at x, y is drawn last.
    */
   public static void drawDiagonalTiles(Graphics g, Image image, int x, int y, int length, boolean flipped) {
      int step = image.getWidth() / 2;
      int count = (length - step) / step;
      if(length % step > 0) {
         ++count;
      }

      int direction;
      if(flipped) {
         direction = -1;
      } else {
         direction = 1;
      }

      int drawX = x + (length - image.getWidth());
      int drawY = y + (length - image.getHeight()) * direction;
      int transform;
      if(flipped) {
         transform = 1;
      } else {
         transform = 0;
      }

      int anchor;
      if(flipped) {
         anchor = 36;
      } else {
         anchor = 20;
      }

      for(int i = count - 1; i > 0; --i) {
         drawImageRegion(g, image, drawX, drawY, anchor, transform);
         drawX -= step;
         drawY -= step * direction;
      }

      drawImageRegion(g, image, x, y, anchor, transform);
   }

   /**
    * The body covers length minus the cap height, and the cap is placed right after it with the
    * same ROT270 transform and vertical centring.
    */
   public static void drawImageWithCap(Graphics g, Image body, Image cap, int x, int y, int length) {
      drawTiledVertical(g, body, x, y, length - cap.getHeight());
      drawImageRegion(g, cap, x + length - cap.getHeight(), y - cap.getWidth() / 2, 20, 6);
   }

   /**
    * Same layout as drawRoundFrame but with separate corner and edge images and no corner
    * clipping. The bottom and right edges are offset by the edge image's height, and the clip is
    * reset to the full screen first.
    */
   public static void drawPanelFrame(Graphics g, Image corner, Image edge, int x, int y, int width, int height) {
      int edgeWidth = width - corner.getWidth() * 2;
      int edgeHeight = height - corner.getHeight() * 2;
      clipToScreen(g);
      g.drawImage(corner, x, y, 20);
      drawImageRegion(g, corner, x + width, y, 24, 5);
      drawImageRegion(g, corner, x, y + height, 36, 6);
      drawImageRegion(g, corner, x + width, y + height, 40, 3);
      drawTiledRegion(g, edge, 0, 0, edge.getWidth(), edge.getHeight(), edgeWidth, x + corner.getWidth(), y, 0);
      drawTiledRegion(g, edge, 0, 0, edge.getWidth(), edge.getHeight(), edgeWidth, x + corner.getWidth(), y + height - edge.getHeight(), 3);
      drawTiledRegionVertical(g, edge, 0, 0, edge.getWidth(), edge.getHeight(), edgeHeight, x, y + corner.getHeight(), 6);
      drawTiledRegionVertical(g, edge, 0, 0, edge.getWidth(), edge.getHeight(), edgeHeight, x + width - edge.getHeight(), y + corner.getHeight(), 5);
   }

   public static void drawPanelFrameFlipped(Graphics g, Image tile, Image cap, int x, int y, int length, boolean flipped) {
      drawDiagonalTiles(g, tile, x, y, length, flipped);
      int direction = flipped ? -1 : 1;
      int transform = flipped ? 1 : 0;
      int anchor = flipped ? 36 : 20;
      // The cap sits at the far end of the diagonal with the direction, transform and anchor that
      // drawDiagonalTiles used for its tiles.
      drawImageRegion(g, cap, x + (length - cap.getWidth()), y + direction * (length - cap.getHeight()), anchor, transform);
   }

   /**
    * For bit 7 the cast makes the mask -128; the test still works because value and mask
    * sign-extend the same way when promoted to int. bit should be 0 to 7.
    */
   public static boolean isBitSetByte(byte value, byte bit) {
      byte mask = (byte)(1 << bit);
      return (value & mask) == mask;
   }

   /**
    * For bit 31 the mask is Integer.MIN_VALUE; Java uses only the low five bits of the shift
    * count.
    */
   public static boolean isBitSetInt(int value, byte bit) {
      int mask = 1 << bit;
      return (value & mask) == mask;
   }

   /**
    * Java uses only the low five bits of the shift count, so bit 32 sets bit 0.
    */
   public static int setBitInt(int value, byte bit) {
      return 1 << bit | value;
   }

   public static String getCampName(byte camp) {
      // Camps 1 and 2 have names; any other value keeps the no-camp label.
      String name = "无阵营";
      if(camp == 1) {
         name = "天启者";
      } else if(camp == 2) {
         name = "复仇者";
      }

      return name;
   }

   /**
    * For example, 1234567 becomes "1,234,567".
    */
   public static String formatNumberText(int value) {
      String text = String.valueOf(value);
      return formatWithCommas(text);
   }

   /**
    * True only for item types 100 or 200 that are usable, have a non-zero state, and have an item
    * already equipped in their slot. buildEquipCompareText reads the equipped item without a null
    * check, so callers gate it with this test.
    */
   public static boolean canEquip(ItemSlot slot) {
      return (slot.item.type == 100 || slot.item.type == 200) && slot.usable && slot.item.state != 0 && EquipSlots.getInstance().itemAt(slot.item.slot) != null;
   }

   /**
    * Builds the comparison text: header, both names, battle power, then type lines. Type 100 adds
    * average damage; type 200 adds the durability and maxDurability lines, each only when the
    * candidate's value is non-zero. Required level, quality and the effect lines from
    * buildEquipCompare come last.
    */
   public static String buildEquipCompareText(ItemSlot slot) {
      ItemSlot equippedSlot = EquipSlots.getInstance().itemAt(slot.item.slot);
      ItemInfo2 item = slot.item;
      ItemInfo2 equipped = equippedSlot.item;
      String color = RichText.toColorString(1027583);
      StringBuffer buffer = new StringBuffer();
      buffer.append("未装备").append("→").append(RichText.colorTag(RichText.toColorString(11184810), "已装备"));
      buffer.append("/m");
      buffer.append(buildEquipName(slot)).append("→").append(buildEquipName(equippedSlot));
      buffer.append("/m");
      String powerText = "战斗力:" + item.stats.amount + "→" + equipped.stats.amount;
      buffer.append(RichText.colorTag(RichText.toColorString(9777405), powerText));
      buffer.append("/m");
      if(item.type == 100) {
         buffer.append("平均伤害:");
         buffer.append(RichText.colorTag(color, item.stats.averageDamage() + "→" + equipped.stats.averageDamage()));
         buffer.append("/m");
      }

      if(item.type == 200) {
         if(item.stats.durability != 0) {
            buffer.append("护　甲:");
            buffer.append(RichText.colorTag(color, item.stats.durability + "→" + equipped.stats.durability));
            buffer.append("/m");
         }

         if(item.stats.maxDurability != 0) {
            buffer.append("魔　抗:");
            buffer.append(RichText.colorTag(color, item.stats.maxDurability + "→" + equipped.stats.maxDurability));
            buffer.append("/m");
         }
      }

      buffer.append("需等级:");
      buffer.append(RichText.colorTag(color, item.requiredLevel + "→" + equipped.requiredLevel));
      buffer.append("/m");
      buffer.append("品　质:");
      buffer.append(RichText.colorTag(color, ItemInfo2.qualityName(item.quality) + "→" + ItemInfo2.qualityName(equipped.quality)));
      buffer.append(buildEquipCompare(item, equipped));
      return buffer.toString();
   }

   /**
    * Races 1 to 5 have names; other values yield the four-letter string "null", not a null
    * reference.
    */
   public static String getRaceName(byte race) {
      String name;
      switch(race) {
      case 1:
         name = "圣骑士";
         break;
      case 2:
         name = "法师";
         break;
      case 3:
         name = "战士";
         break;
      case 4:
         name = "牧师";
         break;
      case 5:
         name = "猎人";
         break;
      default:
         name = "null";
         break;
      }

      return name;
   }

   /**
    * Names are separated by commas with none trailing; an empty array gives "".
    */
   public static String getRaceNames(byte[] races) {
      StringBuffer buffer = new StringBuffer();
      for(int i = 0; i < races.length; ++i) {
         buffer.append(getRaceName(races[i]));
         if(races.length > 1 && i != races.length - 1) {
            buffer.append(",");
         }
      }

      return buffer.toString();
   }

   /**
    * 0 and any value outside 1 to 4 fall to the default label.
    */
   public static String getRelationName(byte relation) {
      String name;
      switch(relation) {
      case 1:
         name = "友善";
         break;
      case 2:
         name = "尊敬";
         break;
      case 3:
         name = "崇敬";
         break;
      case 4:
         name = "崇拜";
         break;
      default:
         name = "中立";
         break;
      }

      return name;
   }

   /**
    * Above 9999 the value is shown in ten-thousands with one truncated decimal: 123456 gives
    * "12.3" and 10000 gives "1.0". Smaller values, including negatives, stay plain digits.
    */
   public static String formatShortNumber(int value) {
      String text;
      if(value > 9999) {
         int tenThousands = value / 10000;
         text = (new StringBuffer(String.valueOf(tenThousands))).append(".").append(String.valueOf(value % 10000 / 1000)).toString();
      } else {
         text = String.valueOf(value);
      }

      return text;
   }

   /**
    * 256 pixels make the 16x16 image. alpha goes in the top byte and is ORed with color, so color
    * needs its top byte clear, and the true flag keeps the alpha channel.
    */
   public static Image createColorImage(int color, int alpha) {
      int[] pixels = new int[256];

      for(int i = 0; i < pixels.length; ++i) {
         pixels[i] = alpha << 24 | color;
      }

      return Image.createRGBImage(pixels, 16, 16, true);
   }

   /**
    * For example, 10 gives 2 + 40 + (10 & 17 = 0) = 42 and stays, while 3 gives 0 + 12 + 1 = 13,
    * below 20, so it becomes 20. Results above 50 lose 10. The cast back keeps only the low 16
    * bits of large results.
    */
   public static final short adjustShortValue(short value) {
      int result = value / 4 + value * 4 + (value & 17);
      if(result > 50) {
         result -= 10;
      }

      if(result < 20) {
         result += 7;
      }

      return (short)result;
   }

   /**
    * Hides the map and main scene; refreshRenderers registers them with ScreenManager again and
    * shows them.
    */
   public static void resetCaches() {
      MapView.getInstance().setShown(false);
      MainScene.getInstance().setShown(false);
   }

   /**
    * Each open*Panel helper shows SceneScreen, sets the listener on its handler, and only then
    * sends the request; this one sends the id through TradeMessageHandler.
    */
   public static void openGroupPanel(int id, Listener listener) {
      SceneScreen.getInstance().show();
      TradeMessageHandler.getInstance().setCallback(listener);
      TradeMessageHandler.getInstance().sendIdRequest(id);
   }

   /**
    * Same order, using ItemHandler to send type, id and name.
    */
   public static void openItemPanel(byte type, int id, String name, Listener listener) {
      SceneScreen.getInstance().show();
      ItemHandler.getInstance().setCallback(listener);
      ItemHandler.getInstance().sendItemName(type, id, name);
   }

   /**
    * Same order, using SocialHandler to send id, type, title and content.
    */
   public static void openSkillPanel(int id, byte type, String title, String content, Listener listener) {
      SceneScreen.getInstance().show();
      SocialHandler.getInstance().setCallback(listener);
      SocialHandler.getInstance().sendPostRequest(id, type, title, content);
   }

   /**
    * Same order, using GameHandler with the pair of ints.
    */
   public static void openAttrPanel(int first, int second, Listener listener) {
      SceneScreen.getInstance().show();
      GameHandler.getInstance().setCallback(listener);
      GameHandler.getInstance().sendPairCommand(first, second);
   }

   /**
    * Same order, using ItemHandler's pair request, which replaces any callback set by
    * openItemPanel.
    */
   public static void openStatPanel(int first, int second, Listener listener) {
      SceneScreen.getInstance().show();
      ItemHandler.getInstance().setCallback(listener);
      ItemHandler.getInstance().sendPair(first, second);
   }

   /**
    * Same order, using TeamPacketHandler.
    */
   public static void openLevelPanel(int value, Listener listener) {
      SceneScreen.getInstance().show();
      TeamPacketHandler.getInstance().setListener(listener);
      TeamPacketHandler.getInstance().sendTeamInt(value);
   }

   /**
    * Same order, using PacketHandler.
    */
   public static void openShopPanel(int id, Listener listener) {
      SceneScreen.getInstance().show();
      PacketHandler.getInstance().setCallback(listener);
      PacketHandler.getInstance().sendId(id);
   }

   /**
    * platformRequest and exit share one try block, so if the request throws, exit is skipped and
    * only the stack trace is printed.
    */
   public static void openUrl(String url) {
      try {
         Main.getInstance().platformRequest(url);
         Main.getInstance().exit();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * A new dialog is created and shown on every call.
    */
   public static void openFormDialog(String text) {
      TextDialog dialog = new TextDialog(text, -1, null, 0);
      dialog.show();
   }

   // writes the role and stat values to the packet in a fixed order; write errors are ignored
   public static void writeStats(Packet packet, RoleInfo role, PlayerStats stats) {
      // The short writes cast their values, keeping only the low 16 bits. The first exception
      // stops the sequence and is swallowed, leaving the packet with only the fields written
      // before it.
      try {
         packet.writeShort(role.strength);
         packet.writeInt(role.hp);
         packet.writeShort(role.agility);
         packet.writeInt(role.mp);
         packet.writeShort((short) stats.baseStats[0]);
         packet.writeShort((short) stats.baseStats[1]);
         packet.writeShort((short) stats.baseStats[2]);
         packet.writeInt(stats.extraStats[0]);
         packet.writeInt(stats.extraStats[1]);
         packet.writeShort((short) stats.ranges[0][0]);
         packet.writeShort((short) stats.ranges[0][1]);
         packet.writeShort((short) stats.ranges[1][0]);
         packet.writeShort((short) stats.ranges[1][1]);
         packet.writeShort((short) stats.skillLevel);
         packet.writeInt(stats.ranking);
         packet.writeInt(stats.getDexterity());
         packet.writeInt(stats.gold);
         packet.writeInt(stats.darkResist);
         packet.writeInt(stats.holyResist);
         packet.writeInt(stats.agility);
         packet.writeInt(stats.physicalDefense);
         packet.writeInt(stats.spirit);
         packet.writeByte(stats.qingGong);
         packet.writeInt(stats.iceResist);
         packet.writeInt(stats.thunderResist);
         packet.writeInt(stats.vitality);
         packet.writeInt(stats.wisdom);
         packet.writeInt(stats.intelligence);
         packet.writeInt(stats.slotRanges[0][0]);
         packet.writeInt(stats.slotRanges[0][1]);
         packet.writeInt(stats.slotRanges[1][0]);
         packet.writeInt(stats.slotRanges[1][1]);
         packet.writeInt(stats.slotRanges[2][0]);
         packet.writeInt(stats.slotRanges[2][1]);
         packet.writeInt(stats.zhuiJia_gongJi);
         packet.writeInt(stats.zhuiJia_baoJi);
         packet.writeByte(stats.wuxing);
      } catch (Exception e) {
      }

   }

   /**
    * Covers the same fixed 640 by 384 rectangle that clipToScreen sets.
    */
   public static void fillBlack(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, 640, 384);
   }

   public static void fillColorRect(Graphics g, int x, int y, int width, int height, int color) {
      g.setColor(color);
      g.fillRect(x, y, width, height);
   }

   /**
    * Adds both renderers to ScreenManager with addToBottom and then marks them shown, undoing
    * resetCaches.
    */
   public static void refreshRenderers() {
      ScreenManager.getInstance().addToBottom(MainScene.getInstance());
      ScreenManager.getInstance().addToBottom(MapView.getInstance());
      MainScene.getInstance().setShown(true);
      MapView.getInstance().setShown(true);
   }

   /**
    * The offset cycles from 0 to the image width every 100 ticks; the right part is drawn at 0 and
    * the left part after it, so the image scrolls and wraps. Width 200 at tick 150 gives offset 50
    * * 200 / 100 = 100.
    */
   public static void drawLoginBackground(Graphics g) {
      Image image = ImageCache.getInstance().getImage("/image/newlogin/bg.png");
      int offset = PlayTimer.getInstance().getTickCount() % 100 * image.getWidth() / 100;
      g.drawRegion(image, offset, 0, image.getWidth() - offset, image.getHeight(), 0, 0, 0, 20);
      g.drawRegion(image, 0, 0, offset, image.getHeight(), 0, image.getWidth() - offset, 0, 20);
   }

   /**
    * The frame has square end pieces the size of the frame's height with a tiled middle. ProBar4
    * ends overlap the frame by a quarter of their width, the right one mirrored (transform 2). The
    * fill is (width - 8) * percent / 100 wide, starts at x + 4, and the knob is centred on its
    * end: width 108 at 50 percent gives fill 50 and the knob centre at x + 54.
    */
   public static void drawProgressBarLong(Graphics g, int x, int y, int width, int percent) {
      Image frame = PickCache.getInstance().getImage("/image/border/ProBar1.png");
      g.drawRegion(frame, 0, 0, frame.getHeight(), frame.getHeight(), 0, x, y, 20);
      g.drawRegion(frame, frame.getWidth() - frame.getHeight(), 0, frame.getHeight(), frame.getHeight(), 0, x + width, y, 24);
      drawTiledRegion(g, frame, frame.getHeight(), 0, frame.getWidth() - frame.getHeight() * 2, frame.getHeight(), width - frame.getHeight() * 2, x + frame.getHeight(), y, 0);
      Image ends = PickCache.getInstance().getImage("/image/border/ProBar4.png");
      g.drawImage(ends, x - ends.getWidth() / 4, y, 20);
      drawImageRegion(g, ends, ends.getWidth() / 4 + (x + width), y, 24, 2);
      int fill = (width - 8) * percent / 100;
      Image bar = PickCache.getInstance().getImage("/image/border/ProBar2.png");
      drawTiledRegion(g, bar, 0, 0, bar.getWidth(), bar.getHeight(), fill, x + 4, y + 3, 0);
      Image knob = PickCache.getInstance().getImage("/image/border/ProBar3.png");
      g.drawImage(knob, x + 4 + fill - knob.getWidth() / 2, y + 4 + 3 - knob.getHeight() / 2, 20);
   }

   /**
    * The fill spans the full width from x with no knob, and the ends are drawn after it so they
    * overlap the fill.
    */
   public static void drawProgressBarShort(Graphics g, int x, int y, int width, int percent) {
      Image frame = PickCache.getInstance().getImage("/image/border/ProBar1.png");
      g.drawRegion(frame, 0, 0, frame.getHeight(), frame.getHeight(), 0, x, y, 20);
      g.drawRegion(frame, frame.getWidth() - frame.getHeight(), 0, frame.getHeight(), frame.getHeight(), 0, x + width, y, 24);
      drawTiledRegion(g, frame, frame.getHeight(), 0, frame.getWidth() - frame.getHeight() * 2, frame.getHeight(), width - frame.getHeight() * 2, x + frame.getHeight(), y, 0);
      int fill = width * percent / 100;
      Image bar = PickCache.getInstance().getImage("/image/border/ProBar2.png");
      drawTiledRegion(g, bar, 0, 0, bar.getWidth(), bar.getHeight(), fill, x, y + 3, 0);
      Image ends = PickCache.getInstance().getImage("/image/border/ProBar4.png");
      g.drawImage(ends, x - ends.getWidth() / 4, y, 20);
      drawImageRegion(g, ends, ends.getWidth() / 4 + (x + width), y, 24, 2);
   }

   /**
    * Uses the same layout as the long bar with the ProBar_ images, no end pieces, and the fill one
    * pixel lower.
    */
   public static void drawProgressBarThin(Graphics g, int x, int y, int width, int percent) {
      Image frame = PickCache.getInstance().getImage("/image/border/ProBar_1.png");
      g.drawRegion(frame, 0, 0, frame.getHeight(), frame.getHeight(), 0, x, y, 20);
      g.drawRegion(frame, frame.getWidth() - frame.getHeight(), 0, frame.getHeight(), frame.getHeight(), 0, x + width, y, 24);
      drawTiledRegion(g, frame, frame.getHeight(), 0, frame.getWidth() - frame.getHeight() * 2, frame.getHeight(), width - frame.getHeight() * 2, x + frame.getHeight(), y, 0);
      int fill = (width - 8) * percent / 100;
      Image bar = PickCache.getInstance().getImage("/image/border/ProBar_2.png");
      drawTiledRegion(g, bar, 0, 0, bar.getWidth(), bar.getHeight(), fill, x + 4, y + 4, 0);
      Image knob = PickCache.getInstance().getImage("/image/border/ProBar_3.png");
      g.drawImage(knob, x + 4 + fill - knob.getWidth() / 2, y + 4 + 2 - knob.getHeight() / 2 - 1, 20);
   }

   /**
    * Always fills with colour 0 at the given alpha.
    */
   public static void drawBarWithColor(Graphics g, int x, int y, int width, int height, int alpha) {
      drawCachedText(g, x, y, width, height, 0, alpha);
   }

   /**
    * Draws a scrollbar to the left of x: a black column, arrows at the top and bottom (ROT90 and
    * ROT270), and a thumb that is track * visible / total long at offset track * position / total.
    * Height 120 with 10-pixel arrows gives a track of 100; total 50, visible 10 and position 20
    * give a 20-long thumb starting 40 below the top arrow. total must be non-zero.
    */
   public static void drawArrowBar(Graphics g, int x, int y, int height, int total, int visible, int position) {
      Image arrow = PickCache.getInstance().getImage("/image/login/jiantou_1.png");
      Image bar = PickCache.getInstance().getImage("/image/chat/tiao_2.png");
      fillColorRect(g, x - bar.getHeight(), y, bar.getHeight(), height, 0);
      drawImageRegion(g, arrow, x, y, 24, 5);
      drawImageRegion(g, arrow, x + 1, y + height, 40, 6);
      int trackLength = height - arrow.getWidth() * 2;
      int barLength = trackLength * visible / total;
      drawTiledRegionVertical(g, bar, 0, 0, bar.getWidth(), bar.getHeight(), barLength, x - bar.getHeight(), arrow.getWidth() + y + trackLength * position / total, 5);
   }

   /**
    * Resets the clip so the bar is not cut by an earlier clip.
    */
   public static void drawFramedImage(Graphics g, int x, int y, int width, int height, Image image) {
      clipToScreen(g);
      drawFrameWithEdges(g, x, y, width, height, image, false);
   }

   /**
    * Limits drawing to the overlap of the current clip and the target rectangle, tiles from x, y
    * in image-sized steps, then restores the saved clip. An empty overlap gives a zero-size clip,
    * so nothing is drawn.
    */
   public static void tileImageInClip(Graphics g, Image image, int x, int y, int width, int height) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      ShortBox clip = intersectRect(new ShortBox(clipX, clipY, clipWidth, clipHeight), new ShortBox(x, y, width, height));
      g.setClip(clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight());

      for(int offsetX = 0; offsetX < width; offsetX += image.getWidth()) {
         for(int offsetY = 0; offsetY < height; offsetY += image.getHeight()) {
            g.drawImage(image, x + offsetX, y + offsetY, 20);
         }
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   /**
    * y advances by srcWidth because the strips are drawn rotated. For the partial piece,
    * transforms 0 to 3 cut the source region as srcHeight by rest, and transforms 4 to 7 as rest
    * by srcHeight.
    */
   public static void drawTiledRegionVertical(Graphics g, Image image, int srcX, int srcY, int srcWidth, int srcHeight, int length, int x, int y, int transform) {
      int count = length / srcWidth;
      int rest = length % srcWidth;

      for(int i = 0; i < count; ++i) {
         g.drawRegion(image, srcX, srcY, srcWidth, srcHeight, transform, x, y, 20);
         y += srcWidth;
      }

      if(rest != 0) {
         switch(transform) {
         case 0:
         case 1:
         case 2:
         case 3:
            g.drawRegion(image, srcX, srcY, srcHeight, rest, transform, x, y, 20);
            break;
         default:
            g.drawRegion(image, srcX, srcY, rest, srcHeight, transform, x, y, 20);
         }
      }

   }

   /**
    * The id becomes signed decimal text in the path, so a negative byte gives a path such as
    * "/buff/-3".
    */
   public static Image getBuffImage(byte id) {
      String path = "/buff/" + (int)id;
      return PickCache.getInstance().getImage(path);
   }
   
}
