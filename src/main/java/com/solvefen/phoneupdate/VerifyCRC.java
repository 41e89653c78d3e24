/*
 * Keeps a table of file CRC values grouped by directory, and computes CRCs of whole files, of byte
 * ranges, or of an APK with its trailing comment area left out. AddCRC32ToPackage splits a path at
 * the last slash into a directory ("Root" when there is none) and a file name, and files the CRC
 * under that directory in PackageCRC. GetCRC32FromPackage and GetAllFilesCrc read entries back
 * using the same split. SaveToFile and LoadFromFile move PackageCRC to and from a binary file with
 * GB2312 names and little-endian numbers. The static helpers never touch PackageCRC, and
 * LongToDwordBytes with DwordBytesToLong reduce table-driven CRC results to an unsigned 32-bit
 * value.
 */
package com.solvefen.phoneupdate;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class VerifyCRC {
	/**
	 * Pairs a full file path with its CRC in the list that GetAllFilesCrc returns.
	 */
	public class StringAndLong {
		public StringAndLong()
		{
		
		}
		
		public StringAndLong(String fi,long se)
		{
			First = fi;
			Second = se;
		}
		
		public String First;
		public long   Second;
	}
	
	/**
	 * One directory of PackageCRC: first is the directory name and second maps each file name in
	 * it to its CRC.
	 */
	public class StringAndMap {
		public String first;
		public HashMap<String,Long> second = new HashMap<String, Long>();
	};

	/**
	 * Directories are kept in insertion order and searched linearly with case-insensitive name
	 * matching, so AddCRC32ToPackage never creates two directories that differ only in case.
	 */
	public ArrayList<StringAndMap> PackageCRC = new ArrayList<StringAndMap>();

	
	/**
	 * Splits the low 32 bits into four ints, least significant byte first, but each element still
	 * carries the higher bits shifted down, so callers mask with 0xFF. For example, 0x12345678
	 * gives buff[0] = 0x12345678, whose low byte is 0x78, and buff[3] = 0x12.
	 */
	public static int[] LongToDwordBytes(long re)
	{
		int buff[] = new int[4];

		for(int i=0;i<buff.length;i++)
		{			
			buff[i] = (int)(re >> (i*8)); 
		}
		return buff;
	}

	/**
	 * Rebuilds a value from four bytes, least significant first, and expects inputs in 0..255. For
	 * example, {0x78,0x56,0x34,0x12} gives 0x12345678, and the result then lies in 0..0xFFFFFFFF.
	 */
	public static long DwordBytesToLong(int buff[])
	{
		long re = buff[3];  
		re <<= 24;
		re += ((long)buff[2])<<16;
		re += ((long)buff[1])<<8;
		re += (long)(buff[0]);
		return re;
	}	
	
	/**
	 * The CheckedInputStream updates the CRC32 on every read, so the loop body is empty because
	 * only that side effect is needed. Returns 0 when the file cannot be opened or read.
	 */
	public static long GetCRC32(String filename) {
		try {	
			CRC32 crc = new CRC32();
			byte[] data = new byte[16384];
			InputStream fio = new FileInputStream(filename);
			CheckedInputStream check  = new CheckedInputStream(fio, crc);
			int n=0;
			while((n = check.read(data)) != -1) ;
			fio.close();
			check.close();
			long dw = crc.getValue();						
			return dw;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		
	}

	//---带渠道Id的APK包CRC校验
	public static long GetCRC32Check(String filename) {
		// Streams 16 KB blocks until less than one more block remains before the comment area,
		// then reads the final block. If that block contains "channelId", the CRC taken before it
		// is extended over the first len - count bytes of the block, with the last two of those
		// bytes set to zero, and trimmed to 32 bits. Otherwise reading continues to the end and
		// the CRC32 of every byte read is returned.
		try {	
			CRC32 crc = new CRC32();
			byte 	buff[] = new byte[16384];
			InputStream fio = new FileInputStream(filename);
			
			// len starts from available() and, once the comment length is removed, marks where CRC
			// coverage ends. The comment length comes from ziputil, or is 20 when ziputil returns
			// -1.
			int len = fio.available();
			int cml = ziputil.extractZipCommentLength(filename);
			Log.e("<Dark>",String.format("----------------Commlen<%d>.",cml));
			if(cml==-1) cml=20;
			
			len -= cml; //去掉Comment
			
			int count = 0;
			boolean isExist = false;
			long dw = 0;
			CheckedInputStream check  = new CheckedInputStream(fio, crc);	
			while(true)            
			{
				int read = check.read(buff,0,buff.length);
				if(read == -1) break;
				count += read;
				// For example, with len 100000, after six blocks count is 98304, and 98304 + 16384
				// >= 100000, so crcLen becomes 1696.
				if((count + buff.length) >= len)
				{	
					int  crcLen =0;
					//----找数据,读下一笔
					crcLen = (int)(len - count);	
					// The snapshot is taken before the final block is read because the
					// CheckedInputStream also folds that block into crc.
					dw 	   = crc.getValue();
					check.read(buff,0,buff.length); //读最后的16k
					
					// The block is decoded as GB2312 only to test whether the marker is present;
					// the marker's position is not used.
					String str = new String(buff,"GB2312");
					int a = str.length();
					a = str.lastIndexOf("channelId");
				
					if(a != -1)
					{
						//----找到了,crc 查剩下的
						isExist     = true;
						//-----将剩下的复制
						byte[] data = new byte[crcLen];
						// Zeroing the last two copied bytes makes the result independent of their
						// values, and it requires crcLen to be at least 2.
						for(int i=0;i<data.length;i++) data[i] = buff[i];	
						data[data.length-1] = 0;
						data[data.length-2] = 0;
						// Seeding with dw makes the result cover the streamed bytes followed by
						// the copied tail.
						dw  = getCRC32(data, data.length, (int)dw);
						int[] da = LongToDwordBytes(dw);
						// The int result is sign-extended to long. Masking each byte and
						// rebuilding gives the unsigned value, so -1 becomes 0xFFFFFFFF.
						for (int i = 0; i < 4; i++) da[i]= da[i]&0xFF;
						dw = DwordBytesToLong(da);
						Log.e("<Dark>",String.format("----------------发现渠道ID,APK包CRC=[%d].",dw));
						break;
					}
				}							
			}
									
			if(!isExist)
			{
				dw = crc.getValue();	
			}
			
			fio.close();
			check.close();
			return dw;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		
	}
	
	
	/**
	 * Sizes the buffer from file.length(), reads into it once and runs CRC32 over the whole
	 * buffer. The FileReader only opens and closes the file. Returns 0 on I/O failure.
	 */
	public static long GetCRC32(File file) {
		try {
			FileReader fr = new FileReader(file);
			int fl = (int)file.length();
			byte[] data = new byte[fl];
			fr.close();
			
			InputStream fio = new FileInputStream(file);
			DataInputStream dis = new DataInputStream(fio);
			int l = dis.read(data);			
			dis.close();
			
			CRC32 crc = new CRC32();
			crc.update(data);
			long dw = crc.getValue();
						
			return dw;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		
	}
	
	//----产生crc校验码
	public static int getCRC32(byte[] bs, int len, int crc) {
		// Java的int类型为有符号数，最高位(第32位)为符号位；
		int[] table = { 0, 1996959894, -301047508, -1727442502,
				124634137, 1886057615, -379345611, -1637575261,
				249268274, 2044508324, -522852066, -1747789432,
				162941995, 2125561021, -407360249, -1866523247,
				498536548, 1789927666, -205950648, -2067906082,
				450548861, 1843258603, -187386543, -2083289657,
				325883990, 1684777152, -43845254, -1973040660,
				335633487, 1661365465, -99664541, -1928851979,
				997073096, 1281953886, -715111964, -1570279054,
				1006888145, 1258607687, -770865667, -1526024853,
				901097722, 1119000684, -608450090, -1396901568,
				853044451, 1172266101, -589951537, -1412350631,
				651767980, 1373503546, -925412992, -1076862698,
				565507253, 1454621731, -809855591, -1195530993,
				671266974, 1594198024, -972236366, -1324619484,
				795835527, 1483230225, -1050600021, -1234817731,
				1994146192, 31158534, -1731059524, -271249366,
				1907459465, 112637215, -1614814043, -390540237,
				2013776290, 251722036, -1777751922, -519137256,
				2137656763, 141376813, -1855689577, -429695999,
				1802195444, 476864866, -2056965928, -228458418,
				1812370925, 453092731, -2113342271, -183516073,
				1706088902, 314042704, -1950435094, -54949764,
				1658658271, 366619977, -1932296973, -69972891,
				1303535960, 984961486, -1547960204, -725929758,
				1256170817, 1037604311, -1529756563, -740887301,
				1131014506, 879679996, -1385723834, -631195440,
				1141124467, 855842277, -1442165665, -586318647,
				1342533948, 654459306, -1106571248, -921952122,
				1466479909, 544179635, -1184443383, -832445281,
				1591671054, 702138776, -1328506846, -942167884,
				1504918807, 783551873, -1212326853, -1061524307,
				-306674912, -1698712650, 62317068, 1957810842,
				-355121351, -1647151185, 81470997, 1943803523,
				-480048366, -1805370492, 225274430, 2053790376,
				-468791541, -1828061283, 167816743, 2097651377,
				-267414716, -2029476910, 503444072, 1762050814,
				-144550051, -2140837941, 426522225, 1852507879,
				-19653770, -1982649376, 282753626, 1742555852,
				-105259153, -1900089351, 397917763, 1622183637,
				-690576408, -1580100738, 953729732, 1340076626,
				-776247311, -1497606297, 1068828381, 1219638859,
				-670225446, -1358292148, 906185462, 1090812512,
				-547295293, -1469587627, 829329135, 1181335161,
				-882789492, -1134132454, 628085408, 1382605366,
				-871598187, -1156888829, 570562233, 1426400815,
				-977650754, -1296233688, 733239954, 1555261956,
				-1026031705, -1244606671, 752459403, 1541320221,
				-1687895376, -328994266, 1969922972, 40735498,
				-1677130071, -351390145, 1913087877, 83908371,
				-1782625662, -491226604, 2075208622, 213261112,
				-1831694693, -438977011, 2094854071, 198958881,
				-2032938284, -237706686, 1759359992, 534414190,
				-2118248755, -155638181, 1873836001, 414664567,
				-2012718362, -15766928, 1711684554, 285281116,
				-1889165569, -127750551, 1634467795, 376229701,
				-1609899400, -686959890, 1308918612, 956543938,
				-1486412191, -799009033, 1231636301, 1047427035,
				-1362007478, -640263460, 1088359270, 936918000,
				-1447252397, -558129467, 1202900863, 817233897,
				-1111625188, -893730166, 1404277552, 615818150,
				-1160759803, -841546093, 1423857449, 601450431,
				-1285129682, -1000256840, 1567103746, 711928724,
				-1274298825, -1022587231, 1510334235, 755167117 };

		// The value is complemented on entry and exit, so passing an earlier result as crc
		// continues the same checksum over more bytes, while passing 0 starts a new one. Only the
		// first len bytes of bs are used.
		int c = ~crc;
		for (int i = 0; i < len; i++) {
			// Each step indexes the table with the low byte of the running value XOR the input
			// byte. The & 0xff keeps the index in 0..255 despite the signed byte, and >>> shifts
			// in zeros.
			c = (table[(c ^ bs[i]) & 0xff]) ^ (c >>> 8);
		}

		c = ~c;
		return c;
	}
	
	/**
	 * Reads Length bytes from Offset and returns their table-driven CRC as an unsigned 32-bit
	 * value. Returns 0 when Offset + Length exceeds available() or on I/O failure.
	 */
	public static long GetCRC32Offset(String filename,int Offset,int Length)
	{
		try {
			
			byte 	data[] = new byte[Length];
			InputStream fio = new FileInputStream(filename);
			if( (Offset+Length) <= fio.available()) 
			{				
				fio.skip(Offset);
				int l = fio.read(data);			
				String str = new String(data,"GB2312");
				int[] da = LongToDwordBytes(getCRC32(data, data.length, (int)0));
				for (int i = 0; i < 4; i++) da[i]= da[i]&0xFF;
				long dw = DwordBytesToLong(da);
				fio.close();
				return dw;
			}
			fio.close();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
				
	}
	
	/**
	 * Whole 16 KB blocks go through CRC32 while a full block still fits before Length. The
	 * remaining crcLen bytes are then read, their last two set to zero, and folded in by getCRC32
	 * seeded with the running value. For example, Length 40000 streams two blocks (32768 bytes)
	 * and handles the last 7232 bytes by hand. If the file ends first, the plain CRC32 of what was
	 * read is returned.
	 */
	public static long GetCRC32Offsetex(String filename,int Offset,int Length)
	{
		try {
			CRC32 crc = new CRC32();
			byte  buff[] = new byte[16384];			
			InputStream fio = new FileInputStream(filename);
			int      count = 0;
			// Skipping on the raw stream before wrapping it keeps the skipped bytes out of the
			// CRC.
			fio.skip(Offset);
			CheckedInputStream check  = new CheckedInputStream(fio, crc);
			while(true)            
			{
				if((count + buff.length) >= Length)
				{		long dw = 0;										
						int  crcLen=0;
						crcLen = (int)(Length - count);	
						dw 	   = crc.getValue();
						check.read(buff,0,crcLen); //读取剩余部分
						
						buff[crcLen-1] = 0;
						buff[crcLen-2] = 0;
						dw  = getCRC32(buff, crcLen, (int)dw);
						int[] da = LongToDwordBytes(dw);
						for (int i = 0; i < 4; i++) da[i]= da[i]&0xFF;
						dw = DwordBytesToLong(da);
						fio.close();
						check.close();
						return dw;
					
				}								
				int read = check.read(buff);
				if(read == -1)
				{
					fio.close();
					check.close();
					return crc.getValue();
				}
				count += read;
			}									
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		
	}	
	
	/**
	 * Writes, per directory, a 1-byte name length, the name bytes, a 2-byte little-endian file
	 * count, then for each file a 1-byte name length, the name and a 4-byte little-endian CRC. A
	 * zero name length ends the list.
	 */
	public boolean SaveToFile(String filename)
	{
		try
		{
			FileOutputStream os = new FileOutputStream(filename);
			DataOutputStream out = new DataOutputStream(os);
			
			for(int i1=0;i1<PackageCRC.size();i1++)
			{
				StringAndMap map = PackageCRC.get(i1);
				
				// Only the low 8 bits of the byte count are kept, so names must be under 256 bytes.
				byte[] dirName = map.first.getBytes("GB2312");
				out.writeByte(dirName.length);
				out.write(dirName);
				
				int size1 = map.second.size(); 
				int lo = size1 & 0xff;
				// Two bytes, low first, hold counts up to 65535; for example, 300 files are
				// written as 0x2C then 0x01.
				int hi = (size1 & 0xff00) >> 8; 
				out.writeByte(lo);
				out.writeByte(hi);
				
				Iterator it = map.second.entrySet().iterator();
				while(it.hasNext())
				{
					Entry<String,Long> entr = (Entry<String, Long>) it.next();
					byte[] fileName = entr.getKey().getBytes("GB2312");
					out.writeByte((byte)fileName.length);
					out.write(fileName);
										
					long value = entr.getValue();
					// Only the masked low byte of each element is written, giving four CRC bytes
					// low first.
					int[] intb = LongToDwordBytes(value);
					out.writeByte(intb[0]&0xFF);
					out.writeByte(intb[1]&0xFF);
					out.writeByte(intb[2]&0xFF);
					out.writeByte(intb[3]&0xFF);					
				}				
			}
			out.writeByte(0);
							
			out.close();
			return true;
			
		}catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Clears PackageCRC, then reads the layout written by SaveToFile, stopping at a zero
	 * directory-name length or a zero file count. Returns false if opening or any read throws,
	 * leaving the directories already read in PackageCRC.
	 */
	public boolean LoadFromFile(String filename)
	{
		try{
			PackageCRC.removeAll(PackageCRC);	
			FileInputStream is = new FileInputStream(filename);
			DataInputStream in = new DataInputStream(is);
			
			int dirLen = in.readByte();
			byte buff[] = new byte[dirLen];					
			in.read(buff,0,dirLen);        
			String dir = new String(buff,"GB2312");
						
			boolean ret = true;
			while(ret)
			{
				char re = in.readChar();
				// readChar puts the first byte high, so swapping the bytes restores the low-first
				// count; for example, bytes 0x2C,0x01 read as 0x2C01 and give 300.
				int  nFileNum = ((re&0xff)<<8)+((re&0xff00)>>8);  //文件数按低字节在前存放
				// A directory with zero files ends loading without being added, and any
				// directories after it are not read.
				if(nFileNum == 0) break;
				
				StringAndMap mp = new StringAndMap();
				mp.first = dir; 
				
				for(char i2 =0; i2<nFileNum;i2++)
				{
					
				int fileNameLen = in.readByte();
				byte nameBuff[] = new byte[fileNameLen];
				in.read(nameBuff,0,fileNameLen);
				String key = new String(nameBuff,"GB2312");
				
				// read() returns 0..255, so the four bytes rebuild the CRC low first without
				// masking.
				int dat1 = in.read();
				int dat2 = in.read();
				int dat3 = in.read();
				int dat4 = in.read();
				
				long value = DwordBytesToLong(new int[]{dat1,dat2,dat3,dat4});
				
				mp.second.put(key, value);
											
				}
								
				PackageCRC.add(mp);
				
				dirLen = in.readByte();
				if(dirLen != 0)
				{
					byte dirbuff[] = new byte[dirLen];	
					in.read(dirbuff,0,dirLen);
					dir = new String(dirbuff,"GB2312");
				}else{
					ret = false;	
				}
			}				
			
			in.close();
			
		}catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Splits at the last "/", using "Root" when there is no slash; for example, "lib/a.so" goes
	 * under "lib" as "a.so". The CRC goes into the first directory whose name matches ignoring
	 * case, replacing an entry with the same file name, otherwise into a new directory. Always
	 * returns true.
	 */
	public boolean AddCRC32ToPackage(String file,long crc)
	{	
		String dir = "Root";
		String filena = file;
		
		int pos = file.lastIndexOf("/");		
		if( pos != -1)			
		{
			dir      = file.substring(0, pos);
			filena   = file.substring(pos+1,file.length());
		}
		
		boolean blok = false;
		for(int i1=0;i1<PackageCRC.size();i1++)
		{
			StringAndMap map = PackageCRC.get(i1);    			
			if(map.first.compareToIgnoreCase(dir) == 0)
			{
				 map.second.put(filena,crc);	
				 PackageCRC.set(i1,map);
				 blok = true;
				 break;
			}			
		}
		
		if(!blok)
		{
			StringAndMap map2 = new StringAndMap();			
			map2.first = new String(dir);
			map2.second.put(filena,crc);
			PackageCRC.add(map2);	
		}
		
		return true;
	}
		
	/**
	 * Reverses the split made by AddCRC32ToPackage: the directory and file name are joined with
	 * "/", except under "Root" (any case), where the bare name is used. Order follows PackageCRC,
	 * then each HashMap's iteration order.
	 */
	public  ArrayList<StringAndLong>  GetAllFilesCrc()
	{
		ArrayList<StringAndLong> list = new ArrayList<StringAndLong>();
		
		for(int i1 = 0; i1 < PackageCRC.size(); i1++)
		{
			StringAndMap map = PackageCRC.get(i1) ;
			Iterator it = map.second.entrySet().iterator();			
			while(it.hasNext())
			{
				Entry<String,Long> entr = (Entry<String, Long>) it.next();
				
				String key = entr.getKey();	
				long vl = entr.getValue();
				String filepath = new String();
				if(map.first.compareToIgnoreCase("Root")!=0)
				{
					String dir = new String(map.first);
					dir = dir + "/";
					filepath = dir;
				}
				filepath = filepath + key;
				
				StringAndLong sal = new StringAndLong();
				sal.First  = filepath;
				sal.Second = vl;
				
				list.add(sal);			
			}
		}		
		
		return list;
	}
	
	/**
	 * Uses the same split as AddCRC32ToPackage and returns 0 when PackageCRC is empty, no
	 * directory matches or the file is not listed. Only the first case-insensitive directory match
	 * is searched.
	 */
	public long GetCRC32FromPackage(String filePath)	
	{    		
		if(PackageCRC.size()==0)
			return 0;
		
		String dir = "Root";
		String filena = filePath;
		
		int pos = filePath.lastIndexOf("/");		
		if( pos != -1)			
		{
			dir      = filePath.substring(0, pos);
			filena   = filePath.substring(pos+1,filePath.length());
		}
		
		long se = 0;
		for(int i1 = 0;i1<PackageCRC.size();i1++)
		{
			StringAndMap map = PackageCRC.get(i1);    			
			if(map.first.compareToIgnoreCase(dir) == 0)
			{
				Long sec = map.second.get(filena);
				if(sec != null)
					se = sec;
				break;
			}			
		}
		
		return se;		
	}
	
	/**
	 * Does the same lookup with directory and file name already separated; pass "Root" for files
	 * stored without a directory.
	 */
	public long GetCRC32FromPackage(String dir,String filena)	
	{    						
		long se = 0;
		for(int i1 = 0;i1<PackageCRC.size();i1++)
		{
			StringAndMap map = PackageCRC.get(i1);    			
			if(map.first.compareToIgnoreCase(dir) == 0)
			{
				Long sec = map.second.get(filena);
				if(sec != null)
					se = sec;
				break;
			}			
		}		
		return se;
	}


	/**
	 * Counts directories, not files.
	 */
	public long GetSize()
	{
		return this.PackageCRC.size();
	}
}
