// Part of the shop-server stand-in used by the tests (the real server can't be had): /UserWebService.asmx/*
// (accounts, SMS codes, passwords, profile, addresses, favourites, coupons, points, cash account, app info).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopServer.Mode.ENC;
import static shopserver.ShopServer.Mode.JSON;
import static shopserver.ShopServer.Mode.PLAIN;
import static shopserver.ShopServer.Mode.RAW;

final class UserService {
	static final String P = "/UserWebService.asmx/";
	/** phones that passed an SMS check and may set a new login password once */
	private static final Set<String> verified = new HashSet<>();
	/** recharge orders by number: {RechargeOrderNumber, RechargeAmount, userName, Paid} */
	static final Map<String, JsonObject> recharges = new LinkedHashMap<>();
	static final List<JsonObject> feedback = new ArrayList<>(), withdrawals = new ArrayList<>();
	/** when user|shop was followed */
	private static final Map<String, String> followed = new HashMap<>();
	/** liked-product record id -> userId|productId */
	private static final Map<String, String> attention = new LinkedHashMap<>();
	private static int nextAttention = 1, nextAddress = 1, nextCoupon = 1, nextCard = 1, nextRecharge = 1;

	static void register() throws IOException {
		Uploads.register();
		ShopServer.page("/Home/About", q -> Reply.html("关于我们", "<p>" + about().replace("\n", "<br>") + "</p>"));

		// ---- login, registration, SMS, passwords
		ShopServer.api(P + "CheckLogin", ENC, q -> {
			JsonObject o = q.obj("userInfo");
			User u = Users.byName(s(o, "UserAccount"));
			if (u == null) return Reply.fail("该账号不存在");
			if (!u.password.equals(s(o, "Password"))) return Reply.fail("密码错误");
			return Reply.ok("登录成功", login(u));
		});
		ShopServer.api(P + "QuickLogin", ENC, q -> {
			JsonObject o = q.obj("userInfo");
			String phone = s(o, "UserAccount");
			if (!ShopServer.checkSms(phone, s(o, "UserCode"))) return Reply.fail("验证码错误");
			User u = byPhone(phone);
			if (u == null) return Reply.fail("该手机号未注册");
			return Reply.ok("登录成功", login(u));
		});
		ShopServer.api(P + "SendRegisterCode", ENC, q -> {
			String phone = s(q.obj("data"), "phone");
			if (byPhone(phone) != null) return Reply.fail("该手机号已注册");
			ShopServer.smsCode(phone);
			return Reply.ok(null);
		});
		ShopServer.api(P + "SumitForgetRegistPhone", ENC, q -> {
			JsonObject o = q.obj("data");
			return ShopServer.checkSms(s(o, "Phone"), s(o, "Code")) ? Reply.ok("验证成功", null) : Reply.fail("验证码错误");
		});
		ShopServer.api(P + "CheckRegister", ENC, q -> {
			JsonObject o = q.obj("data");
			String name = s(o, "UserName"), phone = s(o, "Phone");
			if (!ShopServer.checkSms(phone, s(o, "Code"))) return Reply.fail("验证码错误");
			if (Users.byName(name) != null) return Reply.fail("该用户名已被注册");
			if (byPhone(phone) != null || Users.byName(phone) != null) return Reply.fail("该手机号已注册");
			User u = Users.add(name, phone, s(o, "Password"));
			JsonObject gift = ShopServer.seed().getAsJsonObject("registerGift");
			addPoints(u, gift.get("points").getAsInt(), gift.get("reason").getAsString());
			return Reply.ok("注册成功", login(u));
		});
		ShopServer.api(P + "SendMessage", ENC, q -> {
			String phone = s(q.obj("userInfo"), "phone");
			if (byPhone(phone) == null) return Reply.fail("该手机号未注册");
			ShopServer.smsCode(phone);
			return Reply.ok(null); // LoginByCode toasts on "ok", ForgetPwd on "发送成功": one text can serve only one
		});
		ShopServer.api(P + "YanzhengCode", ENC, q -> {
			JsonObject o = q.obj("userInfo");
			if (!ShopServer.checkSms(s(o, "phone"), s(o, "code"))) return Reply.fail("验证码错误");
			verified.add(s(o, "phone"));
			return Reply.ok("验证成功", null);
		});
		ShopServer.api(P + "UpdatepasswordByphotoanduserName", ENC, q -> {
			JsonObject o = q.obj("data");
			User u = byPhone(s(o, "phone"));
			if (u == null) return Reply.fail("该手机号未注册");
			if (!verified.remove(u.phone)) return Reply.fail("请先验证手机号");
			u.password = s(o, "passWrod");
			return Reply.ok("密码修改成功", null);
		});
		ShopServer.api(P + "SendMessagePasswrod", ENC, q -> {
			JsonObject o = q.obj("data");
			User u = Users.from(o);
			if (u == null || !u.phone.equals(s(o, "phone"))) return Reply.fail("手机号与账号不符");
			ShopServer.smsCode(u.phone);
			return Reply.ok(null);
		});
		ShopServer.api(P + "SubmitPassWrod", ENC, q -> {
			JsonObject o = q.obj("userInfo");
			User u = Users.from(o);
			if (u == null || !u.phone.equals(s(o, "phone"))) return Reply.fail("手机号与账号不符");
			if (!ShopServer.checkSms(u.phone, s(o, "code"))) return Reply.fail("验证码错误");
			verified.add(u.phone);
			return Reply.ok("验证成功", null);
		});
		ShopServer.api(P + "SendMessagePhone", ENC, q -> {
			JsonObject o = q.obj("userInfo");
			User u = Users.from(o);
			if (u == null) return Reply.fail("用户不存在");
			if (byPhone(s(o, "phone")) != null) return Reply.fail("该手机号已被使用");
			ShopServer.smsCode(s(o, "phone"));
			return Reply.ok(null);
		});
		ShopServer.api(P + "SumitForgetphone", ENC, q -> {
			JsonObject o = q.obj("userInfo");
			User u = Users.from(o);
			String phone = s(o, "phone");
			if (u == null) return Reply.fail("用户不存在");
			if (!ShopServer.checkSms(phone, s(o, "code"))) return Reply.fail("验证码错误");
			if (byPhone(phone) != null) return Reply.fail("该手机号已被使用");
			u.phone = phone;
			return Reply.ok("手机号修改成功", null);
		});

		// ---- pay password
		ShopServer.api(P + "VerificationPaymentpassword", ENC, q -> {
			JsonObject o = q.obj("data");
			User u = Users.from(o);
			if (u.payPassword == null) return Reply.fail("您还没有设置支付密码");
			if (u.payPassword.equals(s(o, "password"))) return Reply.ok("验证成功", null);
			int many = o.has("many") ? o.get("many").getAsInt() : 0;
			return Reply.fail(many > 0 ? "支付密码错误，您还可以输入" + many + "次" : "支付密码错误");
		});
		ShopServer.api(P + "CheckPayPassword", ENC, q -> {
			JsonObject o = q.obj("data");
			User u = Users.from(o);
			return u.payPassword != null && u.payPassword.equals(s(o, "password")) ? Reply.ok(null) : Reply.fail("支付密码错误");
		});
		ShopServer.api(P + "SendUpdatePaymentpasswordCode", ENC, q -> {
			User u = Users.from(q.obj("data"));
			ShopServer.smsCode(u.phone);
			return Reply.ok(null);
		});
		Endpoint setPay = q -> {
			JsonObject o = q.obj("data");
			User u = Users.from(o);
			if (!ShopServer.checkSms(u.phone, s(o, "code"))) return Reply.fail("验证码错误");
			if (!s(o, "password").matches("\\d{6}")) return Reply.fail("支付密码须为6位数字");
			u.payPassword = s(o, "password");
			return Reply.ok("支付密码设置成功", null);
		};
		ShopServer.api(P + "UpdatePaymentpassword", ENC, setPay);
		ShopServer.api(P + "UpdatePaypasswordByuserName", ENC, setPay);

		// ---- profile
		ShopServer.api(P + "GetUserInfoByuserName", ENC, q -> {
			User u = Users.from(q.obj("userInfo"));
			if (u == null) return Reply.ok(new JsonArray());
			JsonObject r = new JsonObject();
			r.addProperty("userId", u.id);
			r.addProperty("userName", u.userName);
			r.addProperty("NickName", u.nickname);
			r.addProperty("sex", Integer.parseInt(u.sex));
			r.addProperty("birthday", u.birthday);
			r.addProperty("phone", u.phone);
			r.addProperty("realName", u.realName);
			r.addProperty("email", u.email);
			r.addProperty("identityCardNo", u.idCard.length() > 8 ? u.idCard.substring(0, 4) + "*".repeat(u.idCard.length() - 8) + u.idCard.substring(u.idCard.length() - 4) : u.idCard);
			r.addProperty("identityCardNoNew", u.idCard);
			r.addProperty("Whether", !u.idCard.isEmpty() && !u.realName.isEmpty());
			r.addProperty("photo", u.photo);
			r.addProperty("IsPaymentpassword", u.payPassword != null);
			return Reply.ok(one(r));
		});
		ShopServer.api(P + "UpdateUserInfo", ENC, q -> {
			JsonObject o = q.obj("userInfo");
			User u = Users.from(o);
			if (!"-1".equals(s(o, "sex"))) u.sex = s(o, "sex");
			if (o.has("birthday") && !o.get("birthday").isJsonNull()) u.birthday = s(o, "birthday");
			u.email = s(o, "email");
			u.realName = s(o, "realName");
			u.nickname = s(o, "NickName");
			if (u.idCard.isEmpty()) u.idCard = s(o, "identityCardNo");
			return Reply.ok("修改成功", null);
		});
		ShopServer.api(P + "UpdateUserHeaderPic", JSON, q -> {
			JsonObject o = q.obj("userHeaderPic");
			User u = Users.from(o);
			u.photo = Uploads.put("avatar" + u.id, s(o, "headerPicType"), Base64.getMimeDecoder().decode(s(o, "headerPicContent")));
			return Reply.ok("修改成功", null);
		});
		ShopServer.api(P + "UpdateUserPic", JSON, q -> {
			JsonObject o = q.obj("data");
			JsonObject r = new JsonObject();
			r.addProperty("headerPicContent", Uploads.put("pic", s(o, "headerPicType"), Base64.getMimeDecoder().decode(s(o, "headerPicContent"))));
			return Reply.ok("上传成功", one(r));
		});
		ShopServer.api(P + "AddUserOpinion", ENC, q -> {
			JsonObject o = q.obj("userOpinion");
			if (s(o, "contentInfo").trim().isEmpty()) return Reply.fail("请填写反馈内容");
			o.addProperty("CreateTimeStr", now());
			feedback.add(o);
			return Reply.ok("提交成功，感谢您的反馈", null);
		});

		// ---- regions and addresses
		ShopServer.api(P + "GetProvince", PLAIN, q -> {
			JsonArray a = new JsonArray();
			for (JsonElement p : ShopServer.seed().getAsJsonArray("regions")) a.add(pick(p.getAsJsonObject(), "ProvinceID", "ProvinceName"));
			return Reply.ok(a);
		});
		ShopServer.api(P + "GetCityByProvinceID", PLAIN, q -> {
			JsonArray a = new JsonArray();
			JsonObject p = region(ShopServer.seed().getAsJsonArray("regions"), "ProvinceID", s(q.obj("ProvinceID"), "ProvinceID"));
			if (p != null) for (JsonElement c : p.getAsJsonArray("Cities")) a.add(pick(c.getAsJsonObject(), "CityID", "CityName"));
			return Reply.ok(a);
		});
		ShopServer.api(P + "GetDistrictByCityID", PLAIN, q -> {
			JsonArray a = new JsonArray();
			JsonObject c = city(s(q.obj("CityID"), "CityID"));
			if (c != null) for (JsonElement d : c.getAsJsonArray("Districts")) a.add(d);
			return Reply.ok(a);
		});
		ShopServer.api(P + "GetAddresslistByUsername", ENC, q -> {
			JsonArray a = new JsonArray();
			for (JsonObject r : Users.from(q.obj("addressbyuserid")).addresses) a.add(r);
			return Reply.ok(a);
		});
		ShopServer.api(P + "InserAddressById", ENC, q -> {
			JsonObject o = q.obj("inseradres");
			User u = Users.from(o);
			JsonObject r = new JsonObject();
			r.addProperty("id", String.valueOf(nextAddress++));
			r.addProperty("isDefault", u.addresses.isEmpty());
			String err = fill(r, o);
			if (err != null) return Reply.fail(err);
			u.addresses.add(r);
			return Reply.ok("添加成功", null);
		});
		ShopServer.api(P + "UpdateAddressById", ENC, q -> {
			JsonObject o = q.obj("updateadresbyid");
			JsonObject r = address(Users.from(o), s(o, "id"));
			if (r == null) return Reply.fail("地址不存在");
			String err = fill(r, o);
			return err != null ? Reply.fail(err) : Reply.ok("修改成功", null);
		});
		ShopServer.api(P + "DeleteAddressById", ENC, q -> {
			String id = s(q.obj("addressId"), "Id");
			User u = owner(id);
			if (u == null) return Reply.fail("地址不存在");
			JsonObject r = address(u, id);
			u.addresses.remove(r);
			if (r.get("isDefault").getAsBoolean() && !u.addresses.isEmpty()) u.addresses.get(0).addProperty("isDefault", true);
			return Reply.ok("删除成功", null);
		});
		ShopServer.api(P + "SetAddressDefault", ENC, q -> {
			JsonObject o = q.obj("addressDefault");
			String id = s(o, "AddressId");
			User u = owner(id);
			if (u == null) return Reply.fail("地址不存在");
			boolean on = o.get("IsDefault").getAsBoolean();
			for (JsonObject r : u.addresses)
				if (r.get("id").getAsString().equals(id)) r.addProperty("isDefault", on);
				else if (on) r.addProperty("isDefault", false);
			return Reply.ok(on ? "已设为默认地址" : "已取消默认地址", null);
		});

		// ---- favourites
		ShopServer.api(P + "AddUserAttention", ENC, q -> {
			JsonObject o = q.obj("userInfo");
			User u = Users.from(o);
			String id = s(o, "proId");
			if (ShopData.products.get(id) == null) return Reply.fail("商品不存在");
			if (u.favProducts.remove(id)) {
				attention.values().remove(u.id + "|" + id);
				return Reply.ok("已取消收藏", null);
			}
			u.favProducts.add(id);
			attentionId(u, id);
			return Reply.ok("收藏成功", null);
		});
		ShopServer.api(P + "GetUserAttention", ENC, q -> {
			JsonObject o = q.obj("data");
			if (!o.has("userName")) return Catalog.shopTypes(o); // ProductShopInfoSearch asks for a shop's categories here
			User u = Users.from(o);
			List<JsonObject> rows = new ArrayList<>();
			for (String id : u.favProducts) {
				JsonObject p = ShopData.products.get(id), r = new JsonObject();
				r.addProperty("Id", attentionId(u, id));
				r.addProperty("ProductId", id);
				r.addProperty("ProductName", ShopData.str(p, "name"));
				r.addProperty("Path", ShopData.pic(p, ShopData.defaultSku(p)));
				r.addProperty("price", ShopData.money(ShopData.price(p)));
				r.addProperty("OceanPrice", String.valueOf(ShopData.ocean(p)));
				r.addProperty("DisplyType", ShopData.integer(p, "display"));
				rows.add(0, r);
			}
			return Reply.ok(page(rows, o));
		});
		ShopServer.api(P + "DeleteUserAttentionById", ENC, q -> {
			String key = attention.remove(s(q.obj("data"), "Id"));
			if (key == null) return Reply.fail("该收藏已取消");
			String[] up = key.split("\\|");
			Users.byId(up[0]).favProducts.remove(up[1]);
			return Reply.ok("已取消收藏", null);
		});
		ShopServer.api(P + "GetCollectVendor", ENC, q -> {
			JsonObject o = q.obj("data");
			User u = Users.from(o);
			List<JsonObject> rows = new ArrayList<>();
			for (String id : u.favShops) {
				JsonObject v = ShopData.shops.get(id), r = new JsonObject();
				r.addProperty("VendorId", id);
				r.addProperty("VendorName", ShopData.str(v, "name"));
				r.addProperty("VendorLogo", ShopServer.imageUrl(ShopData.str(v, "logo")));
				r.addProperty("CreateTimeStr", followed.get(u.id + "|" + id));
				r.addProperty("VendorCommon", ShopData.integer(v, "score"));
				rows.add(0, r);
			}
			return Reply.ok(page(rows, o));
		});
		ShopServer.api(P + "Bookmark", ENC, q -> {
			JsonObject o = q.obj("data");
			User u = Users.from(o);
			String id = s(o, "VendorId");
			if (ShopData.shops.get(id) == null) return Reply.fail("店铺不存在");
			if (u.favShops.add(id)) followed.put(u.id + "|" + id, now());
			return Reply.ok(null);
		});
		ShopServer.api(P + "CancelStore", ENC, q -> {
			JsonObject o = q.obj("data");
			User u = Users.from(o);
			if (!u.favShops.remove(s(o, "VendorId"))) return Reply.fail("您没有关注该店铺");
			return Reply.ok(null);
		});

		// ---- coupons and points
		ShopServer.api(P + "SelectCouponItem", ENC, q -> {
			JsonObject o = q.obj("data");
			int num = o.get("num").getAsInt();
			JsonArray a = new JsonArray();
			for (JsonObject c : Users.from(o).coupons) if (couponState(c) == num) a.add(c);
			return Reply.ok(a);
		});
		ShopServer.api(P + "GetPointChangeCoupon", ENC, q -> {
			JsonObject o = q.obj("data");
			List<JsonObject> rows = new ArrayList<>(Users.from(o).coupons);
			Collections.reverse(rows);
			return Reply.ok(page(rows, o));
		});
		ShopServer.api(P + "SelectCouponCanPointChange", ENC, q -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : ShopServer.seed().getAsJsonArray("couponKinds")) {
				JsonObject k = e.getAsJsonObject();
				if (k.get("ChangePoint").getAsInt() > 0 && today().compareTo(s(k, "StrValidateEnd")) <= 0)
					a.add(pick(k, "Id", "Name", "DiscountType", "DiscountTypeName", "DiscountMoney", "DiscountPercent", "LimitMoney", "ChangePoint", "StrValidateStart", "StrValidateEnd"));
			}
			return Reply.ok(a);
		});
		ShopServer.api(P + "CouponBychangPoint", ENC, q -> {
			JsonObject o = q.obj("couponItem");
			User u = Users.from(o);
			String[] pt = s(o, "point").split("/");
			JsonObject k = region(ShopServer.seed().getAsJsonArray("couponKinds"), "Id", pt[pt.length - 1]);
			if (k == null || k.get("ChangePoint").getAsInt() <= 0) return Reply.fail("该优惠券不能兑换");
			int cost = k.get("ChangePoint").getAsInt();
			if (u.points < cost) return Reply.fail("积分不足，无法兑换");
			addPoints(u, -cost, "兑换优惠券：" + s(k, "Name"));
			JsonObject c = pick(k, "DiscountType", "DiscountTypeName", "DiscountMoney", "DiscountPercent", "LimitMoney", "StrValidateStart", "StrValidateEnd");
			c.addProperty("Id", String.valueOf(nextCoupon++));
			c.addProperty("CouponId", s(k, "Id"));
			c.addProperty("CouponName", s(k, "Name"));
			c.addProperty("State", 1);
			u.coupons.add(c);
			return Reply.ok("兑换成功", null);
		});
		ShopServer.api(P + "SelectMemberInfoCredit", ENC, q -> {
			JsonObject o = q.obj("selectMemberInfo");
			return Reply.ok(page(period(Users.from(o).pointLog, s(o, "num")), o));
		});
		ShopServer.api(P + "UserInfoPointTotalCashrealName", ENC, q -> {
			User u = Users.from(q.obj("UserName"));
			JsonObject r = new JsonObject();
			r.addProperty("TotalPoint", String.valueOf(u.points));
			r.addProperty("TotalCash", money(u.cash));
			r.addProperty("TotalOcean", String.valueOf(u.ocean));
			r.addProperty("realName", u.realName);
			return Reply.ok(one(r));
		});

		// ---- cash account and bank cards
		ShopServer.api(P + "UserInfoUserCashAccountByUsername", ENC, q -> {
			User u = Users.from(q.obj("UserName"));
			JsonObject r = new JsonObject();
			r.addProperty("TotalCash", money(u.cash));
			r.addProperty("HasLockedCash", money(u.lockedCash));
			return Reply.ok(one(r));
		});
		ShopServer.api(P + "SelectUserCashAccount", ENC, q -> {
			JsonObject o = q.obj("selectMemberInfo");
			return Reply.ok(page(period(Users.from(o).cashLog, s(o, "num")), o));
		});
		ShopServer.api(P + "GetUserAccountBankListByuserName", ENC, q -> {
			JsonArray a = new JsonArray();
			for (JsonObject c : Users.from(q.obj("data")).bankCards) a.add(c);
			return Reply.ok(a);
		});
		ShopServer.api(P + "AddUserAccountBank", ENC, q -> {
			JsonObject o = q.obj("data");
			User u = Users.from(o);
			String no = s(o, "BankNo").replace(" ", "");
			if (!luhn(no)) return Reply.fail("银行卡号有误");
			for (JsonObject c : u.bankCards) if (s(c, "BankNo").equals(no)) return Reply.fail("该银行卡已绑定");
			JsonObject c = new JsonObject();
			c.addProperty("Id", String.valueOf(nextCard++));
			c.addProperty("BankName", s(o, "BankName"));
			c.addProperty("BankNo", no);
			c.addProperty("UserAccount", s(o, "BankAccountName"));
			c.addProperty("CreateTimeStr", now());
			c.addProperty("UserStatus", 1); // the stand-in approves a card that passes the check at once
			c.addProperty("Str", s(o, "BankName") + "（尾号" + no.substring(no.length() - 4) + "）");
			u.bankCards.add(c);
			return Reply.ok(null);
		});
		ShopServer.api(P + "ApplyToCash", ENC, q -> {
			JsonObject o = q.obj("data");
			User u = Users.from(o);
			JsonObject card = null;
			for (JsonObject c : u.bankCards) if (s(c, "Id").equals(s(o, "BankId"))) card = c;
			if (card == null || card.get("UserStatus").getAsInt() != 1) return Reply.fail("请选择已审核通过的银行卡");
			double price = Double.parseDouble(s(o, "Price"));
			if (price <= 0) return Reply.fail("请输入提现金额");
			if (price > u.cash + 1e-9) return Reply.fail("提现金额超过可用余额");
			u.cash = round(u.cash - price);
			u.lockedCash = round(u.lockedCash + price);
			cashLog(u, "0", price, "提现申请（" + s(card, "Str") + "）");
			JsonObject w = new JsonObject();
			w.addProperty("userName", u.userName);
			w.addProperty("BankId", s(card, "Id"));
			w.addProperty("Price", money(price));
			w.addProperty("CreateTimeStr", now());
			withdrawals.add(w);
			return Reply.ok(null);
		});
		ShopServer.api(P + "AddUserCashAccountRechargeOrder", ENC, q -> {
			JsonObject o = q.obj("userInfo");
			User u = Users.from(o);
			double amount = Double.parseDouble(s(o, "rechargeMoney"));
			if (amount <= 0 || amount >= 10000000) return Reply.fail("充值金额有误");
			JsonObject r = new JsonObject();
			r.addProperty("RechargeOrderNumber", "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextRecharge++));
			r.addProperty("RechargeAmount", money(amount));
			JsonObject kept = r.deepCopy();
			kept.addProperty("userName", u.userName);
			kept.addProperty("Paid", false);
			recharges.put(s(r, "RechargeOrderNumber"), kept);
			JsonObject info = new JsonObject();
			info.add("Info", one(r));
			return Reply.ok(info);
		});
		// test hook: /stub/recharges?user=NAME lists the user's recharge orders, one "number amount paid|unpaid" a line
		ShopServer.page("/stub/recharges", q -> Reply.raw("text/plain; charset=utf-8", recharges.values().stream()
				.filter(r -> s(r, "userName").equals(q.query("user"))).map(r -> s(r, "RechargeOrderNumber") + " " + s(r, "RechargeAmount")
						+ (r.get("Paid").getAsBoolean() ? " paid" : " unpaid")).collect(java.util.stream.Collectors.joining("\n")).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		ShopServer.api(P + "PayTypeCurrentaccount", ENC, q -> Reply.ok(ShopServer.seed().getAsJsonArray("payTypes")));

		// ---- app info
		ShopServer.api(P + "SelectAppAbout", ENC, q -> {
			JsonObject r = new JsonObject();
			r.addProperty("PicPath", ShopServer.imageUrl(s(ShopServer.seed().getAsJsonObject("about"), "PicPath")));
			r.addProperty("ContentInfo", about());
			return Reply.ok(one(r));
		});
		ShopServer.api(P + "SelectAnzAppVersionInfo", RAW, q -> {
			JsonObject v = ShopServer.seed().getAsJsonObject("version").deepCopy();
			v.addProperty("IsConstraintNew", v.get("ForceToUpdate").getAsBoolean());
			return Reply.ok(one(v));
		});
		ShopServer.page("/stub/version", UserService::release);
	}

	/** test hook: /stub/version?no=1.1[&path=URL] publishes a new latest version (the server's staff do this) */
	static Reply release(Req q) {
		JsonObject v = ShopServer.seed().getAsJsonObject("version");
		v.addProperty("VersionNo", q.query("no"));
		if (q.query("path") != null) v.addProperty("VersionPath", q.query("path"));
		return Reply.raw("text/plain; charset=utf-8", ("ok " + v).getBytes(StandardCharsets.UTF_8));
	}

	/** a recharge order was paid (Alipay/WeChat): credits the cash account once; false if no such unpaid order */
	static boolean paid(String orderNo) {
		JsonObject r = recharges.get(orderNo);
		if (r == null || r.get("Paid").getAsBoolean()) return false;
		r.addProperty("Paid", true);
		User u = Users.byName(s(r, "userName"));
		double amount = Double.parseDouble(s(r, "RechargeAmount"));
		u.cash = round(u.cash + amount);
		cashLog(u, "1", amount, "账户充值（" + orderNo + "）");
		return true;
	}

	private static String attentionId(User u, String productId) {
		for (Map.Entry<String, String> e : attention.entrySet()) if (e.getValue().equals(u.id + "|" + productId)) return e.getKey();
		attention.put(String.valueOf(nextAttention), u.id + "|" + productId);
		return String.valueOf(nextAttention++);
	}

	/** a cash-account history row; type "0" spending, "1" top-up */
	static void cashLog(User u, String type, double amount, String reason) {
		JsonObject r = new JsonObject();
		r.addProperty("StrCreatetime", now());
		r.addProperty("Reason", reason);
		r.addProperty("Type", type);
		r.addProperty("CashAmount", money(amount));
		u.cashLog.add(r);
	}

	/** changes the points and writes the history row */
	static void addPoints(User u, int points, String reason) {
		u.points += points;
		JsonObject r = new JsonObject();
		r.addProperty("StrCreatetime", now());
		r.addProperty("Type", reason);
		r.addProperty("IsAdd", String.valueOf(points >= 0));
		r.addProperty("Point", String.valueOf(Math.abs(points)));
		u.pointLog.add(r);
	}

	/** 1 unused, 2 used, 3 expired */
	static int couponState(JsonObject c) {
		if (c.get("State").getAsInt() == 2) return 2;
		return today().compareTo(s(c, "StrValidateEnd")) > 0 ? 3 : 1;
	}

	private static JsonArray login(User u) {
		JsonObject r = new JsonObject();
		r.addProperty("userId", u.id);
		r.addProperty("Phone", u.phone);
		r.addProperty("UserName", u.userName);
		r.addProperty("realName", u.realName);
		r.addProperty("Photo", u.photo);
		r.addProperty("StrBirthday", u.birthday);
		r.addProperty("IsPaymentpassword", u.payPassword != null);
		return one(r);
	}

	/** fills an address row from an insert/update request; an error text if the region is unknown */
	private static String fill(JsonObject r, JsonObject o) {
		JsonObject p = region(ShopServer.seed().getAsJsonArray("regions"), "ProvinceID", s(o, "province"));
		JsonObject c = p == null ? null : region(p.getAsJsonArray("Cities"), "CityID", s(o, "city"));
		JsonObject d = c == null ? null : region(c.getAsJsonArray("Districts"), "DistrictID", s(o, "district"));
		if (d == null) return "请选择所在地区";
		if (s(o, "consignee").isEmpty() || s(o, "phone").isEmpty() || s(o, "detail").isEmpty()) return "请填写完整的收货信息";
		for (String k : new String[]{"consignee", "phone", "detail", "postCode"}) r.addProperty(k, s(o, k));
		r.addProperty("province", s(p, "ProvinceID"));
		r.addProperty("city", s(c, "CityID"));
		r.addProperty("district", s(d, "DistrictID"));
		r.addProperty("provinceName", s(p, "ProvinceName"));
		r.addProperty("cityName", s(c, "CityName"));
		r.addProperty("districtName", s(d, "DistrictName"));
		r.addProperty("consigneeAddress", s(p, "ProvinceName") + s(c, "CityName") + s(d, "DistrictName") + s(o, "detail"));
		return null;
	}

	private static JsonObject address(User u, String id) {
		for (JsonObject r : u.addresses) if (r.get("id").getAsString().equals(id)) return r;
		return null;
	}

	private static User owner(String addressId) {
		for (User u : Users.all()) if (address(u, addressId) != null) return u;
		return null;
	}

	static User byPhone(String phone) {
		for (User u : Users.all()) if (u.phone.equals(phone)) return u;
		return null;
	}

	private static JsonObject city(String id) {
		for (JsonElement p : ShopServer.seed().getAsJsonArray("regions")) {
			JsonObject c = region(p.getAsJsonObject().getAsJsonArray("Cities"), "CityID", id);
			if (c != null) return c;
		}
		return null;
	}

	/** the element of a whose key equals id */
	private static JsonObject region(JsonArray a, String key, String id) {
		for (JsonElement e : a) if (s(e.getAsJsonObject(), key).equals(id)) return e.getAsJsonObject();
		return null;
	}

	private static List<JsonObject> period(List<JsonObject> log, String num) {
		String from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - ("2".equals(num) ? 90L : 30L) * 86400000L));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : log) if (s(r, "StrCreatetime").compareTo(from) >= 0) rows.add(0, r);
		return rows;
	}

	/** one page of rows (currentPage from 1, pageSize default 10) */
	static JsonArray page(List<JsonObject> rows, JsonObject o) {
		int cur = o.has("currentPage") ? o.get("currentPage").getAsInt() : 1, size = o.has("pageSize") ? o.get("pageSize").getAsInt() : 10;
		JsonArray a = new JsonArray();
		for (int i = (cur - 1) * size; i < Math.min(rows.size(), cur * size); i++) a.add(rows.get(i));
		return a;
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) r.add(k, o.get(k));
		return r;
	}

	static JsonArray one(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	/** a string value, "" if absent or null */
	static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	private static boolean luhn(String no) {
		if (!no.matches("\\d{12,19}")) return false;
		int sum = 0;
		for (int i = 0; i < no.length(); i++) {
			int d = no.charAt(no.length() - 1 - i) - '0';
			if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			sum += d;
		}
		return sum % 10 == 0;
	}

	private static String about() {
		return s(ShopServer.seed().getAsJsonObject("about"), "ContentInfo");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
