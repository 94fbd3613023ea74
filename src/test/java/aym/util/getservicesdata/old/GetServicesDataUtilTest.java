/*
 * Sends two product-code lookups through the deprecated GetServicesDataUtil before waiting on
 * either, then checks that each GetServicesDataQueue got the reply for its own code.
 */
package aym.util.getservicesdata.old;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The deprecated request queue: two requests in flight, each answer matched back to its own queue by tag. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class GetServicesDataUtilTest {
	/**
	 * Builds a lookup queue for one product code, submits it at once and returns it so the test
	 * can poll its info.
	 */
	private static GetServicesDataQueue lookUp(String code) {
		GetServicesDataQueue q = new GetServicesDataQueue();
		q.setIp("http://api.shop.example");
		q.setActionName("/ProudctWebService.asmx/GetProductIdByPnCode");
		Map<String, String> params = new HashMap<String, String>();
		// The parameter value is itself a JSON object text holding the code.
		params.put("pnCode", "{\"pnCode\":\"" + code + "\"}");
		q.setParams(params);
		// The callback is left empty; the test reads results from the queues instead.
		q.setCallBack(queue -> { });
		GetServicesDataUtil.init().getData(q);
		return q;
	}

	@Test
	public void answersEachQueueWithItsOwnReply() {
		startServer();
		GetServicesDataQueue fish = lookUp("690100000101"), unknown = lookUp("000");
		waitFor(() -> fish.getInfo() != null && unknown.getInfo() != null);
		assertTrue(fish.getInfo(), fish.isOk() && fish.getInfo().contains("[101]"));
		assertTrue(unknown.getInfo(), unknown.getInfo().contains("没有找到该商品"));
	}
}
