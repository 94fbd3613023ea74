// Part of the shop-server stand-in used by the tests (the real server can't be had): pricing, orders and payment,
// the /ShoppingCartWebService.asmx/ order routes and the test hooks /stub/paid and /stub/ship.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static shopserver.ShopData.*;
import static shopserver.ShopServer.Mode.ENC;

final class Orders {
	static final String PAID = "支付成功", NO_CASH = "您的现金账户余额不足，请先充值后再进行支付！";

	static void register() {
		ShopServer.api("/ShoppingCartWebService.asmx/AddOrderInformation", ENC, q -> preview(q.obj("data")));
		ShopServer.api("/ShoppingCartWebService.asmx/CheckUseCoupon", ENC, q -> checkCoupon(q.obj("addorder")));
		ShopServer.api("/ShoppingCartWebService.asmx/GetShoppingCartCouponInfoVO", ENC, q -> usableCoupons(q.obj("addorder")));
		ShopServer.api("/ShoppingCartWebService.asmx/AddOrderDetail", ENC, q -> create(q.obj("data")));
		ShopServer.api("/ShoppingCartWebService.asmx/GetPayType", ENC, q -> Reply.ok(ShopServer.seed().getAsJsonArray("orderPayTypes")));
		ShopServer.api("/ShoppingCartWebService.asmx/GetWebAlipayConfig", ENC, q -> Reply.ok(Catalog.list(config().getAsJsonObject("pay"))));
		ShopServer.api("/ShoppingCartWebService.asmx/GetWeiXinPrePayNum", ENC, q -> prepay(q.obj("data")));
		ShopServer.api("/ShoppingCartWebService.asmx/Getpaymoney", ENC, q -> pay(q.form().containsKey("orderCreateTime") ? q.obj("orderCreateTime") : q.obj("data")));
		ShopServer.api("/ShoppingCartWebService.asmx/GetOrderByCreateTime", ENC, q -> list(q.obj("orderCreateTime")));
		ShopServer.api("/ShoppingCartWebService.asmx/GetOrderByOrderNum", ENC, q -> detail(q.obj("OrderNum")));
		ShopServer.api("/ShoppingCartWebService.asmx/CloseOrderByOrderNum", ENC, q -> cancel(q.obj("data")));
		ShopServer.api("/ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum", ENC, q -> receive(q.obj("data")));
		ShopServer.page("/stub/paid", q -> hook(q, 0, 1, "付款"));
		ShopServer.page("/stub/ship", q -> hook(q, 1, 2, "发货"));
	}

	// ---- pricing ----

	/** a priced would-be order; error is set when it can't be made */
	static final class Calc {
		String error;
		User user;
		final List<JsonObject> lines = new ArrayList<>();
		final Map<String, List<JsonObject>> byVendor = new LinkedHashMap<>();
		double goods, freight, cashDiscount, couponDiscount, actual, cope;
		int totalOcean, requiredOcean, useOcean;
		JsonObject coupon, address = new JsonObject();
		final List<JsonObject> coupons = new ArrayList<>();
	}

	static JsonArray items(JsonObject r, String key) {
		return r.has(key) && r.get(key).isJsonArray() ? r.getAsJsonArray(key) : new JsonArray();
	}

	/**
	 * Cash lines cost Price; their OceanPrice part is paid with ocean coins, or in cash (shopConfig.oceanRate yuan a coin)
	 * for the coins not used. Exchange lines (DisplayType 2) must be paid in coins. Per shop: freight unless the shop's
	 * cash subtotal reaches freeOver; a reduction of reduce.minus from reduce.over on.
	 */
	static Calc calc(User u, JsonArray items, String couponId, String addressId, Integer wantOcean) {
		Calc c = new Calc();
		c.user = u;
		if (u == null) return fail(c, "请先登录");
		if (items.size() == 0) return fail(c, "请选择要结算的商品");
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject(), p = products.get(str(it, "ProductId"));
			if (p == null) return fail(c, "商品不存在或已下架");
			JsonObject k = skuOrDefault(p, str(it, "ProductSKU_Id"));
			if (k == null) return fail(c, "请选择商品规格");
			int n = Math.max(1, it.has("Amount") ? integer(it, "Amount") : 1);
			if (n > integer(k, "stock")) return fail(c, str(p, "name") + "库存不足");
			String name = str(it, "ProductSaleName").isEmpty() ? str(p, "name") : str(it, "ProductSaleName");
			JsonObject line = obj("ProductId", str(p, "id"), "SkuId", str(k, "id"), "ProductName", name, "Spec", specText(p, k), "Path", pic(p, k),
					"Price", num(k, "price"), "Ocean", integer(k, "ocean"), "Amount", n, "DisplayType", integer(p, "display"), "VendorId", str(p, "shop"),
					"CartId", str(it, "Id"));
			c.lines.add(line);
			c.byVendor.computeIfAbsent(str(p, "shop"), s -> new ArrayList<>()).add(line);
			c.goods += num(k, "price") * n;
			c.totalOcean += integer(k, "ocean") * n;
			if (integer(p, "display") == 2) c.requiredOcean += integer(k, "ocean") * n;
		}
		for (Map.Entry<String, List<JsonObject>> v : c.byVendor.entrySet()) {
			JsonObject s = shops.get(v.getKey());
			double sub = v.getValue().stream().mapToDouble(l -> num(l, "Price") * num(l, "Amount")).sum();
			if (sub < num(s, "freeOver")) c.freight += num(s, "freight");
			JsonObject red = s.getAsJsonObject("reduce");
			if (red != null && sub >= num(red, "over")) c.cashDiscount += num(red, "minus");
		}
		if (c.requiredOcean > u.ocean) return fail(c, "您的大洋不足");
		int most = Math.min(c.totalOcean, u.ocean);
		c.useOcean = wantOcean == null ? most : Math.max(c.requiredOcean, Math.min(wantOcean, most));
		c.actual = c.goods + (c.totalOcean - c.useOcean) * num(config(), "oceanRate");
		for (JsonObject cp : u.coupons) if (usable(cp, c.goods)) c.coupons.add(cp);
		if (couponId != null && !couponId.isEmpty() && !couponId.equals("0")) {
			c.coupon = u.coupons.stream().filter(cp -> str(cp, "Id").equals(couponId)).findFirst().orElse(null);
			if (c.coupon == null || !c.coupons.contains(c.coupon)) return fail(c, "该优惠券不可用");
			c.couponDiscount = Math.min(c.goods, integer(c.coupon, "DiscountType") == 0 ? num(c.coupon, "DiscountMoney")
					: c.goods * (1 - num(c.coupon, "DiscountPercent") / 100));
		}
		c.cope = round(Math.max(0, c.actual - c.cashDiscount - c.couponDiscount + c.freight));
		for (JsonObject a : u.addresses) if (str(a, "id").equals(addressId)) c.address = a;
		if (c.address.size() == 0) for (JsonObject a : u.addresses) if (bool(a, "isDefault")) c.address = a;
		if (c.address.size() == 0 && !u.addresses.isEmpty()) c.address = u.addresses.get(0);
		return c;
	}

	static Calc fail(Calc c, String error) {
		c.error = error;
		return c;
	}

	/** the spend a coupon needs: its own LimitMoney, else its kind's (seed couponKinds by CouponId) */
	static double limit(JsonObject cp) {
		if (cp.has("LimitMoney")) return num(cp, "LimitMoney");
		for (JsonElement k : ShopServer.seed().getAsJsonArray("couponKinds"))
			if (str(k.getAsJsonObject(), "Id").equals(str(cp, "CouponId"))) return num(k.getAsJsonObject(), "LimitMoney");
		return 0;
	}

	/** unused, within its dates, its spend reached, and not worth more than the goods */
	static boolean usable(JsonObject cp, double goods) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String start = str(cp, "StrValidateStart"), end = str(cp, "StrValidateEnd");
		return str(cp, "State").equals("1") && goods > 0 && (start.length() < 10 || start.substring(0, 10).replace('/', '-').compareTo(today) <= 0)
				&& (end.length() < 10 || end.substring(0, 10).replace('/', '-').compareTo(today) >= 0)
				&& goods >= limit(cp) && (integer(cp, "DiscountType") != 0 || num(cp, "DiscountMoney") <= goods);
	}

	static JsonObject header(Calc c) {
		return obj("TotalPrice", money(c.goods), "TotalOceanPrice", c.totalOcean, "UseOceanPrice", c.useOcean, "UseActualPayPrice", money(c.actual),
				"CashDiscountsPrice", money(c.cashDiscount), "CouponDiscountMoney", money(c.couponDiscount), "FreightPrice", money(c.freight),
				"CopeWithPrice", c.cope, "OrderEventDiscountMoney", "0.00", "ActualPayPrice", money(c.cope),
				"IsOpenPay", c.user.payPassword == null || c.user.payPassword.isEmpty(), "Point", String.valueOf((int) c.cope));
	}

	static JsonObject couponView(JsonObject cp) {
		return obj("Id", str(cp, "Id"), "CouponName", str(cp, "CouponName"), "DiscountTypeName", str(cp, "DiscountTypeName"),
				"StrValidateStart", str(cp, "StrValidateStart"), "StrValidateEnd", str(cp, "StrValidateEnd"), "DiscountType", integer(cp, "DiscountType"),
				"DiscountMoney", str(cp, "DiscountMoney"), "DiscountPercent", num(cp, "DiscountPercent"));
	}

	static JsonObject defaultPayType() {
		JsonArray types = ShopServer.seed().getAsJsonArray("orderPayTypes");
		for (JsonElement e : types) if (bool(e.getAsJsonObject(), "IsDefault")) return e.getAsJsonObject();
		return types.get(0).getAsJsonObject();
	}

	static Integer wantOcean(JsonObject r, String key) {
		return bool(r, "isManual") || key.equals("useOceanPrice") ? integer(r, key) : null;
	}

	/** AddOrderInformation: Msg "ok", Info = ORDER with a copy of itself under "Info" (the cart and exchange callers read that) */
	static Reply preview(JsonObject r) {
		Calc c = calc(Users.byName(str(r, "userAccount")), items(r, "ShoppingCartList"), str(r, "couponItemId"), str(r, "addressId"), wantOcean(r, "useOcean"));
		if (c.error != null) return Reply.fail(c.error);
		JsonObject o = new JsonObject();
		o.add("ShoppingCartHeaderInfo", header(c));
		o.add("DeliveryAddress", c.address.size() == 0 ? new JsonObject()
				: obj("id", str(c.address, "id"), "consignee", str(c.address, "consignee"), "phone", str(c.address, "phone"), "consigneeAddress", str(c.address, "consigneeAddress")));
		JsonObject pt = defaultPayType();
		o.add("GetpayType", obj("Id", str(pt, "Id"), "Name", str(pt, "Name")));
		JsonArray vendors = new JsonArray();
		c.byVendor.forEach((v, lines) -> {
			JsonArray rows = new JsonArray();
			for (JsonObject l : lines)
				rows.add(obj("ProductId", str(l, "ProductId"), "ProductSaleName", str(l, "ProductName"), "speStr", str(l, "Spec"), "Amount", integer(l, "Amount"),
						"ProductPrice", money(num(l, "Price")), "ProductPic", str(l, "Path"), "OceanPrice", num(l, "Ocean"), "DisplayType", integer(l, "DisplayType")));
			vendors.add(obj("Vendor", obj("Id", v, "ShopName", shopName(v)), "ShoppingCartList", rows));
		});
		o.add("VendorShoppingCartItemsList", vendors);
		o.add("ShoppingCartCouponInfoList", array(c.coupons.stream().map(Orders::couponView).collect(Collectors.toList())));
		o.add("Info", o.deepCopy());
		return Reply.ok("ok", o);
	}

	static Reply checkCoupon(JsonObject r) {
		if (str(r, "couponItemId").isEmpty() || str(r, "couponItemId").equals("0")) return Reply.fail("请选择优惠券");
		Calc c = calc(Users.byName(str(r, "userAccount")), items(r, "ShoppingCartList"), str(r, "couponItemId"), str(r, "addressId"), wantOcean(r, "useOcean"));
		return c.error != null ? Reply.fail(c.error) : Reply.ok(Catalog.list(header(c)));
	}

	static Reply usableCoupons(JsonObject r) {
		Calc c = calc(Users.byName(str(r, "userAccount")), items(r, "ShoppingCartList"), "0", str(r, "addressId"), null);
		return c.error != null ? Reply.fail(c.error) : Reply.ok(array(c.coupons.stream().map(Orders::couponView).collect(Collectors.toList())));
	}

	// ---- orders ----

	/** AddOrderDetail: makes the order, takes stock, coins and the coupon, and empties the chosen cart lines */
	static Reply create(JsonObject r) {
		User u = Users.byName(str(r, "userName"));
		Calc c = calc(u, items(r, "shoppingCartList"), str(r, "couponItemId"), str(r, "addressId"), wantOcean(r, "useOceanPrice"));
		if (c.error != null) return Reply.fail(c.error);
		if (c.address.size() == 0) return Reply.fail("请选择收货地址");
		JsonObject pt = payType(str(r, "payTypeId"));
		if (pt == null && c.cope > 0) return Reply.fail("请选择支付方式");
		if (c.useOcean > 0) {
			if (u.payPassword == null || u.payPassword.isEmpty()) return Reply.fail("请先设置支付密码");
			if (!u.payPassword.equals(str(r, "dayangpwd"))) return Reply.fail("支付密码错误");
		}
		Order o = new Order();
		o.num = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orders.size() + 1);
		o.user = u.id;
		o.payTypeId = pt == null ? "" : str(pt, "Id");
		o.lines.addAll(c.lines);
		o.address = c.address.deepCopy();
		o.goods = c.goods;
		o.freight = c.freight;
		o.cashDiscount = c.cashDiscount;
		o.couponDiscount = c.couponDiscount;
		o.realTotal = c.cope;
		o.ocean = c.useOcean;
		o.invoiceTitle = str(r, "invoiceTitle");
		List<String> remarks = new ArrayList<>();
		for (JsonElement e : items(r, "ShoppingCartVendorList")) if (!str(e.getAsJsonObject(), "Remark").isEmpty()) remarks.add(str(e.getAsJsonObject(), "Remark"));
		o.remark = String.join("；", remarks);
		o.times.put("下单", System.currentTimeMillis());
		for (JsonObject l : c.lines) {
			JsonObject k = sku(products.get(str(l, "ProductId")), str(l, "SkuId"));
			k.addProperty("stock", integer(k, "stock") - integer(l, "Amount"));
		}
		if (c.useOcean > 0) {
			u.ocean -= c.useOcean;
			oceanLog(u, -c.useOcean, "订单" + o.num + "使用大洋");
		}
		if (c.coupon != null) {
			c.coupon.addProperty("State", "2");
			o.couponId = str(c.coupon, "Id");
		}
		Set<String> cartIds = c.lines.stream().map(l -> str(l, "CartId") + "/" + str(l, "ProductId")).collect(Collectors.toSet());
		cart.removeIf(l -> l.user.equals(u.id) && cartIds.contains(l.id + "/" + l.product));
		orders.add(o);
		if (o.realTotal <= 0) paid(o);
		return Reply.ok("提交成功", obj("OrderNum", o.num, "PayTypeName", pt == null ? "" : str(pt, "Name"), "ActualPayPrice", money(o.realTotal), "IsPay", o.realTotal > 0));
	}

	static void paid(Order o) {
		o.state = 1;
		o.times.put("付款", System.currentTimeMillis());
		for (JsonObject l : o.lines) {
			JsonObject p = products.get(str(l, "ProductId"));
			p.addProperty("sales", integer(p, "sales") + integer(l, "Amount"));
		}
	}

	/** Getpaymoney: pays an order from the cash account; a short balance is Code 0 with its own Msg */
	static Reply pay(JsonObject r) {
		User u = Users.byName(str(r, "userName"));
		Order o = order(str(r, "ordernum"));
		if (u == null) return Reply.fail("请先登录");
		if (o == null || !o.user.equals(u.id)) return Reply.fail("订单不存在");
		if (o.state != 0) return Reply.fail("该订单不是待付款订单");
		if (u.payPassword == null || u.payPassword.isEmpty()) return Reply.fail("请先设置支付密码");
		if (!u.payPassword.equals(str(r, "password"))) return Reply.fail("支付密码错误");
		if (u.cash + 1e-9 < o.realTotal) return Reply.ok(NO_CASH, null);
		u.cash = round(u.cash - o.realTotal);
		u.cashLog.add(obj("StrCreatetime", time(System.currentTimeMillis()), "Reason", "订单" + o.num + "付款", "Type", "0", "CashAmount", money(o.realTotal)));
		o.payTypeId = "4";
		paid(o);
		return Reply.ok(PAID, null);
	}

	/** WeChat unified order stand-in: a prepay id; the payment itself only happens through /stub/paid */
	static Reply prepay(JsonObject r) {
		Order o = order(str(r, "OrderNum"));
		if (o != null && o.state != 0) return Reply.fail("该订单不是待付款订单");
		String id = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + newId();
		if (o != null) {
			o.prepayId = id;
			o.payTypeId = "9";
		}
		return Reply.ok(Catalog.list(obj("WeiXinPrePayOrderNum", id)));
	}

	/** /stub/paid?order=N: an Alipay/WeChat payment went through (a shop order, or a recharge order of the User service);
	 *  /stub/ship?order=N: the shop shipped a paid order */
	static Reply hook(Req q, int from, int to, String event) {
		String num = q.query("order") != null ? q.query("order") : q.form().get("order");
		Order o = order(num);
		String text;
		if (o == null && to == 1 && UserService.paid(num)) text = "ok " + num + " recharge paid";
		else if (o == null || o.state != from) text = "no order " + num + " in state " + STATES[from];
		else {
			if (to == 1) paid(o);
			else {
				o.state = to;
				o.times.put(event, System.currentTimeMillis());
			}
			text = "ok " + num + " " + STATES[o.state];
		}
		return Reply.raw("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** the flags in the order the app reads them: the first two true ones become buttons */
	static JsonObject buttons(Order o) {
		Map<String, Boolean> f = new LinkedHashMap<>();
		f.put("IsPay", o.state == 0);
		f.put("IsCancel", o.state == 0);
		f.put("IsCinfirmReceipt", o.state == 2);
		f.put("IsShowEvaluate", o.state == 3 && !o.evaluated);
		f.put("IsSeeLogistics", o.state == 2 || o.state == 3);
		for (String k : new String[]{"IsSalesReturn", "IsReturnGoods", "IsRefundMoney", "IsArefundDetails", "IsShowReject"}) f.put(k, false);
		JsonObject b = new JsonObject();
		f.entrySet().stream().filter(Map.Entry::getValue).forEach(e -> b.addProperty(e.getKey(), true));
		f.entrySet().stream().filter(e -> !e.getValue()).forEach(e -> b.addProperty(e.getKey(), false));
		return b;
	}

	static int displayType(Order o) {
		return o.lines.stream().allMatch(l -> integer(l, "DisplayType") == 2) ? 2 : o.ocean > 0 ? 1 : 0;
	}

	static JsonArray lines(Order o) {
		JsonArray a = new JsonArray();
		for (JsonObject l : o.lines)
			a.add(obj("ProductId", str(l, "ProductId"), "ProductName", str(l, "ProductName"), "Path", str(l, "Path"), "Amount", str(l, "Amount"),
					"FactPrice", money(num(l, "Price")), "OceanPrice", String.valueOf(integer(l, "Ocean")), "DisplayType", integer(l, "DisplayType")));
		return a;
	}

	static String vendorName(Order o) {
		return o.lines.stream().map(l -> shopName(str(l, "VendorId"))).distinct().collect(Collectors.joining("、"));
	}

	static boolean ofType(Order o, int type) {
		switch (type) {
			case 2: return o.state == 0;
			case 3: return o.state == 1;
			case 4: return o.state == 2;
			case 5: return o.state == 3;
			default: return true;
		}
	}

	static Reply list(JsonObject r) {
		User u = Users.byName(str(r, "userName"));
		if (u == null) return Reply.fail("请先登录");
		int type = integer(r, "type");
		List<Order> mine = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).user.equals(u.id) && ofType(orders.get(i), type)) mine.add(orders.get(i));
		JsonArray out = new JsonArray();
		for (Order o : page(mine, integer(r, "currentPage"), integer(r, "pageSize")))
			out.add(obj("OrderNum", o.num, "VendorName", vendorName(o), "VendorId", str(o.lines.get(0), "VendorId"), "StrOrderStatus", STATES[o.state],
					"RealTotal", money(o.realTotal), "OceanPrice", String.valueOf(o.ocean), "DisplayType", displayType(o),
					"PayTypeId", o.payTypeId.isEmpty() ? 0 : Integer.parseInt(o.payTypeId), "CreateTime", time(o.times.get("下单")),
					"OrderdetailList", lines(o), "ShowOrderButton", buttons(o)));
		return Reply.ok(out);
	}

	static Reply detail(JsonObject r) {
		Order o = order(str(r, "orderNum"));
		if (o == null) return Reply.fail("订单不存在");
		JsonObject pt = payType(o.payTypeId);
		return Reply.ok(Catalog.list(obj("OrderNum", o.num, "OrderStatus", STATES[o.state], "Consignee", str(o.address, "consignee"), "Tel", str(o.address, "phone"),
				"Address", str(o.address, "consigneeAddress"), "VendorShopName", vendorName(o), "VendorId", str(o.lines.get(0), "VendorId"),
				"CreateTime", time(o.times.get("下单")), "OrderDetailVOList", lines(o), "Remark", o.remark, "InvoiceTitle", o.invoiceTitle,
				"PayTypeStr", o.ocean > 0 && o.realTotal <= 0 ? "大洋支付" : str(pt, "Name"), "PayStatus", o.state == 0 || o.state == 4 && !o.times.containsKey("付款") ? "未支付" : "已支付",
				"PayTypeId", o.payTypeId.isEmpty() ? 0 : Integer.parseInt(o.payTypeId), "RealTotal", money(o.realTotal), "ProTotalMoney", money(o.goods),
				"OceanPrice", String.valueOf(o.ocean), "DisplayType", displayType(o), "Freight", money(o.freight), "CashDiscountsPrice", money(o.cashDiscount),
				"CouponDiscount", money(o.couponDiscount), "ShowOrderButton", buttons(o))));
	}

	/** cancels an unpaid order: stock, coins and the coupon go back */
	static Reply cancel(JsonObject r) {
		Order o = order(str(r, "orderNum"));
		if (o == null) return Reply.fail("订单不存在");
		if (o.state != 0) return Reply.fail("只有待付款的订单可以取消");
		User u = Users.byId(o.user);
		o.state = 4;
		o.times.put("取消", System.currentTimeMillis());
		for (JsonObject l : o.lines) {
			JsonObject k = sku(products.get(str(l, "ProductId")), str(l, "SkuId"));
			k.addProperty("stock", integer(k, "stock") + integer(l, "Amount"));
		}
		if (o.ocean > 0) {
			u.ocean += o.ocean;
			oceanLog(u, o.ocean, "订单" + o.num + "取消退回大洋");
		}
		for (JsonObject cp : u.coupons) if (str(cp, "Id").equals(o.couponId)) cp.addProperty("State", "1");
		return Reply.ok("订单已取消", null);
	}

	/** confirms receipt of a shipped order; the order's cash total is credited as member points */
	static Reply receive(JsonObject r) {
		Order o = order(str(r, "orderNum"));
		if (o == null) return Reply.fail("订单不存在");
		if (o.state != 2) return Reply.fail("该订单还不能确认收货");
		o.state = 3;
		o.times.put("收货", System.currentTimeMillis());
		User u = Users.byId(o.user);
		int points = (int) o.realTotal;
		if (points > 0) {
			u.points += points;
			u.pointLog.add(obj("StrCreatetime", time(System.currentTimeMillis()), "Type", "订单" + o.num + "购物赠送", "IsAdd", "true", "Point", String.valueOf(points)));
		}
		return Reply.ok("确认收货成功", null);
	}

}
