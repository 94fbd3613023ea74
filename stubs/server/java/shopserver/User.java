// Part of the shop-server stand-in used by the tests (the real server can't be had): one account, made by registering.
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class User {
	public String id, userName, phone, password, payPassword /* null until set */, realName, idCard, nickname, photo, sex, email, birthday;
	public double cash;       // cash account balance (available)
	public double lockedCash; // cash frozen by withdrawal applications
	public int ocean;         // ocean coins
	public int points;        // member points (integral)
	/** newest last. cashLog: {StrCreatetime, Reason, Type "0" spend / "1" top-up, CashAmount};
	 *  pointLog: {StrCreatetime, Type (reason text), IsAdd "true"/"false", Point}; oceanLog: the ocean service's rows */
	public final List<JsonObject> cashLog = new ArrayList<>(), oceanLog = new ArrayList<>(), pointLog = new ArrayList<>();
	public final Set<String> favProducts = new LinkedHashSet<>(), favShops = new LinkedHashSet<>();
	/** coupons: {Id (own row id), CouponId, CouponName, DiscountType, DiscountTypeName, DiscountMoney, DiscountPercent,
	 *  StrValidateStart, StrValidateEnd, State 1 unused / 2 used} (expired = past StrValidateEnd);
	 *  addresses: the rows of GetAddresslistByUsername; bankCards: the rows of GetUserAccountBankListByuserName */
	public final List<JsonObject> coupons = new ArrayList<>(), addresses = new ArrayList<>(), bankCards = new ArrayList<>();
}
