/*
 * Checks BitmapScaler's output sizes and its error reporting, with a local JDK HttpServer on a
 * free port as the report URL. Zero-size scalings raise ReportThrottle.errorCount. Once errorLimit
 * of them have passed, the next one sends error=reportCode through ServiceLocator's service and
 * resets the count. The handler queues each report's query, so tests wait on the queue for a
 * request that arrives on the server's thread.
 */
package com.evtavia.pianokeyboard.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.evtavia.pianokeyboard.MainActivity;
import com.evtavia.pianokeyboard.network.ServiceLocator;
import com.evtavia.pianokeyboard.reporting.ReportThrottle;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapScalerTest{
	private final Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
	private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
	private HttpServer server;
	private Context context;

	@Before
	public void startReportServer() throws Exception{
		// Port 0 asks the system for any free port, which is read back below to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/report", exchange -> {
			// A length of -1 means no response body; the query is queued after the reply is
			// closed.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			reports.add(exchange.getRequestURI().getQuery());
		});
		server.start();
		// The activity is built first because its onCreate installs an HttpRemoteService and sets
		// baseUrl; the URL is then replaced with the local one.
		context = Robolectric.buildActivity(MainActivity.class).setup().get();
		ServiceLocator.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
		// errorCount is static, so it is reset here to keep the tests independent of one another.
		ReportThrottle.errorCount = 0;
	}

	@After
	public void stopReportServer(){
		server.stop(0);
	}

	@Test
	public void scalesToTheTarget(){
		Bitmap scaled = BitmapScaler.scaleBitmapOrOriginal(source, 30, 60, context);
		assertEquals(30, scaled.getWidth());
		assertEquals(60, scaled.getHeight());
	}

	@Test
	public void negativeTargetGivesOnePixelAndIsNotCounted(){
		Bitmap scaled = BitmapScaler.scaleBitmapSquare(source, -4, context);
		// A negative size still yields a 1x1 bitmap, and the call is not counted as an error.
		assertEquals(1, scaled.getWidth());
		assertEquals(1, scaled.getHeight());
		assertEquals(0, ReportThrottle.errorCount);
	}

	@Test
	public void zeroSizeScalingsPastTheLimitSendTheReport() throws Exception{
		for(int i = 0; i < ReportThrottle.errorLimit; i++)
			BitmapScaler.scaleBitmapOrOriginalCopy(source, 0, 10, context);
		// Exactly errorLimit zero-size calls send nothing; the 300 ms wait checks that no request
		// arrives.
		assertNull(reports.poll(300, TimeUnit.MILLISECONDS));

		BitmapScaler.scaleBitmapOrOriginalCopy(source, 0, 10, context);
		// With the default limit of 10, the eleventh call sends the report; the long timeout gives
		// the request time to reach the server.
		assertEquals("error=" + ReportThrottle.reportCode, reports.poll(10, TimeUnit.SECONDS));
		assertEquals(0, ReportThrottle.errorCount);
	}

	@Test
	public void withNoServiceTheScalingStillReturnsAndNothingIsSent() throws Exception{
		// The service is static, but each test's setup builds MainActivity again, which installs a
		// new HttpRemoteService, so this null does not carry over.
		ServiceLocator.setService(null);
		ReportThrottle.errorCount = ReportThrottle.errorLimit;
		Bitmap scaled = BitmapScaler.scaleBitmapSquare(source, 0, context);
		assertEquals(1, scaled.getWidth());
		assertEquals(0, ReportThrottle.errorCount);
		assertNull(reports.poll(300, TimeUnit.MILLISECONDS));
	}
}
