// Part of the shop-server stand-in used by the tests (the real server can't be had): the user centre and the
// ocean-coin area, /VendorWebService.asmx/, and the test hooks /stub/review (transfer posts) and /stub/ocean (coins).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static shopserver.ShopData.*;
import static shopserver.ShopServer.Mode.ENC;

final class Ocean {
	static final String[] POST_STATES = {"待审核", "审核通过", "审核未通过"};

	static void register() {
		ShopServer.api("/VendorWebService.asmx/GetUserCenter", ENC, q -> userCenter(q.obj("data")));
		ShopServer.api("/VendorWebService.asmx/GetOceanArea", ENC, q -> Reply.ok(area()));
		ShopServer.api("/VendorWebService.asmx/GetProductListShow", ENC, q -> exchangeProducts(q.obj("data")));
		ShopServer.api("/VendorWebService.asmx/GetOceanPost", ENC, q -> publicPosts(q.obj("data")));
		ShopServer.api("/VendorWebService.asmx/GetOceanPostId", ENC, q -> myPosts(q.obj("data")));
		ShopServer.api("/VendorWebService.asmx/GetOceanEdit", ENC, q -> editPost(q.obj("data")));
		ShopServer.api("/VendorWebService.asmx/GetOceanDelete", ENC, q -> deletePost(q.obj("data")));
		ShopServer.api("/VendorWebService.asmx/GetUserInfoOcean", ENC, q -> balance(q.obj("data")));
		ShopServer.api("/VendorWebService.asmx/GetUserInfoOceanAttorn", ENC, q -> transfer(q.obj("data")));
		ShopServer.api("/VendorWebService.asmx/GetUserInfoOceanDetailsList", ENC, q -> history(q.obj("data")));
		ShopServer.api("/VendorWebService.asmx/GetCertification", ENC, q -> certify(q.obj("data")));
		ShopServer.api("/VendorWebService.asmx/GetPaymentPawss", ENC, q -> setPayPassword(q.obj("data")));
		ShopServer.api("/VendorWebService.asmx/VerifyingImmediateExchange", ENC, q -> checkExchange(q.obj("data")));
		ShopServer.page("/stub/review", Ocean::review);
		ShopServer.page("/stub/ocean", Ocean::grant);
	}

	static Reply userCenter(JsonObject r) {
		User u = user(r);
		if (u == null) return Reply.fail("请先登录");
		int[] n = new int[5];
		for (Order o : orders) if (o.user.equals(u.id)) n[o.state]++;
		return Reply.ok(obj("Payment", String.valueOf(n[0]), "Delivery", String.valueOf(n[1]), "Receipt", String.valueOf(n[2]),
				"Complete", String.valueOf(n[3]), "CustPhone", ShopServer.seed().get("hotline").getAsString()));
	}

	static List<JsonObject> exchangeList() {
		return products.values().stream().filter(p -> integer(p, "display") == 2).collect(Collectors.toList());
	}

	static List<JsonObject> approved() {
		List<JsonObject> list = posts.stream().filter(p -> integer(p, "state") == 1).collect(Collectors.toList());
		list.sort((a, b) -> Double.compare(num(b, "time"), num(a, "time")));
		return list;
	}

	static String posterPhoto(JsonObject post) {
		User u = Users.byId(str(post, "user"));
		return u != null && u.photo != null && !u.photo.isEmpty() ? u.photo : ShopServer.imageUrl("ocean-post");
	}

	static JsonObject area() {
		JsonObject a = ShopServer.seed().getAsJsonObject("oceanArea"), o = new JsonObject();
		o.add("bannerList", ads(a.getAsJsonArray("banner")));
		JsonArray news = new JsonArray();
		for (JsonElement e : ShopServer.seed().getAsJsonArray("oceanNews"))
			news.add(obj("Title", str(e.getAsJsonObject(), "title"), "LinkUrlType", 4, "LinkUrl", str(e.getAsJsonObject(), "id")));
		o.add("niList", news);
		o.add("marvellousActive", obj("Title", str(a, "activeTitle"), "AdContentList", ads(a.getAsJsonArray("active"))));
		List<JsonObject> hot = exchangeList();
		sort(hot, 0, false);
		JsonArray hotAds = new JsonArray();
		for (JsonObject p : hot.subList(0, Math.min(4, hot.size()))) hotAds.add(productAd(str(p, "id")));
		o.add("hotProduct", obj("Title", str(a, "hotTitle"), "AdContentList", hotAds));
		JsonArray pro = new JsonArray();
		for (JsonObject p : exchangeList()) {
			JsonObject i = listItem(p);
			i.addProperty("LinkUrlType", 1);
			i.addProperty("LinkUrl", str(p, "id"));
			i.addProperty("Title", str(p, "salesName"));
			pro.add(i);
		}
		o.add("proList", pro);
		JsonArray op = new JsonArray();
		for (JsonObject p : page(approved(), 1, 5)) op.add(obj("Title", str(p, "content"), "Path", posterPhoto(p)));
		o.add("opList", op);
		return o;
	}

	static Reply exchangeProducts(JsonObject r) {
		List<JsonObject> list = exchangeList();
		sort(list, r.has("orderType") ? integer(r, "orderType") : 2, bool(r, "sequence"));
		JsonArray out = new JsonArray();
		for (JsonObject p : page(list, integer(r, "currentPage"), integer(r, "pageSize"))) out.add(listItem(p));
		return Reply.ok(out);
	}

	/** an empty page is Code 1: the app reads that as "no more" */
	static Reply publicPosts(JsonObject r) {
		JsonArray out = new JsonArray();
		for (JsonObject p : page(approved(), integer(r, "currentPage"), integer(r, "pageSize")))
			out.add(obj("ContentPost", str(p, "content"), "Phone", str(p, "phone"), "Path", posterPhoto(p)));
		return out.size() == 0 ? Reply.fail("暂无更多数据") : Reply.ok(out);
	}

	static Reply myPosts(JsonObject r) {
		User u = user(r);
		if (u == null) return Reply.fail("请先登录");
		List<JsonObject> mine = posts.stream().filter(p -> str(p, "user").equals(u.id)).collect(Collectors.toList());
		mine.sort((a, b) -> Double.compare(num(b, "time"), num(a, "time")));
		JsonArray out = new JsonArray();
		for (JsonObject p : page(mine, integer(r, "currentPage"), integer(r, "pageSize")))
			out.add(obj("Id", str(p, "id"), "ContentPost", str(p, "content"), "AddTimeStr", time((long) num(p, "time")),
					"StatesStr", POST_STATES[integer(p, "state")], "Dismissal", str(p, "reason")));
		return Reply.ok(out);
	}

	static JsonObject post(String id) {
		return posts.stream().filter(p -> str(p, "id").equals(id)).findFirst().orElse(null);
	}

	/** OceanID "0" makes a new post; either way it waits for review */
	static Reply editPost(JsonObject r) {
		User u = user(r);
		if (u == null) return Reply.fail("请先登录");
		String text = str(r, "ContentPost").trim();
		if (text.isEmpty()) return Reply.fail("请输入帖子内容");
		JsonObject p;
		if (str(r, "OceanID").isEmpty() || str(r, "OceanID").equals("0")) {
			p = obj("id", newId(), "user", u.id, "phone", u.phone);
			posts.add(p);
		} else {
			p = post(str(r, "OceanID"));
			if (p == null || !str(p, "user").equals(u.id)) return Reply.fail("该帖子不存在");
		}
		p.addProperty("content", text);
		p.addProperty("state", 0);
		p.addProperty("reason", "");
		p.addProperty("time", System.currentTimeMillis());
		return Reply.ok("提交成功，请等待审核", null);
	}

	static Reply deletePost(JsonObject r) {
		JsonObject p = post(str(r, "OceanID"));
		if (p == null) return Reply.fail("该帖子不存在");
		posts.remove(p);
		return Reply.ok("删除成功", null);
	}

	/** test hook: /stub/review?post=ID&pass=1 approves, pass=0&reason=... rejects */
	static Reply review(Req q) {
		JsonObject p = post(q.query("post"));
		String text;
		if (p == null) text = "no post " + q.query("post");
		else {
			boolean pass = !"0".equals(q.query("pass"));
			p.addProperty("state", pass ? 1 : 2);
			p.addProperty("reason", pass || q.query("reason") == null ? "" : q.query("reason"));
			text = "ok " + POST_STATES[integer(p, "state")];
		}
		return Reply.raw("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** test hook: /stub/ocean?user=NAME&add=N credits N ocean coins (the app has no way to earn them) */
	static Reply grant(Req q) {
		User u = Users.byName(q.query("user"));
		String text;
		try {
			int n = Integer.parseInt(q.query("add"));
			if (u == null) text = "no user " + q.query("user");
			else {
				u.ocean += n;
				oceanLog(u, n, "平台赠送");
				text = "ok " + u.ocean;
			}
		} catch (NumberFormatException x) {
			text = "add must be a whole number";
		}
		return Reply.raw("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** LockingOcean: coins held by orders still awaiting payment */
	static Reply balance(JsonObject r) {
		User u = user(r);
		if (u == null) return Reply.fail("请先登录");
		int locked = orders.stream().filter(o -> o.user.equals(u.id) && o.state == 0).mapToInt(o -> o.ocean).sum();
		return Reply.ok(obj("AvailableOcean", String.valueOf(u.ocean), "LockingOcean", String.valueOf(locked),
				"Whether", u.payPassword == null || u.payPassword.isEmpty() ? 0 : 1));
	}

	static Reply transfer(JsonObject r) {
		User u = user(r);
		if (u == null) return Reply.fail("请先登录");
		if (u.payPassword == null || u.payPassword.isEmpty()) return Reply.fail("请先设置支付密码");
		if (!u.payPassword.equals(str(r, "Pawss"))) return Reply.fail("支付密码错误");
		User to = Users.byName(str(r, "Phone"));
		if (to == null || !str(r, "Phone").equals(to.phone)) return Reply.fail("对方账号不存在");
		if (to == u) return Reply.fail("不能转让给自己");
		int n;
		try {
			n = Integer.parseInt(str(r, "Ocean").trim());
		} catch (NumberFormatException x) {
			return Reply.fail("请输入正确的大洋数量");
		}
		if (n <= 0) return Reply.fail("请输入正确的大洋数量");
		if (n > u.ocean) return Reply.fail("您的大洋不足");
		u.ocean -= n;
		to.ocean += n;
		oceanLog(u, -n, "转让给" + to.phone);
		oceanLog(to, n, "收到" + u.phone + "的转让");
		return Reply.ok("转让成功", null);
	}

	/** newest first */
	static Reply history(JsonObject r) {
		User u = user(r);
		if (u == null) return Reply.fail("请先登录");
		List<JsonObject> log = new ArrayList<>(u.oceanLog);
		java.util.Collections.reverse(log);
		return Reply.ok(array(page(log, integer(r, "currentPage"), integer(r, "pageSize"))));
	}

	/** the SMS code sent by SendMessagePasswrod, and the real name + ID card (recorded on first use, compared after) */
	static Reply certify(JsonObject r) {
		User u = user(r);
		if (u == null) return Reply.fail("请先登录");
		String name = str(r, "Compellation").trim(), card = str(r, "CardNo").trim().toUpperCase();
		if (!str(r, "Phone").equals(u.phone)) return Reply.fail("手机号与账号不符");
		if (!ShopServer.checkSms(u.phone, str(r, "Code").trim())) return Reply.fail("验证码错误");
		if (name.isEmpty()) return Reply.fail("请输入真实姓名");
		if (!card.matches("\\d{17}[\\dX]")) return Reply.fail("请输入正确的身份证号");
		if (u.idCard != null && !u.idCard.isEmpty() && (!u.idCard.equalsIgnoreCase(card) || !name.equals(u.realName)))
			return Reply.fail("姓名与身份证号不符");
		u.realName = name;
		u.idCard = card;
		return Reply.ok("验证成功", null);
	}

	static Reply setPayPassword(JsonObject r) {
		User u = user(r);
		if (u == null) return Reply.fail("请先登录");
		String pwd = str(r, "Passwordone");
		if (!pwd.matches("\\d{6}")) return Reply.fail("支付密码须为6位数字");
		u.payPassword = pwd;
		return Reply.ok("支付密码设置成功", null);
	}

	static Reply checkExchange(JsonObject r) {
		User u = user(r);
		if (u == null) return Reply.fail("请先登录");
		JsonObject p = products.get(str(r, "proId"));
		if (p == null || integer(p, "display") != 2) return Reply.fail("该商品不能兑换");
		String spec = str(r, "spec");
		JsonObject k = null;
		if (spec.isEmpty()) k = skus(p).size() == 1 ? skus(p).get(0).getAsJsonObject() : null;
		else {
			JsonArray found = Catalog.bySpecSkus(p, spec);
			if (found.size() > 0) k = found.get(0).getAsJsonObject();
		}
		if (k == null) return Reply.fail("请选择商品规格");
		int n = Math.max(1, integer(r, "num"));
		if (n > integer(k, "stock")) return Reply.fail("库存不足");
		if ((long) integer(k, "ocean") * n > u.ocean) return Reply.fail("您的大洋不足");
		return Reply.ok("ok", null);
	}
}
