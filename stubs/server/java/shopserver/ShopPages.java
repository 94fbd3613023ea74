// Part of the shop-server stand-in used by the tests (the real server can't be had): the small H5 pages the app
// opens in its WebViews (product description, comments, evaluation, logistics, news, after-sales), built from state.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static shopserver.ShopData.*;

final class ShopPages {
	static void register() {
		ShopServer.page("/ProductDetail.aspx", q -> productPage(q.query("proId")));
		ShopServer.page("/Product/", q -> productPage(q.path().substring("/Product/".length()).replace(".html", "")));
		ShopServer.page("/CommentList.aspx", q -> commentList(q.query("pid")));
		ShopServer.page("/CommentIndex.aspx", ShopPages::evaluate);
		ShopServer.page("/Home/InvoiceInfo", q -> logistics(q.query("OrderNum")));
		ShopServer.page("/Home/NewPage", q -> news(q.query("id")));
		ShopServer.page("/AfterSales/AfterSale.aspx", ShopPages::afterSale);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	static Reply productPage(String id) {
		JsonObject p = products.get(id);
		if (p == null) return Reply.html("商品详情", "<p>该商品不存在或已下架</p>");
		StringBuilder b = new StringBuilder("<h3>" + esc(str(p, "salesName")) + "</h3><p>" + esc(str(p, "sellingPoints")) + "</p>");
		b.append("<p>店铺：").append(esc(shopName(str(p, "shop")))).append("</p><table border=\"1\"><tr><th>规格</th><th>价格</th><th>大洋</th><th>库存</th></tr>");
		for (JsonElement e : skus(p)) {
			JsonObject k = e.getAsJsonObject();
			String spec = specText(p, k);
			b.append("<tr><td>").append(esc(spec.isEmpty() ? "默认" : spec)).append("</td><td>").append(money(num(k, "price"))).append("</td><td>")
					.append(integer(k, "ocean")).append("</td><td>").append(integer(k, "stock")).append("</td></tr>");
		}
		b.append("</table>");
		for (JsonElement e : p.getAsJsonArray("pics")) b.append("<img style=\"width:100%\" src=\"").append(ShopServer.imageUrl(e.getAsString())).append("\">");
		return Reply.html(str(p, "salesName"), b.toString());
	}

	static Reply commentList(String pid) {
		JsonObject p = products.get(pid);
		if (p == null) return Reply.html("商品评价", "<p>该商品不存在或已下架</p>");
		List<JsonObject> cs = Catalog.comments(pid);
		StringBuilder b = new StringBuilder("<h3>" + esc(str(p, "salesName")) + "</h3><p>共" + cs.size() + "条评价，综合评分" + Catalog.score(cs) + "</p><ul>");
		for (JsonObject c : cs) {
			b.append("<li class=\"comment\"><b>").append(esc(str(c, "user"))).append("</b> ").append("★".repeat(integer(c, "grade"))).append(" ")
					.append(time((long) num(c, "time"))).append("<p>").append(esc(str(c, "text"))).append("</p>");
			if (!str(c, "pic").isEmpty()) b.append("<img width=\"80\" src=\"").append(esc(str(c, "pic"))).append("\">");
			b.append("</li>");
		}
		return Reply.html("商品评价", b.append("</ul>").toString());
	}

	static String who(User u) {
		if (u.nickname != null && !u.nickname.isEmpty()) return u.nickname;
		return u.phone != null && u.phone.length() == 11 ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.userName;
	}

	/** GET: a form per product of a completed order; POST (form fields ordernum, grade_ID, text_ID, pic_ID): records the comments */
	static Reply evaluate(Req q) {
		Map<String, String> f = q.form();
		String num = f.containsKey("ordernum") ? f.get("ordernum") : q.query("ordernum");
		Order o = order(num);
		if (o == null) return Reply.html("评价", "<p>订单不存在</p>");
		if (o.state != 3 || o.evaluated) return Reply.html("评价", "<p>" + (o.evaluated ? "该订单已评价" : "该订单还不能评价") + "</p>");
		User u = Users.byId(o.user);
		if (f.containsKey("ordernum")) {
			for (JsonObject l : o.lines) {
				String id = str(l, "ProductId");
				int grade = Math.max(1, Math.min(5, f.containsKey("grade_" + id) ? Integer.parseInt(f.get("grade_" + id)) : 5));
				String text = f.getOrDefault("text_" + id, "").trim();
				comments.add(obj("product", id, "user", who(u), "grade", grade, "text", text.isEmpty() ? "好评" : text,
						"pic", f.getOrDefault("pic_" + id, ""), "time", System.currentTimeMillis()));
			}
			o.evaluated = true;
			return Reply.html("评价", "<p>评价成功，谢谢！</p><a href=\"http://api.shop.example/CommentIndex.aspx?done=1\">返回</a>");
		}
		StringBuilder b = new StringBuilder("<script>function UpImg(url,id){document.getElementById(id).value=url;document.getElementById('img_'+id).src=url;}</script>");
		b.append("<form method=\"post\" action=\"/CommentIndex.aspx\"><input type=\"hidden\" name=\"ordernum\" value=\"").append(esc(o.num)).append("\">");
		for (JsonObject l : o.lines) {
			String id = esc(str(l, "ProductId"));
			b.append("<div><p>").append(esc(str(l, "ProductName"))).append("</p><select name=\"grade_").append(id).append("\">");
			for (int g = 5; g >= 1; g--) b.append("<option value=\"").append(g).append("\">").append(g).append("星</option>");
			b.append("</select><textarea name=\"text_").append(id).append("\"></textarea><input type=\"hidden\" id=\"pic_").append(id).append("\" name=\"pic_").append(id)
					.append("\"><img id=\"img_pic_").append(id).append("\" width=\"60\"><a href=\"http://m.shop.example/Id=pic_").append(id).append("\">上传图片</a></div>");
		}
		return Reply.html("评价", b.append("<button type=\"submit\">提交评价</button></form>").toString());
	}

	static Reply logistics(String num) {
		Order o = order(num);
		if (o == null) return Reply.html("物流信息", "<p>订单不存在</p>");
		StringBuilder b = new StringBuilder("<p>订单号：" + esc(o.num) + "</p><p>状态：" + STATES[o.state] + "</p>");
		b.append("<p>收货人：").append(esc(str(o.address, "consignee"))).append(" ").append(esc(str(o.address, "phone"))).append("</p><p>")
				.append(esc(str(o.address, "consigneeAddress"))).append("</p>");
		if (o.times.containsKey("发货")) b.append("<p>快递单号：SF").append(o.num.substring(o.num.length() - 10)).append("</p>");
		b.append("<ul>");
		o.times.forEach((event, t) -> b.append("<li>").append(time(t)).append(" ").append(event).append("</li>"));
		return Reply.html("物流信息", b.append("</ul>").toString());
	}

	static Reply news(String id) {
		for (JsonElement e : ShopServer.seed().getAsJsonArray("oceanNews")) {
			JsonObject n = e.getAsJsonObject();
			if (str(n, "id").equals(id))
				return Reply.html(esc(str(n, "title")), "<h3>" + esc(str(n, "title")) + "</h3><p>" + esc(str(n, "body")) + "</p>");
		}
		return Reply.html("资讯", "<p>该资讯不存在</p>");
	}

	/** GET: the user's paid orders and after-sales requests; POST (ordernum, type, reason, pic): a new request */
	static Reply afterSale(Req q) {
		User u = Users.byId(q.query("UId"));
		if (u == null) return Reply.html("退换货/售后", "<p>请先登录</p><a href=\"http://api.shop.example/AfterSales/back\">返回</a>");
		Map<String, String> f = q.form();
		String note = "";
		if (f.containsKey("ordernum")) {
			Order o = order(f.get("ordernum"));
			if (o == null || !o.user.equals(u.id) || o.state < 1 || o.state > 3) note = "该订单不能申请售后";
			else if (f.getOrDefault("reason", "").trim().isEmpty()) note = "请填写申请原因";
			else {
				afterSales.add(obj("user", u.id, "order", o.num, "type", f.getOrDefault("type", "退货"), "reason", f.get("reason").trim(),
						"pic", f.getOrDefault("pic", ""), "state", "处理中", "time", System.currentTimeMillis()));
				note = "申请已提交";
			}
		}
		StringBuilder b = new StringBuilder("<script>function UpImg(url,id){document.getElementById(id).value=url;document.getElementById('img_'+id).src=url;}</script>");
		if (!note.isEmpty()) b.append("<p class=\"note\">").append(note).append("</p>");
		b.append("<h4>我的售后申请</h4><ul>");
		for (JsonObject a : afterSales)
			if (str(a, "user").equals(u.id))
				b.append("<li>").append(esc(str(a, "order"))).append(" ").append(esc(str(a, "type"))).append(" ").append(esc(str(a, "reason"))).append(" ")
						.append(esc(str(a, "state"))).append("</li>");
		b.append("</ul><h4>可申请售后的订单</h4><form method=\"post\" action=\"/AfterSales/AfterSale.aspx?UId=").append(esc(u.id)).append("\">");
		for (Order o : orders)
			if (o.user.equals(u.id) && o.state >= 1 && o.state <= 3) {
				b.append("<div><label><input type=\"radio\" name=\"ordernum\" value=\"").append(esc(o.num)).append("\">").append(esc(o.num)).append(" ")
						.append(STATES[o.state]).append("</label>");
				for (JsonObject l : o.lines)
					b.append(" <a href=\"http://api.shop.example/AfterSales/jumpToProductDetail=").append(esc(str(l, "ProductId"))).append("\">")
							.append(esc(str(l, "ProductName"))).append("</a>");
				b.append("</div>");
			}
		b.append("<select name=\"type\"><option>退货</option><option>换货</option><option>退款</option></select><textarea name=\"reason\"></textarea>")
				.append("<input type=\"hidden\" id=\"pic\" name=\"pic\"><img id=\"img_pic\" width=\"60\"><a href=\"http://api.shop.example/Id=pic\">上传图片</a>")
				.append("<button type=\"submit\">提交申请</button></form><a href=\"http://api.shop.example/AfterSales/back\">返回</a>");
		return Reply.html("退换货/售后", b.toString());
	}
}
