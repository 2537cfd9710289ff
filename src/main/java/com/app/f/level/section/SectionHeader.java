/*
 * Reads four single bytes in fixed order (start, end, step, count) straight from the packet in the
 * constructor.
 */
package com.app.f.level.section;

import com.app.net.Packet;

public class SectionHeader {
    public byte start;
    public byte end;
    public byte step;
    public byte count;

    public SectionHeader(Packet stream) {
        this.start = stream.readByte();
        this.end = stream.readByte();
        this.step = stream.readByte();
        this.count = stream.readByte();
    }
}
