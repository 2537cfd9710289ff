/*
 * Item filter that checks job eligibility first, then matches the item's type or subtype against
 * the rule chosen by conditionType. Items with no jobs list skip the job check; items with a list
 * must contain value. Each case sets result only when its single comparison holds. An unknown
 * conditionType, or a known one whose test fails, returns false.
 */
package com.app.game.item.condition;

import com.app.f.item.ItemFilter;
import com.app.f.item.ItemSlot;

public class StatusFlagCondition implements ItemFilter {

    private int conditionType;
    private byte value;

    public StatusFlagCondition(int conditionType, byte value) {
        this.conditionType = conditionType;
        this.value = value;
    }

    @Override
    public boolean accept(ItemSlot slot) {

        boolean result = false;

        // If the item has a jobs list, it must contain value
        if (slot.item.jobs != null) {

            boolean jobFlag = false;

            // Linear scan that stops at the first match, so a value listed twice changes nothing;
            // an empty list fails the check.
            for (int i = 0; i < slot.item.jobs.length; i++) {
                if (slot.item.jobs[i] == value) {
                    jobFlag = true;
                    break;
                }
            }

            if (!jobFlag) {
                return result; // false
            }
        }

        // Most cases test subType; only 11 (type 400) and 12 (type 100) test type.
        switch (conditionType) {

            case 17:
                if (slot.item.subType == 214) result = true;
                break;

            case 11:
                if (slot.item.type == 400) result = true;
                break;

            case 12:
                if (slot.item.type == 100) result = true;
                break;

            // ===== subType == 209 || 112 =====
            case 13:
                // For example, conditionType 13 with jobs {2, 5} and value 5 passes the job scan,
                // then accepts subType 209 or 112.
                if (slot.item.subType == 209 || slot.item.subType == 112) {
                    result = true;
                }
                break;

            // ===== subType == 212 =====
            case 14:
            // Cases 14 and 15 share one test, as do 7 and 9 below, so each pair accepts the same
            // items.
            case 15:
                if (slot.item.subType == 212) result = true;
                break;

            case 16:
                if (slot.item.subType == 213) result = true;
                break;

            case 1:
                if (slot.item.subType == 206) result = true;
                break;

            // ===== subtype specific =====

            case 0: // 204
                if (slot.item.subType == 204) result = true;
                break;

            case 2:
                if (slot.item.subType == 211) result = true;
                break;

            case 3:
                if (slot.item.subType == 207) result = true;
                break;

            case 4:
                if (slot.item.subType == 203) result = true;
                break;

            case 5:
                if (slot.item.subType == 208) result = true;
                break;

            case 6:
                if (slot.item.subType == 201) result = true;
                break;

            case 7:  // fallthrough case 9
            case 9:
                if (slot.item.subType == 210) result = true;
                break;

            case 8:
                if (slot.item.subType == 202) result = true;
                break;

            case 10:
                if (slot.item.subType == 205) result = true;
                break;

            default:
                break;
        }

        return result;
    }

}
