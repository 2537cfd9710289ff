package com.app.net;

public class DataBuffer {
	
	private byte[] data;
	
	private int length = 0;
	
	private int position;
	
	public String readString() {
		short len = readShort();
		String text = ByteCodec.readString(getPosition() - 2, data);
		skip(len);
		return text;
	}

	public void writeString(String str) {
		writeBytes(ByteCodec.encodeString(str));
	}

	public void setData(byte[] data) {
		this.data = data;
		if(data != null) 
			setLength(data.length);
	}
	
	protected void setLength(int len) {
		this.length  = len;
	}

	public void writeShort(short command) {
		writeBytes(ByteCodec.shortToBytes(command));
	}

	public void writeBytes(byte[] data2) {
		if(data == null) {
			data = data2;			
		} else {
			if(data.length < position + data2.length) {
				byte[] newArray = new byte[position + data2.length];
				System.arraycopy(data, 0, newArray, 0, position);
				
				System.arraycopy(data2, 0, newArray, position, data2.length);
				data = newArray;
			} else  {
				System.arraycopy(data2, 0, data, position, data2.length);
			}			
		}
	
		position += data2.length;
		setLength(position);		
	}

	public void skip(int len) {
		position += len;
	}

	public void writeInt(int i) {
		 writeBytes(ByteCodec.intToBytes(i));
	}
	

	public void writeByte(byte i) {
		 writeBytes(new byte[] {i});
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
