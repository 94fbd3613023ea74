// Part of the shop-server stand-in used by the tests (the real server can't be had): the catalogue, carts, orders
// and posts in memory, loaded from seed.json, plus the small helpers the shop routes share.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopData {
	/** seed products, shops and categories by id; products are changed in place (sku stock, Sales) */
	static final Map<String, JsonObject> products = new LinkedHashMap<>(), shops = new LinkedHashMap<>(), categories = new LinkedHashMap<>();
	/** category id -> parent id */
	static final Map<String, String> parent = new LinkedHashMap<>();
	static final List<CartLine> cart = new ArrayList<>();
	static final List<Order> orders = new ArrayList<>();
	static final List<JsonObject> comments = new ArrayList<>(), posts = new ArrayList<>(), afterSales = new ArrayList<>();
	/** keyword -> times searched (seeded from hotWords) */
	static final Map<String, Integer> searches = new LinkedHashMap<>();
	static final long started = System.currentTimeMillis();
	static int nextId = 1;

	static final class CartLine {
		String id, user, product, sku, name;
		int amount;
	}

	static final class Order {
		String num, user, payTypeId, remark, invoiceTitle, couponId, prepayId = "";
		int state; // 0 awaiting payment, 1 awaiting shipment, 2 awaiting receipt, 3 completed, 4 cancelled
		boolean evaluated;
		List<JsonObject> lines = new ArrayList<>(); // {ProductId, SkuId, ProductName, Spec, Path, Price, Ocean, Amount, DisplayType, VendorId}
		JsonObject address = new JsonObject();
		double goods, freight, cashDiscount, couponDiscount, realTotal;
		int ocean;
		final Map<String, Long> times = new LinkedHashMap<>(); // event -> millis: 下单, 付款, 发货, 收货, 取消
	}

	static {
		JsonObject s = ShopServer.seed();
		for (JsonElement c : s.getAsJsonArray("categories")) addCategory(c.getAsJsonObject(), null);
		for (JsonElement e : s.getAsJsonArray("shops")) shops.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		for (JsonElement e : s.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			products.put(str(p, "id"), p);
			if (p.has("comments")) for (JsonElement c : p.getAsJsonArray("comments")) {
				JsonObject o = c.getAsJsonObject().deepCopy();
				o.addProperty("product", str(p, "id"));
				o.addProperty("time", started - (long) (num(o, "days") * 86400000L));
				comments.add(o);
			}
		}
		for (JsonElement w : s.getAsJsonArray("hotWords")) searches.put(w.getAsJsonObject().get("word").getAsString(), w.getAsJsonObject().get("count").getAsInt());
		for (JsonElement e : s.getAsJsonArray("oceanPosts")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			p.addProperty("id", String.valueOf(nextId++));
			p.addProperty("time", started - (long) (num(p, "days") * 86400000L));
			posts.add(p);
		}
	}

	static void addCategory(JsonObject c, String parentId) {
		categories.put(str(c, "id"), c);
		parent.put(str(c, "id"), parentId);
		if (c.has("children")) for (JsonElement e : c.getAsJsonArray("children")) addCategory(e.getAsJsonObject(), str(c, "id"));
	}

	static JsonObject config() {
		return ShopServer.seed().getAsJsonObject("shopConfig");
	}

	// ---- plain helpers ----

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double num(JsonObject o, String k) {
		String v = str(o, k).trim();
		try {
			return v.isEmpty() ? 0 : Double.parseDouble(v);
		} catch (NumberFormatException x) {
			return 0;
		}
	}

	static int integer(JsonObject o, String k) {
		return (int) num(o, k);
	}

	static boolean bool(JsonObject o, String k) {
		return "true".equalsIgnoreCase(str(o, k));
	}

	static String money(double d) {
		return String.format("%.2f", Math.round(d * 100) / 100.0);
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String newId() {
		return String.valueOf(nextId++);
	}

	/** a 1-based page of a list */
	static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
		if (pageSize <= 0) pageSize = 10;
		int from = (Math.max(pageIndex, 1) - 1) * pageSize;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}

	static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		return a;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
			else o.addProperty((String) kv[i], v == null ? "" : v.toString());
		}
		return o;
	}

	static User user(JsonObject request) {
		return Users.from(request);
	}

	// ---- catalogue ----

	static JsonArray skus(JsonObject p) {
		return p.getAsJsonArray("skus");
	}

	static JsonObject sku(JsonObject p, String skuId) {
		for (JsonElement e : skus(p)) if (str(e.getAsJsonObject(), "id").equals(skuId)) return e.getAsJsonObject();
		return null;
	}

	/** the SKU shown first: the first one in stock, else the first */
	static JsonObject defaultSku(JsonObject p) {
		for (JsonElement e : skus(p)) if (integer(e.getAsJsonObject(), "stock") > 0) return e.getAsJsonObject();
		return skus(p).get(0).getAsJsonObject();
	}

	/** the SKU named by id, or the default one when the id is empty or unknown and the product has one SKU only */
	static JsonObject skuOrDefault(JsonObject p, String skuId) {
		JsonObject k = sku(p, skuId);
		return k != null ? k : skus(p).size() == 1 ? skus(p).get(0).getAsJsonObject() : null;
	}

	/** "红色 XL" for a SKU's spec values */
	static String specText(JsonObject p, JsonObject sku) {
		StringBuilder sb = new StringBuilder();
		if (sku.has("spec")) for (JsonElement v : sku.getAsJsonArray("spec"))
			for (JsonElement g : p.getAsJsonArray("specs"))
				for (JsonElement sv : g.getAsJsonObject().getAsJsonArray("values"))
					if (str(sv.getAsJsonObject(), "id").equals(v.getAsString())) sb.append(sb.length() > 0 ? " " : "").append(str(sv.getAsJsonObject(), "name"));
		return sb.toString();
	}

	static String pic(JsonObject p, JsonObject sku) {
		return ShopServer.imageUrl(sku != null && sku.has("pic") ? str(sku, "pic") : p.getAsJsonArray("pics").get(0).getAsString());
	}

	static double price(JsonObject p) {
		return num(defaultSku(p), "price");
	}

	static int ocean(JsonObject p) {
		return integer(defaultSku(p), "ocean");
	}

	static int stock(JsonObject p) {
		int n = 0;
		for (JsonElement e : skus(p)) n += integer(e.getAsJsonObject(), "stock");
		return n;
	}

	static long created(JsonObject p) {
		return started - (long) (num(p, "days") * 86400000L);
	}

	static String shopName(String shopId) {
		return str(shops.get(shopId), "name");
	}

	/** the row the product lists use */
	static JsonObject listItem(JsonObject p) {
		return obj("ProductId", str(p, "id"), "SalesName", str(p, "salesName"), "ProductName", str(p, "name"),
				"ProductPic", pic(p, null), "Price", money(price(p)), "MarketPrice", money(num(p, "market")),
				"OceanPrice", String.valueOf(ocean(p)), "DisplayType", integer(p, "display"));
	}

	/** an ad tile; product tiles carry the product's live price */
	static JsonObject ad(JsonObject a) {
		JsonObject o = obj("Title", str(a, "title"), "Path", ShopServer.imageUrl(str(a, "pic")), "LinkUrlType", integer(a, "type"), "LinkUrl", str(a, "link"));
		JsonObject p = integer(a, "type") == 1 ? products.get(str(a, "link")) : null;
		if (p != null) {
			o.addProperty("ShowPrice", money(price(p)));
			o.addProperty("MarketingPrice", money(num(p, "market")));
			o.addProperty("OceanPrice", String.valueOf(ocean(p)));
			o.addProperty("DisplayType", integer(p, "display"));
			o.addProperty("ProductId", str(p, "id"));
			o.addProperty("ProductName", str(p, "name"));
		}
		return o;
	}

	static JsonArray ads(JsonArray seedAds) {
		JsonArray a = new JsonArray();
		if (seedAds != null) for (JsonElement e : seedAds) a.add(ad(e.getAsJsonObject()));
		return a;
	}

	/** product tile made from a product id, as an ad of LinkUrlType 1 */
	static JsonObject productAd(String productId) {
		JsonObject p = products.get(productId);
		return ad(obj("title", str(p, "salesName"), "pic", p.getAsJsonArray("pics").get(0).getAsString(), "type", 1, "link", productId));
	}

	/** is category id c the category wanted or below it */
	static boolean inCategory(String c, String wanted) {
		for (; c != null; c = parent.get(c)) if (c.equals(wanted)) return true;
		return false;
	}

	static boolean matches(JsonObject p, String keyword) {
		if (keyword == null || keyword.trim().isEmpty()) return true;
		String k = keyword.trim();
		return str(p, "name").contains(k) || str(p, "salesName").contains(k) || str(categories.get(str(p, "cat")), "name").contains(k)
				|| shopName(str(p, "shop")).contains(k);
	}

	/** OrderType 0 = by sales, 1 = by price, 2 = by newest (the default); ascending when asc */
	static void sort(List<JsonObject> list, int orderType, boolean asc) {
		Comparator<JsonObject> c = orderType == 0 ? Comparator.comparingDouble(p -> num(p, "sales"))
				: orderType == 1 ? Comparator.comparingDouble(ShopData::price) : Comparator.comparingLong(ShopData::created);
		list.sort(asc ? c : c.reversed());
	}

	static int soldCount(JsonObject p) {
		return integer(p, "sales");
	}

	// ---- orders ----

	static Order order(String num) {
		for (Order o : orders) if (o.num.equals(num)) return o;
		return null;
	}

	static final String[] STATES = {"待付款", "待发货", "待收货", "已完成", "已取消"};

	static JsonObject payType(String id) {
		for (JsonElement e : ShopServer.seed().getAsJsonArray("orderPayTypes"))
			if (str(e.getAsJsonObject(), "Id").equals(id)) return e.getAsJsonObject();
		return null;
	}

	static void oceanLog(User u, int amount, String reason) {
		u.oceanLog.add(obj("ReasonStr", reason, "CreateTimeStr", time(System.currentTimeMillis()), "Type", amount >= 0 ? 0 : 1,
				"ChangeAmountInt", String.valueOf(Math.abs(amount))));
	}
}
