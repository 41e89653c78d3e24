/*
 * Robolectric tests of the phone update flow against an update server that serves files from a
 * temporary root folder. setUp supplies the device and writes a verfile.ini pointing at that
 * server; each test then writes a version config with updateConfig and runs PhoneUpdate.Init. Init
 * shows a notice, and clicking update downloads a full package, apk or patch. The test callback
 * gives the loading layout and counts OnDone, the hand-back to the game that tests await. Later
 * tests check the CRC list, zip channel comments and gzip helpers on their own.
 */
package com.solvefen.phoneupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.clickUpdateOnNotice;
import static testsupport.TestSupport.freeStorage;
import static testsupport.TestSupport.pointVerfileAt;
import static testsupport.TestSupport.read;
import static testsupport.TestSupport.started;
import static testsupport.TestSupport.supplyDevice;
import static testsupport.TestSupport.updateConfig;
import static testsupport.TestSupport.waitForDialog;
import static testsupport.TestSupport.write;
import static testsupport.TestSupport.zip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevik.gplay.rod.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneUpdateTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;
	private UpdateServer server;
	private Activity activity;
	/**
	 * Tests await this count reaching 1 or 2 to know the update handed control back to the game.
	 */
	private final AtomicInteger done = new AtomicInteger();

	private final AppCallback callback = new AppCallback()
	{
		public void OnDone()
		{
			done.incrementAndGet();
		}

		public void OnInitLayout()
		{
			activity.setContentView(R.layout.loading);
		}

		public ProgressBar OnGetProgressBar()
		{
			return activity.findViewById(R.id.progressBar123);
		}

		public TextView OnGetTextView()
		{
			return activity.findViewById(R.id.label);
		}

		public TextView OnGetTextView1()
		{
			return activity.findViewById(R.id.label1);
		}

		// The second text view is the same label as the first, so both texts land in one view.
		public TextView OnGetTextView2()
		{
			return OnGetTextView();
		}
	};

	@Before
	public void setUp() throws Exception
	{
		root = tmp.newFolder("server");
		server = new UpdateServer(root, 0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// What a device would supply, and a verfile.ini that points at the update server.
		supplyDevice();
		pointVerfileAt(server, ",\"enableshowlog\":\"1\"");
		// IsFirst is static, so it is set again before every test rather than carried over from
		// the last one.
		PhoneUpdate.IsFirst = 1;
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	@Test
	public void withoutAMatchingPatchTheFullPackageIsTaken() throws Exception
	{
		PhoneUpdate update = new PhoneUpdate(activity, callback, activity);
		// Mode 3 with client CRC 777 and a patch map whose only entry does not match, so the full
		// package is unpacked instead.
		updateConfig(root, "3", 777, ",\"CRCPatchCRCMap\":[{\"1-777\":\"patch.zip\"}]");
		zip(new File(root, "1.0.1/patch.zip"), "data/level1.txt", "patched level");
		zip(new File(root, "full.zip"), "data/level1.txt", "full level");

		update.Init();
		clickUpdateOnNotice();
		await(() -> done.get() == 1);

		assertEquals("full level", read(new File(PhoneUpdate.GlobalDataPath, "data/level1.txt")));

		// the next start knows the package is installed
		new PhoneUpdate(activity, callback, activity).Init();
		// The second Init reaches OnDone with no notice click, because the installed package is
		// recorded.
		await(() -> done.get() == 2);
	}

	@Test
	public void apkModeDownloadsTheBaseApkAndAsksToInstallIt() throws Exception
	{
		PhoneUpdate update = new PhoneUpdate(activity, callback, activity);
		updateConfig(root, "2", 777, "");
		write(new File(root, "base.apk"), "apk bytes");

		update.Init();
		clickUpdateOnNotice();

		Intent install = started(activity);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("apk bytes", read(new File(install.getData().getPath())));
		// An apk update ends by asking to install, so OnDone is never called.
		assertEquals(0, done.get());
	}

	@Test
	public void aDroppedSegmentIsFetchedAgainFromItsSavedProgress() throws Exception
	{
		String apk = "apk bytes, resumed";
		updateConfig(root, "2", 777, "");
		write(new File(root, "base.apk"), apk);
		new PhoneUpdate(activity, callback, activity).Init();
		AlertDialog notice = waitForDialog("Software update");
		// an earlier start saved 3 bytes of each of the two segments
		String saved = PhoneUpdate.GlobalDataPath + "base.apk";
		// The 18-byte apk splits into two 9-byte segments; the saved file holds bytes 0-2 and 9-11
		// with filler, and each progress file records 3 bytes done.
		write(new File(saved), apk.substring(0, 3) + "------" + apk.substring(9, 12) + "------");
		write(new File(saved + "1.txt"), "3");
		write(new File(saved + "2.txt"), "3");
		server.failRanges.set(2);
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Despite the two dropped range requests, the installed file equals the whole apk, so each
		// segment resumed from byte 3 of its own range.
		assertEquals(apk, read(new File(started(activity).getData().getPath())));
	}

	@Test
	public void aSegmentThatFailsAgainOnRetryStopsTheUpdate() throws Exception
	{
		updateConfig(root, "2", 777, "");
		write(new File(root, "base.apk"), "apk bytes");
		new PhoneUpdate(activity, callback, activity).Init();
		// Four dropped requests are more than the retries cover, so the update stops with TIPS6
		// and starts no install.
		server.failRanges.set(4);
		clickUpdateOnNotice();
		waitForDialog("TIPS6");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aPatchThatFailsToApplyStopsTheUpdate() throws Exception
	{
		PhoneUpdate update = new PhoneUpdate(activity, callback, activity);
		updateConfig(root, "4", 777, ",\"P2PUpdateList\":[{\"1.0.1\":{\"dir\":\"1.0.1\",\"name\":\"game.patch\"}}]");
		// The patch bytes are not a valid patch, so applying it fails and TIPS4 shows.
		write(new File(root, "1.0.1/game.patch"), "not a patch");

		update.Init();
		clickUpdateOnNotice();
		waitForDialog("TIPS4");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theGameStartsAtOnceWhenThereIsNothingToUpdate() throws Exception
	{
		// update switched off for this version on the server
		PhoneUpdate update = new PhoneUpdate(activity, callback, activity);
		updateConfig(root, "3", 777, ",\"IgnoreList\":[{\"name\":\"1.0\"}]");
		update.Init();
		await(() -> done.get() == 1);

		// the installed package is already the newest
		update = new PhoneUpdate(activity, callback, activity);
		// The server's ApkCRC equals the client's own, so there is nothing to fetch.
		updateConfig(root, "3", PhoneUpdate.ClientApkCRC, "");
		update.Init();
		await(() -> done.get() == 2);
	}

	@Test
	public void diskSpaceMaintenanceAndServerErrorsStopTheUpdateWithAMessage() throws Exception
	{
		// With 10 free blocks the storage falls short of the verfile's needdiskspace of 460800;
		// with 1000000 it does not.
		freeStorage(10);
		new PhoneUpdate(activity, callback, activity).Init();
		waitForDialog("SysMessage");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Not enough memory"));

		freeStorage(1000000);
		PhoneUpdate update = new PhoneUpdate(activity, callback, activity);
		// ServiceState "0" turns the same config into a maintenance message.
		write(new File(root, "ver_androidOBB.json"), updateConfig(root, "3", 777, "").replace("\"ServiceState\":\"1\"", "\"ServiceState\":\"0\""));
		update.Init();
		waitForDialog("SysMessage");
		assertEquals("Server under maintenance. Please try again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		new File(root, "ver_androidOBB.json").delete();
		new PhoneUpdate(activity, callback, activity).Init();
		waitForDialog("TIPS22");
		// With no config on the server, TIPS22 shows and the game is never started.
		assertEquals(0, done.get());
	}

	@Test
	public void downloadFileSavesIntoTheDataPathAndCountsFailures() throws Exception
	{
		PhoneUpdate update = new PhoneUpdate(activity, callback, activity);
		write(new File(root, "1.0.1/a/b.txt"), "file b");
		update.SDownloader.Init(server.url() + "1.0.1/", null, null, null, 0);
		update.TotalFileCount = 2;

		update.DownloadFile("a/b.txt");
		update.DownloadFile("missing.txt");
		// The downloaded count rises for the missing file too, so it reaches the total of 2 even
		// though one download fails.
		await(() -> update.DownloadedFileCount == 2);

		assertEquals("file b", read(new File(PhoneUpdate.GlobalDataPath, "a/b.txt")));
		assertFalse(new File(PhoneUpdate.GlobalDataPath, "missing.txt").exists());
	}

	@Test
	public void crcListFileKeepsDirectoriesAndUnsignedCrcs() throws Exception
	{
		VerifyCRC list = new VerifyCRC();
		list.AddCRC32ToPackage("LastApkCRCDark", 4294967294L);
		list.AddCRC32ToPackage("Data/level1.txt", 12345);
		list.AddCRC32ToPackage("data/level2.txt", 678);
		String path = tmp.newFile("down_android.dat").getPath();
		assertTrue(list.SaveToFile(path));

		VerifyCRC loaded = new VerifyCRC();
		assertTrue(loaded.LoadFromFile(path));
		// Three CRCs were added, yet the size is 2.
		assertEquals(2, loaded.GetSize());
		assertEquals(4294967294L, loaded.GetCRC32FromPackage("LastApkCRCDark"));
		assertEquals(12345, loaded.GetCRC32FromPackage("data/level1.txt"));
		// Lookups ignore case: "Data" is found as "data", and the two-argument form takes a
		// directory and a name.
		assertEquals(678, loaded.GetCRC32FromPackage("DATA", "level2.txt"));
		// A name that was never added gives CRC 0.
		assertEquals(0, loaded.GetCRC32FromPackage("data/level3.txt"));
	}

	@Test
	public void channelCommentDoesNotChangeTheApkCrc() throws Exception
	{
		File apk = tmp.newFile("game.apk");
		byte[] big = new byte[40000];
		new java.util.Random(1).nextBytes(big);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk)))
		{
			// Stored without compression, so the 40000 random bytes fill the file as written.
			out.setLevel(0);
			out.putNextEntry(new ZipEntry("assets/big.bin"));
			out.write(big);
		}
		long plain = VerifyCRC.GetCRC32(apk.getPath());
		assertEquals(0, ziputil.extractZipCommentLength(apk.getPath()));

		ziputil.ChannelIdStruct channel = new ziputil.ChannelIdStruct();
		channel.Magic = ziputil.MAGIC;
		channel.Comment = "{\"channelId\":\"shop7\"}";
		ziputil.writeCommentStr(apk.getPath(), channel);

		ziputil.ChannelIdStruct read = ziputil.extractZipCommentStruct(apk.getPath());
		assertNotNull(read);
		assertEquals(channel.Comment, read.Comment);
		// The written comment is the JSON plus 6 more bytes for the struct.
		assertEquals(channel.Comment.length() + 6, ziputil.extractZipCommentLength(apk.getPath()));
		// GetCRC32Check leaves the comment out, so it gives the CRC of the file before the channel
		// comment.
		assertEquals(plain, VerifyCRC.GetCRC32Check(apk.getPath()));

		byte[] head = Arrays.copyOf(Files.readAllBytes(apk.toPath()), 100);
		head[98] = head[99] = 0;
		CRC32 crc = new CRC32();
		crc.update(head);
		// GetCRC32Offsetex over bytes 0-100 equals a CRC of those bytes with bytes 98 and 99 set
		// to zero.
		assertEquals(crc.getValue(), VerifyCRC.GetCRC32Offsetex(apk.getPath(), 0, 100));
	}

	@Test
	public void gzipRoundTripKeepsAFileWithoutTheExtension() throws Exception
	{
		File data = tmp.newFile("level.txt");
		write(data, "level");
		gziputils.compress(data, true);
		gziputils.decompress(new File(data.getPath() + gziputils.EXT), true);
		assertEquals("level", read(data));
		// A file without the gzip extension is refused with IOException and left unchanged.
		assertThrows(IOException.class, () -> gziputils.decompress(data, true));
		assertEquals("level", read(data));
	}

}
