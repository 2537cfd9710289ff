/*
 * Growable byte buffer with a single cursor shared by reads and writes; it serves as the body of a
 * Packet. Writes copy at the cursor, enlarge the array to fit exactly when needed, and set the
 * logical length to the new cursor. Reads decode little-endian values through ByteCodec at the
 * cursor and then advance it.
 */
package com.app.net;

public class DataBuffer {
	
	private byte[] data;
	
	private int length = 0;
	
	private int position;
	
	public String readString() {
		short len = readShort();
		// readShort has already moved past the 2-byte prefix, so the codec is pointed back at it
		// to re-read the length, and skip then moves past the text bytes.
		String text = ByteCodec.readString(getPosition() - 2, data);
		skip(len);
		return text;
	}

	public void writeString(String text) {
		writeBytes(ByteCodec.encodeString(text));
	}

	public void setData(byte[] data) {
		// Only the length changes and the cursor stays where it was, so a received packet is read
		// from offset 0.
		this.data = data;
		if(data != null) 
			setLength(data.length);
	}
	
	protected void setLength(int len) {
		this.length  = len;
	}

	public void writeShort(short value) {
		writeBytes(ByteCodec.shortToBytes(value));
	}

	public void writeBytes(byte[] bytes) {
		if(data == null) {
			// The incoming array itself becomes the buffer, with no copy.
			data = bytes;			
		} else {
			if(data.length < position + bytes.length) {
				byte[] newArray = new byte[position + bytes.length];
				System.arraycopy(data, 0, newArray, 0, position);
				
				System.arraycopy(bytes, 0, newArray, position, bytes.length);
				data = newArray;
			} else  {
				System.arraycopy(bytes, 0, data, position, bytes.length);
			}			
		}
	
		position += bytes.length;
		// Length tracks the cursor, so writing after moving the cursor back shortens the logical
		// length.
		setLength(position);		
	}

	public void skip(int len) {
		position += len;
	}

	public void writeInt(int value) {
		 writeBytes(ByteCodec.intToBytes(value));
	}
	

	public void writeByte(byte value) {
		 writeBytes(new byte[] {value});
	}
	
	public byte[] readBytes(int length) 
	{
		byte[] bytes = new byte[length];
		for(int i = 0; i < length; i++) {
			bytes[i] = readByte();
		}
		return bytes;
	}

	public short[] readShorts(int length) 
	{
		short[] result = new short[length];
		for(int i= 0; i < length; i++) 
		{
			result[i] = readShort();
		}
		return result;
	}

	public int[] readInts(int length) 
	{
		int[] result = new int[length];
		for(int i= 0; i < length; i++) 
		{
			result[i] = readInt();
		}
		return result;

	}

	public String[] readStrings(int length) 
	{
				
		String[] result = new String[length];
		for(int i= 0; i < length; i++) 
		{
			result[i] = readString();
		}
		return result;
	}

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return length;
	}
	
	public int getPosition() {
		return position;
	}
	
	public byte readByte() {		
		byte result = data[getPosition()];
		skip(1);
		return result;
	}
	
	public short readShort() {		
		short result = ByteCodec.readShort(getPosition(), data);
		skip(2);
		return result;
	}
	
	public int readInt() {
		int result = ByteCodec.readInt(getPosition(), data);
		skip(4);
		return result;
	}
}
