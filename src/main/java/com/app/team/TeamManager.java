/*
 * Keeps the team roster in a lazily created singleton. Members are added, removed and looked up by
 * id or position, and the leader is the member with leaderFlag 1. Adding, removing and reset each
 * ask TaskScreen to rebuild its list.
 */
package com.app.team;

import com.app.d.battle.TaskScreen;
import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.player.stats.Hero;

public class TeamManager
{
    private static TeamManager instance;
    /**
     * Starts at 0 and becomes 4 only when reset runs.
     */
    public byte maxMembers = 0;
    private ObjectList members = new ObjectList();
    public byte distribution = 0;
    public RichText bonusLabel;

    private TeamManager()
    {
    }

    public static TeamManager getInstance() {
        if (instance == null)
            instance = new TeamManager();
        return instance;
    }

    public TeamMember getMember(int index) {
        // The index must lie from 0 to getMemberCount() - 1; the cast expects only TeamMember
        // objects in the list.
        return (TeamMember)this.members.get(index);
    }

    public int getMemberCount() {
        return this.members.size();
    }

    public TeamMember findMember(int id) {
        // Linear scan that returns the first member with the id, or null when none matches.
        for (int i = 0; i < this.members.size(); i++) {
            TeamMember member = getMember(i);
            if (member.id == id) {
                return member;
            }
        }

        return null;
    }

    public void addMember(TeamMember member) {
        // Nothing checks for duplicates, so an id can be added twice, and findMember then returns
        // the earlier one.
        this.members.add(member);
        TaskScreen.getInstance().rebuildList(false);
    }

    public void removeMember(int memberId) {
        // Removes only the first match; the list is rebuilt even when no member matched.
        for (int i = 0; i < this.members.size(); i++) {
            if (getMember(i).id == memberId) {
                this.members.removeAt(i);
                break;
            }
        }

        TaskScreen.getInstance().rebuildList(false);
    }

    public TeamMember getLeader()
    {
        // Returns the first member with leaderFlag 1, or null when none has it.
        for (int i = 0; i < this.members.size(); i++) {
            TeamMember member = getMember(i);
            if (member.leaderFlag == 1) {
                return member;
            }
        }

        return null;
    }

    public boolean isSelfLeader()
    {
        boolean result = false;
        int selfId = Hero.getInstance().info.id;
        for (int i = 0; i < this.members.size(); i++) {
            TeamMember member = getMember(i);

            // Only the first flagged leader is compared with the hero's id; an empty roster or one
            // with no leader gives false.
            if (member.leaderFlag == 1) {
                if (member.id == selfId) {
                    result = true;
                }
                break;
            }
        }

        return result;
    }

    public void reset() {
        this.maxMembers = 4;
        this.members.clear();
        this.distribution = 0;
        this.bonusLabel = null;
        TaskScreen.getInstance().rebuildList(false);
    }

    public String getDistributionName(byte type)
    {
        // Any type other than 0 gives the leader-distribution name.
        return type == 0 ? "需求分配" : "队长分配";
    }

    public void setBonusText(String text) {
        // Prefixes the team-bonus label to the text before wrapping it as RichText.
        this.bonusLabel = RichText.create("队伍增益：" + text, 463);
    }
}
