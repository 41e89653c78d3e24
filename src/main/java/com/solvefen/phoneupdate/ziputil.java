/*
 * Unzips a package entry by entry with progress per entry. It also reads or replaces the channel
 * block at the end of an APK's zip comment, by finding the end-of-central-directory record from
 * the file's tail. extractZipCommentStruct and writeCommentStr both depend on
 * findEndOfCentralDirectory. The layout the writer produces is the one the reader checks: the
 * string, then its length, then MAGIC.
 */
package com.solvefen.phoneupdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks packages and reads or writes the channel block kept in an APK's zip comment. The block
 * ends the comment: the channel string, its byte length (2 bytes) and MAGIC (4 bytes), little-endian.
 */
public class ziputil
{
	/**
	 * Written as the block's last 4 bytes; the reader accepts a block only when these bytes match
	 * it.
	 */
	public static final int MAGIC = 0x4c4e4843;
	private static final int EOCD_SIGNATURE = 0x06054b50;
	/**
	 * The zip end-of-central-directory record is 22 bytes, and its last 2 bytes hold the comment
	 * length, so the comment starts right after the record.
	 */
	private static final int EOCD_SIZE = 22;

	public static class ChannelIdStruct
	{
		public int CommentLen;
		public int Magic;
		public int StrLen;
		public String Comment;
	}

	// 解压到目录,每解出一个文件回调一次进度
	public static void unZip(String szZipFile, String szDstPath, DownloadCallback callback) throws IOException
	{
		ZipFile zip = new ZipFile(szZipFile);
		try
		{
			int nTotal = zip.size();
			int nCurrent = 0;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = entries.nextElement();
				File file = new File(szDstPath, entry.getName());
				if (entry.isDirectory())
				{
					file.mkdirs();
				}
				else
				{
					file.getParentFile().mkdirs();
					InputStream is = zip.getInputStream(entry);
					FileOutputStream os = new FileOutputStream(file);
					byte[] buffer = new byte[1024 * 16];
					int len;
					while ((len = is.read(buffer)) != -1)
					{
						os.write(buffer, 0, len);
					}
					os.close();
					is.close();
				}
				nCurrent++;
				if (callback != null)
				{
					// Directories count as entries too, so nCurrent reaches zip.size(); getSize
					// can be -1 when the entry's size is unknown.
					callback.OnDownloadSucceeded(entry.getName(), entry.getSize(), nCurrent, nTotal);
				}
			}
		} finally
		{
			zip.close();
		}
	}

	// 返回EOCD记录的位置,找不到返回-1
	private static long findEndOfCentralDirectory(RandomAccessFile raf) throws IOException
	{
		long length = raf.length();
		// A zip comment is at most 0xFFFF bytes, so the record starts no earlier than 22 + 65535
		// bytes before the end; stop is clamped at 0 for short files.
		long stop = Math.max(0, length - EOCD_SIZE - 0xFFFF);
		for (long pos = length - EOCD_SIZE; pos >= stop; pos--)
		{
			raf.seek(pos);
			// Zip fields are little-endian but RandomAccessFile reads big-endian, hence
			// reverseBytes.
			if (Integer.reverseBytes(raf.readInt()) == EOCD_SIGNATURE)
			{
				raf.seek(pos + EOCD_SIZE - 2);
				// A signature counts only if its comment length reaches exactly to the end of the
				// file, which rejects the same bytes appearing by chance inside a comment: in a
				// 1000-byte file a record at 960 must state 18.
				if (readShort(raf) == length - pos - EOCD_SIZE)
				{
					return pos;
				}
			}
		}
		return -1;
	}

	// zip注释的长度,找不到EOCD时返回-1
	private static int commentLength(RandomAccessFile raf) throws IOException
	{
		long pos = findEndOfCentralDirectory(raf);
		return pos == -1 ? -1 : (int) (raf.length() - pos - EOCD_SIZE);
	}

	private static int readShort(RandomAccessFile raf) throws IOException
	{
		// Masking with 0xFFFF turns the signed short into 0 to 65535, so lengths above 32767 do
		// not read as negative.
		return Short.reverseBytes(raf.readShort()) & 0xFFFF;
	}

	// zip注释的长度,不是zip文件时返回-1
	public static int extractZipCommentLength(String szFile)
	{
		try
		{
			RandomAccessFile raf = new RandomAccessFile(szFile, "r");
			try
			{
				return commentLength(raf);
			} finally
			{
				raf.close();
			}
		} catch (IOException e)
		{
			return -1;
		}
	}

	// 读取注释末尾的渠道信息,没有时返回null
	public static ChannelIdStruct extractZipCommentStruct(String szFile)
	{
		try
		{
			RandomAccessFile raf = new RandomAccessFile(szFile, "r");
			try
			{
				int nCommentLen = commentLength(raf);
				// Fewer than 6 comment bytes cannot hold the 2-byte length and the 4-byte MAGIC.
				if (nCommentLen < 6)
				{
					return null;
				}
				raf.seek(raf.length() - 4);
				int nMagic = Integer.reverseBytes(raf.readInt());
				raf.seek(raf.length() - 6);
				int nStrLen = readShort(raf);
				// The string and its 6 trailer bytes must fit in the comment: with a 20-byte
				// comment, a StrLen of 14 passes and 15 fails.
				if (nMagic != MAGIC || nStrLen + 6 > nCommentLen)
				{
					return null;
				}
				byte[] str = new byte[nStrLen];
				// The string ends just before the 2-byte length, which sits at length - 6, so it
				// starts nStrLen bytes before that.
				raf.seek(raf.length() - 6 - nStrLen);
				raf.readFully(str);
				ChannelIdStruct struct = new ChannelIdStruct();
				struct.CommentLen = nCommentLen;
				struct.Magic = nMagic;
				struct.StrLen = nStrLen;
				struct.Comment = new String(str, StandardCharsets.UTF_8);
				return struct;
			} finally
			{
				raf.close();
			}
		} catch (IOException e)
		{
			return null;
		}
	}

	// 用渠道信息替换文件的zip注释
	public static boolean writeCommentStr(String szFile, ChannelIdStruct struct)
	{
		try
		{
			RandomAccessFile raf = new RandomAccessFile(szFile, "rw");
			try
			{
				long pos = findEndOfCentralDirectory(raf);
				if (pos == -1)
				{
					return false;
				}
				// Only Comment and Magic are read from the struct; the lengths written come from
				// the encoded string.
				byte[] str = struct.Comment.getBytes(StandardCharsets.UTF_8);
				// Truncating at the record's end drops any old comment before the new one is
				// appended.
				raf.setLength(pos + EOCD_SIZE);
				raf.seek(pos + EOCD_SIZE - 2);
				// The comment length field is the string plus 6 trailer bytes: a 10-byte channel
				// string gives 16.
				raf.writeShort(Short.reverseBytes((short) (str.length + 6)));
				raf.write(str);
				raf.writeShort(Short.reverseBytes((short) str.length));
				raf.writeInt(Integer.reverseBytes(struct.Magic));
				return true;
			} finally
			{
				raf.close();
			}
		} catch (IOException e)
		{
			return false;
		}
	}
}
