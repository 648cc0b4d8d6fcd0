/*
 * Turns a Serializable object into a string and back using Java serialization. Each byte is
 * written as two letters from 'a' to 'p', high nibble first. A null object serializes to "", and a
 * failure returns null.
 */
package com.dorrelix.toolappszone_db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class toolappszone_ObjectSerializer
{
	public static String serialize(Serializable obj) throws IOException 
	{
		if (obj == null) return "";
		try
		{
		     ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
		     ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
		     objStream.writeObject(obj);
		     objStream.close();
		     return encodeBytes(serialObj.toByteArray());
	   }
		 catch (Exception e) 
		 {
	    return null;
	 }
	}
	
  public static Object deserialize(String str) throws IOException 
  {
		// Empty or null input gives null, so serializing null and reading it back yields null.
		if (str == null || str.length() == 0) return null;
		try 
		{
		  ObjectInputStream objStream = new ObjectInputStream(new ByteArrayInputStream(decodeBytes(str)));
		  return objStream.readObject();
		}
		catch (Exception e) 
		{
		  return null;
		}
}

/**
 * Used For Encoding the Serializable String Value by converting byte to string in Android.
 */
public static String encodeBytes(byte[] bytes) {
	StringBuffer strBuf = new StringBuffer();
	for (int i = 0; i < bytes.length; i++) 
	{
      // Masking with 0xF drops the sign bits that >> copies from negative bytes. For example, 0x3C
      // becomes 'd' (3) then 'm' (12).
      strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ('a')));
      strBuf.append((char) (((bytes[i]) & 0xF) + ('a')));
  }
	return strBuf.toString();
}

/**
 * Used For Decoding the Previously Encoded String Value by converting byte to string in Android.
 */
public static byte[] decodeBytes(String str) 
{
     byte[] bytes = new byte[str.length() / 2];
     for (int i = 0; i < str.length(); i += 2) 
     {
        char c = str.charAt(i);
        // The high nibble is shifted back and cast to byte, then the low nibble is added. For
        // "pp", 240 becomes (byte) -16, and adding 15 gives -1, which is 0xFF.
        bytes[i / 2] = (byte) ((c - 'a') << 4);
        // An odd-length string makes this read past the end and throw; deserialize catches that
        // and returns null.
        c = str.charAt(i + 1);
        bytes[i / 2] += (c - 'a');
	}
     return bytes;
 }
 
 

}
