// Part of the shop-server stand-in used by the tests (the real server can't be had): the shopping carts,
// /ShoppingCartWebService.asmx/ cart routes and /VendorWebService.asmx/GetShoppingCartByCount.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static shopserver.ShopData.*;
import static shopserver.ShopServer.Mode.ENC;

final class Carts {
	static void register() {
		ShopServer.api("/ShoppingCartWebService.asmx/AddShoppingCart", ENC, q -> add(q.obj("addShopping")));
		ShopServer.api("/ShoppingCartWebService.asmx/AddShoppingCartByUserAccount", ENC, q -> merge(q.obj("userShoppingCartList")));
		ShopServer.api("/ShoppingCartWebService.asmx/GetShoppingCartListByUserAccount", ENC, q -> list(q.obj("data")));
		ShopServer.api("/ShoppingCartWebService.asmx/UpdateShoppingCartAmountById", ENC, q -> amount(q.obj("updateAmount")));
		ShopServer.api("/ShoppingCartWebService.asmx/DeleteShoppingCart", ENC, q -> delete(q.obj("shoppingId")));
		ShopServer.api("/VendorWebService.asmx/GetShoppingCartByCount", ENC, q -> count(q.obj("data")));
	}

	static List<CartLine> of(User u) {
		return cart.stream().filter(l -> l.user.equals(u.id)).collect(Collectors.toList());
	}

	/** adds amount of a product SKU to the user's cart, merging with a line of the same product and SKU; null when fine */
	static String put(User u, String productId, String skuId, int amount, String name) {
		JsonObject p = products.get(productId);
		if (p == null) return "该商品不存在或已下架";
		if (integer(p, "display") == 2) return "兑换商品不能加入购物车";
		JsonObject k = skuOrDefault(p, skuId);
		if (k == null) return "请选择商品规格";
		if (amount < 1) return "购买数量不能小于1";
		CartLine line = null;
		for (CartLine l : of(u)) if (l.product.equals(productId) && l.sku.equals(str(k, "id"))) line = l;
		int total = amount + (line == null ? 0 : line.amount);
		if (total > integer(k, "stock")) return "库存不足";
		if (line == null) {
			line = new CartLine();
			line.id = newId();
			line.user = u.id;
			line.product = productId;
			line.sku = str(k, "id");
			line.name = name == null || name.trim().isEmpty() ? str(p, "name") : name.trim();
			cart.add(line);
		}
		line.amount = total;
		return null;
	}

	static Reply add(JsonObject r) {
		User u = Users.byName(str(r, "UserAccount"));
		if (u == null) return Reply.fail("请先登录");
		String err = put(u, str(r, "proId"), str(r, "SKU_Id"), r.has("Amount") ? integer(r, "Amount") : 1, str(r, "proName"));
		return err != null ? Reply.fail(err) : Reply.ok("加入购物车成功", null);
	}

	/** the guest cart: lines that fail (gone, out of stock) are skipped, the rest merged */
	static Reply merge(JsonObject r) {
		User u = user(r);
		if (u == null) return Reply.fail("请先登录");
		int added = 0;
		if (r.has("ShoppingCartList")) for (JsonElement e : r.getAsJsonArray("ShoppingCartList")) {
			JsonObject l = e.getAsJsonObject();
			if (put(u, str(l, "ProductId"), str(l, "ProductSKU_Id"), l.has("Amount") ? integer(l, "Amount") : 1, str(l, "ProductSaleName")) == null) added++;
		}
		return Reply.ok("成功合并" + added + "件商品", null);
	}

	static JsonObject row(CartLine l) {
		JsonObject p = products.get(l.product), k = sku(p, l.sku);
		return obj("Id", l.id, "ProductId", l.product, "ProductSKU_Id", l.sku, "speStr", specText(p, k), "ProductSaleName", l.name,
				"ProductName", l.name, "ProductPrice", money(num(k, "price")), "Amount", String.valueOf(l.amount), "Stock", integer(k, "stock"),
				"ProductPic", pic(p, k), "OceanPrice", integer(k, "ocean"), "DisplayType", integer(p, "display"), "IsCheck", true,
				"VendorId", str(p, "shop"), "ShopName", shopName(str(p, "shop")));
	}

	static int total(User u) {
		return of(u).stream().mapToInt(l -> l.amount).sum();
	}

	/** the cart grouped by shop; an empty cart answers Code 1 (the app then shows its empty page) */
	static Reply list(JsonObject r) {
		User u = user(r);
		if (u == null) return Reply.fail("请先登录");
		List<CartLine> lines = of(u);
		if (lines.isEmpty()) return Reply.fail("购物车为空");
		Map<String, JsonArray> byShop = new LinkedHashMap<>();
		for (CartLine l : lines) byShop.computeIfAbsent(str(products.get(l.product), "shop"), s -> new JsonArray()).add(row(l));
		JsonArray vendors = new JsonArray();
		byShop.forEach((s, rows) -> vendors.add(obj("Id", s, "ShopName", shopName(s), "IsCheck", true, "ShoppingCartList", rows)));
		int total = total(u);
		return Reply.ok(obj("Total", String.valueOf(total), "VendorList", vendors, "Info", obj("Total", String.valueOf(total))));
	}

	static Reply amount(JsonObject r) {
		CartLine line = cart.stream().filter(l -> l.id.equals(str(r, "Id"))).findFirst().orElse(null);
		if (line == null) return Reply.fail("该商品已不在购物车中");
		int n = integer(r, "Amount");
		if (n < 1) return Reply.fail("购买数量不能小于1");
		if (n > integer(sku(products.get(line.product), line.sku), "stock")) return Reply.fail("库存不足");
		line.amount = n;
		return Reply.ok("修改成功", null);
	}

	static Reply delete(JsonObject r) {
		Set<String> ids = new HashSet<>(Arrays.asList(str(r, "SptrId").split(",")));
		cart.removeIf(l -> ids.contains(l.id));
		return Reply.ok("删除成功", null);
	}

	static Reply count(JsonObject r) {
		User u = user(r);
		int n = u == null ? 0 : total(u);
		return Reply.ok(obj("Count", n));
	}
}
