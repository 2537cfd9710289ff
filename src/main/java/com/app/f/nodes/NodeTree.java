/*
 * Parses a node hierarchy from a packet into one flat depth-first list: each level opens with a
 * byte count, and a node flagged 1 is followed directly by its own children.
 */
package com.app.f.nodes;

import com.app.font.ObjectList;
import com.app.net.Packet;

public class NodeTree {

	public byte id;
    
    public String name;
    
    // 父节点
    public byte parentId;
    
    // 为1时含子节点
    public byte hasChildren;
	
	ObjectList nodes = new ObjectList();

	// 读取节点
	public ObjectList readNodes(Packet packet, byte pid) {
		// 读取节点数
		byte nodeCount = packet.readByte();
		// 解析节点
		for (byte i = 0; i < nodeCount; i++) {
			NodeTree node = new NodeTree();
			node.parentId = pid;
			// 节点id
			node.id = packet.readByte();
			// 节点名
			node.name = packet.readString();
			// 节点flags
			node.hasChildren = packet.readByte();
			if (node.hasChildren == 1) {
				// The recursion shares the nodes list, so children land right after their parent,
				// and the parent's own id is passed down as their parentId.
				node.parentId = node.id;
				nodes.add(node);
				readNodes(packet, node.parentId);
			} else {
				nodes.add(node);
			}
		}
		return nodes;
	}

}
