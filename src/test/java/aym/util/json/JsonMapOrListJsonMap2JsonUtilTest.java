/*
 * Writes an order Map holding a string, a double and a List of JsonMap lines with
 * JsonMapOrListJsonMap2JsonUtil, and checks the null-list case of listJsonMap2Json.
 */
package aym.util.json;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A Map, nested Maps and lists of them written as JSON. */
@RunWith(RobolectricTestRunner.class)
public class JsonMapOrListJsonMap2JsonUtilTest {
	@Test
	public void writesNestedMapsAndListsAsJson() {
		JsonMap<String, Object> line = new JsonMap<String, Object>();
		line.put("ProductId", "101");
		line.put("Amount", 2);
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		lines.add(line);
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("UserName", "user91500");
		order.put("Total", 79.8);
		order.put("Lines", lines);
		String json = new JsonMapOrListJsonMap2JsonUtil<String, Object>().map2Json(order);
		// Both sides are parsed with Gson first, so key order and whitespace don't matter, but
		// 79.8 and 2 must come out as numbers and "101" as a string.
		assertEquals(JsonParser.parseString("{\"UserName\":\"user91500\",\"Total\":79.8,\"Lines\":[{\"ProductId\":\"101\",\"Amount\":2}]}"),
				JsonParser.parseString(json));
		// A null list is expected to give "[]" rather than null.
		assertEquals("[]", new JsonMapOrListJsonMap2JsonUtil<String, Object>().listJsonMap2Json(null));
	}
}
