// Part of the shop-server stand-in used by the tests (the real server can't be had): the accounts, in memory.
package shopserver;

import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Users {
	private static final Map<String, User> byId = new LinkedHashMap<>();
	private static int nextId = 1001;

	/** a new account with a fresh numeric id */
	static User add(String userName, String phone, String password) {
		User u = new User();
		u.id = String.valueOf(nextId++);
		u.userName = userName;
		u.phone = phone;
		u.password = password;
		u.realName = u.idCard = u.nickname = u.photo = u.email = u.birthday = "";
		u.sex = "-1";
		byId.put(u.id, u);
		return u;
	}

	public static User byName(String userNameOrPhone) {
		if (userNameOrPhone == null) return null;
		for (User u : byId.values()) if (userNameOrPhone.equals(u.userName)) return u;
		for (User u : byId.values()) if (userNameOrPhone.equals(u.phone)) return u;
		return null;
	}

	public static User byId(String id) {
		return id == null ? null : byId.get(id);
	}

	/** from userName/UserName/userAccount/UserAccount/UserId/userId, whichever is present */
	public static User from(JsonObject request) {
		for (String k : new String[]{"userName", "UserName", "userAccount", "UserAccount"})
			if (request.has(k) && !request.get(k).isJsonNull()) return byName(request.get(k).getAsString());
		for (String k : new String[]{"UserId", "userId"})
			if (request.has(k) && !request.get(k).isJsonNull()) return byId(request.get(k).getAsString());
		return null;
	}

	public static Collection<User> all() {
		return byId.values();
	}
}
