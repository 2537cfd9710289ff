/*
 * Handles command group 7 traffic for tasks: dispatch reads each incoming packet by opcode and
 * either rewrites TaskManager's groups and steps, posts notices or map state, or hands a parsed
 * result to a one-shot Listener. Handlers that change task groups call TaskScreen.rebuildList
 * afterwards so the list view matches the new contents. The send methods build requests with even
 * opcodes and queue them on PacketWriter, while every handled response opcode is odd. The listener
 * must be installed with setCallback before sending and is cleared after its first notification.
 */
package com.app.net;

import com.app.font.ByteUtils;
import com.app.font.ObjectList;
import com.app.game.chat.NoticeBar;
import com.app.f.quest.TaskCondition;
import com.app.f.quest.TaskDescriber;
import com.app.f.quest.TaskGroup;
import com.app.f.quest.TaskInfo;
import com.app.f.quest.TaskManager;
import com.app.f.quest.TaskRecord;
import com.app.f.quest.TaskReward;
import com.app.f.quest.TaskStep;
import com.app.f.sprite.Avatar;
import com.app.player.stats.Hero;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.MapView;
import com.app.camp.ui.GameContext;
import com.app.ui.Listener;
import com.app.d.battle.TaskScreen;
import com.app.log.Logger;

/**
 * 任务处理器（命令组 7）
 */
public class QuestHandler
{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static QuestHandler instance;
    /**
     * One-shot listener; replies arriving while it is null are still parsed for their side
     * effects.
     */
    private Listener callback;

    private QuestHandler()
    {
    }

    public static QuestHandler getInstance()
    {
        if (instance == null)
        {
            instance = new QuestHandler();
        }
        return instance;
    }

    /** 触发回调（(Cmd << 16) + Status），触发后清除回调 */
    private void fireCallback(Packet packet, Object data)
    {
        if (callback != null)
        {
            // The key is the command shifted into the upper 16 bits plus the signed status, e.g.
            // command C and status 1 give C*65536+1.
            callback.notify((packet.getCommand() << 16) + packet.getStatus(), data);
            callback = null;
        }
    }

    /** 全量刷新任务列表（操作码 1） */
    private void handleTaskList(Packet packet)
    {
        // TaskManager parses the full list from the packet before the screen is rebuilt from it.
        TaskManager.getInstance().load(packet);
        TaskScreen.getInstance().rebuildList(false);
    }

    /** 单条任务详情（操作码 3） */
    private void handleTaskDetail(Packet packet)
    {
        // A nonzero status reads no body and still delivers an empty TaskDescriber, so the
        // listener has to check the status part of the key.
        byte status = packet.getStatus();
        TaskDescriber info = new TaskDescriber();
        if (status == 0)
        {
            byte type = packet.readByte();
            info.kind = type;
            // Type 2 carries only a heading; every other type carries info, place and NPC name,
            // then a condition only for type 0, then mode, extra text and a short order.
            if (type == 2)
            {
                info.head = packet.readString();
            }
            else
            {
                info.info = TaskInfo.parse(packet);
                info.place = packet.readString();
                info.npcName = packet.readString();
                if (type == 0)
                {
                    info.condition = TaskCondition.parse(packet);
                }
                info.mode = packet.readByte();
                info.extra = packet.readString();
                info.order = packet.readShort();
            }
        }
        fireCallback(packet, info);
    }

    /** NPC 身上任务列表（操作码 5） */
    private void handleNpcTasks(Packet packet)
    {
        ObjectList items = null;
        String msg = null;
        if (packet.getStatus() == 0)
        {
            byte count = packet.readByte();
            items = new ObjectList();
            for (int i = 0; i < count; i++)
            {
                TaskReward item = TaskReward.parse(packet);
                items.add(item);
            }
        }
        else
        {
            // On failure the message is fixed locally and nothing more is read from the packet.
            msg = "NPC不存在";
        }
        // Delivers either the fixed message or the reward list, never both.
        if (callback != null)
        {
            if (msg != null)
            {
                callback.notify((packet.getCommand() << 16) + packet.getStatus(), msg);
            }
            else
            {
                callback.notify((packet.getCommand() << 16) + packet.getStatus(), items);
            }
            callback = null;
        }
    }

    /** 任务记录（操作码 7） */
    private void handleTaskRecord(Packet packet)
    {
        if (packet.getStatus() == 0)
        {
            // TaskRecord's constructor reads the success body straight from the packet.
            TaskRecord record = new TaskRecord(packet);
            fireCallback(packet, record);
        }
        else
        {
            String msg = packet.readString();
            fireCallback(packet, msg);
        }
    }

    /** 任务更新（操作码 9） */
    private void handleQuestUpdate(Packet packet)
    {
        if (packet.getStatus() != 0)
        {
            String msg = packet.readString();
            fireCallback(packet, msg);
        }
        else
        {
            // Success body order: kind, summary, mode, extra, order, an int that is skipped, then
            // a flag byte; flag 1 means a heading string follows.
            TaskDescriber info = new TaskDescriber();
            info.kind = packet.readByte();
            info.summary = packet.readString();
            info.mode = packet.readByte();
            info.extra = packet.readString();
            info.order = packet.readShort();
            packet.readInt();
            if (packet.readByte() == 1)
            {
                info.head = packet.readString();
            }
            fireCallback(packet, info);
        }
    }

    /** 任务进度更新（操作码 25） */
    private void handleQuestProgress(Packet packet)
    {
        // mode applies to the whole batch and is checked only for state 3 entries.
        byte mode = packet.readByte();
        byte count = packet.readByte();
        for (int i = 0; i < count; i++)
        {
            byte group = packet.readByte();
            int stepId = packet.readInt();
            String text = packet.readString();
            byte state = packet.readByte();
            // Each entry names an existing step by group and id; its kind is overwritten with the
            // new state before the state-specific fields are read.
            TaskStep step = TaskManager.getInstance().findStep(group, stepId);
            step.kind = state;
            if (state == 0)
            {
                // State 0 carries current and required counts plus a string that is skipped; only
                // current is stored, in the first slot of the condition's codes.
                short current = packet.readShort();
                short required = packet.readShort();
                packet.readString();
                step.condition.codes[0] = current;
                Hero.getInstance().showProgress(text, current, required);
            }
            else if (state == 1)
            {
                // State 1 skips a byte, then reads three shorts; the first becomes the step order
                // and all three go to onQuestDone.
                packet.readByte();
                short[] payload = new short[3];
                for (int idx = 0; idx < payload.length; idx++)
                {
                    payload[idx] = packet.readShort();
                }
                step.order = payload[0];
                Hero.getInstance().onQuestDone(text, stepId, payload);
            }
            else if (mode == 1 && state == 3)
            {
                // State 3 sets the failure message only when mode is 1; states without a branch
                // read no further bytes, so the next entry starts right after the state byte.
                MainScene.getInstance().floatingMessage = text + "(失败)";
            }
        }
    }

    /** 地图单元格状态刷新（操作码 33） */
    private void handleMapCells(Packet packet)
    {
        byte count = packet.readByte();
        for (int i = 0; i < count; i++)
        {
            short pixelX = packet.readByte();
            // Tile coordinates become pixel points as x*16+8 and y*16+16, e.g. tile (3, 2) gives
            // (56, 48); bytes are signed, so tile x -1 gives -8.
            pixelX = (short)((pixelX << 4) + 8);
            short pixelY = packet.readByte();
            pixelY = (short)((pixelY << 4) + 16);
            // An exception for one cell is logged and the loop continues with the next cell.
            try
            {
                byte value = packet.readByte();
                Avatar onMap = MapView.getInstance().getEffects().findAvatar(pixelX, pixelY);
                if (onMap != null)
                {
                    if (onMap != null)
                    {
                        onMap.state = value;
                    }
                }
            }
            catch (Exception err)
            {
                Logger.getInstance().error(err);
            }
        }
    }

    /** 回调结果文本，成功时附带类型、模式与数值（操作码 19） */
    private void handleTaskResult(Packet packet)
    {
        TaskDescriber info = new TaskDescriber();
        // The heading is read for every status; on success and when the flag is 1, a second string
        // is appended, e.g. "A" plus "B" gives "AB".
        info.head = packet.readString();
        if (packet.getStatus() == 0)
        {
            info.kind = packet.readByte();
            info.mode = packet.readByte();
            info.order = packet.readShort();
            packet.readInt();
            if (packet.readByte() == 1)
            {
                info.head = info.head + packet.readString();
            }
        }
        fireCallback(packet, info);
    }

    /** 带槽位的任务记录（操作码 17） */
    private void handleTaskSlot(Packet packet)
    {
        if (packet.getStatus() == 0)
        {
            // Wire order is slot, one skipped byte, then the record body; the slot is attached to
            // the record afterwards.
            short slot = packet.readShort();
            packet.readByte();
            TaskRecord record = new TaskRecord(packet);
            record.slot = slot;
            fireCallback(packet, record);
        }
        else
        {
            String msg = packet.readString();
            fireCallback(packet, msg);
        }
    }

    /** 批量加入任务步骤（操作码 37） */
    private void handleQuestBatch(Packet packet)
    {
        byte count = packet.readByte();
        for (int i = 0; i < count; i++)
        {
            byte group = packet.readByte();
            // The step is parsed before any clearing because its constructor reads the rest of the
            // entry from the packet.
            TaskStep info = new TaskStep(packet, group);
            // A group-0 entry removes every step already in group 0, so if one batch holds several
            // group-0 entries only the last one remains.
            if (group == 0)
            {
                TaskGroup group1 = TaskManager.getInstance().findGroup(0);
                if (group1 != null)
                {
                    ObjectList steps = group1.steps;
                    // Walks from the last index to the first, removing each non-null step by its
                    // id.
                    for (int j = steps.size() - 1; j >= 0; j--)
                    {
                        TaskStep existing = (TaskStep)steps.get(j);
                        if (existing != null)
                        {
                            group1.removeStepById(existing.stepId);
                        }
                    }
                }
            }
            TaskGroup taskGroup = TaskManager.getInstance().findGroup(group);
            taskGroup.addStep(info);
        }
        // The screen is rebuilt once after the whole batch rather than per entry.
        TaskScreen.getInstance().rebuildList(false);
    }

    /** 领取奖励结果（操作码 23） */
    private void handleRewardResult(Packet packet)
    {
        String msg = null;
        // Status 0, any negative status and 6 take the success path, and the listener then
        // receives null; other statuses carry only text.
        if (packet.getStatus() <= 0 || packet.getStatus() == 6)
        {
            byte group = packet.readByte();
            int stepId = packet.readInt();
            TaskManager.getInstance().findGroup(group).removeStepById(stepId);
            TaskScreen.getInstance().rebuildList(false);
            // Reward order on the wire is exp, pet exp, magic coins, silver coins, followed by two
            // shorts and an int that are skipped.
            int exp = packet.readInt();
            int petExp = packet.readInt();
            int magicCoins = packet.readInt();
            int silverCoins = packet.readInt();
            packet.readShort();
            packet.readShort();
            packet.readInt();
            // Notices appear in the order magic coins, exp, silver coins, pet exp, and only for
            // positive amounts, e.g. exp 100 with all other amounts zero adds a single notice.
            if (magicCoins > 0)
            {
                NoticeBar.getInstance().add("魔币+" + magicCoins);
            }
            if (exp > 0)
            {
                NoticeBar.getInstance().add("经验+" + exp);
            }
            if (silverCoins > 0)
            {
                NoticeBar.getInstance().add("银币+" + silverCoins);
            }
            if (petExp > 0)
            {
                NoticeBar.getInstance().add("宠物经验+" + petExp);
            }
        }
        else
        {
            msg = packet.readString();
        }
        fireCallback(packet, msg);
    }

    /** 放弃任务结果（操作码 21） */
    private void handleQuestAccept(Packet packet)
    {
        TaskStep step = null;
        String msg = null;
        // Reads the status field directly: 0 removes the named step and may add a follow-up step,
        // 1 and 2 get fixed messages, and any other status notifies with null.
        if (packet.status == 0)
        {
            byte group = packet.readByte();
            int stepId = packet.readInt();
            TaskGroup taskGroup = TaskManager.getInstance().findGroup(group);
            taskGroup.removeStepById(stepId);
            byte flag = packet.readByte();
            // Flag 1 means a follow-up step follows; it is added only if that group does not
            // already hold its step id, so a repeated reply does not add it twice.
            if (flag == 1)
            {
                byte nextGroup = packet.readByte();
                step = new TaskStep(packet, nextGroup);
                TaskStep findStep = TaskManager.getInstance().findStep(nextGroup, step.stepId);
                if (findStep == null)
                {
                    TaskGroup g = TaskManager.getInstance().findGroup(nextGroup);
                    g.addStep(step);
                }
            }
            TaskScreen.getInstance().rebuildList(false);
        }
        else if (packet.status == 1)
        {
            msg = "你并没有接受这个任务";
        }
        else if (packet.status == 2)
        {
            msg = "主线任务不能放弃";
        }
        if (callback != null)
        {
            if (msg != null)
            {
                callback.notify((packet.getCommand() << 16) + packet.getStatus(), msg);
            }
            else
            {
                callback.notify((packet.getCommand() << 16) + packet.getStatus(), step);
            }
            callback = null;
        }
    }

    /** 分发任务响应 */
    public void dispatch(Packet packet)
    {
        // Opcodes not listed are ignored.
        switch (packet.getOpcode())
        {
            case 1:
                handleTaskList(packet);
                break;
            case 3:
                handleTaskDetail(packet);
                break;
            case 5:
                handleNpcTasks(packet);
                break;
            case 7:
                handleTaskRecord(packet);
                break;
            case 9:
                handleQuestUpdate(packet);
                break;
            case 17:
                handleTaskSlot(packet);
                break;
            case 19:
                handleTaskResult(packet);
                break;
            case 21:
                handleQuestAccept(packet);
                break;
            case 23:
                handleRewardResult(packet);
                break;
            case 25:
                handleQuestProgress(packet);
                break;
            case 33:
                handleMapCells(packet);
                break;
            case 35:
                handleRewardList(packet);
                break;
            case 37:
                handleQuestBatch(packet);
                break;
        }
    }

    /** 读取奖励列表交给 NPC 交互界面（操作码 35） */
    private void handleRewardList(Packet packet)
    {
        // The list is stored on GameContext instead of going to the listener, so a pending
        // callback is left untouched.
        ObjectList items = new ObjectList();
        byte count = packet.readByte();
        for (int i = 0; i < count; i++)
        {
            TaskReward item = TaskReward.parse(packet);
            items.add(item);
        }
        GameContext instance = GameContext.getInstance();
        instance.pendingItems = items;
    }

    public void sendQuestOp(byte tileX, byte tileY)
    {
        Packet packet = new Packet();
        // Body is two tile bytes.
        packet.setCommand(ByteUtils.bytesToShort((byte)7, (byte)4));
        packet.writeByte(tileX);
        packet.writeByte(tileY);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendQuestIndex(byte tileX, byte tileY, int itemId)
    {
        Packet packet = new Packet();
        // Body is two tile bytes followed by an int, 6 bytes in all.
        packet.setCommand(ByteUtils.bytesToShort((byte)7, (byte)6));
        packet.writeByte(tileX);
        packet.writeByte(tileY);
        packet.writeInt(itemId);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendQuestFull(byte tileX, byte tileY, int questId, byte index)
    {
        Packet packet = new Packet();
        // Body is two tile bytes, an int id and an index byte, 7 bytes in all.
        packet.setCommand(ByteUtils.bytesToShort((byte)7, (byte)22));
        packet.writeByte(tileX);
        packet.writeByte(tileY);
        packet.writeInt(questId);
        packet.writeByte(index);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendQuestId(byte group, int stepId)
    {
        Packet packet = new Packet();
        // Body is a group byte followed by an int step id.
        packet.setCommand(ByteUtils.bytesToShort((byte)7, (byte)2));
        packet.writeByte(group);
        packet.writeInt(stepId);
        PacketWriter.getInstance().enqueue(packet);
    }

    /** 设置一次性回调 */
    public void setCallback(Listener listener)
    {
        this.callback = listener;
    }

    public void sendQuestSelect(short slot)
    {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte)7, (byte)16));
        packet.writeShort(slot);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendQuestAbandon(byte tileX, byte tileY, int questId)
    {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte)7, (byte)8));
        packet.writeByte(tileX);
        packet.writeByte(tileY);
        packet.writeInt(questId);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendQuestReward(byte group, int stepId)
    {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte)7, (byte)20));
        packet.writeByte(group);
        packet.writeInt(stepId);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendQuestClose(short slot)
    {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte)7, (byte)18));
        packet.writeShort(slot);
        PacketWriter.getInstance().enqueue(packet);
    }
}
