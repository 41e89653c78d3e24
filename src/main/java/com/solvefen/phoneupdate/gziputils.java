package com.solvefen.phoneupdate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip 文件压缩／解压工具类
 */
public abstract class gziputils {

	public static final int BUFFER = 1024;
	public static final String EXT = ".gz";

	/**
	 * 文件压缩，并删除原始文件
	 * 
	 * @param file
	 *            要压缩的文件
	 * @throws Exception
	 */
	public static void compress(File file) throws Exception
	{
		compress(file, true);
	}

	/**
	 * 文件压缩
	 * 
	 * @param file
	 *            要压缩的文件
	 * @param delete
	 *            是否删除原始文件
	 * @throws Exception
	 */
	public static void compress(File file, boolean delete) throws Exception
	{
	
		FileInputStream fis = new FileInputStream(file);
		
		// The output is written next to the input as path plus ".gz". The original is deleted only
		// after both streams close, so an exception keeps it.
		FileOutputStream fos = new FileOutputStream( file.getPath() + EXT );			
		
		try
		{
			compress(fis,fos); 
		} finally
		{
			fis.close();
			fos.flush();
			fos.close();
		}
		
		if (delete)
		{
			file.delete();
		}
	}

	/**
	 * 数据流压缩
	 * 
	 * @param in
	 *            要压缩的源数据
	 * @param out
	 *            压缩后的数据流
	 * @throws Exception
	 */
	public static void compress(InputStream in, OutputStream out) throws Exception {
		GZIPOutputStream gout = new GZIPOutputStream(out);  
		
		byte[] buffer = new byte[BUFFER];  
		int n = 0;
		while (  (n = in.read(buffer,0,BUFFER)) != -1)
		{
			gout.write(buffer, 0, n);
		}
		// finish writes the gzip trailer; close then also closes out, which the callers close
		// again afterwards.
		gout.finish();  
	    gout.flush();  
		gout.close();  
	}

	/**
	 * 文件压缩，并删除原始文件
	 * 
	 * @param path
	 *            要压缩的文件路径
	 * @throws Exception
	 */
	public static void compress(String path) throws Exception
	{
		compress(path, true);
	}

	/**
	 * 文件压缩
	 * 
	 * @param path
	 *            要压缩的文件路径
	 * @param delete
	 *            是否删除原始文件
	 * @throws Exception
	 */
	public static void compress(String path, boolean delete) throws Exception
	{
		File file = new File(path);
		compress(file, delete);
	}

	/**
	 * 字节数组压缩
	 * 
	 * @param data
	 *            要压缩的数据
	 * @return 压缩后的数据
	 * @throws Exception
	 */
	public static byte[] compress(byte[] data) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// 压缩
		compress(bais, baos);

		// ByteArrayOutputStream still yields its bytes after being closed by compress.
		byte[] output = baos.toByteArray();

		baos.flush();
		baos.close();

		bais.close();

		return output;
	}
	
	/**
	 * 文件解压缩，并删除原始文件
	 * 
	 * @param file
	 *            要解压的文件
	 * @throws Exception
	 */
	public static void decompress(File file) throws Exception
	{
		decompress(file, true);
	}
	
	/**
	 * 文件解压缩
	 * 
	 * @param file
	 *            要解压的文件
	 * @param delete
	 *            是否删除原始文件
	 * @throws Exception
	 */
	public static void decompress(File file, boolean delete) throws Exception
	{
		String path = file.getPath();
		if (!path.endsWith(EXT))
		{
			throw new IOException("Not a " + EXT + " file: " + path);
		}
		FileInputStream fis = new FileInputStream(file);
		
		// The output name drops the trailing ".gz".
		FileOutputStream fos = new FileOutputStream(path.substring(0, path.length() - EXT.length()));			
		
		try
		{
			decompress(fis,fos); 
		} finally
		{
			fis.close(); 
			fos.flush(); 
			fos.close(); 
		}
				
		if (delete)
		{
			file.delete();
		}		
	}
	
	/**
	 * 数据流解压缩
	 * 
	 * @param in
	 *            要解压缩的数据流
	 * @param out
	 *            解压缩后的数据流
	 * @throws Exception
	 */
	public static void decompress(InputStream in, OutputStream out) throws Exception {
		GZIPInputStream gin = new GZIPInputStream(in);  
		
		byte[] buffer = new byte[BUFFER];  
		int n = 0; 
		while (  (n = gin.read(buffer,0,BUFFER)) != -1)
		{
			out.write(buffer, 0, n);
		}
		// Closes in through the gzip wrapper but leaves out open for the caller.
		gin.close();
	}	
	
	/**
	 * 文件解压缩，并删除原始文件
	 * 
	 * @param path
	 *            要解压的文件路径
	 * @throws Exception
	 */
	public static void decompress(String path) throws Exception
	{
		decompress(path,true);
	}
	
	/**
	 * 文件解压缩
	 * 
	 * @param path
	 *            要解压的文件路径
	 * @param delete
	 *            是否删除原始文件
	 * @throws Exception
	 */
	public static void decompress(String path,boolean delete) throws Exception
	{
		File file = new File(path);
		decompress(file,delete);
	}
	
	/**
	 * 字节数组解压缩
	 * 
	 * @param src
	 *            要解压的数据
	 * @return 解压后的数据
	 * @throws Exception
	 */
	public static byte[] decompress(byte[] src) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(src);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// 解压缩
		decompress(bais, baos);

		byte[] output = baos.toByteArray();

		baos.flush();
		baos.close();

		bais.close();

		return output;
	}
	
}
