// Part of the shop-server stand-in used by the tests (the real server can't be had): the catalogue and shops,
// /ProudctCategroyWebService.asmx/, /ProudctWebService.asmx/ and /ShopWebService.asmx/.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static shopserver.ShopData.*;
import static shopserver.ShopServer.Mode.ENC;
import static shopserver.ShopServer.Mode.JSON;
import static shopserver.ShopServer.Mode.PLAIN;

final class Catalog {
	static void register() {
		ShopServer.api("/ProudctCategroyWebService.asmx/GetProudctCategroyList", ENC, q -> Reply.ok(tree()));
		ShopServer.api("/ProudctWebService.asmx/GetAdContentListNew", ENC, q -> Reply.ok(home()));
		ShopServer.api("/ProudctWebService.asmx/GetAdContentByPlateInfoIdList", ENC, q -> plate(q.obj("data")));
		ShopServer.api("/ProudctWebService.asmx/GetProductList", ENC, q -> productList(q.obj("conditions"), "VendorId"));
		ShopServer.api("/ProudctWebService.asmx/GetProductById", ENC, q -> product(q.obj("productId")));
		ShopServer.api("/ProudctWebService.asmx/GetProductByproidandSpec", ENC, q -> bySpec(q.obj("data")));
		ShopServer.api("/ProudctWebService.asmx/GetProductIdByPnCode", PLAIN, q -> byCode(q.obj("pnCode")));
		ShopServer.api("/ShopWebService.asmx/GetHotSeachList", ENC, q -> Reply.ok(hotWords()));
		ShopServer.api("/ShopWebService.asmx/SearchShopByShopName", ENC, q -> searchShops(q.obj("data")));
		ShopServer.api("/ShopWebService.asmx/ShopHomeTemplate", ENC, q -> shopHome(q.obj("data")));
		ShopServer.api("/ShopWebService.asmx/ShopInfo", ENC, q -> shopInfo(q.obj("data")));
		ShopServer.api("/ShopWebService.asmx/ShopTypeContents", ENC, q -> shopTypes(q.obj("ShopVendorID")));
		ShopServer.api("/ShopWebService.asmx/ShopTypeSearchProduct", JSON, q -> productList(q.obj("ShopVendorID"), "VendorID"));
	}

	static JsonArray tree() {
		JsonArray top = new JsonArray();
		for (JsonElement e : ShopServer.seed().getAsJsonArray("categories")) top.add(category(e.getAsJsonObject()));
		return top;
	}

	static JsonObject category(JsonObject c) {
		JsonObject o = obj("id", str(c, "id"), "name", str(c, "name"));
		if (c.has("children")) {
			JsonArray subs = new JsonArray();
			for (JsonElement e : c.getAsJsonArray("children")) subs.add(category(e.getAsJsonObject()));
			o.add("SubCategoryList", subs);
		} else o.addProperty("CategotyMobilePic", ShopServer.imageUrl(str(c, "pic")));
		return o;
	}

	static JsonArray home() {
		JsonObject h = ShopServer.seed().getAsJsonObject("homeAds");
		JsonObject o = new JsonObject();
		o.add("BannerNewList", ads(h.getAsJsonArray("banner")));
		o.add("IconNewList", ads(h.getAsJsonArray("icons")));
		// the panic sale ends at midnight of today
		long midnight = java.time.LocalDate.now().plusDays(1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() - 1000;
		o.add("PanicBuyingNewList", list(obj("EndTimes", time(midnight), "AdContentNewVOList", ads(h.getAsJsonArray("panic")))));
		o.add("AdCenterPicNewList", groups(h.getAsJsonArray("center")));
		o.add("BrandRecommandNewList", groups(h.getAsJsonArray("brands")));
		o.add("AdF2ProductNewList", list(obj("AdContentNewVOList", ads(h.getAsJsonArray("f2")))));
		// the older home page (IndexActivity) reads its own keys: plates as banners, the panic sale, the low-price grid
		JsonArray plates = new JsonArray();
		for (JsonElement e : ShopServer.seed().getAsJsonArray("plates"))
			plates.add(obj("Path", ShopServer.imageUrl("plate-" + str(e.getAsJsonObject(), "id")), "Title", str(e.getAsJsonObject(), "title"), "PlateInfoId", str(e.getAsJsonObject(), "id")));
		o.add("GetMobileHomeBannerList", plates);
		o.add("HomePurchase", obj("GetMobileHomePurchaseList", ads(h.getAsJsonArray("panic")), "remainingTime", (midnight - System.currentTimeMillis()) / 1000));
		JsonArray low = ads(h.getAsJsonArray("f2"));
		for (JsonElement e : low) e.getAsJsonObject().addProperty("Title2", "低价推荐");
		o.add("GetMobileProductsList", low);
		return list(o);
	}

	static JsonArray groups(JsonArray seedGroups) {
		JsonArray a = new JsonArray();
		for (JsonElement g : seedGroups) a.add(obj("AdContentNewVOList", ads(g.getAsJsonArray())));
		return a;
	}

	static JsonArray list(JsonElement... items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) a.add(e);
		return a;
	}

	static Reply plate(JsonObject r) {
		JsonArray out = new JsonArray();
		for (JsonElement e : ShopServer.seed().getAsJsonArray("plates")) {
			JsonObject pl = e.getAsJsonObject();
			if (str(pl, "id").equals(str(r, "PlateInfoId")))
				for (JsonElement id : pl.getAsJsonArray("products")) {
					JsonObject p = products.get(id.getAsString());
					JsonObject o = listItem(p);
					o.addProperty("Path", pic(p, null));
					o.addProperty("Title", str(p, "salesName"));
					o.addProperty("ShowPrice", money(price(p)));
					out.add(o);
				}
		}
		return Reply.ok(out);
	}

	/** GetProductList (vendor key VendorId; StrCategoryIds = category ids, or a shop's own type ids as
	 *  ProductShopInfoSearch's categories hand on) and ShopTypeSearchProduct (VendorID, StrCategoryIds = a shop type id) */
	static Reply productList(JsonObject r, String vendorKey) {
		String cats = str(r, "StrCategoryIds"), vendor = str(r, vendorKey), kw = str(r, "KeyWords").trim();
		boolean shopSearch = vendorKey.equals("VendorID");
		if (!kw.isEmpty() && (!r.has("PageIndex") || integer(r, "PageIndex") <= 1)) searches.merge(kw, 1, Integer::sum);
		Set<String> wanted = cats.isEmpty() ? null : new HashSet<>(Arrays.asList(cats.split(",")));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject p : products.values()) {
			if (!vendor.isEmpty() && !str(p, "shop").equals(vendor)) continue;
			if (wanted != null && wanted.stream().noneMatch(c -> str(p, "shopType").equals(c.trim()) || !shopSearch && inCategory(str(p, "cat"), c.trim()))) continue;
			if (matches(p, kw)) found.add(p);
		}
		sort(found, r.has("OrderType") ? integer(r, "OrderType") : 2, bool(r, "Sequence"));
		JsonArray out = new JsonArray();
		for (JsonObject p : page(found, integer(r, "PageIndex"), integer(r, "PageSize"))) out.add(listItem(p));
		return Reply.ok(out);
	}

	static Reply product(JsonObject r) {
		JsonObject p = products.get(str(r, "proId"));
		if (p == null) return Reply.fail("该商品不存在或已下架");
		User u = Users.byName(str(r, "userName"));
		JsonObject k = defaultSku(p), shop = shops.get(str(p, "shop"));
		List<JsonObject> cs = comments(str(p, "id"));
		JsonObject o = obj("Id", str(p, "id"), "ProductName", str(p, "name"), "SalesName", str(p, "salesName"), "ProductSKU_Id", str(k, "id"),
				"Reminder", str(p, "reminder"), "SellingPoints", str(p, "sellingPoints"), "ProductPic", pic(p, k),
				"ShowPrice", money(num(k, "price")), "MarketPrice", money(num(p, "market")), "OceanPrice", String.valueOf(integer(k, "ocean")),
				"DisplayType", integer(p, "display"), "Stock", integer(k, "stock"), "Score", score(cs), "totalSum", String.valueOf(cs.size()),
				"VendorId", str(p, "shop"), "ShopMainImage", ShopServer.imageUrl(str(shop, "logo")), "StoreName", str(shop, "name"),
				"userAttentionCount", u != null && u.favProducts.contains(str(p, "id")) ? "1" : "0");
		JsonArray pics = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("pics")) pics.add(obj("Path", ShopServer.imageUrl(e.getAsString())));
		o.add("productPicList", pics);
		JsonObject latest = cs.isEmpty() ? obj("Grade", 0, "CreateTime", "", "CommentInfo", "")
				: obj("Grade", integer(cs.get(0), "grade"), "CreateTime", time((long) num(cs.get(0), "time")), "CommentInfo", str(cs.get(0), "text"));
		o.add("ProductCommentNewVO", latest);
		Set<String> checked = new HashSet<>();
		if (k.has("spec")) for (JsonElement v : k.getAsJsonArray("spec")) checked.add(v.getAsString());
		JsonArray specs = new JsonArray();
		for (JsonElement g : p.getAsJsonArray("specs")) {
			JsonArray values = new JsonArray();
			for (JsonElement v : g.getAsJsonObject().getAsJsonArray("values")) {
				String id = str(v.getAsJsonObject(), "id");
				values.add(obj("Id", id, "Name", str(v.getAsJsonObject(), "name"), "IsChecked", checked.contains(id)));
			}
			specs.add(obj("Name", str(g.getAsJsonObject(), "name"), "svLst", values));
		}
		o.add("SpecLst", specs);
		return Reply.ok(list(o));
	}

	/** the product's comments, newest first */
	static List<JsonObject> comments(String productId) {
		List<JsonObject> cs = comments.stream().filter(c -> str(c, "product").equals(productId)).collect(Collectors.toList());
		cs.sort((a, b) -> Double.compare(num(b, "time"), num(a, "time")));
		return cs;
	}

	static int score(List<JsonObject> cs) {
		return cs.isEmpty() ? 0 : (int) Math.round(cs.stream().mapToDouble(c -> num(c, "grade")).average().orElse(0));
	}

	/** the SKU whose spec values are exactly the ids in Spec ("12,34,") */
	static Reply bySpec(JsonObject r) {
		JsonObject p = products.get(str(r, "proId"));
		JsonArray out = new JsonArray();
		if (p != null) for (JsonElement e : bySpecSkus(p, str(r, "Spec"))) {
			JsonObject k = e.getAsJsonObject();
			out.add(obj("Stock", integer(k, "stock"), "ProductPic", pic(p, k), "ProductSKU_Id", str(k, "id"), "OceanPrice", String.valueOf(integer(k, "ocean")),
					"ShowPrice", money(num(k, "price")), "DisplayType", integer(p, "display")));
		}
		return Reply.ok(out);
	}

	static JsonArray bySpecSkus(JsonObject p, String spec) {
		Set<String> ids = new HashSet<>();
		for (String s : spec.split(",")) if (!s.trim().isEmpty()) ids.add(s.trim());
		JsonArray out = new JsonArray();
		for (JsonElement e : skus(p)) {
			Set<String> ks = new HashSet<>();
			if (e.getAsJsonObject().has("spec")) for (JsonElement v : e.getAsJsonObject().getAsJsonArray("spec")) ks.add(v.getAsString());
			if (ks.equals(ids)) out.add(e);
		}
		return out;
	}

	/** plain reply, Info "[id]" (the scanner reads the text between "[" and "]") */
	static Reply byCode(JsonObject r) {
		String code = str(r, "pnCode").trim();
		for (JsonObject p : products.values())
			if (str(p, "code").equals(code)) {
				JsonArray a = new JsonArray();
				a.add(Long.parseLong(str(p, "id")));
				return Reply.ok(a);
			}
		return Reply.fail("没有找到该商品");
	}

	static JsonArray hotWords() {
		List<String> words = new ArrayList<>(searches.keySet());
		words.sort((a, b) -> searches.get(b) - searches.get(a));
		JsonArray out = new JsonArray();
		for (String w : words.subList(0, Math.min(10, words.size()))) out.add(obj("Title", w));
		return out;
	}

	static Reply searchShops(JsonObject r) {
		String name = str(r, "ShopName").trim();
		List<JsonObject> found = shops.values().stream().filter(s -> str(s, "name").contains(name)).collect(Collectors.toList());
		JsonArray out = new JsonArray();
		for (JsonObject s : page(found, integer(r, "PageIndex"), integer(r, "PageSize")))
			out.add(obj("Id", str(s, "id"), "ShopName", str(s, "name"), "LogoPath", ShopServer.imageUrl(str(s, "logo")), "Score", integer(s, "score")));
		return Reply.ok(out);
	}

	static List<JsonObject> shopProducts(String shopId) {
		return products.values().stream().filter(p -> str(p, "shop").equals(shopId)).collect(Collectors.toList());
	}

	static JsonArray floor(List<JsonObject> ps) {
		JsonArray a = new JsonArray();
		for (JsonObject p : ps)
			a.add(obj("ProductContentID", str(p, "id"), "ProductName", str(p, "salesName"), "ImagePath", pic(p, null), "Price", money(price(p)),
					"OceanPrice", String.valueOf(ocean(p)), "DisplayType", integer(p, "display")));
		return a;
	}

	/** floors: F1 the shop's best sellers, F2 its newest products, F3 its recommended ones */
	static Reply shopHome(JsonObject r) {
		JsonObject s = shops.get(str(r, "StoreID"));
		if (s == null) return Reply.fail("该店铺不存在");
		User u = Users.byName(str(r, "userName"));
		JsonObject o = obj("IsCollection", u != null && u.favShops.contains(str(s, "id")), "StoreName", str(s, "name"), "ShopFeature", str(s, "feature"),
				"UrlLink", ShopServer.imageUrl(str(s, "sign")), "ShopMainImage", ShopServer.imageUrl(str(s, "logo")), "Score", integer(s, "score"));
		o.add("Banner", ads(s.getAsJsonArray("banner")));
		List<JsonObject> hot = shopProducts(str(s, "id")), news = shopProducts(str(s, "id")), rec = new ArrayList<>();
		sort(hot, 0, false);
		sort(news, 2, false);
		for (JsonElement id : s.getAsJsonArray("recommend")) rec.add(products.get(id.getAsString()));
		o.add("HomeContents", obj("F1TitleType", "热销商品", "F2TitleType", "新品上架", "F3TitleType", "店长推荐",
				"F1ProductContents", floor(hot.subList(0, Math.min(4, hot.size()))), "F2ProductContents", floor(news.subList(0, Math.min(4, news.size()))),
				"F3ProductContents", floor(rec)));
		return Reply.ok(list(o));
	}

	/** hot: sold 100 or more; new: listed within the last 30 days */
	static Reply shopInfo(JsonObject r) {
		JsonObject s = shops.get(str(r, "storeID"));
		if (s == null) return Reply.fail("该店铺不存在");
		User u = Users.byName(str(r, "userName"));
		List<JsonObject> ps = shopProducts(str(s, "id"));
		long hot = ps.stream().filter(p -> soldCount(p) >= 100).count(), fresh = ps.stream().filter(p -> num(p, "days") <= 30).count();
		return Reply.ok(list(obj("IsAddVendor", u != null && u.favShops.contains(str(s, "id")), "Score", integer(s, "score"),
				"allProductNum", String.valueOf(ps.size()), "hotProductNum", String.valueOf(hot), "newProductNum", String.valueOf(fresh),
				"LegalAdress", str(s, "address"), "BusinessTime", str(s, "hours"), "LegalNumber", str(s, "phone"), "VendorInfo", str(s, "info"),
				"ShopFeatures", str(s, "feature"), "ShopName", str(s, "name"), "WapLogoPath", ShopServer.imageUrl(str(s, "logo")))));
	}

	static Reply shopTypes(JsonObject r) {
		JsonObject s = shops.get(str(r, "storeID"));
		if (s == null) return Reply.fail("该店铺不存在");
		JsonArray out = new JsonArray();
		for (JsonElement t : s.getAsJsonArray("types"))
			out.add(obj("ShopTypeID", str(t.getAsJsonObject(), "id"), "ShopTypeName", str(t.getAsJsonObject(), "name")));
		return Reply.ok(out);
	}
}
