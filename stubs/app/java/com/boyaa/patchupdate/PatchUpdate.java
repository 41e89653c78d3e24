/*
 * Patches in Java with jbsdiff; any patch failure surfaces as an IOException.
 */
package com.boyaa.patchupdate;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import io.sigpipe.jbsdiff.Patch;

/**
 * Stand-in for the native bspatch library: applies a BSDIFF40 patch with jbsdiff.
 */
public class PatchUpdate
{
	public static void bspatch(String oldFile, String newFile, String patchFile) throws IOException
	{
		byte[] oldBytes = Files.readAllBytes(Paths.get(oldFile));
		byte[] patchBytes = Files.readAllBytes(Paths.get(patchFile));
		FileOutputStream out = new FileOutputStream(newFile);
		try
		{
			Patch.patch(oldBytes, patchBytes, out);
		} catch (Exception e)
		{
			throw new IOException(e);
		} finally
		{
			out.close();
		}
	}
}
