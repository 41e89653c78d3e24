package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.peldevik.gplay.rod.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start command (mvn -B -ntp test -Dtest=StartApp): starts the app as the launcher would, in
 * Robolectric, with the update-server stand-in on 127.0.0.1:18080 serving stubs/host/resources/standin/update
 * and the billing-server stand-in on 127.0.0.1:18081. It waits for the engine's view, prints what the game
 * received through UnitySendMessage and saves the screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		File base = new File(System.getProperty("basedir", "."));
		UpdateServer update = new UpdateServer(new File(base, "stubs/host/resources/standin/update"), 18080);
		BillingServer billing = new BillingServer(18081);
		try
		{
			Application app = RuntimeEnvironment.getApplication();
			// What a device supplies: a signed package, granted permissions, mounted storage with free space.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
					new Signature[] { new Signature(new byte[] { (byte) 0xca, (byte) 0xfe }) };
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowStatFs.registerStats(app.getFilesDir(), 1000000, 1000000, 1000000);
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);

			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
			ViewGroup content = activity.findViewById(android.R.id.content);
			long end = System.currentTimeMillis() + 60000;
			while (!(content.getChildAt(0) instanceof UnityPlayer))
			{
				if (System.currentTimeMillis() > end)
				{
					throw new AssertionError("the engine's view did not start");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}

			System.out.println("== What the game received (" + ShadowLog.getLogsForTag("Unity").size() + " messages):");
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			{
				System.out.println(item.msg);
			}
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File(base, "target/start-screen.png");
			try (FileOutputStream out = new FileOutputStream(png))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== Screen saved as " + png);
		} finally
		{
			update.stop();
			billing.stop();
		}
	}
}
