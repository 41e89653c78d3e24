package standin;

import static testsupport.TestSupport.await;
import static testsupport.TestSupport.supplyDevice;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowLog;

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
			supplyDevice();

			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
			ViewGroup content = activity.findViewById(android.R.id.content);
			await(() -> content.getChildAt(0) instanceof UnityPlayer, 60000);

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
